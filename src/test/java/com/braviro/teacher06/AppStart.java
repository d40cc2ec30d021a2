/*
 * Drives one app start under Robolectric: copies the kept preferences file into the app's data
 * directory, builds EntryActivity, and advances the looper until EntryActivity starts the next
 * screen. It then builds that screen from the captured intent, lets it settle, prints what is
 * visible, and saves the preferences back for the next start.
 */
package com.braviro.teacher06;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braviro.teacher06.avtivity.EntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): Robolectric starts the manifest's launcher activity against the backend
 * that -Dteacher06.base_url names, follows it as a user who waits, and prints the screen it lands on.
 * The app's stored preferences are kept in target/app-start between starts, so the guide pages show
 * on the first start only.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        File kept = new File("target/app-start/Teacher06.xml");
        File prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs/Teacher06.xml");
        // Without a kept file, the app starts with no stored preferences.
        if (kept.exists()) {
            prefs.getParentFile().mkdirs();
            Files.copy(kept.toPath(), prefs.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Activity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // Moves the looper clock three seconds ahead, running what EntryActivity queued in that
        // time. The next screen is then built from the recorded intent, because Robolectric does
        // not launch started activities.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(entry).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Alternates looper time with real sleep, about five seconds of each, so replies from
        // background threads can arrive and then be posted to the screen.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        kept.getParentFile().mkdirs();
        Files.copy(prefs.toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Walks the view tree depth-first; a view that is not VISIBLE is skipped along with all its
     * children, and empty texts are not printed.
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
