/*
 * Loads permission descriptions from the p.txt JSON asset on the I/O executor, caches them in a
 * shared static list and hands them to the callback on the main thread. Later calls are served
 * from the cache and answer at once on the caller's thread. It also checks whether a runtime
 * permission is granted, treating empty permission names and devices below API 23 as granted.
 */
package com.jalnelix.android.wdb.my.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.TypeReference;
import com.jalnelix.android.lib.executor.VExecutorManager;
import com.jalnelix.android.wdb.business.tool.FastJsonUtil;
import com.jalnelix.android.wdb.my.thor.model.my.PermissionDesModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class PermissionUtil {
    /**
     * Stays null until the first parse completes; volatile so the value written on the I/O thread
     * is seen by later callers on other threads.
     */
    public static volatile ArrayList<PermissionDesModel> permissionCache;

    public static void loadPermissionDesc(Context context, final LoadCallback callback) {
        if (callback == null) {
            return;
        }

        // A cache hit calls back synchronously on the calling thread, so callers can't assume the
        // callback is always posted; calls made before the first load finishes each start their
        // own read.
        if (permissionCache != null) {
            callback.onLoaded(permissionCache);
            return;
        }

        // Only the application context is captured by the background task, so the caller's
        // context, for example an Activity, isn't held while the asset is read.
        final Context appContext = context.getApplicationContext();

        VExecutorManager.INSTANCE.io().submit(new Runnable() {
            @Override
            public void run() {
                BufferedReader reader = null;
                try {
                    StringBuilder builder = new StringBuilder();
                    InputStream stream = appContext.getApplicationContext().getAssets().open("p.txt");
                    reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));

                    String line;
                    // Lines are joined without separators, which still yields valid JSON because
                    // raw newlines may only appear there as whitespace.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }

                    permissionCache = FastJsonUtil.fromJson(builder.toString(), new TypeReference<ArrayList<PermissionDesModel>>(){});

                    VExecutorManager.INSTANCE.main().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(permissionCache);
                        }
                    });
                } catch (Exception ex) {
                    // If opening, reading or parsing throws, the exception is only printed and the
                    // callback is never invoked.
                    ex.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException exception) {
                        }
                    }
                }
            }
        });
    }

    /**
     * 判断是否已经获得权限
     */
    public static boolean hasPermission(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return true;
        }
        // Below API 23 permissions are granted at install time, so the check short-circuits to
        // true there.
        return !isRuntimePermissionSupported() || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否支持动态权限
     */
    public static boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public interface LoadCallback {
        void onLoaded(ArrayList<PermissionDesModel> permissions);
    }

}
