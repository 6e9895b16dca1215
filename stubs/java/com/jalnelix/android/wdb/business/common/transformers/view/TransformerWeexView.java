/** Stand-in for the maker's server-driven card view (outside code, not available here). */
package com.jalnelix.android.wdb.business.common.transformers.view;

import androidx.fragment.app.FragmentActivity;

import android.widget.FrameLayout;

/** An empty card slot named by its code name; no server-driven content exists here, so it shows nothing. */
public class TransformerWeexView extends FrameLayout {
    private String codeName;

    public TransformerWeexView(FragmentActivity activity) {
        super(activity);
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public String getCodeName() {
        return codeName;
    }
}
