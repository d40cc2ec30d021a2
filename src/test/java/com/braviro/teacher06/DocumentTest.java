/*
 * Buys course 2 through direct server calls, saving a coupon and then paying with it. The test
 * then opens the course's resources tab and clicks the document row twice. The first click
 * downloads the document into the external cache folder, after which the row's label changes. The
 * second click opens the downloaded file with a view intent.
 */
package com.braviro.teacher06;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braviro.teacher06.avtivity.CourseDetailActivity;
import com.braviro.teacher06.util.FileHelp;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A document of a bought course downloads into the cache folder from the resources tab, then opens. */
public class DocumentTest extends AppTest {

    @Test
    public void boughtDocumentDownloadsThenOpens() throws Exception {
        logIn();
        // The coupon is saved first because the card payment spends it. Both calls run before the
        // screen loads, so the screen sees the course as already bought.
        call("coupons/save", "token", token(), "lesson_id", "2");
        call("orders/cardpay", "token", token(), "lesson_id", "2");  // the course is bought with a ticket
        final CourseDetailActivity a = Robolectric.buildActivity(CourseDetailActivity.class,
                new Intent().putExtra("id", "2")).setup().get();
        // This is the same loaded-state wait that open() uses in CourseDetailTest: the play button
        // turns enabled once the course data arrives.
        waitUntil(() -> a.findViewById(R.id.btnPlay).isEnabled());
        tap(a, R.id.tvRecourse);
        assertEquals("已购买", ((TextView) a.findViewById(R.id.btnBuyOrBuyed)).getText().toString());
        LinearLayout pane = a.findViewById(R.id.llDemailParent);
        final TextView label = pane.findViewById(R.id.tv_download_title);
        View row = pane.findViewById(R.id.llLoad);
        assertTrue(row.isEnabled());
        assertEquals("下载", label.getText().toString());

        row.performClick();
        // The label changing from download to share marks the end of the download. The file is
        // read only after that.
        waitUntil(() -> label.getText().toString().equals("分享"));
        File file = new File(FileHelp.getExternalCachePath(a), "andr01_guide.pdf");
        // ISO-8859-1 maps each byte to one char, so the binary PDF decodes without errors and its
        // %PDF prefix can be checked.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));

        row.performClick();
        // Once the file exists, the same row opens it: a view intent whose data is the file's URI.
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
    }
}
