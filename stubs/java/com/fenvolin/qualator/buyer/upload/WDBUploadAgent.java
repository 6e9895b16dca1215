package com.fenvolin.qualator.buyer.upload;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host app's image upload (outside code, not available here). The "upload"
 * copies the image into the app's own upload folder under the business name; the copy's URI is
 * the image's URL. The callback arrives afterwards on the main thread.
 */
public class WDBUploadAgent {

    public static final int ERROR_NO_FILE = 1;
    public static final int ERROR_IO = 2;

    /**
     * The upload's outcome; extras carry the business name and the stored path. Callers take the
     * result either typed, {@code onSuccess(String, Map<String, String>)}, or untyped,
     * {@code onSuccess(Object, Map)}; the typed one hands on to the untyped one unless overridden.
     */
    public abstract static class Callback<T extends CharSequence> {
        @SuppressWarnings("unchecked")
        public void onSuccess(T result, Map<String, String> extras) {
            onSuccess((Object) result, (Map) extras);
        }

        public void onSuccess(Object result, Map extras) {
        }

        public abstract void onError(int errorCode, String errorMessage);
    }

    /** extraParams (may be null) come back in the extras. */
    public static void uploadImage(Context context, String business, File image, final Callback<String> callback,
                                   Map<String, String> extraParams) {
        Handler main = new Handler(Looper.getMainLooper());
        if (image == null || !image.isFile()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(ERROR_NO_FILE, "图片不存在");
                }
            });
            return;
        }
        File dir = new File(context.getFilesDir(), "upload/" + business);
        final File copy = new File(dir, System.currentTimeMillis() + "_" + image.getName());
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (InputStream in = new FileInputStream(image); OutputStream out = new FileOutputStream(copy)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
        } catch (final IOException e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(ERROR_IO, "上传失败");
                }
            });
            return;
        }
        final Map<String, String> extras = new HashMap<>();
        if (extraParams != null) {
            extras.putAll(extraParams);
        }
        extras.put("business", business);
        extras.put("path", copy.getAbsolutePath());
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(Uri.fromFile(copy).toString(), extras);
            }
        });
    }
}
