package com.braviro.teacher06;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviro.teacher06.avtivity.AboutActivity;
import com.braviro.teacher06.avtivity.ChangedPassWordActivity;
import com.braviro.teacher06.avtivity.FeedBackActivity;
import com.braviro.teacher06.avtivity.SettingActivity;
import com.braviro.teacher06.avtivity.Setting_YouXianActivity;
import com.braviro.teacher06.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen's rows, switches, cache quality and cache size. */
public class SettingsTest extends AppTest {

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    private static ImageView switchOf(Activity a, int item) {
        return ((View) a.findViewById(item)).findViewById(R.id.img);
    }

    /** The three switches' icons, as R.drawable ids. */
    private static String icons(Activity a) {
        StringBuilder s = new StringBuilder();
        for (int item : new int[]{R.id.item1, R.id.item2, R.id.item3}) {
            int id = shadowOf(switchOf(a, item).getDrawable()).getCreatedFromResId();
            s.append(id == R.drawable.wd_kai ? "on " : id == R.drawable.wd_guan ? "off " : "? ");
        }
        return s.toString().trim();
    }

    private static String stored(String key) {
        return SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    private static void flipAll(Activity a) {
        for (int item : new int[]{R.id.item1, R.id.item2, R.id.item3}) switchOf(a, item).performClick();
    }

    @Test
    public void rowsOpenTheirScreensAndCacheQualityIsKept() {
        SettingActivity settings = start(SettingActivity.class);
        tap(settings, R.id.item5);
        next(settings, ChangedPassWordActivity.class);
        tap(settings, R.id.item6);
        next(settings, FeedBackActivity.class);
        tap(settings, R.id.item7);
        AboutActivity about = next(settings, AboutActivity.class);
        assertEquals("关于", ((TextView) about.findViewById(R.id.tv_fctitlebar_title)).getText().toString());

        tap(settings, R.id.item4);
        Setting_YouXianActivity quality = next(settings, Setting_YouXianActivity.class);
        assertEquals(View.VISIBLE, quality.findViewById(R.id.imgClearly).getVisibility());
        assertEquals(View.GONE, quality.findViewById(R.id.imgSmooth).getVisibility());
        tap(quality, R.id.reSmooth);
        assertTrue(quality.isFinishing());
        assertEquals("2", stored("clear_smooth"));
        tap(settings, R.id.item4);
        quality = next(settings, Setting_YouXianActivity.class);
        assertEquals(View.GONE, quality.findViewById(R.id.imgClearly).getVisibility());
        assertEquals(View.VISIBLE, quality.findViewById(R.id.imgSmooth).getVisibility());
    }

    /** Each switch stores "1" on and "2" off, and a new settings screen shows and flips from what is stored. */
    @Test
    public void switchesStoreTheirValuesAndShowThemAgain() {
        SettingActivity settings = start(SettingActivity.class);
        assertEquals("off off on", icons(settings));
        flipAll(settings);
        assertEquals("on on off", icons(settings));
        assertEquals("1 1 2", stored("flow_data") + " " + stored("down") + " " + stored("news"));

        SettingActivity again = start(SettingActivity.class);
        assertEquals("on on off", icons(again));
        flipAll(again);
        assertEquals("off off on", icons(again));
        assertEquals("2 2 1", stored("flow_data") + " " + stored("down") + " " + stored("news"));
    }

    /** The shown cache size counts the cached files, and clearing empties the cache to 0K. */
    @Test
    public void cacheSizeShownAndZeroAfterClearing() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "notes.pdf");
        Files.write(cached.toPath(), new byte[3 * 1024]);
        SettingActivity settings = start(SettingActivity.class);
        TextView size = settings.findViewById(R.id.tvCarch);
        assertEquals("3K", size.getText().toString());
        tap(settings, R.id.tvCleanCache);
        assertEquals("0K", size.getText().toString());
        assertFalse(cached.exists());
    }
}
