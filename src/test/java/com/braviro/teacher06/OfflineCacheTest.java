/*
 * Exercises offline caching through the screens. The cache row of PlayVedioActivity starts a
 * download, and DataSet records it with a status. The Mine tab's cache hub leads to the
 * in-progress list (CarchingActivity) and the finished list (CarchedActivity), which both read
 * that store. Files are written to CCDownload on external storage, named after the course title.
 * DataSet is reached only through static calls, so every screen opened later in a test sees what
 * earlier steps added. Tests reach screens by following recorded Intents, and they idle the main
 * looper or wait so posted updates land before each assertion.
 */
package com.braviro.teacher06;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.braviro.teacher06.avtivity.CarchedActivity;
import com.braviro.teacher06.avtivity.CarcheOffActivity;
import com.braviro.teacher06.avtivity.CarchingActivity;
import com.braviro.teacher06.avtivity.PlayVedioActivity;
import com.braviro.teacher06.ccVedio.DownloadInfo;
import com.braviro.teacher06.ccVedio.MediaPlayActivity;
import com.braviro.teacher06.ccVedio.util.DataSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The offline cache: a real download from the player, its lists, local play and delete. */
public class OfflineCacheTest extends AppTest {

    private static <T extends Activity> T follow(Activity a, int id, Class<T> type) {
        tap(a, id);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The screen is built from the recorded Intent, so it gets the extras the app put in.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The player screen as CourseDetailActivity opens it for a course. */
    private static PlayVedioActivity player(String name, String code) {
        // The name becomes the download's title and file name, and vedioid the code that is
        // fetched. The url is left empty.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlayVedioActivity.class)
                .putExtra("name", name).putExtra("vedioid", code).putExtra("url", "");
        return Robolectric.buildActivity(PlayVedioActivity.class, i).setup().get();
    }

    /** Taps the player's cache row; returns the toast it shows at once, before the download's reply. */
    private static String cache(PlayVedioActivity player) {
        ((View) player.findViewById(R.id.llHuancun)).performClick();
        // The toast is read straight after the click, so it is the one shown synchronously, not
        // the later reply's.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Offline cache from the Mine tab: the cache hub. */
    private static CarcheOffActivity cacheHub() {
        MainActivity main = start(MainActivity.class);
        tap(main, R.id.lay_my);
        return follow(main, R.id.CarchOff, CarcheOffActivity.class);
    }

    /** The finished-downloads list that CarchedActivity builds in code. */
    private static ListView cachedList(CarchedActivity a) {
        ViewGroup parent = a.findViewById(R.id.rl_parent);
        // The list has no id, so it is found as the last child of rl_parent.
        return (ListView) parent.getChildAt(parent.getChildCount() - 1);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static DownloadInfo stored(String title) {
        // A linear scan by title returns null when no entry matches, which the delete check relies
        // on.
        for (DownloadInfo d : DataSet.getDownloadInfos()) if (d.getTitle().equals(title)) return d;
        return null;
    }

    @Test
    public void downloadListedPlayedLocallyAndDeleted() throws Exception {
        CarchedActivity cached = follow(cacheHub(), R.id.reCarched, CarchedActivity.class);
        ListView lv = cachedList(cached);
        // Before any download the finished list is empty, so the later row can only come from this
        // test's download.
        assertEquals(0, lv.getAdapter().getCount());

        PlayVedioActivity player = player("Java编程入门", "JAVA01");
        assertEquals("开始缓存", cache(player));
        waitUntil(() -> "已缓存".equals(text(player.getWindow().getDecorView(), R.id.tvHuanun)));
        File dir = new File(Environment.getExternalStorageDirectory(), "CCDownload");
        File video = new File(dir, "Java编程入门.mp4");
        // The bytes are decoded as ASCII only to find the marker text that carries the video code.
        assertTrue(new String(Files.readAllBytes(video.toPath()), StandardCharsets.US_ASCII).contains("placeholder video JAVA01"));
        // The file takes the title as its name, never the code.
        assertFalse(new File(dir, "JAVA01.mp4").exists());
        // 400 is the status this test pairs with 已完成 for a finished entry below.
        assertEquals(400, stored("Java编程入门").getStatus());

        // The open list took the finished download in on the app's broadcast.
        waitUntil(() -> lv.getAdapter().getCount() == 1 && lv.getChildCount() == 1);
        View row = lv.getChildAt(0);
        assertEquals("Java编程入门", text(row, R.id.tvCachedTitle));
        // The size is shown in megabytes with one decimal, and a file of a few bytes rounds to
        // 0.0M.
        assertEquals("0.0M", text(row, R.id.tvCachedSize));

        lv.performItemClick(row, 0, 0);
        Intent play = shadowOf(cached).getNextStartedActivity();
        assertEquals("JAVA01", play.getStringExtra("videoId"));
        // isLocalPlay is set, so the player reads the file on disk. The next lines check that its
        // VideoView path is that very file.
        assertTrue(play.getBooleanExtra("isLocalPlay", false));
        MediaPlayActivity media = Robolectric.buildActivity(MediaPlayActivity.class, play).setup().get();
        VideoView videoView = media.findViewById(R.id.playerSurfaceView);
        assertEquals(video.getPath(), shadowOf(videoView).getVideoPath());

        // A long press opens the context menu; its "删除" removes the entry and the file.
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The long press shows its menu as an AlertDialog, which ShadowDialog records as the
        // latest one.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        assertEquals("删除", items.getAdapter().getItem(0).toString());
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting removes the store entry, the file on disk and the row in the open list.
        assertEquals(null, stored("Java编程入门"));
        assertFalse(video.exists());
        assertEquals(0, lv.getAdapter().getCount());
    }

    /** Downloads in progress are listed with their progress and speed, and follow the store every second. */
    @Test
    public void downloadsInProgressListedAndRefreshed() {
        CarcheOffActivity hub = cacheHub();
        DownloadInfo running = new DownloadInfo();
        running.setTitle("英语口语速成");
        running.setVideoId("ENGL01");
        // 200 with 下载中 marks the running entry, and 400 with 已完成 the finished one. Only the
        // running one should appear in the in-progress list.
        running.setStatus(200);
        running.setStatusInfo("下载中");
        running.setProgress(12);
        running.setProgressText("12.5M/100.0M");
        DataSet.addDownloadInfo(running);
        DownloadInfo done = new DownloadInfo();
        done.setTitle("日语五十音");
        done.setVideoId("JAPN01");
        done.setStatus(400);
        done.setStatusInfo("已完成");
        done.setProgressText("1.0M/1.0M");
        DataSet.addDownloadInfo(done);

        CarchingActivity caching = follow(hub, R.id.reCarching, CarchingActivity.class);
        ListView lv = caching.findViewById(R.id.lvCaching);
        // Idling one second lets the screen's timed refresh run once, so the rows are built from
        // the store.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One child means the finished entry is left out of this list.
        assertEquals(1, lv.getChildCount());
        assertEquals("英语口语速成", text(lv.getChildAt(0), R.id.tvCachedTitle));
        assertEquals("12.5M/100.0M", text(lv.getChildAt(0), R.id.tvJinDu));
        assertEquals(12, ((ProgressBar) lv.getChildAt(0).findViewById(R.id.progressbarCached)).getProgress());
        assertEquals("0kb/s", text(lv.getChildAt(0), R.id.tvProgress));  // no earlier figure yet

        // Before the next tick, progress moves from 12.5M to 50.0M. Speed is the gain over that
        // one-second tick: 50.0 − 12.5 = 37.5, printed with two decimals.
        running.setProgress(50);
        running.setProgressText("50.0M/100.0M");
        DataSet.updateDownloadInfo(running);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("50.0M/100.0M", text(lv.getChildAt(0), R.id.tvJinDu));
        assertEquals(50, ((ProgressBar) lv.getChildAt(0).findViewById(R.id.progressbarCached)).getProgress());
        assertEquals("37.50Mb/s", text(lv.getChildAt(0), R.id.tvProgress));  // 37.5M in one second
    }

    /**
     * A download that fails stays in the in-progress list as failed, leaves no file, and can be
     * started again; a finished one is not downloaded twice.
     */
    @Test
    public void failedDownloadCanBeRetriedFinishedOneIsNotRepeated() throws Exception {
        // The hub is opened first, so the in-progress list can be followed from it after the
        // failure.
        CarcheOffActivity hub = cacheHub();
        // The code GONE01 makes the download fail, which the toast and status below check.
        PlayVedioActivity player = player("失效课程", "GONE01");
        assertEquals("开始缓存", cache(player));
        waitUntil(() -> "缓存失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the cache row goes back to 缓存, so it can be tapped again.
        assertEquals("缓存", text(player.getWindow().getDecorView(), R.id.tvHuanun));
        assertEquals("下载失败", stored("失效课程").getStatusInfo());
        // A failed download leaves no file under the code's name.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "CCDownload/GONE01.mp4").exists());
        CarchingActivity caching = follow(hub, R.id.reCarching, CarchingActivity.class);
        ListView lv = caching.findViewById(R.id.lvCaching);
        assertEquals(1, lv.getAdapter().getCount());
        // A failed entry shows its status text in the place where a running one shows speed.
        assertEquals("下载失败", text(lv.getAdapter().getView(0, null, lv), R.id.tvProgress));
        // A retry of the failed entry starts a new download, with the same toast.
        assertEquals("开始缓存", cache(player));
        waitUntil(() -> "缓存失败".equals(ShadowToast.getTextOfLatestToast()));

        PlayVedioActivity free = player("日语五十音", "JAPN01");
        assertEquals("开始缓存", cache(free));
        waitUntil(() -> "已缓存".equals(text(free.getWindow().getDecorView(), R.id.tvHuanun)));
        // A second tap on a finished course only reports 已缓存 and starts nothing.
        assertEquals("已缓存", cache(free));
        // Two entries remain, the failed one and the finished one, so the finished course was not
        // added twice.
        assertEquals(2, DataSet.getDownloadInfos().size());
    }
}
