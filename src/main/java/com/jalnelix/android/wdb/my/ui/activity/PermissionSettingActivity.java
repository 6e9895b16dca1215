/*
 * Lists the app's permission descriptions in a RecyclerView, each marked with whether it is
 * currently granted. onCreate builds the list with a divider and calls loadPermissions.
 * loadPermissions fetches the descriptions through PermissionUtil, fills in each entry's hasAllow
 * and hands the list to the PermissionDesAdapter. onRestart repeats the load so the marks catch up
 * when the user comes back from another screen where grants may have changed.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.my.PermissionDesModel;
import com.jalnelix.android.wdb.my.ui.adapter.PermissionDesAdapter;
import com.jalnelix.android.wdb.my.util.PermissionUtil;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.LinearLayoutItemDecoration;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

import java.util.ArrayList;

public class PermissionSettingActivity extends DefaultActivity {

    /**
     * Created once in onCreate and reused for every reload; each load replaces its contents
     * through setPermissions.
     */
    protected PermissionDesAdapter adapter;

    protected RecyclerView recyclerView;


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
        setContentView(R.layout.wdb_my_activity_permission_setting);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PermissionDesAdapter();
        recyclerView.setAdapter(adapter);
        LinearLayoutItemDecoration divideLine = new LinearLayoutItemDecoration(this);
        // A 1dp divider converted to pixels for the current screen density, so its thickness looks
        // the same across devices.
        divideLine.setDivideHeight(AppUtil.DensityUtil.dip2px(this, 1.0F));
        // Light grey divider colour in the #RRGGBB form that parseColor accepts.
        divideLine.setColor(Color.parseColor("#ECECEC"));
        recyclerView.addItemDecoration(divideLine);
        // Loading starts only after the adapter is attached, because the callback writes into it.
        loadPermissions();
    }

    private void loadPermissions() {
        PermissionUtil.loadPermissionDesc(this, new PermissionUtil.LoadCallback() {
            @Override
            public void onLoaded(ArrayList<PermissionDesModel> data) {
                if(data != null){
                    for (PermissionDesModel permissionDesModel:data) {
                        // hasAllow is recomputed on every load instead of being kept from the
                        // previous one, so a permission revoked elsewhere shows as revoked on
                        // return.
                        permissionDesModel.hasAllow = PermissionUtil.hasPermission(PermissionSettingActivity.this, permissionDesModel.p);
                    }
                }
                // Called even when data is null, which leaves the handling of a missing list to
                // the adapter.
                adapter.setPermissions(data);
            }
        });
    }

    @Override
    protected void onRestart() {
        // onRestart fires when the activity comes back from being stopped but not on first start,
        // where onCreate has already loaded, so the list is not fetched twice at launch.
        super.onRestart();
        loadPermissions();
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
}
