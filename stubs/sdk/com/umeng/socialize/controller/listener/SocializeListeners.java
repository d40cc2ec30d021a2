package com.umeng.socialize.controller.listener;

import android.content.Context;

import com.umeng.socialize.bean.SocializeEntity;

/**
 * Stand-in for the Umeng social share SDK, which no registry serves: the listener types the app
 * uses.
 */
public class SocializeListeners {

	/** Called when a custom platform of the share panel is tapped. */
	public interface OnSnsPlatformClickListener {
		void onClick(Context context, SocializeEntity entity, SnsPostListener listener);
	}

	/** Share-result listener; the stand-in never reports a result, so it has no methods. */
	public interface SnsPostListener {
	}
}
