/*
 * Drives the course detail screen against the test server. The screen is opened with an "id"
 * extra, as the lists open it, and the test waits for the play button to turn enabled before
 * reading any view. Helpers read a TextView's text, or the resource id an ImageView's drawable was
 * made from, and swipeUntil builds drag gestures that scroll the comment list to its footer. Tests
 * that act as a user call logIn first, and afterwards query the server directly with call to check
 * favourites, coupons and plays. Toasts and counts are polled with waitUntil, since they change
 * only after the screen's requests return.
 */
package com.braviro.teacher06;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braviro.teacher06.avtivity.CourseDetailActivity;
import com.braviro.teacher06.avtivity.LoginActivity;
import com.braviro.teacher06.avtivity.PlayVedioActivity;
import com.braviro.teacher06.div.DetailView;
import com.braviro.teacher06.div.ResourceView;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course detail screen: course data, its three tabs, favourite, share, play, logged-out taps. */
public class CourseDetailTest extends AppTest {

    /** Opens the detail of a course as the lists do (extra "id") and waits for lessons/view. */
    private static CourseDetailActivity open(String id) throws Exception {
        // setup() takes the activity through create, start and resume, so its requests are already
        // sent. Only the enabled play button tells when the course data has arrived.
        final CourseDetailActivity a = Robolectric.buildActivity(CourseDetailActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        waitUntil(() -> a.findViewById(R.id.btnPlay).isEnabled());
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The drawable an image (a star, the heart) shows. */
    private static int icon(View root, int id) {
        // getCreatedFromResId gives the drawable's source resource id, so the test compares
        // against R.drawable constants instead of images.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A finger drags the list up, again and again, until the condition holds. */
    private static void swipeUntil(ListView lv, Callable<Boolean> done) throws Exception {
        // There are at most 50 swipes, so a condition that never holds ends the loop instead of
        // hanging, and the caller's next check then fails. done is checked before every swipe, so
        // nothing is dispatched once it already holds.
        for (int n = 0; n < 50 && !done.call(); n++) {
            long t = SystemClock.uptimeMillis();
            // The drag starts centred, at 90% of the height. For a list 1000 px tall it starts at
            // y = 900.
            float x = lv.getWidth() / 2f, y = lv.getHeight() * 0.9f;
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 8; i++) {
                // Eight moves, 50 ms apart, take y from 900·7/8 = 787.5 down to 0. The finger
                // travels upward, which scrolls the list toward its end.
                lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y * (8 - i) / 8, 0));
            }
            // The up event comes at t + 1000, 600 ms after the last move, at the top edge.
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 0, 0));
            // A second of looper time lets the scroll and any page request started by the footer
            // take effect before done is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void showsCourseTabsAndSendsLoggedOutTapsToLogin() throws Exception {
        // No logIn here, so the buy button and every action lead to the login screen.
        CourseDetailActivity a = open("2");
        assertEquals("Android开发实战", text(a, R.id.tvDetailTitle));
        assertEquals("￥39.00/月", text(a, R.id.tvMoney));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvFreeOrNo).getVisibility());
        assertEquals("立即购买", text(a, R.id.btnPlay));
        assertEquals("64", text(a, R.id.tvAttentionNum));
        // Only a lower bound is asserted for the enrolled count, not an exact number.
        assertTrue(Integer.parseInt(text(a, R.id.tvPeopleNum)) > 980);
        // The detail tab is the default, so its pane already holds a DetailView before any tab is
        // tapped.
        LinearLayout pane = a.findViewById(R.id.llDemailParent);
        assertTrue(pane.getChildAt(0) instanceof DetailView);
        assertEquals("学会安卓界面、网络请求和数据存储", text(pane, R.id.tvStudyToget));

        tap(a, R.id.tvRecourse);  // a paid course not bought: its document is greyed, no buy row
        // Switching tabs replaces the pane's content, which leaves exactly one child.
        assertEquals(1, pane.getChildCount());
        assertTrue(pane.getChildAt(0) instanceof ResourceView);
        assertEquals("Android实战源码说明", text(pane, R.id.tvCourseNmae));
        assertFalse(pane.findViewById(R.id.llLoad).isEnabled());

        tap(a, R.id.btnPlay);
        // Play starts its screen with startActivity, while collect and share use
        // startActivityForResult. Each is therefore read from its own queue of started activities.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        for (int id : new int[]{R.id.llCollect, R.id.llShare}) {
            tap(a, id);
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }

        CourseDetailActivity free = open("1");  // a free course: its document pack is for sale
        assertEquals("免费", text(free, R.id.tvMoney));
        // A free course hides tvFreeOrNo and labels the button to play instead of to buy.
        assertEquals(View.GONE, free.findViewById(R.id.tvFreeOrNo).getVisibility());
        assertEquals("立即播放", text(free, R.id.btnPlay));
        tap(free, R.id.tvRecourse);
        assertEquals("￥8.00", text(free, R.id.tvResourseCost));
    }

    @Test
    public void showsStarsAndPagesComments() throws Exception {
        // Eleven new users each post one comment on course 7, rating all three axes 4.
        for (int i = 0; i < 11; i++) {
            call("comments/save", "token", registerUser(newPhone(), "secret1"), "lesson_id", "7",
                    "content", "第" + i + "条评论，讲得很清楚", "desc_star", "4", "explain_star", "4", "service_star", "4");
        }
        final CourseDetailActivity a = open("7");
        final ListView lv = a.findViewById(R.id.lv_activity_course);
        // The count is awaited so that the course data is in the adapter before header row 0 is
        // inflated.
        waitUntil(() -> lv.getAdapter().getCount() == 12);
        View head = lv.getAdapter().getView(0, null, lv);
        // Every comment rates each axis 4. The overall score of 12.0 equals the three 4.0 averages
        // added together: 4 + 4 + 4.
        assertEquals("12.0", text(head, R.id.tvZHPingFen));
        assertEquals("4.0", text(head, R.id.tvCourseDesc));
        // A 4.0 average fills star 4 with the hover drawable and leaves star 5 with the empty one.
        assertEquals(R.drawable.wd_kxxhover, icon(head, R.id.imgCourseDemailImg4));
        assertEquals(R.drawable.wd_kxx, icon(head, R.id.imgCourseDemailImg5));
        assertEquals("评论 (11)", text(a, R.id.tvPinglun));

        tap(a, R.id.tvPinglun);
        // A short idle lets the comment tab refill the list. Row 1 then holds the newest comment,
        // number 10, the last one posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("第10条评论，讲得很清楚", text(lv.getAdapter().getView(1, null, lv), R.id.tv_pinglun_pingluncontent));
        // Either condition ends the swipes: the last row is in view, or page 2 has already arrived
        // during a swipe and the count reached 13.
        swipeUntil(lv, () -> lv.getLastVisiblePosition() == lv.getCount() - 1 || lv.getCount() == 13);
        waitUntil(() -> lv.getCount() == 13);  // the footer showed: page 2 came with the 11th comment
        // The footer, row 12, must come into view again to request page 3.
        swipeUntil(lv, () -> lv.getLastVisiblePosition() == 12);
        // For a footer position, the list's wrapping adapter returns the footer view itself, so
        // polling this view's text sees later updates.
        View foot = lv.getAdapter().getView(12, null, lv);
        waitUntil(() -> text(foot, R.id.loading_text).equals("没有更多数据!"));  // page 3 was empty
        assertEquals(13, lv.getCount());
    }

    @Test
    public void sharesAndPlaysAFreeCourse() throws Exception {
        logIn();
        // A course that fails to load: a tap on its play image does nothing.
        CourseDetailActivity missing = Robolectric.buildActivity(CourseDetailActivity.class,
                new Intent().putExtra("id", "99")).setup().get();
        // Course 99 is built without open(), because a course that fails to load never enables the
        // play button. The toast is the sign that loading ended.
        waitUntil(() -> "课程不存在".equals(ShadowToast.getTextOfLatestToast()));
        View stop = missing.findViewById(R.id.imgStop);
        long t = SystemClock.uptimeMillis();
        // Raw down and up events are used instead of performClick, so the view's own touch
        // handling decides whether a click happens.
        stop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        stop.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(missing).getNextStartedActivity());

        CourseDetailActivity a = open("4");
        tap(a, R.id.llShare);
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(panel.isShowing());
        assertEquals("分享到", shadowOf(panel).getTitle().toString());
        // Opening the share panel also grants a coupon. After the success toast, the server lists
        // exactly one coupon with status 0 for this user.
        waitUntil(() -> "获取成功!".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray tickets = call("users/coupons", "token", token(), "status", "0").getAsJsonArray("data");
        assertEquals(1, tickets.size());

        tap(a, R.id.btnPlay);
        Intent play = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PlayVedioActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("ENGL01", play.getStringExtra("vedioid"));
        // The play is recorded on the server after the player starts, so the history is polled
        // until it holds one entry, which must be course 4.
        waitUntil(() -> call("users/plays", "token", token()).getAsJsonArray("data").size() == 1);
        assertEquals("4", call("users/plays", "token", token()).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void favouriteAddedThenRemoved() throws Exception {
        logIn();
        CourseDetailActivity a = open("3");
        tap(a, R.id.llCollect);
        waitUntil(() -> "成功收藏该课程".equals(ShadowToast.getTextOfLatestToast()));
        // The heart changes to the hover drawable only after the success toast, once the server
        // has confirmed.
        assertEquals(R.drawable.tj_xinhover, icon(a.getWindow().getDecorView(), R.id.imgCollect));
        assertEquals(1, call("users/favorites", "token", token()).getAsJsonArray("data").size());
        // A new screen reads the favourite state from the server, not from the first screen's
        // views.
        CourseDetailActivity again = open("3");  // the server's favourite shows on a new visit
        assertEquals(R.drawable.tj_xinhover, icon(again.getWindow().getDecorView(), R.id.imgCollect));
        assertEquals("42", text(again, R.id.tvAttentionNum));

        // Tapping a course that is already a favourite removes it. The heart reverts and the
        // server list is empty again.
        tap(again, R.id.llCollect);
        waitUntil(() -> "已取消对该课程的收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.tj_xin, icon(again.getWindow().getDecorView(), R.id.imgCollect));
        assertEquals(0, call("users/favorites", "token", token()).getAsJsonArray("data").size());
    }
}
