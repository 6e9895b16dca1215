package com.fenvolin.nav;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalnelix.login.WdLogin;
import com.qualator.android.lib.navcpt.NavAuth;

import standin.ui.StandInViews;

/**
 * Stand-in for the maker's URI router (outside code, not available here). A URI opens as an
 * ACTION_VIEW Intent. When a screen of this app declares the URI in its intent filter, the Intent
 * goes to that screen, which reads the query parameters (and extras) into its {@code mParams};
 * a screen marked {@link NavAuth} first asks for sign-in when nobody is signed in. Any other URI
 * (goods, shop, orders, H5 pages...) is started as it is and leaves this module.
 */
public class Nav {
    private final Context context;
    private int requestCode = -1;
    private Bundle extras;

    private Nav(Context context) {
        this.context = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    /** The screen's result comes back to the calling activity's onActivityResult with this code. */
    public Nav forResult(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** Extras handed to the screen along with the URI. */
    public Nav withExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public boolean toUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        return toUri(Uri.parse(uri.trim()));
    }

    public boolean toUri(Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.setPackage(context.getPackageName());
        ResolveInfo target = context.getPackageManager().resolveActivity(intent, 0);
        if (target == null) {
            // Not a screen of this app: the Intent leaves the module.
            intent.setPackage(null);
        } else if (needsSignIn(target) && !WdLogin.getInstance().isLogin()) {
            WdLogin.getInstance().jumpToLoginPage(context);
            if (!WdLogin.getInstance().isLogin()) {
                return false;
            }
        }
        Activity activity = StandInViews.activityOf(context);
        try {
            if (activity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private boolean needsSignIn(ResolveInfo target) {
        try {
            return Class.forName(target.activityInfo.name, false, context.getClassLoader())
                    .isAnnotationPresent(NavAuth.class);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
