/*
 * Receives broadcasts and calls FunctionUtil.isNetworkConnected with the context on each, without
 * using its return value.
 */
package com.braviro.teacher06.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braviro.teacher06.util.FunctionUtil;

public class NetworkBroadCast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        FunctionUtil.isNetworkConnected(context);
    }
}
