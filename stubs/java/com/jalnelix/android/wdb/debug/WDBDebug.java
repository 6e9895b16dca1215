/** Stand-in for the host app's debug panel entry (outside code, not available here; looked up by reflection). */
package com.jalnelix.android.wdb.debug;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens the host app's debug panel, which lies outside this module (a plain VIEW intent). */
class WDBDebug {

    static void toDebug(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("weidianbuyer://wdb/debug_panel"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
