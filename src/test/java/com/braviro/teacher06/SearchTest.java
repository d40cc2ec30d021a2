package com.braviro.teacher06;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braviro.teacher06.avtivity.CourseDetailActivity;
import com.braviro.teacher06.avtivity.SearChActivity;
import com.braviro.teacher06.avtivity.SearChResultActivity;
import com.braviro.teacher06.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.braviro.teacher06.CatalogueTest.tag;
import static com.braviro.teacher06.HomeTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Search from the main title bar: hot tags, stored history, matching courses, empty result. */
public class SearchTest extends AppTest {

    /** Follows the search screen that the main screen's title bar opened. */
    private static SearChActivity searchOpened(MainActivity main, int searchView) {
        tap(main, searchView);
        Intent in = shadowOf(main).getNextStartedActivity();
        assertEquals(SearChActivity.class.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(SearChActivity.class, in).setup().get();
    }

    private static String footer(SearChActivity s) {
        return ((TextView) s.findViewById(R.id.loading_text)).getText().toString();
    }

    @Test
    public void hotTagsHistoryMatchingCoursesAndEmptyResult() throws Exception {
        MainActivity main = start(MainActivity.class);
        final SearChActivity first = searchOpened(main, R.id.imgTitleSearchRight);
        final View hot = first.findViewById(R.id.llSearchParent);
        waitUntil(() -> tag(hot, "考试") != null);
        for (String t : new String[] {"Java", "英语", "设计", "日语"}) assertNotNull(tag(hot, t));
        assertEquals(0, ((ListView) first.findViewById(R.id.lvSearch)).getAdapter().getCount());

        tag(hot, "英语").performClick();
        final ListView found = first.findViewById(R.id.lvResoult);
        waitUntil(() -> rows(found).equals(List.of("英语口语速成", "商务英语写作")));
        assertEquals(View.VISIBLE, first.findViewById(R.id.llSearchResult).getVisibility());
        found.performItemClick(null, 1, 1);
        Intent detail = shadowOf(first).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("id"));

        tap(main, R.id.lay_cart);
        type(main, R.id.edKeyLeft, "化学");
        final SearChActivity none = searchOpened(main, R.id.llSearcher);
        waitUntil(() -> footer(none).equals("没有更多数据!"));
        assertEquals(List.of(), rows(none.findViewById(R.id.lvResoult)));

        tap(main, R.id.lay_my);
        type(main, R.id.edKeyRight, "英语");
        final SearChActivity typed = searchOpened(main, R.id.imgTitleSearchRight);
        waitUntil(() -> rows(typed.findViewById(R.id.lvResoult)).equals(List.of("英语口语速成", "商务英语写作")));

        tap(main, R.id.lay_home);
        SearChActivity again = searchOpened(main, R.id.imgTitleSearchRight);
        ListView history = again.findViewById(R.id.lvSearch);
        assertEquals(List.of("英语", "化学"), keys(history));
        SharedPreferencesUtil.setString(main, "search_key", "英语,java,设计,化学,");
        again = searchOpened(main, R.id.imgTitleSearchRight);
        history = again.findViewById(R.id.lvSearch);
        assertEquals(List.of("化学", "设计", "java", "英语"), keys(history));
        history.performItemClick(null, 2, 2);
        assertEquals("java", ((TextView) again.findViewById(R.id.edKey)).getText().toString());
        assertEquals(List.of("java", "化学", "设计", "英语"), keys(history));
    }

    private static List<String> keys(ListView history) {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < history.getAdapter().getCount(); i++) {
            keys.add(((TextView) history.getAdapter().getView(i, null, history).findViewById(R.id.tvPopKey)).getText().toString());
        }
        return keys;
    }

    /** The result screen shows its key, and its title-bar search opens the search screen on the typed key. */
    @Test
    public void resultScreenSearchOpensSearchScreen() {
        Intent in = new Intent().putExtra("key", "设计");
        SearChResultActivity result = Robolectric.buildActivity(SearChResultActivity.class, in).setup().get();
        assertEquals("设计", ShadowToast.getTextOfLatestToast());
        type(result, R.id.edKey, "日语");
        tap(result, R.id.tv_fctitlebar_right);
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(SearChActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("日语", next.getStringExtra("key"));
    }
}
