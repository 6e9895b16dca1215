/*
 * Gates actions behind login. checkLogin asks AuthorityManager whether the user is logged in; if
 * not, it opens the login page through the WdLogin singleton and returns false. The redirect
 * methods form a chain in which optional params are stored on WdLogin before the page opens.
 */
package com.jalnelix.android.wdb.my.util;

import android.content.Context;
import android.os.Handler;

import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.jalnelix.login.WdLogin;

import java.io.Serializable;

public class LoginJumpUtil {

  public static boolean checkLogin(Context context, Handler handler) {
    // Callers should stop their action on false, because the redirect has already started.
    if (!AuthorityManager.isLogin(context)) {
      redirectToLogin(context);
      return false;
    }
    return true;
  }

  public static void redirectToLogin(Context context) {
    redirectToLoginWithParams(context, null);
  }

  public static void redirectToLoginWithParams(Context context, Serializable params) {
    // Null params leave anything stored earlier on WdLogin untouched.
    if (params != null) {
      WdLogin.getInstance().setParams(params);
    }
    openLoginPage(context);
  }

  public static void openLoginPage(Context context) {
    WdLogin.getInstance().jumpToLoginPage(context);
  }
}
