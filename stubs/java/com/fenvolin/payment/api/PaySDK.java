package com.fenvolin.payment.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/** Stand-in for the payment library's page opener (outside code, not available here): the URL opens as a view Intent, leaving this module. */
public class PaySDK {

    public static void openUrl(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.w("PaySDK", "no app opens " + url);
        }
    }
}
