package com.jalnelix.androd.lib.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalnelix.android.lib.protocol.thor.ThorException;

/** Stand-in for the maker's toast helper (outside code, not available here): a short Toast, shown on the main thread. */
public class ToastManager {

    public static void appDefaultToast(final Context context, final CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void appDefaultToast(Context context, int resId) {
        if (context != null) {
            appDefaultToast(context, context.getText(resId));
        }
    }

    /** Shows the server's description of the error. */
    public static void appDefaultToast(Context context, ThorException e) {
        appDefaultToast(context, e == null ? null : e.getDescription());
    }
}
