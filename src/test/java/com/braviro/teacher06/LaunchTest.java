/*
 * Checks the start-up path. On the first launch, EntryActivity waits out its splash and starts the
 * guide. The guide's last page shows a start button that opens MainActivity, and a second splash
 * then goes straight to MainActivity. nextAfterSplash advances the main looper two seconds so the
 * splash's delayed start fires, then returns the class that was started. The two splashes must run
 * in this order, because the second depends on the first launch having been recorded.
 */
package com.braviro.teacher06;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.braviro.teacher06.avtivity.EntryActivity;
import com.braviro.teacher06.avtivity.LoadPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Splash, guide pages on the first launch of a version code, then the main screen. */
public class LaunchTest extends AppTest {

    private static String nextAfterSplash() {
        EntryActivity entry = start(EntryActivity.class);
        // Virtual time is advanced, not real time, so the splash delay passes at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(entry).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void guideShownOncePerVersionThenMainScreen() {
        assertEquals(LoadPageActivity.class.getName(), nextAfterSplash());
        LoadPageActivity guide = start(LoadPageActivity.class);
        ViewPager pager = guide.findViewById(R.id.viewPage);
        // There are five guide pages, so index 4 is the last.
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(4);
        // Idling after the jump lets the page-change handling show the start area before its
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.llStart).getVisibility());
        tap(guide, R.id.imgStart);
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.fragment_container).getVisibility());

        assertEquals(MainActivity.class.getName(), nextAfterSplash());
    }
}
