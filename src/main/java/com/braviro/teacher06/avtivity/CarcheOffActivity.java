/*
 * Shows the offline-cache menu, with two rows that open the finished-download and in-progress
 * download screens. DataSet.init runs before anything else, with this activity as context.
 */
package com.braviro.teacher06.avtivity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braviro.teacher06.R;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.ccVedio.util.DataSet;
import com.braviro.teacher06.div.SZTitleBar;
import com.braviro.teacher06.util.FunctionUtil;

public class CarcheOffActivity extends BaseActivity {
    private SZTitleBar titleBar;
    private LinearLayout llCarching,llCarched;
    private TextView tvCarchedNum,tvCarchingNum;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_carch_off);
        // The cached-list screen opened from here reads DataSet without calling init itself.
        DataSet.init(this);
        initTitleBar();
        initView();
    }

    private void initTitleBar(){
        titleBar=(SZTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickFinish(R.drawable.fanhui_03,this);
        titleBar.setTitle("离线缓存");
    }

    private void initView(){
        tvCarchedNum=(TextView) findViewById(R.id.tvCarchedNum);
        tvCarchingNum=(TextView) findViewById(R.id.tvCarchingNum);
        llCarched=(LinearLayout) findViewById(R.id.reCarched);
        llCarched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row opens its screen through FunctionUtil.startActivityForCla, using
                // mContext.
                FunctionUtil.startActivityForCla(mContext, CarchedActivity.class);
            }
        });
        llCarching=(LinearLayout) findViewById(R.id.reCarching);
        llCarching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FunctionUtil.startActivityForCla(mContext, CarchingActivity.class);
            }
        });

    }
}
