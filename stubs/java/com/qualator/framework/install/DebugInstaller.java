/** Stand-in for the maker's debug plug-in installer (outside code, not available here). */
package com.qualator.framework.install;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the bundle named by the extra "bundle_path" into the app's "bundles" folder as
 * "bundle_pkg"-"bundle_version".so, where the next start would load it, then reports success.
 */
public class DebugInstaller {

    public static void install(Context context, Intent intent, UpgradeHelper.OnUpgradeSuccessCallback callback) {
        String path = intent.getStringExtra("bundle_path");
        if (path == null || intent.getStringExtra("bundle_pkg") == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "bundles");
        File target = new File(dir, intent.getStringExtra("bundle_pkg") + "-" + intent.getStringExtra("bundle_version") + ".so");
        dir.mkdirs();
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            target.delete();
            return;
        }
        if (callback != null) {
            callback.onUpgradeSuccess(context);
        }
    }
}
