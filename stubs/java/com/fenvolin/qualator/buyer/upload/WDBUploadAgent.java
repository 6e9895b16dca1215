package com.fenvolin.qualator.buyer.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import standin.server.StandInServer;

/**
 * Stand-in for the host app's image upload (outside code, not available here). The image's bytes
 * go to the stand-in server ("upload.image"), which keeps them under the business name and answers
 * with the image's URL. The callback arrives afterwards on the main thread.
 */
public class WDBUploadAgent {

    public static final int ERROR_NO_FILE = 1;
    public static final int ERROR_IO = 2;

    /**
     * The upload's outcome; extras carry the business name and the uploaded file's path. Callers take the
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
        final String url;
        try (InputStream in = new FileInputStream(image)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            JSONObject request = new JSONObject();
            request.put("business", business);
            request.put("fileName", image.getName());
            request.put("data", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            url = String.valueOf(StandInServer.get().call("upload.image", request));
        } catch (final IOException | StandInServer.ApiError e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(ERROR_IO, e instanceof StandInServer.ApiError ? e.getMessage() : "上传失败");
                }
            });
            return;
        }
        final Map<String, String> extras = new HashMap<>();
        if (extraParams != null) {
            extras.putAll(extraParams);
        }
        extras.put("business", business);
        extras.put("path", image.getAbsolutePath());
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(url, extras);
            }
        });
    }
}
