package com.jalnelix.android.wdb.my;

import android.app.Application;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.qualator.framework.Framework;

/**
 * The module's application: hands its context to the shared services and starts page tracking.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtil.init(this);
        Framework.init(this);
        WDUT.init(this);
    }
}
