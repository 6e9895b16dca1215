/*
 * Covers the profile screen and the edit screens it starts, with each step wired by hand. open()
 * goes from the profile row in SettingActivity to UserInfoActivity. next() takes the Intent a
 * screen started for a result and checks its request code. The child activity is built from that
 * Intent, and returnTo() hands the child's result back. setUp resets StandInServer and signs in;
 * tests edit the returned user before opening a screen and read saved values back from it. The
 * profile controller is kept so a test can pause, stop, restart and resume the screen to make it
 * load again.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import static com.jalnelix.android.wdb.my.Screens.dialog;
import static com.jalnelix.android.wdb.my.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.imagechooser.imageChooser.ui.ImageGridActivity;
import com.qualator.wdimage.imagelib.view.WdImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.StandInServer;

/** Profile jobs: the profile screen, reached from the profile row of the settings, and its edit screens. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The signed-in user's data on the server. Values put here are what the screens load, and
     * saves land here.
     */
    private JSONObject me;
    /**
     * Kept from open() so tests can cycle the profile through its lifecycle.
     */
    private ActivityController<UserInfoActivity> profile;

    @Before
    public void setUp() {
        // Reset first so each test starts from the same server data.
        StandInServer.reset();
        me = StandInServer.get().signIn();
    }

    /** The signed-in user as the server has it, again after coming back; closing unchanged is no change. */
    @Test
    public void profileShowsSignedInUserFromServer() {
        me.put("userNickName", "林小姐");
        UserInfoActivity a = open();
        assertEquals("林小姐", text(a, R.id.nickname));
        assertEquals("女", text(a, R.id.gender));
        assertEquals("爱逛小店", text(a, R.id.introduction));
        assertEquals("去绑定", text(a, R.id.user_name_weixin));
        assertEquals(me.getString("userHeadUrl"), ((WdImageView) a.findViewById(R.id.avatar)).getImageUrl());

        // An empty gender and a blank signature show as not set once the stop-and-restart cycle
        // reloads the screen.
        me.put("gender", "");
        me.put("userDes", "  ");
        profile.pause().stop().restart().resume();
        assertEquals("未选择", text(a, R.id.gender));
        assertEquals("未添加", text(a, R.id.introduction));

        // Closing with nothing changed finishes with RESULT_CANCELED, while the avatar test shows
        // that a change gives RESULT_OK.
        a.findViewById(android.R.id.home).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    /** A picture chosen in the image chooser is uploaded, becomes the avatar and is shown. */
    @Test
    public void pickedAvatarIsUploadedAndShown() throws Exception {
        UserInfoActivity a = open();
        // With storage removed, the avatar tap only shows a toast and starts nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        a.findViewById(R.id.panel_user_icon).performClick();
        assertEquals("外部存储不可用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Writes a seven-byte file into the pictures folder so the chooser has a picture to list.
        // Its size is checked after the upload.
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        a.findViewById(R.id.panel_user_icon).performClick();
        // Request code 1000 belongs to the image chooser.
        Intent pick = next(a, 1000);
        ImageGridActivity chooser = Robolectric.buildActivity(ImageGridActivity.class, pick).setup().get();
        ListView list = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        // Picking the first entry finishes the chooser with that picture.
        list.performItemClick(null, 0, 0);
        returnTo(a, pick, chooser);

        String url = me.getString("userHeadUrl");
        assertTrue(url, url.startsWith("https://img.standin.example/upload/login/"));
        // The uploaded record has size 7, the bytes written above.
        assertEquals(7, StandInServer.get().find("uploads", "url", url).getIntValue("size"));
        assertEquals(url, ((WdImageView) a.findViewById(R.id.avatar)).getImageUrl());
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        a.findViewById(android.R.id.home).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** The nickname keeps to 32 units (a Chinese character counts 2), an empty one is refused, and it is saved. */
    @Test
    public void nicknameIsEditedWithinItsLimitAndSaved() {
        // Twenty Chinese characters count as 40 units, over the limit of 32.
        me.put("userNickName", "一二三四五六七八九十一二三四五六七八九十");
        UserInfoActivity a = open();
        a.findViewById(R.id.panel_nickname).performClick();
        Intent route = next(a, 1001);
        EditNicknameActivity e = Robolectric.buildActivity(EditNicknameActivity.class, new Intent(route)).setup().get();
        EditText editor = e.findViewById(R.id.editor_nickname);
        // Cut to sixteen characters, which is 32 units.
        assertEquals("一二三四五六七八九十一二三四五六", editor.getText().toString());

        e.findViewById(R.id.clearbut).performClick();
        e.findViewById(R.id.save).performClick();
        assertEquals("输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
        // Five Chinese characters are 10 units. The 26-letter append would make 36, so it is
        // refused whole rather than cut. The 2-letter append fits, for 12.
        editor.getText().append("林小姐的店");
        editor.getText().append("abcdefghijklmnopqrstuvwxyz");
        editor.getText().append("ab");
        assertEquals("林小姐的店ab", editor.getText().toString());
        e.findViewById(R.id.save).performClick();
        returnTo(a, route, e);
        assertEquals("林小姐的店ab", me.getString("userNickName"));
        assertEquals("林小姐的店ab", text(a, R.id.nickname));
    }

    /** Tapping the other gender saves it; tapping the chosen one sends nothing. */
    @Test
    public void genderIsSaved() {
        UserInfoActivity a = open();
        a.findViewById(R.id.panel_user_sexy).performClick();
        // Request code 100 belongs to the gender screen.
        Intent route = next(a, 100);
        UpdateGenderActivity g = Robolectric.buildActivity(UpdateGenderActivity.class, new Intent(route)).setup().get();
        assertTrue(g.findViewById(R.id.female).isShown());
        // Tapping the gender already chosen sends nothing and leaves the screen open.
        g.findViewById(R.id.female_pannel).performClick();
        idle();
        assertFalse(g.isFinishing());

        // Male is stored as "1" and shown on the profile after the result returns.
        g.findViewById(R.id.male_pannel).performClick();
        returnTo(a, route, g);
        assertEquals("1", me.getString("gender"));
        assertEquals("男", text(a, R.id.gender));
    }

    /** The signature is cut at 40 characters, blank is refused, and it is saved and shown. */
    @Test
    public void signatureIsEditedWithinItsLimitAndSaved() {
        UserInfoActivity a = open();
        a.findViewById(R.id.panel_user_introduction).performClick();
        Intent start = next(a, 1002);
        EditIntroductionActivity e = Robolectric.buildActivity(EditIntroductionActivity.class, start).setup().get();
        EditText editor = e.findViewById(R.id.et_introduction);
        assertEquals("爱逛小店", editor.getText().toString());
        // The counter shows the length of the current text, 4.
        assertEquals("4", text(e, R.id.word_length));

        editor.setText("   ");
        e.findViewById(R.id.save).performClick();
        assertEquals("个性签名不能为空", ShadowToast.getTextOfLatestToast());
        // Ten characters plus 40 digits make 50, and the editor keeps the first 40.
        String text = "只买好物，慢慢生活。0123456789012345678901234567890123456789";
        editor.setText(text);
        assertEquals(text.substring(0, 40), editor.getText().toString());
        assertEquals("40", text(e, R.id.word_length));
        e.findViewById(R.id.save).performClick();
        returnTo(a, start, e);
        assertEquals(text.substring(0, 40), me.getString("userDes"));
        // Reloading the profile shows the saved text.
        profile.pause().stop().restart().resume();
        assertEquals(text.substring(0, 40), text(a, R.id.introduction));
    }

    /** An account without gender or signature opens the gender screen, and an empty editor. */
    @Test
    public void genderAndSignatureOfANewAccount() {
        me.put("gender", "");
        me.put("userDes", "");
        UserInfoActivity a = open();
        assertEquals("未添加", text(a, R.id.introduction));
        a.findViewById(R.id.panel_user_sexy).performClick();
        // With no gender set, the gender screen is started with sexy 0.
        assertEquals(0, next(a, 100).getIntExtra("sexy", -1));
        a.findViewById(R.id.panel_user_introduction).performClick();
        EditIntroductionActivity e = Robolectric.buildActivity(EditIntroductionActivity.class, next(a, 1002)).setup().get();
        assertEquals("", ((EditText) e.findViewById(R.id.et_introduction)).getText().toString());
    }

    /** WeChat is bound at a tap; unbinding asks first, and only the confirm button unbinds. */
    @Test
    public void wechatIsBoundAndUnboundAfterConfirm() {
        UserInfoActivity a = open();
        // While unbound, the tap binds at once without opening a screen.
        a.findViewById(R.id.weixin_bind_view).performClick();
        idle();
        assertTrue(me.getBooleanValue("isBindWechat"));
        assertEquals("小林", text(a, R.id.user_name_weixin));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        // Once bound, the same row opens the unbind screen with request 1003.
        a.findViewById(R.id.weixin_bind_view).performClick();
        Intent start = next(a, 1003);
        UnBindWechatActivity u = Robolectric.buildActivity(UnBindWechatActivity.class, start).setup().get();
        assertEquals("已绑定微信：小林", text(u, R.id.un_bind_wechat_nickname));
        u.findViewById(R.id.un_bind_wechat_ensure).performClick();
        idle();
        // button2, the negative button, cancels, so the account stays bound.
        dialog(u, "CommonDialog").findViewById(android.R.id.button2).performClick();
        idle();
        assertTrue(me.getBooleanValue("isBindWechat"));
        u.findViewById(R.id.un_bind_wechat_ensure).performClick();
        idle();
        assertEquals("确定解绑微信号吗？", ((TextView) dialog(u, "CommonDialog").findViewById(android.R.id.message)).getText().toString());
        // button1 confirms, and the unbind screen finishes with a result for the profile.
        dialog(u, "CommonDialog").findViewById(android.R.id.button1).performClick();
        returnTo(a, start, u);
        assertFalse(me.getBooleanValue("isBindWechat"));
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals("去绑定", text(a, R.id.user_name_weixin));
    }

    /** The address row opens the trade library's address route. */
    @Test
    public void addressRowOpensAddressRoute() {
        UserInfoActivity a = open();
        a.findViewById(R.id.panel_receive_address).performClick();
        assertEquals("weidianbuyer://trade/address_list", shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** Reset password and change phone open their pages, and nothing opens while offline. */
    @Test
    public void resetPasswordAndChangePhoneOpenTheirPages() {
        UserInfoActivity a = open();
        a.findViewById(R.id.panel_reset_pwd).performClick();
        Intent pwd = shadowOf(a).getNextStartedActivity();
        assertEquals("https://h5.standin.example/buyer/reset-password/index.html", pwd.getDataString());
        a.findViewById(R.id.panel_reset_phone).performClick();
        Intent phone = shadowOf(a).getNextStartedActivity();
        assertEquals("https://h5.standin.example/buyer/update-phone/index.html", phone.getDataString());
        assertEquals("更换手机号", phone.getStringExtra("title"));

        // With no active network the reset row shows a toast and starts nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.findViewById(R.id.panel_reset_pwd).performClick();
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** The bank card route gets the signed-in user's id and session. */
    @Test
    public void bankCardRouteGetsUserAndSession() {
        UserInfoActivity a = open();
        a.findViewById(R.id.panel_bankcard).performClick();
        Intent bank = shadowOf(a).getNextStartedActivity();
        assertEquals("weidianbuyer://wdb/my_bank_card", bank.getDataString());
        assertEquals("u1001", bank.getStringExtra("userId"));
        // The session value passed along comes from the signed-in user on the server.
        assertEquals(me.getString("uss"), bank.getStringExtra("uss"));
    }

    /** Opens the profile from the profile row of the settings: the user_info route, for result 101. */
    private UserInfoActivity open() {
        // Settings is set up and settled before its profile row is tapped.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        settings.findViewById(R.id.my_info).performClick();
        // The profile is built from a copy of the Intent started for request 101.
        profile = Robolectric.buildActivity(UserInfoActivity.class, new Intent(next(settings, 101))).setup();
        idle();
        return profile.get();
    }

    /** The screen the activity started for a result (the started Intent stays as it was, for its result). */
    private static Intent next(Activity from, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // The same start is also queued as a plain started activity. Consuming it here keeps later
        // getNextStartedActivity checks from seeing it.
        shadowOf(from).getNextStartedActivity();
        return started.intent;
    }

    /** Lets the answers arrive, then hands the finished child's result back to the profile. */
    private static void returnTo(Activity parent, Intent started, Activity child) {
        idle();
        assertTrue(child.isFinishing());
        // receiveResult needs the Intent the parent started, so it can match the result to its
        // request.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

}
