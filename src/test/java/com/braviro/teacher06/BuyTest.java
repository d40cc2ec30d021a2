/*
 * Checks the buy flow of the course detail against the backend. Each test logs in a new user,
 * opens a detail and waits until its play button is enabled, then taps through the popup with
 * pay(). It then compares what the screen shows with what the backend reports for the user's
 * lessons, tickets and documents.
 */
package com.braviro.teacher06;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braviro.teacher06.avtivity.CourseDetailActivity;
import com.braviro.teacher06.dlg.PayForTicketDialogView;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The buy popup of the course detail: a study ticket buys the course; WeChat and Alipay orders stay unpaid. */
public class BuyTest extends AppTest {

    private static CourseDetailActivity open(String id) throws Exception {
        final CourseDetailActivity a = Robolectric.buildActivity(CourseDetailActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        waitUntil(() -> a.findViewById(R.id.btnPlay).isEnabled());
        return a;
    }

    /**
     * The root may be an Activity, a Dialog or a View; anything else is cast to View and throws.
     */
    private static String text(Object root, int id) {
        View v = root instanceof Activity ? ((Activity) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Taps the buy button (or the pack's), then in the popup the payment method and OK; returns the popup. */
    private static PopupWindow pay(Activity a, int buy, int method) {
        tap(a, buy);
        // The popup is the latest PopupWindow that the application's shadow has seen.
        PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ((View) pop.getContentView().findViewById(method)).performClick();
        ((View) pop.getContentView().findViewById(R.id.btn_pop_ok)).performClick();
        // Runs what the OK click posted before the caller starts waiting.
        shadowOf(Looper.getMainLooper()).idle();
        return pop;
    }

    @Test
    public void ticketBuysTheCourse() throws Exception {
        logIn();
        call("coupons/save", "token", token(), "lesson_id", "1");  // sharing a course gave one ticket
        final CourseDetailActivity a = open("3");
        PopupWindow pop = pay(a, R.id.btnPlay, R.id.btnTiket);
        assertEquals("平面设计基础", text(pop.getContentView(), R.id.tv_pop_title));
        assertEquals("￥29.00", text(pop.getContentView(), R.id.tv_pop_price));
        // The ticket dialog appears asynchronously, so the test waits until it is the latest
        // dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PayForTicketDialogView);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(pop.isShowing());
        assertEquals("1", text(dialog, R.id.tvRemain));
        dialog.findViewById(R.id.btnSure).performClick();
        // A change in the play button's text is the sign that the purchase reply was handled.
        waitUntil(() -> "立即播放".equals(text(a, R.id.btnPlay)));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals("3", call("users/lessons", "token", token()).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("id").getAsString());
        // The used ticket leaves the status "0" list and shows up in the status "1" list.
        assertEquals(0, call("users/coupons", "token", token(), "status", "0").getAsJsonArray("data").size());
        assertEquals(1, call("users/coupons", "token", token(), "status", "1").getAsJsonArray("data").size());
    }

    @Test
    public void noTicketSaysSo() throws Exception {
        logIn();  // a new user holds only an expired ticket
        CourseDetailActivity a = open("5");
        PopupWindow pop = pay(a, R.id.btnPlay, R.id.btnTiket);
        waitUntil(() -> "没有学习券".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pop.isShowing());
        assertEquals(0, call("users/lessons", "token", token()).getAsJsonArray("data").size());
    }

    @Test
    public void weChatAndAlipayOrdersComeBackUnpaid() throws Exception {
        logIn();
        CourseDetailActivity a = open("5");
        // Cleared before each WeChat payment, so the check below can only see a request sent for
        // this order.
        StandInWXAPI.lastReq = null;
        final PopupWindow wx = pay(a, R.id.btnPlay, R.id.btnWX);
        waitUntil(() -> !wx.isShowing());
        PayReq req = (PayReq) StandInWXAPI.lastReq;
        assertTrue(req.prepayId.startsWith("wx"));
        pay(a, R.id.btnPlay, R.id.btnZFB);
        waitUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

        final CourseDetailActivity free = open("1");  // the document pack of a free course
        // Taps tvRecourse so that btnBuyOrBuyed, used below, buys the document pack.
        tap(free, R.id.tvRecourse);
        StandInWXAPI.lastReq = null;
        final PopupWindow pack = pay(free, R.id.btnBuyOrBuyed, R.id.btnWX);
        // The pack's popup hides the ticket option and shows its price with one decimal, unlike
        // the course's "￥29.00".
        assertEquals(View.GONE, pack.getContentView().findViewById(R.id.llTicket).getVisibility());
        assertEquals("￥8.0", text(pack.getContentView(), R.id.tv_pop_price));
        waitUntil(() -> StandInWXAPI.lastReq instanceof PayReq);
        // Clears the earlier Alipay toast, which has the same text and would otherwise end the
        // wait below at once.
        ShadowToast.reset();
        pay(free, R.id.btnBuyOrBuyed, R.id.btnZFB);
        waitUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

        // Neither the course nor the pack counts as bought: the user has no lessons, and the
        // pack's is_buy is still 0.
        assertEquals(0, call("users/lessons", "token", token()).getAsJsonArray("data").size());
        JsonObject course = call("lessons/view", "token", token(), "id", "1").getAsJsonObject("data");
        assertEquals(0, course.getAsJsonArray("documents").get(0).getAsJsonObject().get("is_buy").getAsInt());
    }
}
