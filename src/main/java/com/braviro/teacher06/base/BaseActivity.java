/*
 * Base Activity that stores itself as mContext, offers toast and loading-dialog helpers backed by
 * UIUtil, and reports resume and pause to the MobclickAgent analytics SDK. It also drops touches
 * that come too quickly after the previous one.
 */
package com.braviro.teacher06.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.braviro.teacher06.util.UIUtil;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity implements View.OnClickListener {
    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, so mContext is null before onCreate runs.
        mContext = this;
    }

    public void showToast(String msg) {
        if (BaseActivity.this != null) {
            Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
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
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    /**
     * Empty default so subclasses can register this activity as a click listener and override only
     * when needed.
     */
    @Override
    public void onClick(View v) {

    }

    // 屏蔽快速连续点击
    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        // Returning true on a too-quick ACTION_DOWN consumes it, so views never get the start of
        // that gesture; other actions pass straight through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //判断是否是连续快速点击
            if (UIUtil.isFastDoubleClick(0.1f))
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

}
