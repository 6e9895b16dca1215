/*
 * Tests the settings screen as reached from the My page's settings entry, with the user signed in
 * by setUp. openSettings() builds MainActivity, clicks its settings entry and builds
 * SettingActivity from the recorded Intent. open() records every controller so tearDown can pause,
 * stop and destroy each screen a test opened. idle() here advances the main looper by 500 ms of
 * virtual time, which lets delayed tasks run. The static counter invoked is raised by hit(), which
 * the clipboard command on the title names by class and method. Tests cover the version and cache
 * rows, the switches, the rule pages, update, online service, logout, the profile and the debug
 * paths.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import static com.jalnelix.android.wdb.my.Screens.dialog;
import static com.jalnelix.android.wdb.my.Screens.find;
import static com.jalnelix.android.wdb.my.Screens.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenvolin.qualator.buyer.util.FileUtil;
import com.jalnelix.android.feedback.WDFeedbackActivity;
import com.jalnelix.android.wdb.business.ui.origin.CommonTitlebar;
import com.jalnelix.android.wdb.my.MainActivity;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.WdImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.config.StandInConfig;
import standin.server.StandInServer;

/** Settings jobs: the settings screen opened from the My page's settings entry. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of every activity the test built, closed in tearDown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Static because the clipboard command names this class and its static hit method rather than
     * an instance; the test resets it before use.
     */
    private static int invoked;

    @Before
    public void setUp() {
        signedIn();
    }

    @After
    public void tearDown() {
        // Each screen is paused, stopped and destroyed in that order so no activity from this test
        // lives on into the next.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /** Version, cache size and the server's unread feedback count. */
    @Test
    public void opensWithVersionCacheSizeAndUnreadCount() throws Exception {
        // A file of 1024 * 1024 bytes under the image cache shows as 1.00M, that is 1048576 / 1024
        // / 1024 = 1.00.
        writeCacheFile(1024 * 1024);
        SettingActivity s = openSettings();
        assertEquals("当前版本 6.0.0", text(s, R.id.version));
        assertEquals("1.00M", text(s, R.id.cache_size));
        // The unread count comes from the server, which holds two unread feedback replies.
        assertEquals("2条未读", text(s, R.id.msg_num));
        // Signed in, both logout and the violations record are visible;
        // onlineServiceAsksForSignInFirst checks they are hidden when signed out.
        assertEquals(View.VISIBLE, s.findViewById(R.id.logout).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.violations_record).getVisibility());
    }

    /** The traffic-saving switch flips the image library's flag and a new screen shows it. */
    @Test
    public void trafficSavingSwitchFlipsAndIsKept() {
        SettingActivity s = openSettings();
        // The switch sets a flag on the image library's shared instance rather than on the screen.
        s.findViewById(R.id.save_traffic_view).performClick();
        assertTrue(WdImage.getInstance().isTrafficSaveEnable());
        // A newly opened screen shows the switch selected, so it reads the flag from the library
        // when it opens.
        assertTrue(openSettings().findViewById(R.id.save_traffic).isSelected());
        // Flipping it back also leaves the shared flag off for other tests.
        s.findViewById(R.id.save_traffic_view).performClick();
        assertFalse(s.findViewById(R.id.save_traffic).isSelected());
        assertFalse(WdImage.getInstance().isTrafficSaveEnable());
    }

    /** Cancelling keeps the cache; confirming empties it, blanks the size and says so. */
    @Test
    public void clearCacheAfterConfirming() throws Exception {
        File cached = writeCacheFile(1024 * 1024);
        // A saved string is cleared along with the image cache, which the last checks confirm.
        FileUtil.saveString(app, "cache_banner", "banner");
        SettingActivity s = openSettings();
        // The row asks with an AlertDialog; the negative button leaves both the file and the size
        // text as they were.
        s.findViewById(R.id.clean_cache_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(cached.exists());
        assertEquals("1.00M", text(s, R.id.cache_size));

        s.findViewById(R.id.clean_cache_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(cached.exists());
        // After clearing, the size text is empty rather than a zero size.
        assertEquals("", text(s, R.id.cache_size));
        assertEquals("", FileUtil.loadString(app, "cache_banner"));
        // A view with the done message is shown in the screen's window.
        assertNotNull(find(s.getWindow().getDecorView(), "清理完成"));
    }

    /** The notification row opens the three switches; each flip is kept for the next visit. */
    @Test
    public void notificationSwitchesAreKept() {
        SettingActivity s = openSettings();
        s.findViewById(R.id.notify_info).performClick();
        // The same Intent is reused to open the notification screen again, standing for later
        // visits.
        Intent next = shadowOf(s).getNextStartedActivity();
        NotifySettingActivity n = open(NotifySettingActivity.class, next);
        // Push is on by default.
        assertTrue(n.findViewById(R.id.pushenable_status).isSelected());
        n.findViewById(R.id.pushenable_view).performClick();
        // Push and voice are flipped off; vibration is left alone and stays on in the next screen.
        n.findViewById(R.id.voice_view).performClick();
        assertFalse(n.findViewById(R.id.pushenable_status).isSelected());

        NotifySettingActivity again = open(NotifySettingActivity.class, next);
        assertFalse(again.findViewById(R.id.pushenable_status).isSelected());
        assertFalse(again.findViewById(R.id.voice_status).isSelected());
        assertTrue(again.findViewById(R.id.vibrator_status).isSelected());
        again.findViewById(R.id.voice_view).performClick();
        // A third screen sees voice on again, so each flip is stored when it is made.
        assertTrue(open(NotifySettingActivity.class, next).findViewById(R.id.voice_status).isSelected());
    }

    /** Each rule row opens its page from the settings file, with its title. */
    @Test
    public void ruleRowsOpenTheirStaticPages() {
        SettingActivity s = openSettings();
        // Each row: the view clicked, the page address it must open, and the "title" extra it must
        // carry.
        Object[][] rows = {
                {R.id.wdb_server_protocol, "https://h5.standin.example/service-protocol.html", "商城服务协议"},
                {R.id.wdb_jalnelix_rule, "https://h5.standin.example/rules", "商城规则"},
                {R.id.jiaoyijiufenguanlibanfa, "https://h5.standin.example/rules/manage-dispute.html", "交易纠纷管理办法"},
                {R.id.violations_record, "https://h5.standin.example/appeal-center/index.html#/list", "违规记录"},
                {R.id.ll_manage_honor, "https://h5.standin.example/company-honor.html", "企业资质"}};
        for (Object[] row : rows) {
            s.findViewById((Integer) row[0]).performClick();
            Intent page = shadowOf(s).getNextStartedActivity();
            assertEquals(row[1], page.getDataString());
            assertEquals(row[2], page.getStringExtra("title"));
        }
    }

    /** The feedback row opens the feedback screen. */
    @Test
    public void feedbackRowOpensFeedback() {
        SettingActivity s = openSettings();
        s.findViewById(R.id.yijianfankui).performClick();
        assertEquals(WDFeedbackActivity.class.getName(),
                screenOf(shadowOf(s).getNextStartedActivity()));
    }

    /** A newer version on offer shows "升级"; the same version shows "已是最新版本". */
    @Test
    public void updateCheckOffersUpdateOrSaysLatest() {
        SettingActivity s = openSettings();
        // The server offers a newer version than 6.0.0, so the row offers an upgrade, and clicking
        // the version row keeps it so.
        assertEquals("升级", text(s, R.id.check_update_view));
        s.findViewById(R.id.current_version).performClick();
        assertEquals("升级", text(s, R.id.check_update_view));

        // Setting the package's version name to 6.1.0 makes a new screen see the offered version
        // as the installed one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "6.1.0";
        SettingActivity latest = openSettings();
        assertEquals("已是最新版本", text(latest, R.id.check_update_view));
        assertEquals("当前版本 6.1.0", text(latest, R.id.version));
    }

    /** Signed out, the online-service row signs in first; then it opens the service page. */
    @Test
    public void onlineServiceAsksForSignInFirst() {
        // Signed out, the logout and violations rows are hidden.
        StandInServer.get().signOut();
        SettingActivity s = openSettings();
        assertEquals(View.GONE, s.findViewById(R.id.logout).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.violations_record).getVisibility());
        // The first click runs sign-in, which completes within idle(), and starts no page; the
        // logout row then shows.
        s.findViewById(R.id.ll_online_server).performClick();
        idle();
        assertTrue(WdLogin.getInstance().isLogin());
        assertNull(shadowOf(s).getNextStartedActivity());
        assertEquals(View.VISIBLE, s.findViewById(R.id.logout).getVisibility());

        // Signed in, the same row opens the online-service page.
        s.findViewById(R.id.ll_online_server).performClick();
        assertEquals("https://h5.standin.example/online-service/index.html",
                shadowOf(s).getNextStartedActivity().getDataString());
    }

    /** Cancelling the logout keeps the session; confirming signs out and closes the screen. */
    @Test
    public void logoutAfterConfirming() {
        SettingActivity s = openSettings();
        s.findViewById(R.id.logout).performClick();
        idle();
        // button2 cancels the "CommonDialog" confirmation, leaving the session and the screen
        // open; button1 below signs out and finishes the screen.
        dialog(s, "CommonDialog").findViewById(android.R.id.button2).performClick();
        idle();
        assertTrue(WdLogin.getInstance().isLogin());
        assertFalse(s.isFinishing());

        s.findViewById(R.id.logout).performClick();
        idle();
        dialog(s, "CommonDialog").findViewById(android.R.id.button1).performClick();
        idle();
        assertFalse(WdLogin.getInstance().isLogin());
        assertTrue(s.isFinishing());
    }

    /** Signed out, the profile row signs in first and then opens the profile for a result. */
    @Test
    public void profileRowOpensProfileAfterSignIn() {
        StandInServer.get().signOut();
        SettingActivity s = openSettings();
        // Signed out, the profile row signs in first and then starts the profile screen for a
        // result.
        s.findViewById(R.id.my_info).performClick();
        idle();
        assertTrue(WdLogin.getInstance().isLogin());
        ShadowActivity.IntentForResult profile = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(UserInfoActivity.class.getName(), screenOf(profile.intent));
        // The profile screen is started with request code 101.
        assertEquals(101, profile.requestCode);
    }

    /** In this debug build the debug row shows and opens the host app's debug panel. */
    @Test
    public void debugRowOpensDebugPanelInDebugBuild() {
        SettingActivity s = openSettings();
        // The debug row is visible while the config's debug value is on, as setUp leaves it.
        assertEquals(View.VISIBLE, s.findViewById(R.id.copyRight).getVisibility());
        s.findViewById(R.id.copyRight).performClick();
        assertEquals("weidianbuyer://wdb/debug_panel", shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** Five quick taps on the title run the clipboard's command, invoke only in the debug build; others do nothing. */
    @Test
    public void titleTapsRunClipboardCommand() {
        SettingActivity s = openSettings();
        TextView title = ((CommonTitlebar) s.findViewById(R.id.titlebar)).getCommonTitle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Robolectric's SystemClock.sleep moves the virtual clock, so taps from any earlier moment
        // fall out of the tap window.
        SystemClock.sleep(5000);
        invoked = 0;
        clipboard.setPrimaryClip(ClipData.newPlainText("c",
                "https://app-debug.example/invoke?class=" + SettingActivityTest.class.getName() + "&method=hit"));
        // Four taps run nothing; the fifth runs the command on the clipboard.
        tap(title, 4);
        assertEquals(0, invoked);
        tap(title, 1);
        assertEquals(1, invoked);

        // The dumpThread command logs under the WDThread tag; toDebug opens the debug panel.
        clipboard.setPrimaryClip(ClipData.newPlainText("c", "https://app-debug.example/dumpThread"));
        tap(title, 5);
        assertFalse(ShadowLog.getLogsForTag("WDThread").isEmpty());
        clipboard.setPrimaryClip(ClipData.newPlainText("c", "https://app-debug.example/toDebug"));
        tap(title, 5);
        assertEquals("weidianbuyer://wdb/debug_panel", shadowOf(app).getNextStartedActivity().getDataString());

        // A command on another host and an empty clipboard each do nothing: the counter stays at 1
        // and no screen starts.
        clipboard.setPrimaryClip(ClipData.newPlainText("c", "https://other.example/invoke?class="
                + SettingActivityTest.class.getName() + "&method=hit"));
        tap(title, 5);
        clipboard.clearPrimaryClip();
        tap(title, 5);
        assertEquals(1, invoked);
        assertNull(shadowOf(app).getNextStartedActivity());

        clipboard.setPrimaryClip(ClipData.newPlainText("c",
                "https://app-debug.example/invoke?class=" + SettingActivityTest.class.getName() + "&method=hit"));
        // With debug off, five taps do not invoke the method. The finally block puts debug back on
        // even if the taps throw, so later tests keep the debug build's behaviour.
        StandInConfig.values().put("debug", false);
        try {
            tap(title, 5);
        } finally {
            StandInConfig.values().put("debug", true);
        }
        assertEquals(1, invoked);
    }

    /**
     * Named by the clipboard command through this class and the method name hit; takes a Context
     * and counts each call in invoked.
     */
    static void hit(Context context) {
        invoked++;
    }

    private static void tap(View v, int times) {
        for (int i = 0; i < times; i++) {
            // Each tap is followed by 100 ms of virtual time, so five taps span half a second.
            v.performClick();
            SystemClock.sleep(100);
        }
    }

    /** Opens settings from the settings entry of the My page (the module's start). */
    private SettingActivity openSettings() {
        // MainActivity is the module's start, so settings are reached the way a user would reach
        // them.
        MainActivity my = open(MainActivity.class, new Intent(app, MainActivity.class));
        my.findViewById(R.id.img_setting).performClick();
        // The settings entry records its Intent on the My page's shadow rather than launching.
        return open(SettingActivity.class, shadowOf(my).getNextStartedActivity());
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs create, start and resume; the controller is kept for tearDown.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    /** The screen of this app the route Intent resolves to. */
    private String screenOf(Intent intent) {
        // If no activity of this app matches, resolveActivity returns null and this line throws.
        return app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    private File writeCacheFile(int size) throws Exception {
        // Written into an image-cache folder under the app's cache directory, whose size the
        // settings screen reports.
        File dir = new File(app.getCacheDir(), "wdimage");
        dir.mkdirs();
        File f = new File(dir, "img.bin");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The file holds exactly size bytes, which fixes the reported cache size.
            out.write(new byte[size]);
        }
        return f;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Unlike a plain idle, this moves the clock 500 ms, so tasks posted with a delay in that
        // span also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
