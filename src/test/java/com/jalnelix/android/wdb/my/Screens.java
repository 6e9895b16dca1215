package com.jalnelix.android.wdb.my;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** Steps the screen tests share: a fresh signed-in server, starting screens, and reading what they show. */
public final class Screens {
    private Screens() {
    }

    /** A fresh stand-in server with its account signed in; its live data. */
    public static JSONObject signedIn() {
        StandInServer.reset();
        StandInServer.get().signIn();
        return StandInServer.get().data();
    }

    /** Runs what the main thread has due. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen an Intent asks for (null: its launch Intent), as the system would, and lets it load. */
    public static <T extends Activity> T start(Class<T> screen, Intent route) {
        T started = Robolectric.buildActivity(screen, route).setup().get();
        idle();
        return started;
    }

    /** The Intent the app asked to start last, once what is due has run. */
    public static Intent nextStarted() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The dialog of the dialog fragment shown under this tag. */
    public static Dialog dialog(FragmentActivity screen, String tag) {
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    public static String tabTitle(TabLayout tabs, int index) {
        return ((TextView) tabs.getTabAt(index).getCustomView().findViewById(R.id.tab_item_title)).getText().toString();
    }

    /** Lays a list out tall enough to bind all its rows. */
    public static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
    }

    /** The visible texts under root in order, lists laid out first. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof RecyclerView) {
            layout((RecyclerView) root);
        }
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            out.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** The first view under root whose text is exactly text, or null. */
    public static View find(View root, String text) {
        return find(root, text, false);
    }

    /** As find, among the views shown only. */
    public static View findShown(View root, String text) {
        return find(root, text, true);
    }

    private static View find(View view, String text, boolean shownOnly) {
        if (shownOnly && !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text, shownOnly);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown view of the screen whose text is exactly text; fails without one. */
    public static View withText(Activity screen, String text) {
        View found = findShown(screen.getWindow().getDecorView(), text);
        assertNotNull(text, found);
        return found;
    }

    /** The signed-in account's (u1001) follow of this shop on the server, or null. */
    public static JSONObject myFollow(String shopId) {
        for (Object o : StandInServer.get().list("follows")) {
            JSONObject f = (JSONObject) o;
            if ("u1001".equals(f.getString("userId")) && shopId.equals(f.getString("shopId"))) {
                return f;
            }
        }
        return null;
    }
}
