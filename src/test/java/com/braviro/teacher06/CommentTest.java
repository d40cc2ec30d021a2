/*
 * Writes a comment as a user. openComment logs in, opens the course detail, taps its comments tab
 * and the comment entry in the list's first item, stops the detail, and builds PinglunActivity
 * from the intent the detail started for a result. The tests then post through that screen and
 * check the backend's comments/view list, and after restarting the stored controller they check
 * the detail's reload.
 */
package com.braviro.teacher06;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braviro.teacher06.avtivity.CourseDetailActivity;
import com.braviro.teacher06.avtivity.PinglunActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A comment written from the comments tab of the course detail (PinglunActivity, comments/save). */
public class CommentTest extends AppTest {

    /** The course detail that the comment screen was opened from; it is stopped while the user writes. */
    private ActivityController<CourseDetailActivity> detail;

    /** Logs in, opens the course's comments tab and taps the comment entry; returns the comment screen. */
    private PinglunActivity openComment(String id) throws Exception {
        logIn();
        detail = Robolectric.buildActivity(CourseDetailActivity.class,
                new Intent().putExtra("id", id)).setup();
        final CourseDetailActivity a = detail.get();
        waitUntil(() -> a.findViewById(R.id.btnPlay).isEnabled());
        tap(a, R.id.tvPinglun);
        ListView lv = a.findViewById(R.id.lv_activity_course);
        // Item 0 of the comments list holds the comment entry; a fresh view from the adapter is
        // clicked.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_course_demail_edpinglun).performClick();
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PinglunActivity.class.getName(), next.intent.getComponent().getClassName());
        // Pauses and stops the detail as covering it with another screen would, so the later
        // restart runs its reload.
        detail.pause().stop();
        return Robolectric.buildActivity(PinglunActivity.class, next.intent).setup().get();
    }

    /** The comments of a course on the backend, newest first. */
    private static JsonArray comments(String id) throws Exception {
        return call("comments/view", "lesson_id", id, "p", "1").getAsJsonArray("data");
    }

    @Test
    public void commentIsPostedAndListed() throws Exception {
        final PinglunActivity p = openComment("6");
        assertEquals("日语五十音", ((TextView) p.findViewById(R.id.tv_activty_pinglun_title)).getText().toString());
        ((View) p.findViewById(R.id.item_activity_pinglun_item1).findViewById(R.id.img_activity_pinglun_img3)).performClick();
        ((View) p.findViewById(R.id.item_activity_pinglun_item2).findViewById(R.id.img_activity_pinglun_img4)).performClick();
        type(p, R.id.ed_activty_pinglun_content, "五十音讲得清楚，发音练习很有用");
        tap(p, R.id.btn_activity_pinglun_ok);
        waitUntil(() -> p.isFinishing());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // Result code 1 is what the comment screen returns to the detail after posting.
        assertEquals(1, shadowOf(p).getResultCode());
        JsonObject c = comments("6").get(0).getAsJsonObject();
        assertEquals("五十音讲得清楚，发音练习很有用", c.get("body").getAsString());
        assertEquals(3, c.get("desc_star").getAsInt());
        assertEquals(4, c.get("explain_star").getAsInt());
        assertEquals(5, c.get("service_star").getAsInt());

        // restart, start and resume replay a return from the comment screen, after which the
        // detail fetches its data again.
        final CourseDetailActivity a = detail.restart().start().resume().get();  // back on the detail, it reloads
        final ListView lv = a.findViewById(R.id.lv_activity_course);
        final TextView tab = a.findViewById(R.id.tvPinglun);
        // Three items and a tab that counts one comment show that the reload includes the new
        // comment, which is item 1, after item 0.
        waitUntil(() -> lv.getCount() == 3 && tab.getText().toString().equals("评论 (1)"));
        assertEquals("五十音讲得清楚，发音练习很有用", ((TextView) lv.getAdapter().getView(1, null, lv)
                .findViewById(R.id.tv_pinglun_pingluncontent)).getText().toString());
        assertEquals(View.INVISIBLE, lv.getAdapter().getView(0, null, lv)
                .findViewById(R.id.tv_course_demail_edpinglun).getVisibility());
    }

    @Test
    public void commentShorterThanTenCharactersIsRefused() throws Exception {
        final PinglunActivity p = openComment("8");
        type(p, R.id.ed_activty_pinglun_content, "九个字的评论内容啊");
        tap(p, R.id.btn_activity_pinglun_ok);
        // The toast is checked right after the tap with no wait, and the backend holds no comment,
        // so the length rule is applied on the screen before any request.
        assertEquals("请输入10个字以上的评论", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
        assertEquals(0, comments("8").size());

        type(p, R.id.ed_activty_pinglun_content, "十个字的评论内容正好");  // ten is enough
        tap(p, R.id.btn_activity_pinglun_ok);
        waitUntil(() -> p.isFinishing());
        assertEquals(1, comments("8").size());
    }
}
