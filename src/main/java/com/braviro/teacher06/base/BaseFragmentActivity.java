/*
 * Base for fragment-hosting activities. onCreate stores this activity in mContext, onResume and
 * onPause report the session to MobclickAgent, and dispatchTouchEvent drops a touch whose down
 * event comes too soon after the last, before any view sees it.
 */
package com.braviro.teacher06.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.braviro.teacher06.util.UIUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * BaseActivity for screens that host support fragments: the same MobclickAgent reports, toast and
 * loading helpers, and fast-tap filter.
 */
public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Set in onCreate; null before that.
     */
    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    public void showToast(String msg) {
        if (BaseFragmentActivity.this != null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showLoading() {
        UIUtil.showWaitDialog(this);
    }

    public void hideLoading() {
        UIUtil.dismissDlg();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the report in onPause so analytics sees each period the screen is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {

    }

    // 屏蔽快速连续点击
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event is checked; returning true swallows it, so the views get no down and
        // no click follows.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (UIUtil.isFastDoubleClick(0.1f))
                return true;
        }
        // Other events, and downs that pass the check, go through normal dispatch.
        return super.dispatchTouchEvent(ev);
    }

}
