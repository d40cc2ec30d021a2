package com.braviro.teacher06;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braviro.teacher06.avtivity.NotUseedActivity;
import com.braviro.teacher06.avtivity.OutTicketActivity;
import com.braviro.teacher06.avtivity.StudyTicketActivity;
import com.braviro.teacher06.avtivity.TicketExplainActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Study tickets, unused and expired, with their counts, and the explanation screen. */
public class TicketTest extends AppTest {

    /** Taps a view of a that starts a screen, and starts that screen as the app asked for it. */
    private static <T extends Activity> T follow(Activity a, int id, Class<T> type) {
        tap(a, id);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The expiry dates the backend gives the user's tickets of a status. */
    private static String expiry(String status, int i) throws Exception {
        JsonArray data = call("users/coupons", "token", token(), "status", status).getAsJsonArray("data");
        return data.get(i).getAsJsonObject().getAsJsonObject("cardlearns").get("expired_at").getAsString();
    }

    @Test
    public void ticketsListedWithCountsAndExplained() throws Exception {
        logIn();
        call("coupons/save", "token", token(), "lesson_id", "2");
        call("coupons/save", "token", token(), "lesson_id", "3");
        MainActivity main = start(MainActivity.class);
        tap(main, R.id.lay_my);
        assertEquals(View.VISIBLE, main.findViewById(R.id.StudyTicket).getVisibility());
        StudyTicketActivity tickets = follow(main, R.id.StudyTicket, StudyTicketActivity.class);

        NotUseedActivity unused = follow(tickets, R.id.reNotUseed, NotUseedActivity.class);
        waitUntil(() -> "X2".equals(text(unused.getWindow().getDecorView(), R.id.tvNotUseTicket)));
        ListView lv = unused.findViewById(R.id.lv);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(expiry("0", 1), text(lv.getAdapter().getView(1, null, lv), R.id.tvTime));

        OutTicketActivity none = follow(tickets, R.id.reOut, OutTicketActivity.class);
        waitUntil(() -> "X0".equals(text(none.getWindow().getDecorView(), R.id.tvAllOutTicket)));

        // The seed user's unused ticket is past its date, so the backend lists it as expired; the
        // arrow row folds it out and in.
        logIn("13800000000", "123456");
        OutTicketActivity expired = follow(tickets, R.id.reOut, OutTicketActivity.class);
        waitUntil(() -> "X1".equals(text(expired.getWindow().getDecorView(), R.id.tvAllOutTicket)));
        LinearLayout rows = expired.findViewById(R.id.llOutTicketParent);
        tap(expired, R.id.llDirection);
        assertEquals(1, rows.getChildCount());
        assertEquals("2026-02-01", text(rows.getChildAt(0), R.id.tvTime));
        tap(expired, R.id.llDirection);
        assertEquals(0, rows.getChildCount());

        TicketExplainActivity explain = follow(tickets, R.id.reExplain, TicketExplainActivity.class);
        assertEquals("学习券说明", text(explain.getWindow().getDecorView(), R.id.tv_fctitlebar_title));
    }

    /** A ticket spent on a course leaves the unused list and does not count as expired. */
    @Test
    public void spentTicketLeavesTheLists() throws Exception {
        logIn();
        call("coupons/save", "token", token(), "lesson_id", "2");
        call("coupons/save", "token", token(), "lesson_id", "3");
        call("orders/cardpay", "token", token(), "lesson_id", "5");
        NotUseedActivity unused = start(NotUseedActivity.class);
        waitUntil(() -> "X1".equals(text(unused.getWindow().getDecorView(), R.id.tvNotUseTicket)));
        assertEquals(1, ((ListView) unused.findViewById(R.id.lv)).getAdapter().getCount());
        OutTicketActivity expired = start(OutTicketActivity.class);
        waitUntil(() -> "X0".equals(text(expired.getWindow().getDecorView(), R.id.tvAllOutTicket)));
    }
}
