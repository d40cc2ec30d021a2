/*
 * Shows a fixed layout with a title bar. The bar is given the back icon and this activity, and no
 * other logic runs.
 */
package com.braviro.teacher06.avtivity;

import android.os.Bundle;

import com.braviro.teacher06.R;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.div.SZTitleBar;

public class TicketExplainActivity extends BaseActivity {
    private SZTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initTitleBar, which looks up R.id.titlebar in it.
        setContentView(R.layout.activity_ticket_explain);
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar = (SZTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickFinish(R.drawable.fanhui_03,this);
        titleBar.setTitle("学习券说明");
    }
}
