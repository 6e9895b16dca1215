/*
 * A bottom-sheet style screen that asks the user to confirm clearing cached data. On confirm it
 * empties the image disk cache, the search cache and three stored values, returns result code 1000
 * and closes with a slide-down animation. Close and cancel only dismiss the screen. Every
 * lifecycle, context, theme and activity-start hook is also routed through a PluginPresenter, so
 * the presenter has to be created before the base context is attached.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.View;

import com.fenvolin.qualator.buyer.util.FileUtil;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.search.util.SearchCacheAgent;
import com.qualator.framework.bundle.PluginPresenter;
import com.qualator.wdimage.imagelib.util.WdImageCacheManager;

public class ClearCacheActivity extends DefaultActivity implements View.OnClickListener {

    /**
     * Created as a field initializer so that it already exists when attachBaseContext runs, which
     * happens before onCreate.
     */
    PluginPresenter presenter = new PluginPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter's onCreate runs before super.onCreate, so anything it sets up is ready
        // before the base activity initializes.
        presenter.onCreate();
        super.onCreate(savedInstanceState);

        setContentView(com.fenvolin.qualator.buyer.R.layout.wdb_my_activity_clearcache);
        findViewById(com.fenvolin.qualator.buyer.R.id.sure).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(com.fenvolin.qualator.buyer.R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The confirm button clears the image disk cache, then the search cache, then the app's
        // own stored values, and only after that reports success to the caller.
        if (id == com.fenvolin.qualator.buyer.R.id.sure) {
            WdImageCacheManager.getInstance().clearDiskCaches();
            SearchCacheAgent.getInstance().clearAllCache(getApplicationContext());
            clearCaches();
            // Result code 1000 tells the caller that the caches were cleared; the close and cancel
            // paths return no result.
            setResult(1000, new Intent(this, SettingActivity.class));
            finish();
            overridePendingTransition(0, com.fenvolin.qualator.buyer.R.anim.wdb_bundle_dialog_push_bottom_out);
        } else if (id == com.fenvolin.qualator.buyer.R.id.close || id == R.id.cancel) {
            finish();
            overridePendingTransition(0, com.fenvolin.qualator.buyer.R.anim.wdb_bundle_dialog_push_bottom_out);
        }
    }

    /**
     * Removes these three keys through FileUtil, so the data stored under them is gone the next
     * time it is read.
     */
    private void clearCaches() {
        FileUtil.clearValue(this, "cache_banner");
        FileUtil.clearValue(this, "cache_wtg_jysq");
        FileUtil.clearValue(this, "home_first_load");
    }

    @Keep
    public boolean supportSlideBack() {
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by the presenter before the activity uses it for resources.
        super.attachBaseContext(presenter.createContext(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        // A theme of 0 from the presenter means there is no override, so the requested theme is
        // kept.
        int overrideTheme = presenter.getTheme(resid);
        super.setTheme(overrideTheme == 0 ? resid : overrideTheme);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees every outgoing intent before the activity starts it; the overload
        // below does the same when options are passed.
        presenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        presenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }
}
