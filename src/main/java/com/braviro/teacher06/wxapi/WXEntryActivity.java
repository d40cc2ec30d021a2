/*
 * The WeChat SDK starts this activity with its result intent. onCreate builds the API object, and
 * handleIntent dispatches the intent back to onReq or onResp on this handler. onResp turns the
 * result code into a toast and closes the activity.
 */
package com.braviro.teacher06.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_CALLBACK_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq arg0) {
        // Incoming requests are only logged.
        Log.e("TTT", "onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        String result = null;
        Log.e("TTT", "TTT == " + resp.errCode);
        // Success, cancel and auth-denied get their own messages; any other code falls to a
        // generic "returned" text.
        switch (resp.errCode) {
           case BaseResp.ErrCode.ERR_OK:
                result = "发送成功";
               break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "发送取消";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "发送被拒绝";
               break;
           default:
                result = "发送返回";
                break;
       }
       Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        // The activity sets no content view, so it closes right after showing the result.
        finish();
    }
}
