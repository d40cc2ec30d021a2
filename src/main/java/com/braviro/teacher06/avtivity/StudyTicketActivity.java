/*
 * Presents a menu of three rows, and each row opens its own activity through
 * FunctionUtil.startActivityForCla. The screen holds no state of its own beyond the view
 * references and the title bar.
 */
package com.braviro.teacher06.avtivity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.braviro.teacher06.R;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.div.SZTitleBar;
import com.braviro.teacher06.util.FunctionUtil;

public class StudyTicketActivity extends BaseActivity {
    private SZTitleBar titleBar;

    private RelativeLayout reExplain,reNotUseed,reOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_ticket);
        // The title bar is set up after setContentView, because it is found by id in the inflated
        // layout.
        initTitleBar();

        reExplain = (RelativeLayout) findViewById(R.id.reExplain);
        reNotUseed = (RelativeLayout) findViewById(R.id.reNotUseed);
        reOut = (RelativeLayout) findViewById(R.id.reOut);

        // The three listeners are independent of each other. Each one only starts its target
        // activity with mContext, and nothing is returned to this screen.
        reExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FunctionUtil.startActivityForCla(mContext, TicketExplainActivity.class);
            }
        });

        reNotUseed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FunctionUtil.startActivityForCla(mContext, NotUseedActivity.class);
            }
        });

        reOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FunctionUtil.startActivityForCla(mContext, OutTicketActivity.class);
            }
        });
    }

    private void initTitleBar() {
        titleBar = (SZTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickFinish(R.drawable.fanhui_03, this);
        titleBar.setTitle("学习券");
    }
}
