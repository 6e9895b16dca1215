/*
 * Tests two parts of PermissionUtil. hasPermission is checked against Robolectric's shadow
 * application, whose granted set starts empty. loadPermissionDesc is checked by filling its static
 * permissionCache directly, so the callback is answered from it. Because the cache is static
 * shared state, tearDown empties it after each test.
 */
package com.jalnelix.android.wdb.my.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.jalnelix.android.wdb.my.thor.model.my.PermissionDesModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Runtime permission checks, and the permission descriptions answered from the cache. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Without this reset, a filled cache would carry into later tests and change how their
        // loading behaves.
        PermissionUtil.permissionCache = null;
    }

    @Test
    public void permissionIsHeldOnlyOnceGrantedAndAnEmptyNameCountsAsHeld() {
        // A null or empty permission name is treated as held rather than checked.
        assertTrue(PermissionUtil.hasPermission(app, ""));
        assertTrue(PermissionUtil.hasPermission(app, null));
        assertFalse(PermissionUtil.hasPermission(app, Manifest.permission.CAMERA));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionUtil.hasPermission(app, Manifest.permission.CAMERA));
        // Granting CAMERA grants nothing else.
        assertFalse(PermissionUtil.hasPermission(app, Manifest.permission.READ_CONTACTS));
    }

    @Test
    public void loadedDescriptionsAreAnsweredAtOnceFromTheCache() {
        ArrayList<PermissionDesModel> cached = new ArrayList<>();
        cached.add(new PermissionDesModel());
        PermissionUtil.permissionCache = cached;

        final List<ArrayList<PermissionDesModel>> answers = new ArrayList<>();
        PermissionUtil.loadPermissionDesc(app, new PermissionUtil.LoadCallback() {
            @Override
            public void onLoaded(ArrayList<PermissionDesModel> permissions) {
                answers.add(permissions);
            }
        });
        // The callback ran exactly once, and before loadPermissionDesc returned; an answer
        // delivered later would leave the list empty here.
        assertTrue(answers.size() == 1);
        // assertSame checks that the cached list object itself is passed on.
        assertSame(cached, answers.get(0));
    }
}
