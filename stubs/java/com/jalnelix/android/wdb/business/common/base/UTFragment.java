package com.jalnelix.android.wdb.business.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.fenvolin.qualator.buyer.util.LoginStatusNotificationCenter;
import com.jalnelix.android.lib.ut.IForbidPage;
import com.jalnelix.android.lib.ut.WDUT;

import java.util.HashMap;

/**
 * Stand-in for the maker's tracked fragment (outside code, not available here). {@link #mParams}
 * holds the hosting screen's route parameters and extras; the fragment hears sign-in changes
 * through {@link #changeLoginStatusNotify} while it lives, and names its screen's page after
 * {@link #spm()} when shown (unless it is an {@link IForbidPage}).
 */
public class UTFragment extends Fragment {
    /** The hosting screen's route query parameters and Intent extras (as text). */
    protected HashMap<String, String> mParams = new HashMap<>();

    private final LoginStatusNotificationCenter.Listener loginListener = this::changeLoginStatusNotify;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() != null) {
            initParam(getActivity().getIntent());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginStatusNotificationCenter.register(loginListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        String spm = spm();
        if (!(this instanceof IForbidPage) && !TextUtils.isEmpty(spm)) {
            WDUT.updatePageName(this, spm);
        }
    }

    @Override
    public void onDestroy() {
        LoginStatusNotificationCenter.unregister(loginListener);
        super.onDestroy();
    }

    /** Reads the Intent's extras and route query parameters into {@link #mParams}. */
    protected void initParam(Intent intent) {
        mParams = DefaultActivity.readParams(intent);
    }

    /** Called on the main thread after each sign-in and sign-out. */
    protected void changeLoginStatusNotify(LoginStatusNotificationCenter.STATUS status) {
    }

    /** The page name this fragment's screen is tracked under; null keeps the screen's own. */
    public String spm() {
        return null;
    }
}
