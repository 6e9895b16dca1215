/*
 * Checks that AppConfigUtil's two switches read the shared StandInConfig JSON: one is a top-level
 * flag, the other a flag inside a "shopGroup" object. The config is global static state, so it is
 * snapshotted before each test and restored after, and the test edits it in place between
 * assertions.
 */
package com.jalnelix.android.wdb.my.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.config.StandInConfig;

/** Remote switches: on only when configured on; a missing value means off. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private JSONObject saved;

    @Before
    public void setUp() {
        // The snapshot is taken before the test edits the shared config, so tearDown can put back
        // the entries that were there.
        saved = (JSONObject) StandInConfig.values().clone();
    }

    @After
    public void tearDown() {
        // Clearing first removes keys the test added, such as shopGroup, that the snapshot does
        // not hold.
        StandInConfig.values().clear();
        StandInConfig.values().putAll(saved);
    }

    @Test
    public void switchesFollowTheConfigAndAreOffWhenMissing() {
        JSONObject config = StandInConfig.values();
        config.put("myJumpFinance", true);
        JSONObject shopGroup = new JSONObject();
        shopGroup.put("jumpShop", true);
        config.put("shopGroup", shopGroup);
        assertTrue(AppConfigUtil.isMyJumpFinance(app));
        assertTrue(AppConfigUtil.isJumpShop(app));

        config.put("myJumpFinance", false);
        // The nested object is changed after it was put into the config, so this relies on the
        // config holding that same object; no second put is needed for the reader to see false.
        shopGroup.put("jumpShop", false);
        assertFalse(AppConfigUtil.isMyJumpFinance(app));
        assertFalse(AppConfigUtil.isJumpShop(app));

        // With both keys removed, an absent switch reads as false, not as an error.
        config.remove("myJumpFinance");
        config.remove("shopGroup");
        assertFalse(AppConfigUtil.isMyJumpFinance(app));
        assertFalse(AppConfigUtil.isJumpShop(app));
    }
}
