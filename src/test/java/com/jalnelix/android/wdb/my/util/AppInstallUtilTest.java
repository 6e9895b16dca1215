/*
 * Checks AppInstallUtil's package lookups against Robolectric's package manager, which starts
 * without these packages. Installing a PackageInfo through its shadow makes the seller package
 * visible, so the same calls can be asserted before and after.
 */
package com.jalnelix.android.wdb.my.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Whether the seller app is on the device decides what "My" offers. */
@RunWith(RobolectricTestRunner.class)
public class AppInstallUtilTest {

    @Test
    public void sellerAppCountsAsInstalledOnlyWhenItsPackageIsThere() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(AppInstallUtil.isWeishopInstalled(app));
        assertFalse(AppInstallUtil.isPackageInstalled(app, "no.such.app"));

        PackageInfo seller = new PackageInfo();
        seller.packageName = "com.fenvolin.weishop";
        seller.applicationInfo = new ApplicationInfo();
        seller.applicationInfo.packageName = seller.packageName;
        shadowOf(app.getPackageManager()).installPackage(seller);

        assertTrue(AppInstallUtil.isWeishopInstalled(app));
        // Installing one package must not make an unrelated name count as installed.
        assertFalse(AppInstallUtil.isPackageInstalled(app, "no.such.app"));
    }
}
