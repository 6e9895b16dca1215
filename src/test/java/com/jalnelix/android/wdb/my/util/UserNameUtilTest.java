/*
 * Tests UserNameUtil.getUserNickname on records built by the user helper. Sign-in state comes from
 * the StandInServer session instead, which is reset before each test so every test starts signed
 * out. Here jumpToLoginPage is relied on to leave the user signed in, as in the signed-in test.
 */
package com.jalnelix.android.wdb.my.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.jalnelix.login.WdLogin;
import com.jalnelix.login.model.response.LoginResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** The name shown for the buyer: nickname, else masked phone, else the id's last six digits. */
@RunWith(RobolectricTestRunner.class)
public class UserNameUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandInServer.reset();
    }

    /**
     * Sets only the three fields the name rules read. The info and user parts are written without
     * being assigned, so a new LoginResponse must already hold them.
     */
    private static AuthorityManager.FenvolinUserInfo user(String nickName, String phone, String userId) {
        AuthorityManager.FenvolinUserInfo info = new AuthorityManager.FenvolinUserInfo();
        info.loginResponse = new LoginResponse();
        info.loginResponse.info.nickName = nickName;
        info.loginResponse.user.phone = phone;
        info.loginResponse.userId = userId;
        return info;
    }

    @Test
    public void signedOutOrWithoutRecordShowsNotSignedIn() {
        String notSignedIn = app.getString(com.jalnelix.android.wdb.my.R.string.wdb_my_unlogin);
        // Signed out, even a record with a nickname gives the not-signed-in text, so sign-in state
        // is checked before the record.
        assertEquals(notSignedIn, UserNameUtil.getUserNickname(user("Amy", null, "1234567")));

        WdLogin.getInstance().jumpToLoginPage(app);
        // Signed in, a null record gives the same not-signed-in text.
        assertEquals(notSignedIn, UserNameUtil.getUserNickname(null));
    }

    @Test
    public void signedInPicksNicknameThenMaskedPhoneThenIdSuffix() {
        WdLogin.getInstance().jumpToLoginPage(app);

        assertEquals("Amy", UserNameUtil.getUserNickname(user("Amy", "13812345678", "1234567")));
        // An empty nickname counts as missing. An 11-digit phone shows its first 3 and last 4
        // digits with four stars between them.
        assertEquals("138****5678", UserNameUtil.getUserNickname(user("", "13812345678", "1234567")));
        // A phone shorter than 11 digits is not shown; the id's last six digits are.
        assertEquals("微店用户234567", UserNameUtil.getUserNickname(user(null, "1381234", "1234567")));
        // An id of exactly six characters is used whole after the prefix.
        assertEquals("微店用户123456", UserNameUtil.getUserNickname(user(null, null, "123456")));
        // An id shorter than six characters gives no name at all.
        assertEquals("", UserNameUtil.getUserNickname(user(null, null, "12345")));
    }
}
