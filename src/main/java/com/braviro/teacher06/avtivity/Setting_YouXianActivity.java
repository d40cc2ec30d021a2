/*
 * Lets the user pick one of two rows, and stores the choice as "1" or "2" under the preference key
 * "clear_smooth". On entry, the check image beside the stored choice is shown and the other is
 * hidden. Tapping a row updates the images, saves its value and closes the screen immediately.
 */
package com.braviro.teacher06.avtivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braviro.teacher06.R;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.div.SZTitleBar;
import com.braviro.teacher06.util.SharedPreferencesUtil;

public class Setting_YouXianActivity extends BaseActivity {
    private SZTitleBar titleBar;

    private ImageView imgClearly, imgSmooth;
    private RelativeLayout reClearly, reSmooth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_youxian);
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        titleBar = (SZTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickFinish(R.drawable.fanhui_03, this);
        titleBar.setTitle("优先清晰度设置");
    }

    private void initView() {
        imgClearly = (ImageView) findViewById(R.id.imgClearly);
        imgSmooth = (ImageView) findViewById(R.id.imgSmooth);
        reClearly = (RelativeLayout) findViewById(R.id.reClearly);
        reSmooth = (RelativeLayout) findViewById(R.id.reSmooth);

        // A missing key defaults to "1", so the first row is marked on first use. Any stored value
        // other than "1" marks the second row.
        if (SharedPreferencesUtil.getString(this, "clear_smooth", "1").equals("1")) {
            imgClearly.setVisibility(View.VISIBLE);
            imgSmooth.setVisibility(View.GONE);
        } else {
            imgClearly.setVisibility(View.GONE);
            imgSmooth.setVisibility(View.VISIBLE);
        }

        reClearly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgClearly.setVisibility(View.VISIBLE);
                imgSmooth.setVisibility(View.GONE);
                // The value is written before finish(), so it is saved by the time the settings
                // screen returns. There is no separate confirm step.
                SharedPreferencesUtil.setString(Setting_YouXianActivity.this, "clear_smooth", "1");
                finish();
            }
        });
        reSmooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgClearly.setVisibility(View.GONE);
                imgSmooth.setVisibility(View.VISIBLE);
                // This mirrors the first row with the value "2". These two strings are the only
                // values this screen ever stores.
                SharedPreferencesUtil.setString(Setting_YouXianActivity.this, "clear_smooth", "2");
                finish();
            }
        });
    }
}
