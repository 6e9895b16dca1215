/*
 * Tests the clear-cache sheet's two buttons against real files. It plants a cached file under the
 * app cache folder and a saved string. It then opens one sheet and closes it, opens another and
 * confirms it, and checks the result code and whether the file and the string survived each path.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.fenvolin.qualator.buyer.R;
import com.fenvolin.qualator.buyer.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The clear-cache sheet, opened by an explicit Intent (nothing in the module opens it). */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Close only dismisses; sure clears the caches and returns result code 1000. */
    @Test
    public void sureClearsAndReturnsResult() throws Exception {
        // The file sits in a subfolder of the cache dir, so the sure path must remove nested
        // content as well.
        File cached = new File(app.getCacheDir(), "wdimage/img.bin");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        // A saved value planted here lets the sure path be seen resetting it to the empty string.
        FileUtil.saveString(app, "home_first_load", "1");

        Activity closed = open();
        closed.findViewById(R.id.close).performClick();
        assertTrue(closed.isFinishing());
        // The close path sets no result, so the code reads as RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
        assertTrue(cached.exists());

        Activity sheet = open();
        sheet.findViewById(R.id.sure).performClick();
        assertTrue(sheet.isFinishing());
        assertEquals(1000, shadowOf(sheet).getResultCode());
        assertFalse(cached.exists());
        assertEquals("", FileUtil.loadString(app, "home_first_load"));
    }

    /**
     * Builds a fresh activity on each call, so each button is tried on its own sheet.
     */
    private Activity open() {
        return Robolectric.buildActivity(ClearCacheActivity.class, new Intent(app, ClearCacheActivity.class)).setup().get();
    }
}
