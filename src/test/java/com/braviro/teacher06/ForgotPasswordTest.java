/*
 * Walks a registered user from the login screen's forgot link to the reset screen and back again.
 * An OK tap without a code is refused before anything is sent. Requesting a code disables its
 * button and starts a countdown, and the code read through smsCode completes the reset. next
 * checks which screen an activity started and builds it from the recorded intent, so each step
 * runs with its real extras. Finally the new password logs in and the server refuses the old one.
 */
package com.braviro.teacher06;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.braviro.teacher06.avtivity.ForGotPassWordActivity;
import com.braviro.teacher06.avtivity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A forgotten password is reset with an SMS code; the login screen opens and takes the new one. */
public class ForgotPasswordTest extends AppTest {

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so the next call sees
        // the screen started after it.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    @Test
    public void resetWithRightCodeThenNewPasswordLogsIn() throws Exception {
        String phone = newPhone();
        registerUser(phone, "secret1");
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.tvForGotPass);
        // The forgot link finishes the login screen, so the reset screen later starts a new login
        // screen instead of returning to this one.
        assertTrue(login.isFinishing());
        ForGotPassWordActivity reset = next(login, ForGotPassWordActivity.class);
        type(reset, R.id.edName, phone);
        type(reset, R.id.edNewPass, "secret2");
        type(reset, R.id.edAgainPassword, "secret2");
        tap(reset, R.id.btnOk);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // No dialog appears for the refused tap, the sign this test uses that no request went out.
        assertNull(ShadowDialog.getLatestDialog());  // nothing was sent
        tap(reset, R.id.btnGetVariCord);
        Button code = reset.findViewById(R.id.btnGetVariCord);
        // The button turns disabled once the code request is handled. The countdown then starts at
        // 10 seconds.
        waitUntil(() -> !code.isEnabled());
        assertEquals("10s 重新获取", code.getText().toString());
        type(reset, R.id.edSetVoriCord, smsCode(phone));
        tap(reset, R.id.btnOk);
        waitUntil(reset::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        LoginActivity again = next(reset, LoginActivity.class);
        type(again, R.id.edName, phone);
        type(again, R.id.edPassword, "secret2");
        tap(again, R.id.btnLogin);
        waitUntil(again::isFinishing);
        // Result code 4 reports a successful login to whoever started the screen.
        assertEquals(4, shadowOf(again).getResultCode());
        assertFalse(token().isEmpty());
        // The server now rejects the old password, so the reset replaced it.
        assertFalse(call("login", "account", phone, "password", "secret1").get("success").getAsBoolean());
    }
}
