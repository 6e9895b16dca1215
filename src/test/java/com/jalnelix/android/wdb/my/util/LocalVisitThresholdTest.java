package com.jalnelix.android.wdb.my.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each origin keeps its visit thresholds in a store of its own, named "MM_" + origin. */
@RunWith(RobolectricTestRunner.class)
public class LocalVisitThresholdTest {

    @Test
    public void thresholdIsReadFromTheOriginsOwnStore() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("MM_FANS", Context.MODE_PRIVATE).edit().putLong("u1", 1700000000000L).commit();
        context.getSharedPreferences("FOLLOW", Context.MODE_PRIVATE).edit().putLong("u1", 42L).commit();

        assertEquals(1700000000000L, LocalVisitThreshold.loadThreshold(context, "FANS", "u1"));
        // Another key, or another origin, has no threshold yet.
        assertEquals(0L, LocalVisitThreshold.loadThreshold(context, "FANS", "u2"));
        assertEquals(0L, LocalVisitThreshold.loadThreshold(context, "FOLLOW", "u1"));
    }
}
