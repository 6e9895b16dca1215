/** Stand-in for the maker's registry of server-driven ad views (outside code, not available here). */
package com.jalnelix.android.wdb.business.common.transformers;

import android.app.Activity;

import com.jalnelix.android.wdb.business.common.transformers.view.TransformerADView;

/** Accepts ad views; with no ad service here, a registered view stays a plain header. */
public class TransformerADHelper {
    private static final TransformerADHelper INSTANCE = new TransformerADHelper();

    public static TransformerADHelper getInstance() {
        return INSTANCE;
    }

    public void registerADView(Activity activity, TransformerADView view) {
    }
}
