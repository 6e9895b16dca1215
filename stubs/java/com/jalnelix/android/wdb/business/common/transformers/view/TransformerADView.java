/** Stand-in for the maker's server-driven ad view (outside code, not available here). */
package com.jalnelix.android.wdb.business.common.transformers.view;

import android.content.Context;
import android.widget.FrameLayout;

/** A plain header slot named by its code name; no ads exist here, so it shows nothing. */
public class TransformerADView extends FrameLayout {
    private String codeName;

    public TransformerADView(Context context) {
        super(context);
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public String getCodeName() {
        return codeName;
    }
}
