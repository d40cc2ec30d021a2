/*
 * Exercises LoginActivity from both ends. The mine tab's head image opens it, and a right password
 * finishes it with result code 4 and a stored token. Feeding that result back reloads the mine tab
 * with the user's name. A wrong password keeps the screen open with the server's message. Logout
 * from settings clears the token, and backing out of the login screen returns code 3, which makes
 * settings finish and start the main screen. logInAs fills both fields and taps the button, so the
 * local checks run before any request.
 */
package com.braviro.teacher06;

import android.content.Intent;
import android.widget.TextView;

import com.braviro.teacher06.avtivity.LoginActivity;
import com.braviro.teacher06.avtivity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in through the login screen, and out through the settings. */
public class LoginTest extends AppTest {

    private static void logInAs(LoginActivity login, String phone, String password) {
        type(login, R.id.edName, phone);
        type(login, R.id.edPassword, password);
        tap(login, R.id.btnLogin);
    }

    @Test
    public void rightPasswordStoresTokenReturns4AndMineTabReloads() throws Exception {
        String phone = newPhone();
        registerUser(phone, "secret1");
        MainActivity main = start(MainActivity.class);
        tap(main, R.id.lay_my);
        TextView name = main.findViewById(R.id.tvName);
        assertEquals("点击登录", name.getText().toString());
        tap(main, R.id.imgHead);
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        logInAs(login, phone, "secret1");
        waitUntil(login::isFinishing);
        // receiveResult below hands this code back to the main screen as its activity result.
        assertEquals(4, shadowOf(login).getResultCode());
        assertFalse(token().isEmpty());
        shadowOf(main).receiveResult(toLogin, 4, null);
        // The name uses the digits of the phone after index 7. For 13812345678 it shows 用户5678.
        waitUntil(() -> ("用户" + phone.substring(7)).equals(name.getText().toString()));
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        String phone = newPhone();
        registerUser(phone, "secret1");
        LoginActivity login = start(LoginActivity.class);
        logInAs(login, phone, "secret2");
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", token());
    }

    @Test
    public void logoutClearsTokenAndLeavingLoginReturnsToMain() throws Exception {
        logIn();
        SettingActivity settings = start(SettingActivity.class);
        tap(settings, R.id.btnCancel);
        // The token is cleared as soon as logout is tapped, before any screen is left.
        assertEquals("", token());
        Intent toLogin = shadowOf(settings).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // Backing out of login returns 3, and settings answers that code by finishing and opening
        // the main screen.
        login.onBackPressed();
        assertEquals(3, shadowOf(login).getResultCode());
        shadowOf(settings).receiveResult(toLogin, 3, null);
        assertTrue(settings.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** Empty fields and a bad phone are refused with their toasts, and no request goes out. */
    @Test
    public void emptyFieldsAndBadPhoneRefused() {
        LoginActivity login = start(LoginActivity.class);
        // The checks run in order: empty name, then empty password, then phone format. A ten-digit
        // number passes the first two and fails the third.
        logInAs(login, "", "");
        assertEquals("账户名不能空", ShadowToast.getTextOfLatestToast());
        logInAs(login, "13800000000", "");
        assertEquals("密码不能空", ShadowToast.getTextOfLatestToast());
        logInAs(login, "1380000000", "secret1");
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
        // None of the three attempts showed a dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(login.isFinishing());
    }
}
