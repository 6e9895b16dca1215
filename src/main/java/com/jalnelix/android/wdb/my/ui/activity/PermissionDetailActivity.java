/*
 * Explains why the app needs one permission and links to the system settings page where the user
 * can grant or revoke it. onCreate takes the permission type from mParams and falls back to the
 * launch intent, finishing at once when neither supplies one. PermissionUtil.loadPermissionDesc
 * delivers the description list to a callback. The callback picks the entries matching that type,
 * records whether each permission is currently held and passes them to showPermissionInfo, which
 * fills the title, description and toolbar and wires up the privacy and settings clicks.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvolin.qualator.buyer.appconfig.ConfigUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.ui.WDToolbar;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.my.PermissionDesModel;
import com.jalnelix.android.wdb.my.util.PermissionUtil;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

import java.util.ArrayList;

public class PermissionDetailActivity extends DefaultActivity {

    /**
     * Permission type key from the launch parameters, compared as a string against each model's
     * type.
     */
    protected String type;

    PluginPresenter pluginPresenter = new PluginPresenter(this);

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void setTheme(int resid) {
        // falls back to the requested theme when the plugin supplies none
        int theme = pluginPresenter.getTheme(resid);
        if(theme != 0){
            resid = theme;
        }
        super.setTheme(resid);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityStore.detectAppTask(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_my_activity_permission_detail);
        // mParams is consulted first; the intent extra only fills in when mParams yields a null or
        // empty value.
        type = mParams.get("type");
        if(TextUtils.isEmpty(type)){
            type = getIntent().getStringExtra("type");
        }
        // Without a type nothing can match, so the screen closes instead of showing an empty
        // layout, and the return keeps the load from starting.
        if(TextUtils.isEmpty(type)){
            finish();
            return;
        }

        PermissionUtil.loadPermissionDesc(this, new PermissionUtil.LoadCallback() {
            @Override
            public void onLoaded(ArrayList<PermissionDesModel> data) {
                // A null list leaves the screen showing its layout defaults.
                if(data != null){
                    for (PermissionDesModel model :
                            data) {
                        // TextUtils.equals tolerates nulls; a model whose type prints as "5"
                        // matches when type is "5". Every matching entry is shown in turn, so with
                        // duplicates the last one's text stays on screen.
                        if(TextUtils.equals(String.valueOf(model.type), type)){
                            // Grant status is checked at display time instead of relying on
                            // whatever the loaded model carried.
                            model.hasAllow = PermissionUtil.hasPermission(PermissionDetailActivity.this, model.p);
                            showPermissionInfo(model);
                        }
                    }
                }
            }
        });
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

    /**
     * Views are looked up and click listeners replaced on every call, so repeated calls leave only
     * the latest model's text and handlers.
     */
    private void showPermissionInfo(PermissionDesModel permissionDesModel) {
        TextView title = findViewById(R.id.txt_title);
        TextView des = findViewById(R.id.txt_des);
        WDToolbar titlebar = findViewById(R.id.titlebar);
        title.setText("为什么需要获取我的" + permissionDesModel.name);
        des.setText(permissionDesModel.des);
        titlebar.setTitle(permissionDesModel.name + "权限");

        findViewById(R.id.rl_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The privacy address comes from the remote config's staticUrl object; a built-in
                // address is used when the config is missing or its key is absent or empty.
                org.json.JSONObject staticUrl = ConfigUtil.getConfig("staticUrl");
                String privacyUrl = null;
                if (staticUrl != null) {
                    privacyUrl = staticUrl.optString("privacy_protocol_url");
                }
                if (TextUtils.isEmpty(privacyUrl)) {
                    privacyUrl = "https://pages.example/privacy/protocol.html";
                }
                com.fenvolin.nav.Nav.from(view.getContext()).toUri(privacyUrl);
                WDUT.trackClickEvent("show_privacy_protocol");
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package: URI points the settings intent at this app's own details page.
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                // Checking for a handler first avoids an ActivityNotFoundException on devices
                // without that settings screen; the click is tracked either way.
                if(intent.resolveActivity(getPackageManager()) != null){
                    startActivity(intent);
                }
                WDUT.trackClickEvent("go_system_setting");
            }
        };
        // The text and the icon share one listener, so both open the same page.
        findViewById(R.id.txt_go_setting).setOnClickListener(listener);
        findViewById(R.id.img_go).setOnClickListener(listener);
    }

}
