/** Stand-in for the maker's registry of server-driven card views (outside code, not available here). */
package com.jalnelix.android.wdb.business.common.transformers;

import androidx.fragment.app.FragmentActivity;

import com.jalnelix.android.wdb.business.common.transformers.view.TransformerWeexView;

/** Accepts card views; with no server-driven cards here, a registered view stays empty. */
public class TransformerWeexHelper {
    private static final TransformerWeexHelper INSTANCE = new TransformerWeexHelper();

    public static TransformerWeexHelper getInstance() {
        return INSTANCE;
    }

    public void registerWeexView(FragmentActivity activity, TransformerWeexView view) {
    }
}
