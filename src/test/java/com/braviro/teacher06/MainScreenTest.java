/*
 * Drives MainActivity's bottom tabs, title bar, menu popup, offline panel and double back press,
 * all without a login. shownTab returns the class of the one added, unhidden fragment, and fails
 * if there are two. shown uses isShown, so a VISIBLE view inside a hidden bar counts as GONE. The
 * offline test replaces the ConnectivityManager's active network with a disconnected one, then
 * restores the saved network to show the recheck button recovering.
 */
package com.braviro.teacher06;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;

import com.braviro.teacher06.avtivity.CarcheOffActivity;
import com.braviro.teacher06.avtivity.FeedBackActivity;
import com.braviro.teacher06.avtivity.LoginActivity;
import com.braviro.teacher06.avtivity.SettingActivity;
import com.braviro.teacher06.avtivity.StudyTicketActivity;
import com.braviro.teacher06.fragment.FirstFragment;
import com.braviro.teacher06.fragment.SecondFragment;
import com.braviro.teacher06.fragment.ThirdFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs, title bar, menu popup, no-network panel and back twice to leave. */
public class MainScreenTest extends AppTest {

    /** The one fragment of the main screen that is shown now. */
    private static Class<?> shownTab(MainActivity main) {
        Class<?> shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                // A second visible fragment fails here, which catches tabs drawn on top of each
                // other.
                assertEquals(null, shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    /** VISIBLE when the view and all its parents are shown, else GONE. */
    private static int shown(Activity a, int id) {
        return ((View) a.findViewById(id)).isShown() ? View.VISIBLE : View.GONE;
    }

    @Test
    public void tabsTitleBarsMenuRowsAndBackTwice() {
        MainActivity main = start(MainActivity.class);
        assertEquals(FirstFragment.class, shownTab(main));
        assertEquals(View.VISIBLE, shown(main, R.id.imgLogo));
        assertEquals(View.VISIBLE, shown(main, R.id.llMenu));
        assertEquals(View.GONE, shown(main, R.id.llSearcher));
        assertEquals(View.VISIBLE, shown(main, R.id.edKeyRight));
        assertEquals(View.VISIBLE, shown(main, R.id.imgTitleSearchRight));

        // The course tab swaps the logo and menu for a back button and a left-hand search field.
        tap(main, R.id.lay_cart);
        assertEquals(SecondFragment.class, shownTab(main));
        assertEquals(View.VISIBLE, shown(main, R.id.llSearcher));
        assertEquals(View.VISIBLE, shown(main, R.id.edKeyLeft));
        assertEquals(View.GONE, shown(main, R.id.edKeyRight));
        assertEquals(View.GONE, shown(main, R.id.imgTitleSearchRight));
        assertEquals(View.VISIBLE, shown(main, R.id.llBack));
        assertEquals(View.GONE, shown(main, R.id.imgLogo));
        assertEquals(View.GONE, shown(main, R.id.llMenu));

        tap(main, R.id.lay_my);
        assertEquals(ThirdFragment.class, shownTab(main));
        assertEquals(View.VISIBLE, shown(main, R.id.imgLogo));
        assertEquals(View.GONE, shown(main, R.id.llSearcher));
        assertEquals(View.VISIBLE, shown(main, R.id.edKeyRight));
        assertEquals(View.VISIBLE, shown(main, R.id.imgTitleSearchRight));

        tap(main, R.id.lay_home);
        assertEquals(FirstFragment.class, shownTab(main));

        // Row i of the menu must start screens[i], so the two arrays stay in the same order.
        int[] rows = {R.id.llLogin, R.id.llStudyTicket, R.id.llCache, R.id.llSetting, R.id.llFeedBack};
        Class<?>[] screens = {LoginActivity.class, StudyTicketActivity.class, CarcheOffActivity.class,
                SettingActivity.class, FeedBackActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // The menu is opened again for each row, because clicking a row dismisses the popup.
            tap(main, R.id.llMenu);
            // The application's shadow records the most recently shown PopupWindow.
            PopupWindow pop = shadowOf(main.getApplication()).getLatestPopupWindow();
            assertTrue(pop.isShowing());
            ((View) pop.getContentView().findViewById(rows[i])).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(pop.isShowing());
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // Two seconds pass first, so the two presses below form a fresh pair.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second press comes with no time advanced, so it finishes the screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlinePanelAndItsRecheckButton() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so that it can be put back for the recheck.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        MainActivity main = start(MainActivity.class);
        assertEquals(View.VISIBLE, shown(main, R.id.noNetwork));
        assertEquals(View.GONE, shown(main, R.id.fragment_container));

        tap(main, R.id.btnLoad);
        // Rechecking while still offline keeps the panel shown.
        assertEquals(View.VISIBLE, shown(main, R.id.noNetwork));

        shadowOf(cm).setActiveNetworkInfo(online);
        tap(main, R.id.btnLoad);
        assertEquals(View.GONE, shown(main, R.id.noNetwork));
        assertEquals(View.VISIBLE, shown(main, R.id.fragment_container));
    }

    /** Recreated from saved state (a rotation), the main screen still shows one tab at a time. */
    @Test
    public void recreatedMainScreenShowsOneTabAtATime() {
        // recreate() rebuilds the activity from its saved state, fragment manager included, so
        // shownTab would fail if restored tabs showed beside newly created ones.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertEquals(FirstFragment.class, shownTab(main));
        tap(main, R.id.lay_my);
        assertEquals(ThirdFragment.class, shownTab(main));
    }
}
