/*
 * Common base for support fragments: it keeps the context passed to onAttach for toasts, shows and
 * hides the shared wait dialog through UIUtil, and gives subclasses an empty onClick to override.
 */
package com.braviro.teacher06.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.braviro.teacher06.util.UIUtil;

/**
 * Base of the main screen's tab fragments: context from onAttach, toast and loading helpers.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach and kept after the fragment detaches.
     */
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Uses the context from onAttach, so a reply that comes after the fragment left its activity
     * can still show its message.
     */
    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        // Takes getActivity, which is null once the fragment is detached, unlike context.
        UIUtil.showWaitDialog(getActivity());
    }

    public void hideLoading() {
        UIUtil.dismissDlg();
    }

    /**
     * Empty so subclasses can register this fragment as a click listener and override only what
     * they need.
     */
    @Override
    public void onClick(View v) {

    }
}
