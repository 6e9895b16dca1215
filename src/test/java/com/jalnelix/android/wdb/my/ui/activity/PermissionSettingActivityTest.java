/*
 * Drives the permission list and one permission's detail screen under Robolectric. Before each
 * test, setUp resets StandInServer and clears PermissionUtil's cached descriptions. open() then
 * builds PermissionSettingActivity and pumps the main looper until the background read fills the
 * adapter. It lays the RecyclerView out at a fixed size so its rows exist as child views. The
 * first test reads each row's texts, grants CAMERA, and replays the lifecycle to watch the state
 * label change. The second follows a row's recorded route Intent into PermissionDetailActivity and
 * checks the Intents its buttons start, including the case with no type.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.util.PermissionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.StandInServer;

/** The permission list (opened by explicit Intent: nothing in the module opens it) and one permission's detail. */
@RunWith(RobolectricTestRunner.class)
public class PermissionSettingActivityTest {
    /**
     * The application shadow is used both to grant permissions and to register a settings activity
     * with the package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept as a field so a test can drive the list's lifecycle after open() has built it.
     */
    private ActivityController<PermissionSettingActivity> list;

    @Before
    public void setUp() {
        // Reset before each test so server state left by an earlier test is not seen.
        StandInServer.reset();
        // The descriptions are kept for the process: read the asset afresh for each test.
        PermissionUtil.permissionCache = null;
    }

    /** Each permission of the asset with its granted state, again after coming back from the system settings. */
    @Test
    public void listShowsEachPermissionWithItsGrantedState() {
        RecyclerView rows = open();
        // Only rows that are laid out are counted here, and the 480x800 layout in open() gives
        // room for both.
        assertEquals(2, rows.getChildCount());
        // Row order follows the asset: camera first, storage second, which is why the next checks
        // look at index 0 for CAMERA.
        assertEquals("允许访问相机权限", text(rows.getChildAt(0), R.id.txt_title));
        assertEquals("用于拍摄照片设置头像", text(rows.getChildAt(0), R.id.txt_des));
        assertEquals("权限设置", text(rows.getChildAt(0), R.id.txt_state));
        assertEquals("允许访问存储权限", text(rows.getChildAt(1), R.id.txt_title));

        // Granting on the application shadow changes what later permission checks return for this
        // process.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Pause, stop, restart and resume mimic coming back from the system settings, so the list
        // reads the granted states again on resume.
        list.pause().stop().restart().resume();
        // The rows may be rebound after resume, so they are measured and laid out again before
        // their texts are read.
        layout(rows);
        assertEquals("已允许", text(rows.getChildAt(0), R.id.txt_state));
        // Storage was not granted, so its row keeps the same label the camera row showed before
        // the grant.
        assertEquals("权限设置", text(rows.getChildAt(1), R.id.txt_state));
    }

    /** A row opens its detail, which explains it and opens the system settings and privacy page; without a type it closes. */
    @Test
    public void detailExplainsOnePermissionAndOpensSystemSettings() {
        RecyclerView rows = open();
        // Index 1 is the storage row; the click records its Intent on the activity shadow instead
        // of launching anything.
        rows.getChildAt(1).performClick();
        Intent route = shadowOf(list.get()).getNextStartedActivity();
        // The storage row routes with type=2, and the detail screen is built from this exact
        // Intent below.
        assertEquals("weidianbuyer://wdb/privacy_right_detail?type=2", route.getDataString());
        // Building the detail from the recorded Intent reproduces the routed launch, query
        // parameter included.
        PermissionDetailActivity d = Robolectric.buildActivity(PermissionDetailActivity.class, route).setup().get();
        assertEquals("为什么需要获取我的存储", text(d.getWindow().getDecorView(), R.id.txt_title));
        assertEquals("存储权限", text(d.findViewById(R.id.titlebar), android.R.id.title));

        d.findViewById(R.id.txt_go_setting).performClick();
        // At this point no activity is registered for the application-details action, and this
        // label's click starts nothing.
        assertNull(shadowOf(d).getNextStartedActivity());
        // A settings component with a filter for the details action, the default category and the
        // package scheme lets the package manager resolve the Intent the settings button builds.
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.AppInfo");
        IntentFilter filter = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("package");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
        d.findViewById(R.id.img_go).performClick();
        Intent system = shadowOf(d).getNextStartedActivity();
        // Once a matching activity exists, the settings button starts the details action for this
        // app's own package.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());
        assertEquals("package:" + app.getPackageName(), system.getDataString());
        d.findViewById(R.id.rl_privacy).performClick();
        // The privacy row starts a view of a fixed H5 page address.
        assertEquals("https://h5.standin.example/privacy/protocol.html", shadowOf(d).getNextStartedActivity().getDataString());

        // Built from an Intent with no data and so no type, the detail screen finishes during
        // setup.
        PermissionDetailActivity none = Robolectric.buildActivity(PermissionDetailActivity.class,
                new Intent(app, PermissionDetailActivity.class)).setup().get();
        assertTrue(none.isFinishing());
    }

    /** Opens the list and waits for the asset, read in the background, to reach it. */
    private RecyclerView open() {
        // setup() runs create, start and resume, which starts the background read of the
        // permission asset.
        list = Robolectric.buildActivity(PermissionSettingActivity.class, new Intent(app, PermissionSettingActivity.class)).setup();
        RecyclerView rows = list.get().findViewById(R.id.recycler_view);
        // Up to 500 rounds of 10 ms each, about five seconds, are allowed for the asset read.
        // Idling the main looper delivers the posted result. The loop ends at once when the
        // adapter has items; if it never does, the later assertions fail.
        for (int i = 0; i < 500 && rows.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of letting it go on with an empty list.
                throw new AssertionError(e);
            }
        }
        // A RecyclerView creates no child views until it is measured and laid out, so getChildAt
        // depends on this call.
        layout(rows);
        return rows;
    }

    private static void layout(RecyclerView rows) {
        // Exact 480x800 pixels, enough height for both permission rows to be laid out as children.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
    }

    private static String text(View parent, int id) {
        // The id must name a TextView inside parent; a missing view or a view of another type
        // throws.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
