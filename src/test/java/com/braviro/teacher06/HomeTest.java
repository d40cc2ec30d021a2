/*
 * Covers MainActivity's home tab and the MoreActivity list it leads to. Views are read only after
 * waitUntil, because banners and sections fill in when the server answers. Each banner page is
 * clicked and its intent sorted by target. The two recommended sections are checked slot by slot.
 * The free section's more link opens a list whose course names rows collects. HeldNetwork holds
 * requests back until release and counts them in requests. Its two uses here make a page load fail
 * and make replies arrive after the screen is gone.
 */
package com.braviro.teacher06;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braviro.teacher06.avtivity.CourseDetailActivity;
import com.braviro.teacher06.avtivity.MoreActivity;
import com.braviro.teacher06.avtivity.WebSiteActivity;
import com.braviro.teacher06.div.ViewFirstFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's banners and recommended sections, and a section's "more" list. */
public class HomeTest extends AppTest {

    /** The course names that a list shows, footer left out. */
    static List<String> rows(ListView lv) {
        List<String> names = new ArrayList<>();
        // Every adapter position is visited, footer included. Only rows that have a tvTitle view
        // are kept, and the footer has none.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            TextView title = row.findViewById(R.id.tvTitle);
            if (title != null) names.add(title.getText().toString());
        }
        return names;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void bannersSectionsCourseAndMore() throws Exception {
        final MainActivity main = start(MainActivity.class);
        final LinearLayout dots = main.findViewById(R.id.focusview);
        final LinearLayout sections = main.findViewById(R.id.llParent);
        // Two dots and two sections mean both home replies arrived: the banners build the dots and
        // the recommendations build the sections.
        waitUntil(() -> dots.getChildCount() == 2 && sections.getChildCount() == 2);

        ViewPager pager = main.findViewById(R.id.rollingpager);
        // The move is relative to whatever page the pager starts on.
        int page = pager.getCurrentItem();
        pager.setCurrentItem(page + 1);
        waitUntil(() -> pager.getCurrentItem() == page + 1);
        assertEquals(R.drawable.point_focused, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.point_unfocused, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        Intent web = null, more = null;
        // Each pager child is clicked once, and its intent is sorted by target class. The web
        // banner and the section banner may sit in either order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next.getComponent().getClassName().equals(WebSiteActivity.class.getName())) web = next;
            else more = next;
        }
        assertTrue(web.getStringExtra("web_url").endsWith("notice.html"));
        assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("1", more.getStringExtra("id"));
        assertEquals("精品推荐", more.getStringExtra("name"));

        ViewFirstFragment best = (ViewFirstFragment) sections.getChildAt(0);
        assertEquals("精品推荐", text(best, R.id.tvRecommendName));
        int[] items = {R.id.item1, R.id.item2, R.id.item3, R.id.item4};
        String[] names = {"Android开发实战", "计算机等级考试二级", "平面设计基础", "商务英语写作"};
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, best.findViewById(items[i]).getVisibility());
            assertEquals(names[i], text(best.findViewById(items[i]), R.id.tvName1));
        }
        ViewFirstFragment free = (ViewFirstFragment) sections.getChildAt(1);
        assertEquals("免费好课", text(free, R.id.tvRecommendName));
        // The free section has only three courses, so its fourth slot stays INVISIBLE, which keeps
        // its space in the layout.
        assertEquals(View.INVISIBLE, free.findViewById(R.id.item4).getVisibility());

        ((View) best.findViewById(R.id.item2)).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra("id"));

        ((View) free.findViewById(R.id.llMore)).performClick();
        Intent toMore = shadowOf(main).getNextStartedActivity();
        assertEquals("2", toMore.getStringExtra("id"));
        final MoreActivity list = Robolectric.buildActivity(MoreActivity.class, toMore).setup().get();
        assertEquals("免费好课", ((TextView) list.findViewById(R.id.tvTitle)).getText().toString());
        final ListView lv = list.findViewById(R.id.lv);
        // The count must exceed 1, because the footer alone is counted as one row.
        waitUntil(() -> lv.getAdapter().getCount() > 1);
        assertEquals(List.of("Java编程入门", "英语口语速成", "日语五十音"), rows(lv));
        // Position 1 is the second course, which has id 4.
        lv.performItemClick(null, 1, 1);
        assertEquals("4", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
    }

    /** A "more" list whose next page fails on the network asks for that page again on the next scroll. */
    @Test
    public void moreListAsksAgainForAFailedPage() throws Exception {
        MoreActivity list = Robolectric.buildActivity(MoreActivity.class,
                new Intent().putExtra("id", "2").putExtra("name", "免费好课")).setup().get();
        ListView lv = list.findViewById(R.id.lv);
        TextView footer = list.findViewById(R.id.loading_text);
        waitUntil(() -> rows(lv).size() == 3);
        // Inside the hold, scrolling to the footer sends the request for page 2. Once that request
        // is counted, release lets it fail. The footer then returns to its scroll-for-more text,
        // so the page was not marked as loaded.
        try (HeldNetwork outage = new HeldNetwork(false)) {
            CatalogueTest.swipeToFooter(lv);
            waitUntil(() -> outage.requests.get() == 1);
            outage.release();
            waitUntil(() -> footer.getText().toString().equals("上滑加载更多数据!"));
        }
        // Outside the hold, the same page is requested again. Its empty reply ends the list
        // without adding rows.
        CatalogueTest.swipeToFooter(lv);
        waitUntil(() -> footer.getText().toString().equals("没有更多数据!"));
        assertEquals(List.of("Java编程入门", "英语口语速成", "日语五十音"), rows(lv));
    }

    /** The user leaves the main screen before the home page answers; the late replies change nothing. */
    @Test
    public void repliesAfterLeavingTheMainScreenAreIgnored() throws Exception {
        // The main screen is created and then torn down through pause, stop and destroy while both
        // home requests are still held.
        try (HeldNetwork slow = new HeldNetwork(true)) {
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
            waitUntil(() -> slow.requests.get() == 2);
            // After release, the late replies get a second to arrive, and the looper is idled to
            // run their callbacks. With no assertions, the test passes as long as none of them
            // throws.
            slow.release();
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
