/*
 * Screen listing downloads that have not finished. A Runnable posted on a main-thread Handler
 * calls initData, which rereads every DataSet entry, refills the list the adapter shares and
 * reposts itself a second later. onResume starts that loop and onPause removes it, so no polling
 * runs while the screen is hidden.
 */
package com.braviro.teacher06.avtivity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.braviro.teacher06.R;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.ccVedio.DownloadInfo;
import com.braviro.teacher06.ccVedio.DownloadViewAdapter;
import com.braviro.teacher06.ccVedio.util.DataSet;
import com.braviro.teacher06.div.SZTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the downloads in progress (DataSet entries whose status is not 400) and reloads them
 * every second while the screen is showing.
 */
public class CarchingActivity extends BaseActivity {
    private SZTitleBar titleBar;
    private ListView lvCaching;
    private DownloadViewAdapter adapter;
    private List<DownloadInfo> listDownloadInfo;

    /**
     * Created on the main thread, so refresh and initData run there too, where the adapter may be
     * touched.
     */
    private Handler handler = new Handler();
    private Runnable refresh = new Runnable() {
        @Override
        public void run() {
            initData();
            // Reposting from inside run makes a one-second loop; removeCallbacks in onPause is the
            // only thing that stops it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_carching);
        // Must run before the first refresh, since initData reads DataSet.
        DataSet.init(this);
        initTitleBar();
        lvCaching = (ListView) findViewById(R.id.lvCaching);
        // The adapter keeps this list itself, so initData refills it in place.
        listDownloadInfo = new ArrayList<DownloadInfo>();
        adapter = new DownloadViewAdapter(this, listDownloadInfo);
        lvCaching.setAdapter(adapter);
    }

    private void initTitleBar(){
        titleBar=(SZTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickFinish(R.drawable.fanhui_03,this);
        titleBar.setTitle("正在缓存");
    }

    private void initData() {
        listDownloadInfo.clear();
        for (DownloadInfo downloadInfo : DataSet.getDownloadInfos()) {
            // Status 400 marks a finished download, so entries with any other status, such as 200
            // downloading or 300 failed, stay listed.
            if (downloadInfo.getStatus() != 400) {
                listDownloadInfo.add(downloadInfo);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // post rather than postDelayed shows current data at once each time the screen returns.
        handler.post(refresh);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(refresh);
        super.onPause();
    }
}
