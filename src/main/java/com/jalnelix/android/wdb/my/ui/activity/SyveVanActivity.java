/*
 * Chooses one of two fragments to show a shop collection, depending on whether the logged-in user
 * owns it. initFragment finishes the activity unless the inherited mParams has classifyId or
 * groupId. It then sets the second flag from checkSelfShop and puts the matching fragment into the
 * container. onResume reads that flag for analytics. Lifecycle and start calls are forwarded to
 * PluginPresenter, and activity starts and finish are reported to ActivityStore.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.base.BaseMVPFragment;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.ui.fragment.OtherSyveVanFragment;
import com.jalnelix.android.wdb.my.ui.fragment.SelfSyveVanFragment;
import com.jalnelix.login.WdLogin;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

import java.util.HashMap;

public class SyveVanActivity extends DefaultActivity {

    PluginPresenter pluginPresenter = new PluginPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_my_shop_collect);
        initFragment();
    }

    /**
     * Set only by initFragment and true when the self fragment is shown. It stays false if
     * initFragment finishes early. onResume uses it for the me property and the page name.
     */
    boolean second;

    protected void initFragment() {
        // Either key is enough to continue.
        if (!(mParams.containsKey("classifyId") || mParams.containsKey("groupId"))) {
            finish();
            return;
        }

        second = checkSelfShop();

        BaseMVPFragment mvpFragment;
        if (second) {
            mvpFragment = new SelfSyveVanFragment();
        } else {
            mvpFragment = new OtherSyveVanFragment();
        }

        // commitAllowingStateLoss does not throw if state was already saved; the transaction may
        // then be lost when the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mvpFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Returns false when logged out or when no user info is stored. Example: logged in as user A,
     * a userId of A or a missing userId gives true, and a userId of B gives false.
     */
    private boolean checkSelfShop() {
        boolean selfShop = false;
        if (WdLogin.getInstance().isLogin()) {
            String userId = mParams.get("userId");
            AuthorityManager.FenvolinUserInfo userInfo = AuthorityManager.getFenvolinUserInfo(AppUtil.getAppContext());
            // an empty userId means the current user's own collection
            if (userInfo != null
                    && (TextUtils.equals(userInfo.loginResponse.userId, userId) || TextUtils.isEmpty(userId))) {
                selfShop = true;
            }
        }
        return selfShop;
    }

    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only classifyId is read here, so a launch carrying only groupId records a null groupId.
        String groupId = mParams.get("classifyId");
        HashMap<String, Object> properties = new HashMap<>(1);
        properties.put("groupId", groupId);
        properties.put("me", second ? "1" : "0");
        WDUT.appendPageProperty(this, properties);
        WDUT.updatePageName(this, second ? "own_collect_shop" : "other_collect_shop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void finish() {
        // The superclass finishes first, and then ActivityStore is told to check the app task.
        super.finish();
        ActivityStore.detectAppTask(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        // Unlike the three-argument overload above, this one also records the start with
        // ActivityStore.
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void setTheme(int resid) {
        // A return of 0 means the presenter has no replacement theme, and the requested id is then
        // used.
        int theme = pluginPresenter.getTheme(resid);
        if (theme != 0) {
            super.setTheme(theme);
        } else {
            super.setTheme(resid);
        }
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        // The start is recorded before the superclass decides whether to launch anything.
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
