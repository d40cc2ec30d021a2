/*
 * Drives the course tab of MainActivity like a user. openCatalogue finds SecondFragment's list and
 * waits for its eight courses and tags, and tag() finds a clickable tag by its text. pick, sortBy
 * and the swipe and touch helpers then change filters or scroll, and wait until the rows equal an
 * expected list, often taken from the backend through listed() or call().
 */
package com.braviro.teacher06;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.braviro.teacher06.avtivity.CourseDetailActivity;
import com.braviro.teacher06.fragment.SecondFragment;
import com.google.gson.JsonElement;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.braviro.teacher06.HomeTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The course tab's category, teacher and sort filters, paging, and a row opening the detail. */
public class CatalogueTest extends AppTest {
    /**
     * Set by openCatalogue, which every test calls first.
     */
    private MainActivity main;
    private ListView lv;

    /** Opens the course tab and waits for its tags and first page. */
    private void openCatalogue() throws Exception {
        main = start(MainActivity.class);
        tap(main, R.id.lay_cart);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SecondFragment) lv = f.getView().findViewById(R.id.lvSecond);
        }
        // Eight rows plus both tag names present mean the first page and the tag lists have all
        // arrived.
        waitUntil(() -> rows(lv).size() == 8 && tag(lv, "考试认证") != null && tag(lv, "张老师") != null);
    }

    /** The tag (category, child or teacher) that shows this name, or null. */
    static View tag(View v, String name) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = tag(((ViewGroup) v).getChildAt(i), name);
                if (found != null) return found;
            }
        } else if (v.getId() == R.id.tvText && name.equals(((TextView) v).getText().toString())) {
            // The matching text sits inside its tag item, so climbing parents until a class whose
            // simple name starts with "TagViewItem" yields the view that takes the click.
            View item = v;
            while (!item.getClass().getSimpleName().startsWith("TagViewItem")) item = (View) item.getParent();
            return item;
        }
        return null;
    }

    private void pick(String name, List<String> expected) throws Exception {
        tag(lv, name).performClick();
        waitUntil(() -> rows(lv).equals(expected));
    }

    private void sortBy(int button, List<String> expected) throws Exception {
        ((View) lv.findViewById(button)).performClick();
        waitUntil(() -> rows(lv).equals(expected));
    }

    private static String footer(ListView lv) {
        return ((TextView) lv.findViewById(R.id.loading_text)).getText().toString();
    }

    /** A finger dragging the list up, again and again until its footer shows. */
    static void swipeToFooter(ListView lv) {
        // Swipes at least once, then repeats while the last visible position is before the last
        // item, up to 20 times.
        for (int n = 0; n == 0 || n < 20 && lv.getLastVisiblePosition() < lv.getCount() - 1; n++) {
            long t = SystemClock.uptimeMillis();
            float x = lv.getWidth() / 2f, y = lv.getHeight() - 10f;
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                // Ten moves, 20 ms apart, take the finger from 10 px above the bottom to 10 px
                // from the top; on an 800 px list each step is 78 px.
                lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * (y - 10f) / 10f, 0));
            }
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 10f, 0));
            // Three seconds of looper time let the fling end and the load it started be posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
    }

    @Test
    public void filtersSortAndRowOpensDetail() throws Exception {
        openCatalogue();
        // A top category with children changes no rows, so only the looper is run before its child
        // is picked.
        tag(lv, "语言学习").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick("日语", List.of("日语五十音"));
        // Tapping the same top category again goes back to all eight courses.
        pick("语言学习", allCourses());
        pick("李老师", List.of("平面设计基础", "日语五十音", "UI界面设计进阶"));
        sortBy(R.id.btnNew, List.of("UI界面设计进阶", "日语五十音", "平面设计基础"));
        List<String> hot = new ArrayList<>();
        for (JsonElement c : call("lessons", "teacher_id", "2", "sort", "hot", "page", "1").getAsJsonArray("data")) {
            hot.add(c.getAsJsonObject().get("name").getAsString());
        }
        // The hot order must differ from the newest order, or the wait in the next sortBy could
        // pass on rows left over from before.
        assertNotEquals(List.of("UI界面设计进阶", "日语五十音", "平面设计基础"), hot);
        sortBy(R.id.btnHot, hot);

        // Position 1 is taken as the first course, hot.get(0), whose id the started detail must
        // carry.
        lv.performItemClick(null, 1, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(call("lessons", "title", hot.get(0)).getAsJsonArray("data").get(0).getAsJsonObject()
                .get("id").getAsString(), detail.getStringExtra("id"));
    }

    private static List<String> allCourses() {
        return List.of("Java编程入门", "Android开发实战", "平面设计基础", "英语口语速成", "商务英语写作",
                "日语五十音", "计算机等级考试二级", "UI界面设计进阶");
    }

    /** A top category without children filters at once; one with children waits for a child. */
    @Test
    public void topCategoryFiltersByItselfOrOffersItsChildren() throws Exception {
        openCatalogue();
        pick("考试认证", List.of("计算机等级考试二级"));
        assertNull(tag(lv, "编程开发"));
        // A top category with children only offers them; the rows keep the previous filter until a
        // child is picked.
        tag(lv, "职业技能").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("计算机等级考试二级"), rows(lv));
        pick("设计创作", List.of("平面设计基础", "UI界面设计进阶"));
    }

    /** A short page keeps paging open; the footer then loads the next page, and an empty one ends it, adding nothing. */
    @Test
    public void pagingEndsOnAnEmptyPage() throws Exception {
        openCatalogue();
        assertEquals("上滑加载更多数据", footer(lv));
        swipeToFooter(lv);
        waitUntil(() -> footer(lv).equals("没有更多数据!"));
        assertEquals(allCourses(), rows(lv));
    }

    /** The names of the courses that the backend lists for these filters, page 1. */
    private static List<String> listed(String... filters) throws Exception {
        List<String> names = new ArrayList<>();
        for (JsonElement c : call("lessons", filters).getAsJsonArray("data")) {
            names.add(c.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

    private static void touch(ListView lv, long t, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        lv.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * A user scrolls the sort buttons up to the courses, sorts by newest, touches a course row
     * still shown before the reply, and sorts by hottest before that reply: only the hottest are
     * listed.
     */
    @Test
    public void sortsChangedBeforeTheirRepliesShowTheLastSortOnly() throws Exception {
        openCatalogue();
        long t = SystemClock.uptimeMillis();
        float x = lv.getWidth() / 2f;
        touch(lv, t, MotionEvent.ACTION_DOWN, x, 300);
        // A slow drag of 200 px in ten 20 px steps, 100 ms apart, scrolls the sort buttons up
        // toward the courses.
        for (int i = 1; i <= 10; i++) touch(lv, t + i * 100, MotionEvent.ACTION_MOVE, x, 300 - i * 20);
        touch(lv, t + 1100, MotionEvent.ACTION_UP, x, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = null;
        // Keeps the last visible child whose adapter position is 2 to 8, a course row still shown
        // before any new reply.
        for (int i = 0; i < lv.getChildCount(); i++) {
            int position = lv.getFirstVisiblePosition() + i;
            if (position >= 2 && position <= 8) row = lv.getChildAt(i);
        }

        ((View) lv.findViewById(R.id.btnNew)).performClick();
        t = SystemClock.uptimeMillis();
        // Touches the middle of that row after the newest sort is sent and before its reply
        // arrives.
        touch(lv, t, MotionEvent.ACTION_DOWN, x, (row.getTop() + row.getBottom()) / 2f);
        touch(lv, t + 50, MotionEvent.ACTION_UP, x, (row.getTop() + row.getBottom()) / 2f);
        ((View) lv.findViewById(R.id.btnHot)).performClick();
        // Without a teacher filter, the backend's hot order for page 1 is the list the screen must
        // end with.
        List<String> hot = listed("sort", "hot", "page", "1");
        waitUntil(() -> rows(lv).equals(hot));
        // Half a second more, then another idle, gives a late reply to the newest sort time to
        // show; the rows must still be the hot ones.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(hot, rows(lv));
    }

    /**
     * While a next page loads, reaching the footer again asks for nothing more; a page that fails
     * on the network is asked for again by the next scroll.
     */
    @Test
    public void nextPageIsAskedOnceAndAgainAfterAFailure() throws Exception {
        openCatalogue();
        // The outage holds every request until release() and then answers 500, so the first
        // next-page load stays pending.
        try (HeldNetwork outage = new HeldNetwork(false)) {
            swipeToFooter(lv);
            waitUntil(() -> outage.requests.get() == 1);
            assertEquals("正在加载更多数据!", footer(lv));
            swipeToFooter(lv);
            // Gives a second request real time to reach the held server, had one been sent.
            Thread.sleep(500);
            assertEquals(1, outage.requests.get());
            outage.release();
            // After the 500, the footer goes back to its idle text, so paging is still open.
            waitUntil(() -> footer(lv).equals("上滑加载更多数据"));
        }
        // With the outage closed, the app talks to the backend again, and the retry gets the empty
        // page that ends paging without adding a row.
        swipeToFooter(lv);
        waitUntil(() -> footer(lv).equals("没有更多数据!"));
        assertEquals(allCourses(), rows(lv));
    }
}
