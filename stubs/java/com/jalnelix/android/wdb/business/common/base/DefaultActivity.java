package com.jalnelix.android.wdb.business.common.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvolin.qualator.buyer.util.LoginStatusNotificationCenter;

import java.util.HashMap;

/**
 * Stand-in for the maker's base screen (outside code, not available here): an AppCompatActivity
 * whose {@link #mParams} holds the Intent's extras and the query parameters of the route that
 * opened it, and which hears sign-in changes through {@link #changeLoginStatusNotify}.
 */
public class DefaultActivity extends AppCompatActivity {
    /** The route's query parameters and the Intent's extras (as text); the route wins. */
    protected HashMap<String, String> mParams = new HashMap<>();

    private final LoginStatusNotificationCenter.Listener loginListener = this::changeLoginStatusNotify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mParams = readParams(getIntent());
        super.onCreate(savedInstanceState);
        LoginStatusNotificationCenter.register(loginListener);
    }

    @Override
    protected void onDestroy() {
        LoginStatusNotificationCenter.unregister(loginListener);
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /** Called on the main thread after each sign-in and sign-out. */
    protected void changeLoginStatusNotify(LoginStatusNotificationCenter.STATUS status) {
    }

    /** The Intent's extras and its data URI's query parameters, as text. */
    static HashMap<String, String> readParams(Intent intent) {
        HashMap<String, String> params = new HashMap<>();
        if (intent == null) {
            return params;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) {
                    params.put(key, String.valueOf(value));
                }
            }
        }
        Uri uri = intent.getData();
        if (uri != null && uri.isHierarchical()) {
            for (String key : uri.getQueryParameterNames()) {
                params.put(key, uri.getQueryParameter(key));
            }
        }
        return params;
    }
}
