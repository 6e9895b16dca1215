package com.jalnelix.android.wdb.my.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.jalnelix.login.WdLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** An action that needs an account: refused and sent to sign-in when signed out, allowed when signed in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJumpUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Before
    public void setUp() {
        StandInServer.reset();
    }

    @Test
    public void signedOutIsRefusedAndSentToSignInThenAllowed() {
        assertFalse(WdLogin.getInstance().isLogin());
        assertFalse(LoginJumpUtil.checkLogin(app, handler));
        // The sign-in page was opened (the stand-in signs in at once).
        assertTrue(WdLogin.getInstance().isLogin());
        assertTrue(LoginJumpUtil.checkLogin(app, handler));
    }
}
