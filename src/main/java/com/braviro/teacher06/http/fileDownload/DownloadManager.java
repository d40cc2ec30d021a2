/*
 * Runs each added download on a shared fixed-size thread pool and passes its progress to the
 * request's listener through one main-looper Handler. add gives out an id; a pool thread then
 * streams the HTTP body into a file, posts throttled progress, and ends with onSuccess or
 * onFailure. Requests beyond the pool size wait in the executor's queue in the order they arrived.
 */
package com.braviro.teacher06.http.fileDownload;

import android.os.Handler;
import android.os.Looper;

import com.braviro.teacher06.util.FileHelp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads files with HttpURLConnection on a fixed pool of threads. Each request's file goes to
 * its destDirectory under the URL's file name (FileHelp.getFilenameFromUrl), and the listener is
 * called on the main thread.
 */
public class DownloadManager {
    private static DownloadManager sInstance;
    private ExecutorService mPool;
    /**
     * Every callback is posted through this Handler, so listeners run on the main thread even
     * though download runs on a pool thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts at 0, so the first id is 1; because it is atomic, ids stay unique when add is called
     * from several threads.
     */
    private AtomicInteger mLastId = new AtomicInteger();

    private DownloadManager(int threads) {
        mPool = Executors.newFixedThreadPool(threads);
    }

    /**
     * The first call creates the manager and fixes its pool size; later threads values are ignored.
     */
    public static synchronized DownloadManager getInstance(int threads) {
        if (sInstance == null) {
            sInstance = new DownloadManager(threads);
        }
        return sInstance;
    }

    /**
     * Queues the request and returns its download id, which every callback carries.
     */
    public int add(final DownloadRequest request) {
        // The id exists before the task is queued, so the caller has it before any callback can
        // arrive.
        final int downloadId = mLastId.incrementAndGet();
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                download(downloadId, request);
            }
        });
        return downloadId;
    }

    /**
     * Runs on a pool thread. Progress is reported at most once per progress interval; a failed
     * download deletes what it had written, so no partial file is left under the final name.
     */
    private void download(final int id, DownloadRequest request) {
        final DownloadListener listener = request.getDownloadListener();
        final String url = request.getUrl();
        // Set before the try so the catch can delete the file; e.g. destDirectory /x and a url
        // ending /notes.pdf give /x/notes.pdf.
        final String path = new File(request.getDestDirectory(), FileHelp.getFilenameFromUrl(url)).getPath();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            int status = conn.getResponseCode();
            // Any status except 200, 206 included, fails with the server's own status and message,
            // and no file is written.
            if (status != HttpURLConnection.HTTP_OK) {
                failure(listener, id, url, path, status, conn.getResponseMessage());
                conn.disconnect();
                return;
            }
            // -1 when the length is unknown; the value goes unchanged to onStart and to every
            // onProgress.
            final long total = conn.getContentLength();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(id, url, path, total);
                }
            });
            // FileOutputStream cannot create a file in a folder that does not exist, so the folder
            // is made first.
            new File(request.getDestDirectory()).mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            long written = 0;
            long lastReport = System.currentTimeMillis();
            int n;
            try {
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    written += n;
                    // An interval of 0 reports after every read. lastReport starts at the start
                    // time, so with 500 ms the first report comes no sooner than 500 ms in, and
                    // the last bytes may show only through onSuccess.
                    if (System.currentTimeMillis() - lastReport >= request.getProgressInterval()) {
                        lastReport = System.currentTimeMillis();
                        // Copied because written keeps changing while the posted Runnable waits.
                        final long bytes = written;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(id, url, path, bytes, total);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(id, url, path);
                }
            });
        } catch (IOException e) {
            // Covers a bad URL and errors in connecting, reading or writing; the partly written
            // file is removed and the failure carries status -1.
            new File(path).delete();
            failure(listener, id, url, path, -1, e.getMessage());
        }
    }

    private void failure(final DownloadListener listener, final int id, final String url, final String path,
                         final int status, final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(id, url, path, status, message);
            }
        });
    }
}
