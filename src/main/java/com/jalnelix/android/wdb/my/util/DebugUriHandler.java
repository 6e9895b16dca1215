/*
 * Provides a hidden debug entry on an activity's title bar. Five taps within about one second read
 * the clipboard, and if its text starts with a fixed debug URI prefix, the text is dispatched on
 * the URI path. Each path handler returns true when it consumed the command. The commands install
 * or deploy plugin bundles from a URL or local file, call a static method by reflection, open
 * debug screens, or dump threads to the log. Tap timestamps live in the tapped view's tag as a
 * long[5], so the counting state belongs to that view. Most handlers reach optional classes by
 * reflection and catch failures, printing the stack trace instead of throwing.
 */
package com.jalnelix.android.wdb.my.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.jalnelix.lib.dync.thor.DeployInfoResponse;
import com.fenvolin.qualator.buyer.util.BPluginDebugUtil;
import com.jalnelix.android.lib.protocol.download.WDDownload;
import com.jalnelix.android.lib.protocol.download.WDSingleDownloadUICallback;
import com.jalnelix.android.wdb.business.ui.origin.CommonTitlebar;
import com.jalnelix.android.wdb.my.R;
import com.qualator.framework.install.DebugInstaller;
import com.qualator.framework.install.UpgradeHelper;
import com.yl.lib.privacy_proxy.PrivacyProxyCall;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;

public class DebugUriHandler {

    /**
     * Clipboard text must start with exactly this prefix after trimming. Otherwise no command
     * runs, and the tap sequence only writes the log message.
     */
    private static final String DEBUG_URI_SCHEME = "https://app-debug.example";
    // debug命令path部分
    private static final String PATH_DEPLOY_BUNDLE = "/deployBundle";
    private static final String PATH_INSTALL_BUNDLE = "/installBundle";
    private static final String PATH_INVOKE = "/invoke";
    private static final String PATH_TO_DEBUG = "/toDebug";
    // dump出线程和堆栈
    private static final String PATH_DUMP_THREAD = "/dumpThread";
    // tinker调试
    private static final String PATH_TINKER = "/tinker";

    /**
     * Must run after the activity's content view is set, since it looks up R.id.titlebar. It does
     * nothing unless that view is a CommonTitlebar with a non-null title TextView.
     */
    public static void bindTitleClick(Activity activity) {
        if (activity == null) return;
        View titleBar = activity.findViewById(R.id.titlebar);
        if (titleBar == null) return;
        if (!(titleBar instanceof CommonTitlebar)) return;
        TextView commonTitle = ((CommonTitlebar) titleBar).getCommonTitle();
        if (commonTitle == null) return;
        commonTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null) return;
                Context context = v.getContext();
                if (context == null) return;
                // The application context is what every handler receives, so later downloads,
                // toasts and activity starts do not hold on to this activity.
                handleMultiTap(v, context.getApplicationContext());
            }
        });
    }

    private static void handleMultiTap(View v, Context context) {
        if (v == null) return;
        try {
            Object tagObj = v.getTag();
            // The first tap creates the five-slot timestamp array and stores it in the tag. If the
            // tag already holds another kind of object, the next check returns and the gesture
            // stays inactive.
            if (tagObj == null) {
                long[] tag = new long[5];
                tagObj = tag;
                v.setTag(tag);
            }
            if (!(tagObj instanceof long[])) return;
            long[] downTimeAry = (long[]) tagObj;
            // Shifts the slots left by one and writes the newest time last, so slot 0 holds the
            // tap four taps earlier. Example: taps at 100, 300, 500, 700 and 900 ms give 900 − 100
            // = 800 ≤ 1000, which triggers. While slots are still zero, the difference equals the
            // uptime itself, so fewer than five taps do not trigger.
            System.arraycopy(downTimeAry, 1, downTimeAry, 0, downTimeAry.length - 1);
            long currTime = SystemClock.uptimeMillis();
            downTimeAry[downTimeAry.length - 1] = currTime;
            if (SystemClock.uptimeMillis() - downTimeAry[0] <= 1000) {
                // Clearing the tag resets the counter, so the next trigger needs five fresh taps.
                v.setTag(null);
                // The log message is written only when the clipboard holds no command that a
                // handler reported as handled.
                if (!handleClipboardDebugUri(context)) {
                    Log.e("DemoShop",
                            "彩蛋:\n"
                                    + "/**\n"
                                    + " * ┏┛ ┻━━━━━┛ ┻┓\n"
                                    + " * ┃　　　　　　 ┃\n"
                                    + " * ┃　　　━　　　┃\n"
                                    + " * ┃　┳┛　  ┗┳　┃\n"
                                    + " * ┃　　　　　　 ┃\n"
                                    + " * ┃　　　┻　　　┃\n"
                                    + " * ┃　　　　　　 ┃\n"
                                    + " * ┗━┓　　　┏━━━┛\n"
                                    + " * * ┃　　　┃   恭喜你喜提彩蛋一枚~\n"
                                    + " * * ┃　　　┃   \n"
                                    + " * * ┃　　　┗━━━━━━━━━┓\n"
                                    + " * * ┃\u3000\u3000\u3000\u3000\u3000\u3000\u3000    ┣┓\n"
                                    + " * * ┃\u3000\u3000\u3000\u3000         ┏┛\n"
                                    + " * * ┗━┓ ┓ ┏━━━┳ ┓ ┏━┛\n"
                                    + " * * * ┃ ┫ ┫   ┃ ┫ ┫\n"
                                    + " * * * ┗━┻━┛   ┗━┻━┛\n"
                                    + " **/");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static boolean handleClipboardDebugUri(Context context) {
        String clipboardText = getClipboardText(context);
        return handleDebugUri(context, clipboardText);
    }

    /**
     * @return true: 已处理
     */
    private static boolean handleDebugUri(Context context, String uriString) {
        if (uriString == null) {
            return false;
        }
        try {
            // Trimming lets copied text with surrounding whitespace or a trailing newline still
            // match the prefix.
            uriString = uriString.trim();
            if (!uriString.startsWith(DEBUG_URI_SCHEME)) {
                return false;
            }
            Uri uri = Uri.parse(uriString.trim());
            if (uri == null) {
                return false;
            }
            String path = uri.getPath();
            // A switch on a null String throws NullPointerException. A URI without a path
            // therefore lands in the catch below and returns false. Unknown paths fall through to
            // false as well.
            switch (path) {
                case PATH_INSTALL_BUNDLE:
                    return handleInstallBundle(context, uri);
                case PATH_DEPLOY_BUNDLE:
                    return handleDeployBundle(context, uri);
                case PATH_INVOKE:
                    // The && short-circuits: handleInvoke runs only when
                    // BPluginDebugUtil.isDebug() is true.
                    return BPluginDebugUtil.isDebug() && handleInvoke(context, uri);
                case PATH_TO_DEBUG:
                    return handleToDebug(context, uri);
                case PATH_DUMP_THREAD:
                    return handleDumpThread(context, uri);
                case PATH_TINKER:
                    return handleTinker(context, uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean handleDeployBundle(Context context, Uri uri) {
        String url = uri.getQueryParameter("url");
        String file = uri.getQueryParameter("file");
        if (url != null && url.length() > 0 && url.startsWith("http")
                && BPluginDebugUtil.isDebug()) {
            DeployInfoResponse deployInfo = new DeployInfoResponse();
            String status = uri.getQueryParameter("status");
            if (TextUtils.isEmpty(status)) {
                status = "online";
            }
            String version = uri.getQueryParameter("version");
            if (TextUtils.isEmpty(version)) {
                version = "1";
            }
            deployInfo.status = status;
            deployInfo.version = version;
            deployInfo.md5 = uri.getQueryParameter("md5");
            deployInfo.url = uri.getQueryParameter("url");
            try {
                Method onCheckSuccess = Class.forName("com.android.jalnelix.lib.dync.DyncDeployUtil")
                        .getDeclaredMethod("onCheckSuccess", Class.forName("com.android.jalnelix.lib.dync.thor.DeployInfoResponse"), Context.class, boolean.class);
                onCheckSuccess.setAccessible(true);
                onCheckSuccess.invoke(null, deployInfo, context, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns true even when the reflective call failed, because the command was
            // recognised.
            return true;
        } else if (file != null && file.length() > 0 && file.startsWith("file://")) {
            // 设置patch state，默认为debug
            String status = uri.getQueryParameter("status");
            if (TextUtils.isEmpty(status)) {
                status = "debug";
            }
            // The patch state is set before the file is checked, so it changes even when the file
            // is missing and the method returns false.
            try {
                Method setPatchState = Class.forName("com.tencent.tinker.loader.shareutil.ShareTinkerInternals")
                        .getDeclaredMethod("setPatchState", Context.class, String.class);
                setPatchState.setAccessible(true);
                setPatchState.invoke(null, context, status);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 安装本地patch文件
            Uri fileUri = Uri.parse(file);
            File upgradeFile = new File(fileUri.getPath());
            if (upgradeFile.exists() && upgradeFile.length() > 0) {
                try {
                    Method onReceiveUpgradePatch = Class.forName("com.tencent.tinker.lib.tinker.TinkerInstaller")
                            .getDeclaredMethod("onReceiveUpgradePatch", Context.class, String.class);
                    onReceiveUpgradePatch.setAccessible(true);
                    onReceiveUpgradePatch.invoke(null, context, upgradeFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        return false;
    }

    private static boolean handleInstallBundle(Context context, Uri uri) {
        String url = uri.getQueryParameter("url");
        String file = uri.getQueryParameter("file");
        if (url != null && url.length() > 0 && url.startsWith("http")
                && BPluginDebugUtil.isDebug()) {
            // getExternalCacheDir() may return null when external storage is unavailable.
            // File(null, name) then treats the name as a relative path.
            File tmpBundle = new File(context.getExternalCacheDir(), "bundle.so");
            WDDownload.getInstance().downloadAsyncWithResume(url, tmpBundle, new WDSingleDownloadUICallback() {
                @Override
                public void onDownloadProgress(long currDownload, long totalSize, float percent, long speed) {

                }

                @Override
                public void onSuccess(File file, long length) {
                    // Guards against an empty or vanished download before installDebugBundle
                    // parses it as an archive.
                    if (file != null && file.exists() && file.length() > 0) {
                        installDebugBundle(context, file);
                    }
                }

                @Override
                public void onFail(Throwable e) {
                    Toast.makeText(context, "下载文件失败", Toast.LENGTH_LONG).show();
                }
            });
            return true;
        } else if (file != null && file.length() > 0 && file.startsWith("file://")) {
            Uri fileUri = Uri.parse(file);
            File bundle = new File(fileUri.getPath());
            if (bundle.exists() && bundle.length() > 0) {
                installDebugBundle(context, bundle);
                return true;
            }
        }
        return false;
    }

    /**
     * Calls a static method named by the class and method query parameters. It first tries a
     * (Context) overload. If that lookup or call throws, it tries a no-argument overload. Missing
     * parameters make Class.forName or the lookup throw, which the outer catch turns into false.
     * Instance methods fail because invoke gets a null receiver.
     */
    private static boolean handleInvoke(Context context, Uri uri) {
        String className = uri.getQueryParameter("class");
        String methodName = uri.getQueryParameter("method");
        try {
            Class<?> aClass = Class.forName(className);
            try {
                Method m = aClass.getDeclaredMethod(methodName, Context.class);
                m.setAccessible(true);
                m.invoke(null, context);
                return true;
            } catch (Exception e) {
                // 没有Context参数的方法时，改为调用无参方法
            }
            Method m = aClass.getDeclaredMethod(methodName);
            m.setAccessible(true);
            m.invoke(null);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean handleToDebug(Context context, Uri uri) {
        return invokeToDebug(context);
    }

    /**
     * Logs at error level under the WDThread tag: first the thread count and every thread name,
     * then each thread's stack. Both loops read one snapshot map, so the names and stacks agree.
     * The method always returns true.
     */
    private static boolean handleDumpThread(Context context, Uri uri) {
        Map<Thread, StackTraceElement[]> threadMap = Thread.getAllStackTraces();
        Set<Thread> threadSet = threadMap.keySet();
        Log.e("WDThread", "threads size:" + threadSet.size());
        // 打印线程名
        Log.e("WDThread", "===================start dump thread name========================");
        for (Thread thread : threadSet) {
            Log.e("WDThread", "threads name:" + thread.getName());
        }
        Log.e("WDThread", "===================end dump thread name========================");
        // 打印所有线程堆栈
        Log.e("WDThread", "===================start dump thread stacktrace========================");
        for (Thread thread : threadSet) {
            StackTraceElement[] stackTraceElements = threadMap.get(thread);
            if (stackTraceElements != null) {
                Log.e("WDThread", "threads name:" + thread.getName());
                for (StackTraceElement stackTraceElement : stackTraceElements) {
                    Log.e("WDThread", stackTraceElement.toString());
                }
                Log.e("WDThread", "======================================================================================");
            }
        }
        Log.e("WDThread", "===================end dump thread stacktrace========================");
        return true;
    }

    /**
     * Opens BundleInfoActivity and passes the extra zeus, derived from the first signing
     * signature. Returns true even when the class or package lookup throws.
     */
    private static boolean handleTinker(Context context, Uri uri) {
        try {
            Intent intent = new Intent(context, Class.forName("com.android.jalnelix.lib.dync.bundle.BundleInfoActivity"));

            PackageInfo packageInfo = PrivacyProxyCall.Proxy.getPackageInfo(context.getPackageManager(), context.getPackageName(), PackageManager.GET_SIGNATURES);

            // Math.abs(Integer.MIN_VALUE) stays negative, so this string can start with '-'.
            intent.putExtra("zeus", String.valueOf(Math.abs(packageInfo.signatures[0].hashCode())));
            // 非Activity的Context启动页面需要新任务栈
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns the text of the first clip item whose text is non-empty. Items holding only a URI or
     * intent have null text and are skipped. Returns null when there is no clipboard service, no
     * clip, or no such item.
     */
    private static String getClipboardText(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) return null;
        ClipData clipData = PrivacyProxyCall.Proxy.getPrimaryClip(clipboardManager);

        if (clipData == null) return null;
        int clipItemCount = clipData.getItemCount();
        if (clipItemCount <= 0) return null;
        for (int ix = 0; ix < clipItemCount; ix++) {
            ClipData.Item clipItem = clipData.getItemAt(ix);
            if (clipItem == null) continue;
            CharSequence clipText = clipItem.getText();
            if (clipText == null || clipText.length() == 0) continue;
            return clipText.toString();
        }
        return null;
    }

    /**
     * Returns false when WDBDebug or its toDebug(Context) method is absent or throws, so the tap
     * falls back to the log message.
     */
    private static boolean invokeToDebug(Context context) {
        try {
            Method m = Class.forName("com.jalnelix.android.wdb.debug.WDBDebug")
                    .getDeclaredMethod("toDebug", Context.class);
            m.setAccessible(true);
            m.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Reads the package name and version from the archive's manifest, hashes the whole file with
     * MD5, and passes path, package, version and md5 as extras to DebugInstaller.install. A file
     * the PackageManager cannot parse is dropped without notice. If hashing fails, installation
     * still proceeds with bundle_md5 null.
     */
    private static void installDebugBundle(final Context context, File bundleFile) {
        if (context == null) {
            return;
        }
        if (bundleFile == null || !bundleFile.exists()) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return;
        }
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(bundleFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        if (packageInfo == null) {
            return;
        }
        String packageName = packageInfo.packageName;
        String packageVersion = packageInfo.versionName;
        String packageMd5 = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(bundleFile);
            MessageDigest digester = MessageDigest.getInstance("MD5");
            // Maps the whole file read-only, so the digest covers all bytes without a manual read
            // loop.
            ByteBuffer byteBuffer = fileInputStream.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, bundleFile.length());
            digester.update(byteBuffer);
            // Signum 1 keeps the digest positive, and %032x pads leading zeros to 32 hex digits,
            // which BigInteger.toString(16) would drop.
            packageMd5 = String.format("%032x", new BigInteger(1, digester.digest()));
            packageMd5 = packageMd5.toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("bundle_path", bundleFile.getAbsolutePath());
        bundle.putString("bundle_pkg", packageName);
        bundle.putString("bundle_version", packageVersion);
        bundle.putString("bundle_md5", packageMd5);
        intent.putExtras(bundle);
        // The callback's context tells the user to restart the app for the installed plugin to
        // take effect.
        DebugInstaller.install(context.getApplicationContext(), intent, new UpgradeHelper.OnUpgradeSuccessCallback() {
            @Override
            public void onUpgradeSuccess(Context context1) {
                Toast.makeText(context1, "插件安装成功，请重启app", Toast.LENGTH_LONG).show();
            }
        });
    }
}
