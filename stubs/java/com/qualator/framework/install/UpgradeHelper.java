/** Stand-in for the maker's plug-in upgrade helper (outside code, not available here). */
package com.qualator.framework.install;

import android.content.Context;

public class UpgradeHelper {

    public interface OnUpgradeSuccessCallback {
        void onUpgradeSuccess(Context context);
    }
}
