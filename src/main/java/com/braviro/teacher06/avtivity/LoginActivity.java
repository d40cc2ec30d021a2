/*
 * Logs a user in with a phone number and a password. After empty-field and phone-format checks, it
 * posts a "login" request. A successful reply with data stores that data as the "token"
 * preference. The screen then closes with result code 4. Leaving through the title bar or the Back
 * key closes it with result code 3. The register and forgot-password links open those screens and
 * close this one.
 */
package com.braviro.teacher06.avtivity;

import android.os.Bundle;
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
import com.braviro.teacher06.util.FunctionUtil;
import com.braviro.teacher06.util.MatcherUtil;
import com.braviro.teacher06.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class LoginActivity extends BaseActivity {
    //titlebar显示
    private SZTitleBar titleBar;

    private TextView tvRegister, tvForgotPass;

    private EditText edName,edPassWord;

    private Button btnLogin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initTitleBar();
        initView();
    }

    /**
     * 初始化titlebar
     */
    private void initTitleBar() {
        titleBar = (SZTitleBar) findViewById(R.id.titlebar);
        // The title-bar back arrow ends the screen exactly as onBackPressed does, with result code
        // 3.
        titleBar.setLeftFinish(R.drawable.fanhui_03, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(3);
                finish();
            }
        });
        titleBar.setTitle("登录用户");
    }


    /**
     * 初始化其他view
     */
    private void initView(){
        tvRegister = (TextView) findViewById(R.id.tvRegister);
        tvRegister.setOnClickListener(this);
        tvForgotPass = (TextView) findViewById(R.id.tvForGotPass);
        tvForgotPass.setOnClickListener(this);
        edName = (EditText) findViewById(R.id.edName);
        edPassWord = (EditText) findViewById(R.id.edPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnLogin:
                // Only one toast is shown: an empty account name is reported before an empty
                // password.
                if (edName.getText().toString().length() == 0 || edPassWord.getText().toString().length() == 0) {
                    if (edName.getText().toString().length() == 0) {
                        showToast("账户名不能空");
                    } else if (edPassWord.getText().toString().length() == 0) {
                        showToast("密码不能空");
                    }
                } else {
                    // The account must pass MatcherUtil.isPhone before any request is sent.
                    if (MatcherUtil.isPhone(edName.getText().toString())) {
                        getLogin();
                    } else {
                        showToast("手机号码不正确");
                    }
                }
                break;
            case R.id.tvRegister:
                // Both links finish this screen without calling setResult, so the caller receives
                // the default RESULT_CANCELED rather than 3 or 4.
                FunctionUtil.startActivityForCla(mContext, RegisterNextActivity.class);
                finish();
                break;
            case R.id.tvForGotPass:
                FunctionUtil.startActivityForCla(mContext, ForGotPassWordActivity.class);
                finish();
                break;

        }
    }


    private void getLogin() {
        String actionID = "login";
        Map<String, String> paramsMap = new HashMap<>();
        // The account and password are sent exactly as typed, with no trimming.
        paramsMap.put("account", "" + edName.getText().toString());
        paramsMap.put("password", "" + edPassWord.getText().toString());

        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hideLoading();
                if (responseBody != null) {
                    HttpResult result = HttpUtil.getHttpResult(responseBody);
                    if (result.isSuccess()) {
                        // The token is saved as the string form of the data. If the reply reports
                        // success but the data is null, the screen stays open and shows nothing.
                        if (result.getData() != null) {
                            SharedPreferencesUtil.setString(LoginActivity.this, "token", "" + result.getData());
                            // Result code 4 tells the caller that a token was saved; code 3 marks
                            // a Back exit.
                            setResult(4);
                            finish();
                        }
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
    public void onBackPressed() {
        // super is not called, so Back always goes through setResult(3) before finishing.
        setResult(3);
        finish();
    }
}
