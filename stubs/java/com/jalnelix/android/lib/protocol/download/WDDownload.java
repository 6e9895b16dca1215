/** Stand-in for the maker's file downloader (outside code, not available here). */
package com.jalnelix.android.lib.protocol.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file on a background thread. A partly written file is resumed with a
 * Range request (started again when the server ignores it). Callbacks come on the main thread.
 */
public class WDDownload {

    private static final WDDownload INSTANCE = new WDDownload();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static WDDownload getInstance() {
        return INSTANCE;
    }

    public void downloadAsyncWithResume(final String url, final File file, final WDSingleDownloadUICallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, file, callback);
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(e);
                        }
                    });
                }
            }
        }, "WDDownload").start();
    }

    private void download(String url, final File file, final WDSingleDownloadUICallback callback) throws Exception {
        long done = file.exists() ? file.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (done > 0) {
            connection.setRequestProperty("Range", "bytes=" + done + "-");
        }
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            throw new java.io.IOException("HTTP " + code);
        }
        boolean append = code == HttpURLConnection.HTTP_PARTIAL;
        done = append ? done : 0;
        long length = connection.getContentLengthLong();
        final long total = length < 0 ? -1 : done + length;
        long start = SystemClock.uptimeMillis();
        long startDone = done;
        try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(file, append)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                final long current = done;
                final long speed = (done - startDone) * 1000 / Math.max(1, SystemClock.uptimeMillis() - start);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloadProgress(current, total, total > 0 ? current * 100f / total : 0, speed);
                    }
                });
            }
        } finally {
            connection.disconnect();
        }
        final long size = done;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(file, size);
            }
        });
    }
}
