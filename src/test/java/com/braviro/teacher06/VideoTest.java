package com.braviro.teacher06;

import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.braviro.teacher06.avtivity.CourseDetailActivity;
import com.braviro.teacher06.avtivity.PlayVedioActivity;
import com.braviro.teacher06.ccVedio.DownloadInfo;
import com.braviro.teacher06.ccVedio.MediaPlayActivity;
import com.braviro.teacher06.ccVedio.util.DataSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The player screens open on the right video, from the video service or a cached file. */
public class VideoTest extends AppTest {

    private static VideoView videoOf(android.app.Activity a) {
        return a.findViewById(R.id.playerSurfaceView);
    }

    private static MediaPlayActivity media(String videoId, boolean local) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MediaPlayActivity.class)
                .putExtra("videoId", videoId).putExtra("isLocalPlay", local);
        return Robolectric.buildActivity(MediaPlayActivity.class, i).setup().get();
    }

    @Test
    public void playersOpenOnTheCourseVideo() throws Exception {
        logIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("id", "4");
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, open).setup().get();
        Button play = detail.findViewById(R.id.btnPlay);
        waitUntil(() -> "立即播放".equals(play.getText().toString()));
        tap(detail, R.id.btnPlay);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayVedioActivity.class.getName(), next.getComponent().getClassName());
        PlayVedioActivity player = Robolectric.buildActivity(PlayVedioActivity.class, next).setup().get();
        assertEquals("英语口语速成", ((TextView) player.findViewById(R.id.tvPlayTitle)).getText().toString());
        String uri = shadowOf(videoOf(player)).getVideoURIString();
        assertEquals(System.getProperty("teacher06.base_url") + "video/ENGL01.mp4", uri);
        HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals("video/mp4", c.getContentType());
        waitUntil(() -> call("users/plays", "token", token()).getAsJsonArray("data").size() == 1);

        // The play buttons of the bought and played lists open MediaPlayActivity with the course code.
        MediaPlayActivity media = media("ANDR01", false);
        assertEquals("ANDR01", ((TextView) media.findViewById(R.id.videoIdText)).getText().toString());
        assertEquals(System.getProperty("teacher06.base_url") + "video/ANDR01.mp4",
                shadowOf(videoOf(media)).getVideoURIString());
    }

    /** Local play opens the cached file of the requested video, whichever others are cached. */
    @Test
    public void localPlayOpensTheFileOfThatVideo() {
        DataSet.init(RuntimeEnvironment.getApplication());
        String[][] cached = {{"JAVA01", "Java编程入门"}, {"ENGL01", "英语口语速成"}, {"JAPN01", "日语五十音"}};
        for (String[] c : cached) {
            DownloadInfo d = new DownloadInfo();
            d.setVideoId(c[0]);
            d.setTitle(c[1]);
            d.setStatus(400);
            d.setStatusInfo("已完成");
            d.setProgressText("0.0M/0.0M");
            DataSet.addDownloadInfo(d);
        }
        assertEquals(Environment.getExternalStorageDirectory() + "/CCDownload/英语口语速成.mp4",
                shadowOf(videoOf(media("ENGL01", true))).getVideoPath());
    }
}
