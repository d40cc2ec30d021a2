/*
 * Logs a new user in and opens the change-password screen from the settings' item5. It submits a
 * wrong old password, then the right one, and finally logs in through the login screen with the
 * new password while the backend refuses the old one.
 */
package com.braviro.teacher06;

import android.content.Intent;

import com.braviro.teacher06.avtivity.ChangedPassWordActivity;
import com.braviro.teacher06.avtivity.LoginActivity;
import com.braviro.teacher06.avtivity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Changing the password from the settings; the server checks the old one, the new one logs in. */
public class ChangePasswordTest extends AppTest {

    @Test
    public void oldPasswordCheckedByServerThenNewOneLogsIn() throws Exception {
        String phone = logIn();
        SettingActivity settings = start(SettingActivity.class);
        tap(settings, R.id.item5);
        Intent i = shadowOf(settings).getNextStartedActivity();
        ChangedPassWordActivity change = Robolectric.buildActivity(ChangedPassWordActivity.class, i).setup().get();
        type(change, R.id.edName, phone);
        // "secret9" is not the "secret1" that logIn() registered, so the server rejects it and the
        // screen stays open.
        type(change, R.id.edOldPass, "secret9");
        type(change, R.id.edNewPassword, "secret2");
        type(change, R.id.edAgainPassword, "secret2");
        tap(change, R.id.btnOk);
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());

        // Only the old password is retyped; the other fields keep their values from the first try.
        type(change, R.id.edOldPass, "secret1");
        tap(change, R.id.btnOk);
        waitUntil(change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edName, phone);
        type(login, R.id.edPassword, "secret2");
        tap(login, R.id.btnLogin);
        waitUntil(login::isFinishing);
        assertEquals(4, shadowOf(login).getResultCode());
        assertFalse(call("login", "account", phone, "password", "secret1").get("success").getAsBoolean());
    }
}
