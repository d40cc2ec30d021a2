/*
 * Drives the Mine tab's list screens end to end under Robolectric: favourites, play history and
 * bought courses. Each test logs in, seeds the backend with call, opens the main screen on its
 * Mine tab, and then follows the Intent that a tap records into the list screen. There it checks
 * rows, row clicks, the swipe menu, empty panels and pull-to-refresh. A started screen is never
 * launched for real: its recorded Intent is checked against the expected class and built with
 * setup. Results that a child screen would return are delivered by hand with receiveResult. The
 * touch helpers idle the main looper after each event, so posted work runs before the next
 * assertion.
 */
package com.braviro.teacher06;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import com.braviro.teacher06.avtivity.AllCourseActivity;
import com.braviro.teacher06.avtivity.BuyedCourseActivity;
import com.braviro.teacher06.avtivity.CollectActivity;
import com.braviro.teacher06.avtivity.CourseDetailActivity;
import com.braviro.teacher06.avtivity.LoginActivity;
import com.braviro.teacher06.avtivity.PlayedRecordActivity;
import com.braviro.teacher06.ccVedio.MediaPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lists behind the Mine tab: favourites, play history, bought courses. */
public class MineListsTest extends AppTest {

    /** The main screen on its Mine tab, once the profile has loaded. */
    private static MainActivity mineTab() throws Exception {
        MainActivity main = start(MainActivity.class);
        tap(main, R.id.lay_my);
        // The name view reads 点击登录 or is empty until the profile reply is shown. Waiting for any
        // other text means the counts read afterwards are the loaded ones.
        waitUntil(() -> !"点击登录".equals(text(main, R.id.tvName)) && !text(main, R.id.tvName).isEmpty());
        return main;
    }

    /** Taps a view of a that starts a screen, and starts that screen as the app asked for it. */
    private static <T extends Activity> T follow(Activity a, int id, Class<T> type) {
        tap(a, id);
        // getNextStartedActivity removes the oldest recorded start, so each follow uses up exactly
        // one Intent. If the tap started nothing, it returns null and the next line throws.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building from the recorded Intent keeps its extras, so the new screen sees exactly what
        // the app sent.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String rowText(ListView lv, int position, int id) {
        // A null convertView makes the adapter inflate a fresh row. Data can therefore be read for
        // any position, whether or not it is laid out.
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    /** Clicks the list row and returns the screen it started. */
    private static Intent clickRow(Activity a, ListView lv, int position) {
        // performItemClick calls the list's item listener with this row and position. Idling then
        // runs any posted work, so a started screen is recorded before it is read.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    private static void touch(Activity a, long downTime, int action, float x, float y) {
        // Every event of one gesture shares downTime, while eventTime is the current clock. Going
        // through the activity sends the event down the window at window coordinates, which is why
        // centre uses window locations.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        a.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger pulls the refresh layout down from its top, as a user does to refresh a list. The
     * refresh starts when the spinner's animation ends, and Robolectric draws no frames to end it,
     * so that end is delivered here.
     */
    private static void pullDown(SwipeRefreshLayout swipe) throws Exception {
        // The drag runs from y 20 to y 420 in ten moves of 40 px, 30 ms apart, then lifts at y
        // 420: a 400 px pull. isRefreshing confirms it was far enough.
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 10; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, 20 + i * 40, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x, 420, 0));
        assertTrue(swipe.isRefreshing());
        // The listener sits in a private field of the support library's SwipeRefreshLayout.
        // getDeclaredField throws NoSuchFieldException if that field is absent.
        Field end = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        end.setAccessible(true);
        ((Animation.AnimationListener) end.get(swipe)).onAnimationEnd(null);
    }

    private static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The centre is the window position plus half the size. A 480x80 view at (0, 100) gives
        // (240, 140).
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    @Test
    public void favouritesListedOpenedAndSwipeDeleted() throws Exception {
        logIn();
        // Lesson 2 is saved before lesson 4. The rows below expect the later one first: row 0 is
        // 英语口语速成 and opens id 4.
        call("favorites/save", "token", token(), "lesson_id", "2");
        call("favorites/save", "token", token(), "lesson_id", "4");
        MainActivity main = mineTab();
        assertEquals("2", text(main, R.id.tvCollectNum));
        tap(main, R.id.llCollect);
        Intent asked = shadowOf(main).getNextStartedActivity();
        // The Mine tab hands the count it shows to the favourites screen as the num extra.
        assertEquals("2", asked.getStringExtra("num"));
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class, asked).setup().get();
        ListView lv = collect.findViewById(R.id.swipelist);
        // Checking the child count as well waits for layout, so getChildAt below returns real
        // rows.
        waitUntil(() -> lv.getAdapter().getCount() == 3 && lv.getChildCount() == 3);  // two rows and the footer
        assertEquals("英语口语速成", rowText(lv, 0, R.id.tvTitle));
        assertEquals("Android开发实战", rowText(lv, 1, R.id.tvTitle));
        assertEquals("4", clickRow(collect, lv, 0).getStringExtra("id"));

        // A user's swipe to the left on the first row opens its menu; a tap on "删除" removes it.
        View row = lv.getChildAt(0);
        // The row's left edge is its centre minus half its width. The positions below are
        // fractions of the width from that edge.
        float[] c = centre(row);
        float w = row.getWidth(), left = c[0] - w / 2;
        long down = SystemClock.uptimeMillis();
        touch(collect, down, MotionEvent.ACTION_DOWN, left + w * 0.9f, c[1]);
        // The five moves go to 0.74, 0.58, 0.42 and 0.26 of the width, then 0.10. With the lift at
        // 0.10, that is a leftward swipe across 80% of the row.
        for (int i = 1; i <= 5; i++) touch(collect, down, MotionEvent.ACTION_MOVE, left + w * (0.9f - 0.16f * i), c[1]);
        touch(collect, down, MotionEvent.ACTION_UP, left + w * 0.1f, c[1]);
        // The row's second child holds the menu, and its first child is the delete button.
        TextView delete = (TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
        assertEquals("删除", delete.getText().toString());
        // A positive scrollX means the row's content slid left, showing the menu.
        assertTrue(row.getScrollX() > 0);
        Thread.sleep(200);  // the screen drops a second touch within 0.1 s
        float[] d = centre(delete);
        down = SystemClock.uptimeMillis();
        touch(collect, down, MotionEvent.ACTION_DOWN, d[0], d[1]);
        touch(collect, down, MotionEvent.ACTION_UP, d[0], d[1]);
        // A count of 2 is the one remaining row plus the footer.
        waitUntil(() -> lv.getAdapter().getCount() == 2);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals("Android开发实战", rowText(lv, 0, R.id.tvTitle));
        // The server count confirms the delete reached the backend and was not only a change on
        // screen.
        assertEquals("1", call("users/favorites", "token", token(), "total", "1").get("data").getAsString());

        // Back from the title bar tells the Mine tab to recount.
        tap(collect, R.id.llBack);
        // Back from the title bar finishes with result code 1.
        assertEquals(1, shadowOf(collect).getResultCode());
        // Robolectric does not pass results between separately built activities, so the result
        // goes to main by hand with the Intent main started.
        shadowOf(main).receiveResult(asked, 1, null);
        waitUntil(() -> "1".equals(text(main, R.id.tvCollectNum)));
    }

    @Test
    public void playHistoryListedOpenedAndPlayed() throws Exception {
        logIn();
        // One play record for lesson 1 is seeded before the history screen loads.
        call("users/addplay", "token", token(), "lesson_id", "1");
        PlayedRecordActivity plays = follow(mineTab(), R.id.PlayedRecord, PlayedRecordActivity.class);
        ListView lv = plays.findViewById(R.id.lv);
        waitUntil(() -> lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Java编程入门", ((TextView) row.findViewById(R.id.tvRecordTitle)).getText().toString());
        assertEquals("王老师", ((TextView) row.findViewById(R.id.tvRecordTeacherName)).getText().toString());
        assertEquals("1小时2分5秒", ((TextView) row.findViewById(R.id.tvRecordTime)).getText().toString());
        assertEquals(View.GONE, plays.findViewById(R.id.llNoPlayRecord).getVisibility());
        // A row click opens the course detail with the lesson id; the play button inside the row
        // is checked separately below.
        Intent detail = clickRow(plays, lv, 0);
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));

        ((View) row.findViewById(R.id.llPlay)).performClick();
        Intent play = shadowOf(plays).getNextStartedActivity();
        assertEquals(MediaPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("JAVA01", play.getStringExtra("videoId"));
    }

    @Test
    public void boughtCoursesListedAndOpened() throws Exception {
        logIn();
        // The coupon is saved before the card payment. After both, lesson 2 counts as bought,
        // shown as 1 on the tab.
        call("coupons/save", "token", token(), "lesson_id", "2");
        call("orders/cardpay", "token", token(), "lesson_id", "2");
        MainActivity main = mineTab();
        assertEquals("1", text(main, R.id.tvAllCourseNum));
        BuyedCourseActivity bought = follow(main, R.id.llAllCourse, BuyedCourseActivity.class);
        ListView lv = bought.findViewById(R.id.lv);
        waitUntil(() -> lv.getAdapter().getCount() == 1);
        assertEquals("Android开发实战", rowText(lv, 0, R.id.tvCourseTitlt));
        // The price is expected with the currency sign and two decimals.
        assertEquals("￥39.00", rowText(lv, 0, R.id.tvCourseCost));
        assertEquals(View.GONE, bought.findViewById(R.id.layoutNoBueCourse).getVisibility());
        Intent detail = clickRow(bought, lv, 0);
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));

        // AllCourseActivity, started directly, lists the same single bought course and opens it by
        // id.
        AllCourseActivity all = start(AllCourseActivity.class);
        ListView allLv = all.findViewById(R.id.lv);
        waitUntil(() -> allLv.getAdapter().getCount() == 1);
        assertEquals("Android开发实战", rowText(allLv, 0, R.id.tvCourseTitlt));
        assertEquals("2", clickRow(all, allLv, 0).getStringExtra("id"));
    }

    /** A user with nothing favourited, played or bought sees each list's empty panel. */
    @Test
    public void emptyListsShowTheirPanels() throws Exception {
        logIn();
        MainActivity main = mineTab();
        // Each follow takes the one Intent its tap recorded. Three follows from the same main
        // therefore do not mix up their screens.
        CollectActivity collect = follow(main, R.id.llCollect, CollectActivity.class);
        waitUntil(() -> collect.findViewById(R.id.noCourse).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, collect.findViewById(R.id.swipelist).getVisibility());

        PlayedRecordActivity plays = follow(main, R.id.PlayedRecord, PlayedRecordActivity.class);
        waitUntil(() -> plays.findViewById(R.id.llNoPlayRecord).getVisibility() == View.VISIBLE);
        assertEquals("您没有播放记录", text(plays, R.id.tvText1));

        BuyedCourseActivity bought = follow(main, R.id.llAllCourse, BuyedCourseActivity.class);
        waitUntil(() -> bought.findViewById(R.id.layoutNoBueCourse).getVisibility() == View.VISIBLE);
        assertEquals("还没有购买任何课程", text(bought, R.id.tvText1));
        assertEquals("赶紧去购买一些吧", text(bought, R.id.tvText2));

        // A course bought meanwhile shows after a pull, and the empty panel goes.
        call("coupons/save", "token", token(), "lesson_id", "2");
        call("orders/cardpay", "token", token(), "lesson_id", "2");
        // Nothing reloads the list on its own after the purchase, so the pull is what brings the
        // new course in.
        pullDown(bought.findViewById(R.id.swipeBuyedCourse));
        ListView lv = bought.findViewById(R.id.lv);
        waitUntil(() -> lv.getAdapter().getCount() == 1);
        assertEquals(View.GONE, bought.findViewById(R.id.layoutNoBueCourse).getVisibility());
    }

    /** Logged out, a list screen sends to login: leaving login closes it, logging in loads the list. */
    @Test
    public void loggedOutListsAskForLogin() throws Exception {
        // Started without a login, the screen at once starts LoginActivity.
        BuyedCourseActivity left = start(BuyedCourseActivity.class);
        Intent login = shadowOf(left).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Result code 3 from login must make the list screen finish.
        shadowOf(left).receiveResult(login, 3, null);
        assertTrue(left.isFinishing());

        PlayedRecordActivity plays = start(PlayedRecordActivity.class);
        login = shadowOf(plays).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logging in and seeding lesson 4 come before the result, so the reload that the result
        // code 4 triggers already sees the record.
        logIn();
        call("users/addplay", "token", token(), "lesson_id", "4");
        shadowOf(plays).receiveResult(login, 4, null);
        ListView lv = plays.findViewById(R.id.lv);
        waitUntil(() -> lv.getAdapter().getCount() == 1);
        assertEquals("英语口语速成", rowText(lv, 0, R.id.tvRecordTitle));
    }
}
