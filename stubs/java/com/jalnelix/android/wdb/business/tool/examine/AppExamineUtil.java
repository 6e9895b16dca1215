package com.jalnelix.android.wdb.business.tool.examine;

import com.fenvolin.Globals;
import com.fenvolin.qualator.buyer.util.FileUtil;

/**
 * Stand-in for the maker's app-review switch (outside code, not available here): the app is
 * "under review" while the stored flag "examined" (written by the My page from the login info)
 * is true.
 */
public class AppExamineUtil {

    public static final Companion Companion = new Companion();
    private static final AppExamineUtil INSTANCE = new AppExamineUtil();

    public static final class Companion {
        private Companion() {
        }

        public AppExamineUtil getInstance() {
            return INSTANCE;
        }
    }

    public boolean isAppExamine() {
        return FileUtil.loadBoolean(Globals.getApplication(), "examined", false);
    }
}
