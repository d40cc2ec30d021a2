/*
 * Logs in and reaches the feedback screen through a settings row. An empty submission only toasts
 * and keeps the screen open. A real submission finishes the screen and appears in the backend's
 * log file, tagged with the user's phone. The text carries a fresh number from newPhone, so the
 * expected log line belongs to this run alone.
 */
package com.braviro.teacher06;

import android.content.Intent;

import com.braviro.teacher06.avtivity.FeedBackActivity;
import com.braviro.teacher06.avtivity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback is posted and stored by the server; empty text is refused. */
public class FeedbackTest extends AppTest {

    @Test
    public void feedbackStoredByServerAndEmptyTextRefused() throws Exception {
        String phone = logIn();
        SettingActivity settings = start(SettingActivity.class);
        tap(settings, R.id.item6);
        // The settings row only starts the screen. FeedBackActivity is built from that recorded
        // intent, so it gets the same extras.
        Intent i = shadowOf(settings).getNextStartedActivity();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, i).setup().get();
        tap(feedback, R.id.btnCommit);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        String text = "希望增加课程字幕 " + newPhone();
        type(feedback, R.id.edContent, text);
        Thread.sleep(1600); // a tap within 1.5 s of the last one is dropped
        tap(feedback, R.id.btnCommit);
        waitUntil(feedback::isFinishing);
        assertEquals("反馈提交成功", ShadowToast.getTextOfLatestToast());
        // The log is read only after the screen has finished. The expected line ends with a
        // newline, so a longer text that merely starts the same way does not match.
        String log = new String(Files.readAllBytes(Paths.get("target/backend.log")), StandardCharsets.UTF_8);
        assertTrue(log.contains("Feedback from " + phone + ": " + text + "\n"));
    }
}
