/*
 * Shows the "关于" screen with a title bar whose left button closes it.
 */
package com.braviro.teacher06.avtivity;

import android.os.Bundle;

import com.braviro.teacher06.R;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.div.SZTitleBar;

public class AboutActivity extends BaseActivity{

    private SZTitleBar titleBar;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_about);
        initTitleBar();
        initView();

    }

    private void initTitleBar(){
        titleBar=(SZTitleBar) findViewById(R.id.titlebar);
        // The left icon finishes this activity when tapped.
        titleBar.setLeftClickFinish(R.drawable.fanhui_03,this);
        titleBar.setTitle("关于");
    }

    private void initView(){

    }

}
