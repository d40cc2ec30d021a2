package com.braviro.teacher06;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.braviro.teacher06.avtivity.AgreementActivity;
import com.braviro.teacher06.avtivity.RegisterActivity;
import com.braviro.teacher06.avtivity.RegisterNextActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering through RegisterActivity and RegisterNextActivity with an SMS code. */
public class RegisterTest extends AppTest {

    private static RegisterNextActivity openRegisterNext() {
        RegisterActivity register = start(RegisterActivity.class);
        tap(register, R.id.llRegister);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterNextActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterNextActivity.class, next).setup().get();
    }

    /** Types the phone and asks for a code; returns the code button once the server has sent it. */
    private static Button requestCode(RegisterNextActivity a, String phone) throws Exception {
        type(a, R.id.edPhone, phone);
        tap(a, R.id.btnGetVoriCord);
        Button button = a.findViewById(R.id.btnGetVoriCord);
        waitUntil(() -> !button.isEnabled());
        return button;
    }

    private static void fillAndRegister(RegisterNextActivity a, String phone, String password, String code) {
        type(a, R.id.edPhone, phone);
        type(a, R.id.edPass, password);
        type(a, R.id.edSetVoriCord, code);
        tap(a, R.id.btnRegister);
    }

    @Test
    public void rightCodeRegistersStoresTokenAndOpensMain() throws Exception {
        RegisterNextActivity a = openRegisterNext();
        tap(a, R.id.tvAgreement);
        AgreementActivity terms = Robolectric.buildActivity(AgreementActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("名师课堂条款", ((TextView) terms.findViewById(R.id.tv_fctitlebar_title)).getText().toString());

        String phone = newPhone();
        Button code = requestCode(a, phone);
        assertEquals("10s 重新获取", code.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("9s 重新获取验证码", code.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("再次获取验证码", code.getText().toString());
        assertTrue(code.isEnabled());

        tap(a, R.id.imgAgree);
        fillAndRegister(a, phone, "secret1", smsCode(phone));
        waitUntil(a::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, call("users/me", "token", token()).getAsJsonObject("data").get("account").getAsString());
    }

    @Test
    public void wrongSmsCodeShowsServerMessage() throws Exception {
        RegisterNextActivity a = openRegisterNext();
        String phone = newPhone();
        requestCode(a, phone);
        String wrong = smsCode(phone).equals("000000") ? "111111" : "000000";
        tap(a, R.id.imgAgree);
        fillAndRegister(a, phone, "secret1", wrong);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals("", token());
        assertFalse(call("login", "account", phone, "password", "secret1").get("success").getAsBoolean());
    }

    /** Empty fields, a bad phone, a short password and an unticked agreement: each refused with its toast. */
    @Test
    public void incompleteInputRefusedWithItsToast() {
        RegisterNextActivity a = openRegisterNext();
        type(a, R.id.edPhone, "1390000000");
        tap(a, R.id.btnGetVoriCord);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        fillAndRegister(a, "", "secret1", "123456");
        assertEquals("手机号码不能空", ShadowToast.getTextOfLatestToast());
        fillAndRegister(a, "1390000000", "", "123456");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        fillAndRegister(a, "1390000000", "secret1", "");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        fillAndRegister(a, "1390000000", "secret1", "123456");
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        fillAndRegister(a, "13900000000", "12345", "123456");
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.imgAgree);
        tap(a, R.id.imgAgree);
        fillAndRegister(a, "13900000000", "secret1", "123456");
        assertEquals("请点击同意条款", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
