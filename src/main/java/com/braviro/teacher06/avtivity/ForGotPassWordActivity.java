/*
 * Runs the password reset screen, where the user enters a phone number, a verification code and a
 * new password twice. The get-code button checks the number and posts an "sms" request. If the
 * reply reports success, the button is disabled and a one-second countdown starts, driven by the
 * shared `hand`, `runable` and `tickCount` fields. The OK button needs a phone number and a code.
 * It then sends "password/resetpassword" only when both password fields are filled and match. A
 * successful reset opens the login screen and closes this one.
 */
package com.braviro.teacher06.avtivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.braviro.teacher06.R;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.div.SZTitleBar;
import com.braviro.teacher06.networkutil.HttpResult;
import com.braviro.teacher06.networkutil.HttpUtil;
import com.braviro.teacher06.util.MatcherUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class ForGotPassWordActivity extends BaseActivity {
    //titlebar显示
    private SZTitleBar titleBar;

    private TextView tvRegister, tvForgotPass;

    /**
     * edName supplies the "mobile" parameter and edVoriCord the "code" parameter of both requests.
     */
    private EditText edName, edPassWord, edAgsinPassword, edVoriCord;

    private Button btnOk, btnGetVoriCord;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        initTitleBar();
        initView();
    }

    /**
     * 初始化titlebar
     */
    private void initTitleBar() {
        titleBar = (SZTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickFinish(R.drawable.fanhui_03, this);
        titleBar.setTitle("重置密码");
    }

    /**
     * 初始化其他view
     */
    private void initView() {
        tvRegister = (TextView) findViewById(R.id.tvRegister);
        tvForgotPass = (TextView) findViewById(R.id.tvForGotPass);
        edName = (EditText) findViewById(R.id.edName);
        edPassWord = (EditText) findViewById(R.id.edNewPass);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        edAgsinPassword = (EditText) findViewById(R.id.edAgainPassword);
        edVoriCord = (EditText) findViewById(R.id.edSetVoriCord);
        btnGetVoriCord = (Button) findViewById(R.id.btnGetVariCord);
        btnGetVoriCord.setOnClickListener(this);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnOk:
                String again = edAgsinPassword.getText().toString();
                String pass = edPassWord.getText().toString();
                String phone = edName.getText().toString();
                String voricord = edVoriCord.getText().toString();
                // Each empty field gets its own toast, so both messages can appear one after the
                // other, and nothing is sent.
                if (phone.length() == 0 || voricord.length() == 0) {
                    if (phone.length() == 0) {
                        showToast("手机号为空");
                    }
                    if (voricord.length() == 0) {
                        showToast("请输入验证码");
                    }
                    break;
                }
                //判断重新输入的密码  和原密码是否一致
                if (again.length() != 0 && pass.length() != 0) {
                    // equals compares the exact text, so a trailing space in one field makes the
                    // passwords differ.
                    if (again.equals(pass)) {
                        getResetpassword();
                    } else {
                        showToast("两次密码不一致");
                    }
                }
                break;
            case R.id.btnGetVariCord:
                // A code is requested only for a non-empty number that also passes
                // MatcherUtil.isPhone.
                if (edName.getText().toString().length() == 0 || !MatcherUtil.isPhone(edName.getText().toString())) {
                    showToast("请输入正确的手机号");
                } else {
                    getVeriCode();
                }
                break;

        }
    }


    private void getVeriCode() {
        String actionID = "sms";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mobile", "" + edName.getText().toString());
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Each callback calls hideLoading first, pairing with showLoading before the post,
                // so the loading state clears on success, failure or an empty body.
                hideLoading();
                if (responseBody != null) {
                    HttpResult result = HttpUtil.getHttpResult(responseBody);
                    // The first tick is posted one second later, so "10s" stays on the disabled
                    // button for that first second before the countdown shows 9.
                    if (result.isSuccess()) {
                        //验证码发送成功，开始倒计时
                        btnGetVoriCord.setTextColor(getResources().getColor(R.color.white));
                        btnGetVoriCord.setBackgroundResource(R.drawable.f8_sel);
                        btnGetVoriCord.setText("10s 重新获取");
                        btnGetVoriCord.setEnabled(false);
                        hand.postDelayed(runable, 1000);
                    } else {
                        // On a reply that reports failure, the server's own message is shown and
                        // the button stays usable.
                        showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hideLoading();
                showToast("数据获取失败，请重试！");
            }
        };
        showLoading();
        HttpUtil.post(actionID, paramsMap, responseHandler);

    }

    /**
     * A Handler built with no arguments binds to the looper of the thread creating the activity,
     * the main thread, so runable can update the button directly.
     */
    Handler hand = new Handler();
    /**
     * Counts the ticks of the current countdown; it goes back to 0 at the end so the next
     * countdown starts again from 9.
     */
    int tickCount = 0;
    Runnable runable = new Runnable() {
        @Override
        public void run() {
            // The next tick is queued before the end check, so the final tick has already queued
            // one more run.
            hand.postDelayed(this, 1000); //延迟一秒自调用自己开启下一次的调用
            // Ticks 1 to 10 show 9 down to 0. On tick 11, tickCount is 10 and remaining is -1, so
            // the "-1s" label is at once replaced and the button restored.
            int remaining = 9 - tickCount++;
            btnGetVoriCord.setText(remaining + "s 重新获取");
            if (remaining == -1) {//计时结束时，关闭消息回调，并设置控件显示的值以及是否可用
                tickCount = 0;
                // This removes the run queued by the final tick, which stops the countdown.
                hand.removeCallbacks(runable);
                btnGetVoriCord.setText("再次获取验证码");
                btnGetVoriCord.setEnabled(true);
                btnGetVoriCord.setBackgroundResource(R.drawable.login_sel);
                btnGetVoriCord.setTextColor(getResources().getColor(R.color.white));
            }
        }
    };

    private void getResetpassword() {
        // The reset sends the phone number, the new password and the code typed by the user.
        String actionID = "password/resetpassword";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mobile", "" + edName.getText().toString());
        paramsMap.put("password", edPassWord.getText().toString());
        paramsMap.put("code", "" + edVoriCord.getText().toString());
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hideLoading();
                if (responseBody != null) {
                    HttpResult result = HttpUtil.getHttpResult(responseBody);
                    if (result.isSuccess()) {
                        showToast("密码重置成功");
                        // Finishing after opening the login screen means Back from there does not
                        // return to this form.
                        startActivity(new Intent(ForGotPassWordActivity.this, LoginActivity.class));
                        finish();
                    } else {
                        showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hideLoading();
                showToast("数据获取失败，请重试！");
            }
        };
        showLoading();
        HttpUtil.post(actionID, paramsMap, responseHandler);

    }

    @Override
    protected void onDestroy() {
        // A countdown still running stops with the screen.
        hand.removeCallbacks(runable);
        super.onDestroy();
    }
}
