/*
 * Lists downloaded videos and plays one locally when tapped. initData reads every record from
 * DataSet, keeps those with status 400, and sets a new adapter with them on a ListView built in
 * code. A long press offers a delete item, which removes the record and its .mp4 file and then
 * rebuilds the list. A receiver registered in onCreate rebuilds the list on the
 * "demo.service.downloaded" broadcast, and onDestroy unregisters it.
 */
package com.braviro.teacher06.avtivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.braviro.teacher06.R;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.ccVedio.DownloadInfo;
import com.braviro.teacher06.ccVedio.MediaPlayActivity;
import com.braviro.teacher06.ccVedio.util.DataSet;
import com.braviro.teacher06.ccVedio.view.VideoListViewAdapter;
import com.braviro.teacher06.div.SZTitleBar;
import com.braviro.teacher06.util.UIUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CarchedActivity extends BaseActivity {
    private SZTitleBar titleBar;

    private ListView downloadedListView;

    private Activity activity;
    /**
     * Application context, used to build the list view and its adapter.
     */
    private Context context;

    private VideoListViewAdapter videoListViewAdapter;
    private DownloadedReceiver receiver;
    private List<Pair<String, Integer>> pairs;
    private List<DownloadInfo> listDownloadInfo;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_carched);
        initTitleBar();

        RelativeLayout downloadLayout = (RelativeLayout) findViewById(R.id.rl_parent);

        activity = this;
        context = activity.getApplicationContext();

        receiver = new DownloadedReceiver();
        // The receiver runs on the main thread, so onReceive cannot run before onCreate has built
        // the list.
        activity.registerReceiver(receiver, new IntentFilter("demo.service.downloaded"));

        // The list is created in code and added to rl_parent, filling it in both directions.
        downloadedListView = new ListView(context);
        downloadedListView.setPadding(10, 10, 10, 10);
        downloadedListView.setDivider(new ColorDrawable(getResources().getColor(R.color.gray)));
        // Divider height is 0.8 dp converted to pixels for the device.
        downloadedListView.setDividerHeight(UIUtil.dip2px(context, 0.8f));
        RelativeLayout.LayoutParams downloadedLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        downloadLayout.addView(downloadedListView, downloadedLayoutParams);

        initData();

        downloadedListView.setOnItemClickListener(onItemClickListener);
        downloadedListView.setOnCreateContextMenuListener(onCreateContextMenuListener);
    }

    private void initTitleBar(){
        titleBar=(SZTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickFinish(R.drawable.fanhui_03,this);
        titleBar.setTitle("已经缓存");
    }

    /**
     * Each call builds fresh lists and a fresh adapter, so a rebuild after a delete or a broadcast
     * shows only the current records.
     */
    private void initData() {
        listDownloadInfo=new ArrayList<>();
        List<DownloadInfo> downloadInfos = DataSet.getDownloadInfos();
        pairs = new ArrayList<>();
        for (DownloadInfo downloadInfo : downloadInfos){
            // Only entries whose status equals 400 are listed.
            if(downloadInfo.getStatus() == 400){
                Pair<String, Integer> pair = new Pair<String, Integer>(downloadInfo.getTitle(), R.drawable.play);
                pairs.add(pair);
                listDownloadInfo.add(downloadInfo);
            }
        }
        videoListViewAdapter = new VideoListViewAdapter(context);
        downloadedListView.setAdapter(videoListViewAdapter);
        videoListViewAdapter.setData(listDownloadInfo);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(CarchedActivity.this, MediaPlayActivity.class);
            // position indexes listDownloadInfo, the same list the adapter received. isLocalPlay
            // asks the player to use the local copy.
            intent.putExtra("videoId", listDownloadInfo.get(position).getVideoId());
            intent.putExtra("isLocalPlay", true);
            startActivity(intent);
        }
    };

    View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle("操作");
            // Group id 20000001 marks the delete item so onContextItemSelected can recognise it.
            menu.add(20000001, 0, 0, "删除");
        }
    };

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if(item.getGroupId() == 20000001){
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            int position = info.position;
            // The row's record comes from the adapter, and its title keys both the DataSet removal
            // and the file name.
            DownloadInfo downloadInfo = (DownloadInfo)videoListViewAdapter.getItem(position);
            String title = downloadInfo.getTitle();
            DataSet.removeDownloadInfo(title);
            // The file is resolved under external storage, e.g. title "Lesson1" gives
            // CCDownload/Lesson1.mp4. It is deleted only if it exists.
            File file = new File(Environment.getExternalStorageDirectory()+"/CCDownload", title + ".mp4");
            if(file.exists()){
                file.delete();
            }
            // The list is rebuilt so the deleted entry disappears.
            initData();
            videoListViewAdapter.notifyDataSetChanged();
            downloadedListView.invalidate();
        }
        // Returns false even when the item was handled, which lets the framework continue its
        // normal processing of the item.
        return false;
    }

    private class DownloadedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
            videoListViewAdapter.notifyDataSetChanged();
            downloadedListView.invalidate();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        activity.unregisterReceiver(receiver);
        super.onDestroy();
    }
}
