/*
 * Drives the group page from end to end under Robolectric. setUp signs in and keeps the returned
 * JSON object, which holds the server's groups, shops, follows and favorites. A test edits that
 * data where its case needs it, then calls open(), which goes through WDBRoute so the page is
 * built from the routed Intent. Pages are read through shown() and row(), which call idle() before
 * reading texts, and server effects are checked with myFollow() and group(). Each tap that reaches
 * the server is followed by idle() before any assertion reads its result. Menus and sheets are
 * reached through the latest popup or dialog Robolectric recorded.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import static com.jalnelix.android.wdb.my.Screens.dialog;
import static com.jalnelix.android.wdb.my.Screens.find;
import static com.jalnelix.android.wdb.my.Screens.idle;
import static com.jalnelix.android.wdb.my.Screens.myFollow;
import static com.jalnelix.android.wdb.my.Screens.signedIn;
import static com.jalnelix.android.wdb.my.Screens.start;
import static com.jalnelix.android.wdb.my.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.ui.adapter.CollectShopAdapter;
import com.jalnelix.android.wdb.my.ui.fragment.OtherSyveVanFragment;
import com.jalnelix.android.wdb.my.ui.fragment.SelfSyveVanFragment;
import com.jalnelix.android.wdb.my.ui.view.OtherShopRecItem;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.login.WdLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

/** Shop groups: a group's page, opened by its route as a group card opens it. */
@RunWith(RobolectricTestRunner.class)
public class SyveVanActivityTest {
    /**
     * Application context used to start routes and to read the activities started from it, such as
     * routed pages and share targets.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Server data returned by signedIn(). Tests add to its groups, shops and follows arrays, and
     * the change must come before open() for the page to load it.
     */
    private JSONObject data;

    @Before
    public void setUp() {
        data = signedIn();
    }

    /** The page of my group (named as mine or not named) is the own view; anyone else's, or signed out, the other one. */
    @Test
    public void pagePicksOwnOrOtherViewByUser() {
        assertTrue(fragment(open("4001", "好吃的", "u1001")) instanceof SelfSyveVanFragment);
        assertTrue(fragment(open("4001", "好吃的", null)) instanceof SelfSyveVanFragment);
        // Group 4003 belongs to u1005, so the signed-in user gets the other view.
        assertTrue(fragment(open("4003", "大周的书单", "u1005")) instanceof OtherSyveVanFragment);
        // After logout the same route for group 4001 gives the other view, so the choice depends
        // on who is signed in and not only on the user id passed in.
        WdLogin.getInstance().logout();
        SyveVanActivity guest = open("4001", "好吃的", "u1001");
        assertTrue(fragment(guest) instanceof OtherSyveVanFragment);
        assertTrue(texts(guest.getWindow().getDecorView()).contains("收藏集合"));

        // A route with only classifyName and no group id. The page finishes at once without adding
        // a fragment, so findFragmentById returns null.
        Nav.from(app).toUri("weidianbuyer://wdb/shop_collect?classifyName=x");
        // Nav starts the page from the app context, so the Intent is read from the application's
        // shadow rather than an activity's.
        SyveVanActivity none = start(SyveVanActivity.class, shadowOf(app).getNextStartedActivity());
        assertTrue(none.isFinishing());
        assertNull(fragment(none));
    }

    /** My group's header and shops (newest first), the suggestions after the last page, and its empty / deleted / private states. */
    @Test
    public void ownGroupShopsPagesRecommendationsAndStates() {
        SyveVanActivity page = open("4001", "好吃的", "u1001");
        List<String> shown = shown(page);
        // The first six texts are the header's five texts and then the newest shop. Each count
        // appears as a label plus its number.
        assertEquals(Arrays.asList("好吃的", "水果和面包", "浏览 1", "喜欢 2", "关注 1", "米粒烘焙"), shown.subList(0, 6));
        // Suggestions come after the group's last shop, under their heading.
        assertTrue(shown.indexOf("山里果园") < shown.indexOf("根据店集中店铺为你推荐"));
        assertTrue(shown.indexOf("阿青的布艺") < shown.indexOf("米粒甜品"));
        assertTrue(shown.contains("没有更多了"));
        // A suggested shop's picture must be laid out visibly with a nonzero width, not merely
        // bound.
        View picture = row(page, "阿青的布艺").findViewById(R.id.wdb_commodity_one);
        assertTrue(picture.isShown() && picture.getWidth() > 0);

        // Adds 31 shops followed into group 4001, with createTime rising by one each, so their
        // newest-first order is fixed and the group needs more than one page.
        for (int i = 0; i < 31; i++) {
            data.getJSONArray("shops").add(JSONObject.parseObject("{shopId:'x" + i + "',userId:'u1002',shopName:'店" + i + "'}"));
            data.getJSONArray("follows").add(JSONObject.parseObject("{userId:'u1001',shopId:'x" + i + "',groupId:'4001',createTime:" + (1800000000000L + i) + "}"));
        }
        // Reopened so the page loads the enlarged data.
        page = open("4001", "好吃的", "u1001");
        RecyclerView rv = list(page);
        // The first load stops at 32 entries, and the suggestions stay out until the group's shops
        // are all in.
        assertEquals(32, adapter(page).getData().size());
        assertFalse(shown(page).contains("根据店集中店铺为你推荐"));
        // Measured and laid out at 1080x1920 so the list has a real size. A RecyclerView with no
        // layout does not scroll, so no further page would load.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // Scrolling far past the end asks for the next page, and idle() lets its answer land.
        rv.scrollBy(0, 1000000);
        idle();
        shown = shown(page);
        assertTrue(shown.indexOf("山里果园") < shown.indexOf("根据店集中店铺为你推荐"));
        // The total is counted as 33 group rows plus 3 suggestions.
        assertEquals(33 + 3, adapter(page).getData().size());

        // A new group owned by the signed-in user with no follows, which gives the empty state.
        group("4007", "u1001", "空店集", 0);
        page = open("4007", "空店集", "u1001");
        assertTrue(shown(page).contains("这里还没有店铺，去整理一下吧"));
        TextView sort = page.findViewById(R.id.no_data_bt);
        assertEquals("整理店铺", sort.getText().toString());
        // The sort button starts a route carrying classifyId 0 and closes this page.
        sort.performClick();
        assertEquals("0", shadowOf(page).getNextStartedActivity().getData().getQueryParameter("classifyId"));
        assertTrue(page.isFinishing());

        // Flags the first group in the data as deleted. Reopening 4001 then shows the deleted
        // notice, which ties that entry to group 4001.
        data.getJSONArray("groups").getJSONObject(0).put("deleted", true);
        assertTrue(shown(open("4001", "好吃的", "u1001")).contains("该店集已被删除"));
        page = open("4002", "生活好物", "u1001");
        // For group 4002 the title carries a drawable in slot 2 of getCompoundDrawables, the
        // right-hand slot.
        assertTrue(((TextView) page.findViewById(R.id.txt_title)).getCompoundDrawables()[2] != null);
    }

    /** The shop menu pins, moves, removes, marks special and shields a shop, each kept by the server. */
    @Test
    public void shopMenuActionsAreKept() {
        SyveVanActivity page = open("4001", "好吃的", "u1001");
        // The menu offers to undo special attention and to shield the feed, so shop s2002 starts
        // out special and unshielded.
        PopupWindow menu = menuOf(page, "山里果园");
        assertTrue(texts(menu.getContentView()).containsAll(Arrays.asList("取消特别关注", "屏蔽动态")));
        menu.getContentView().findViewById(R.id.wdb_menu_top_shop).performClick();
        idle();
        // Once pinned, the shop moves to index 5, the first row after the five header texts seen
        // in the first test.
        assertEquals("山里果园", shown(page).get(5));
        // The server records the pin as a positive top value.
        assertTrue(myFollow("s2002").getLongValue("top") > 0);

        menuOf(page, "山里果园").getContentView().findViewById(R.id.wdb_menu_special_attentiont).performClick();
        idle();
        // Special attention is cleared on the server, not only in the menu.
        assertFalse(myFollow("s2002").getBooleanValue("specialCollect"));
        assertEquals("已取消特别关注", ShadowToast.getTextOfLatestToast());
        menuOf(page, "山里果园").getContentView().findViewById(R.id.wdb_menu_look_dynamic).performClick();
        idle();
        // Shielding sets feedShield on the server, and a freshly opened menu then offers the
        // opposite label.
        assertTrue(myFollow("s2002").getBooleanValue("feedShield"));
        assertEquals("取消屏蔽动态", ((TextView) menuOf(page, "山里果园").getContentView().findViewById(R.id.wdb_menu_look_dynamic)).getText().toString());

        menuOf(page, "山里果园").getContentView().findViewById(R.id.wdb_menu_drop_classify).performClick();
        // Moving opens the group picker with the shop and its current group as query values.
        Intent move = shadowOf(page).getNextStartedActivity();
        assertEquals("http://wdb/follow_group_select?shopId=s2002&originalClassifyId=4001", move.getData().toString());

        // Removing deletes the follow itself, so myFollow returns null and the row leaves the
        // list.
        menuOf(page, "山里果园").getContentView().findViewById(R.id.wdb_menu_remove).performClick();
        idle();
        assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(page).contains("山里果园"));
        assertNull(myFollow("s2002"));
    }

    /** Keeping another's group and sharing it: the count and the button follow, the share counts on the server. */
    @Test
    public void keepAndShareAGroup() {
        // Another user's group, created with time 0. The follow added next gives it one shop, and
        // nobody keeps it yet.
        group("4010", "u1005", "大周的杂志", 0);
        data.getJSONArray("follows").add(JSONObject.parseObject("{userId:'u1005',shopId:'s2004',groupId:'4010'}"));
        SyveVanActivity page = open("4010", "大周的杂志", "u1005");
        TextView keep = page.findViewById(R.id.txt_follow);
        TextView count = page.findViewById(R.id.txt_collect);
        assertEquals("收藏集合", keep.getText().toString());
        assertEquals("0", count.getText().toString());
        // Three taps: keep, unkeep and keep again. Each waits with idle() for the server before
        // the button text and the count are read.
        keep.performClick();
        idle();
        assertEquals("已收藏", keep.getText().toString());
        assertEquals("1", count.getText().toString());
        assertEquals("可在\"我的-关注的店集\"中查看", ShadowToast.getTextOfLatestToast());
        keep.performClick();
        idle();
        assertEquals("收藏集合", keep.getText().toString());
        assertEquals("0", count.getText().toString());
        keep.performClick();
        idle();
        assertEquals("1", count.getText().toString());
        // The last keep must be stored in groupFavorites on the server, not only shown.
        assertTrue(data.getJSONArray("groupFavorites").toString().contains("\"groupId\":\"4010\""));

        share(page, "QQ");
        // The share target is started from the app context and wraps the send Intent in
        // EXTRA_INTENT, whose text ends with the group link.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT).endsWith("groupId=4010"));
        // The share is counted on the group, so one share gives shareNumber 1.
        assertEquals(1, group("4010").getLongValue("shareNumber"));

        // Copy link puts the link for group 4001 on the system clipboard.
        share(open("4001", "好吃的", "u1001"), "复制链接");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith("groupId=4001"));
    }

    /** Managing my group: edit opens the editor with its values; delete asks, deletes, says so, closes and tells the lists. */
    @Test
    public void editAndDeleteMyGroup() {
        SyveVanActivity page = open("4001", "好吃的", "u1001");
        TextView manage = page.findViewById(R.id.tv_menu);
        // The manage button is visible on the owner's own group.
        assertEquals(View.VISIBLE, manage.getVisibility());
        manage.performClick();
        idle();
        // The manage sheet is the fragment tagged ClassifyEditDialog, and its rename entry opens
        // the editor route.
        dialog(page, "ClassifyEditDialog").findViewById(R.id.rename).performClick();
        Uri edit = shadowOf(page).getNextStartedActivity().getData();
        // clearQuery strips the values so the bare route can be compared. Each value is then
        // checked on its own: id, name and a follow count of 1.
        assertEquals("weidianbuyer://wdb/create_classify", edit.buildUpon().clearQuery().toString());
        assertEquals("4001", edit.getQueryParameter("classifyId"));
        assertEquals("好吃的", edit.getQueryParameter("classifyName"));
        assertEquals("1", edit.getQueryParameter("followNum"));

        // Collects the classifyId of each local delete broadcast. It is registered before the
        // delete so that the broadcast is caught.
        List<String> told = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent.getStringExtra("classifyId"));
            }
        }, new IntentFilter("delete_classify_success"));
        page = open("4001", "好吃的", "u1001");
        page.findViewById(R.id.tv_menu).performClick();
        idle();
        dialog(page, "ClassifyEditDialog").findViewById(R.id.delete).performClick();
        idle();
        // Tapping delete only asks. The group stays until the confirm dialog's positive button,
        // button1, is tapped.
        assertFalse(group("4001").getBooleanValue("deleted"));
        dialog(page, "CommonDialog").findViewById(android.R.id.button1).performClick();
        idle();
        assertTrue(group("4001").getBooleanValue("deleted"));
        // Shops of the deleted group lose it: the follow of s2003 now has an empty groupId.
        assertEquals("", myFollow("s2003").getString("groupId"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        // Exactly one broadcast is sent, for 4001.
        assertEquals(Arrays.asList("4001"), told);
    }

    /** A delete whose answer comes after the manage sheet is closed still says so. */
    @Test
    public void deleteAnsweredAfterManageSheetClosed() {
        SyveVanActivity page = open("4001", "好吃的", "u1001");
        page.findViewById(R.id.tv_menu).performClick();
        idle();
        dialog(page, "ClassifyEditDialog").findViewById(R.id.delete).performClick();
        idle();
        // Confirms, then dismisses the sheet before idle(), so the server's answer arrives only
        // after the sheet's fragment is gone.
        dialog(page, "CommonDialog").findViewById(android.R.id.button1).performClick();
        ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("ClassifyEditDialog")).dismiss();
        // executePendingTransactions makes the dismissal take effect now, before the answer is
        // handled.
        page.getSupportFragmentManager().executePendingTransactions();
        idle();
        assertTrue(group("4001").getBooleanValue("deleted"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /** Another's group: its creator, what I follow in it, the recommended groups and shops; private and guest views. */
    @Test
    public void otherUsersGroup() {
        SyveVanActivity page = open("4003", "大周的书单", "u1005");
        List<String> shown = shown(page);
        // The page shows the creator, how many of its shops the user follows, the related groups
        // and the recommended shops.
        assertTrue(shown.containsAll(Arrays.asList("大周", "你关注了其中1家店", "阿青的杂货铺", "相关店集推荐", "山里的好店")));
        assertTrue(shown.indexOf("山里的好店") < shown.indexOf("阿青的布艺"));
        assertTrue(shown.indexOf("阿青的布艺") < shown.indexOf("米粒甜品"));
        assertTrue(shown.contains("没有更多了"));
        // The header's background image must fill the whole height of the header.
        View header = (View) page.findViewById(R.id.img_bg).getParent();
        assertEquals(header.getHeight(), page.findViewById(R.id.img_bg).getHeight());

        View card = find(row(page, "山里的好店"), "山里的好店");
        // Climbs from the matched text up to the enclosing recommended-group card, which is the
        // view that gets the click.
        while (!(card instanceof OtherShopRecItem)) {
            card = (View) card.getParent();
        }
        // The card opens group 4004 of u1003.
        card.performClick();
        Uri next = shadowOf(page).getNextStartedActivity().getData();
        assertEquals("4004", next.getQueryParameter("classifyId"));
        assertEquals("u1003", next.getQueryParameter("userId"));
        // The creator's name opens that user's page, u1005.
        page.findViewById(R.id.tv_creator_name).performClick();
        assertEquals("u1005", shadowOf(page).getNextStartedActivity().getData().getQueryParameter("userId"));

        // Group 4005 of u1002 shows the private notice to others.
        assertTrue(shown(open("4005", "手作小铺", "u1002")).contains("该店集已设为隐私"));

        WdLogin.getInstance().logout();
        page = open("4003", "大周的书单", "u1005");
        // Signed out, keeping goes through sign-in first. The user being signed in afterwards
        // shows that path ran.
        page.findViewById(R.id.txt_follow).performClick();
        assertTrue(WdLogin.getInstance().isLogin());
    }

    /** The follow button of a shop row follows and unfollows on the server; signed out it signs in first. */
    @Test
    public void standaloneFollowButton() {
        SyveVanActivity page = open("4003", "大周的书单", "u1005");
        // Row buttons show each shop's follow state: one shop is already followed and s2005 is
        // not.
        assertEquals("已关注", ((TextView) row(page, "阿青的杂货铺").findViewById(R.id.wdb_dynamic_message_shop_collect)).getText().toString());
        TextView follow = row(page, "阿青的布艺").findViewById(R.id.wdb_dynamic_message_shop_collect);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        idle();
        assertEquals("已关注", follow.getText().toString());
        // Following creates the follow on the server, and unfollowing removes it again.
        assertTrue(myFollow("s2005") != null);
        follow.performClick();
        idle();
        assertEquals("关注", follow.getText().toString());
        assertNull(myFollow("s2005"));

        WdLogin.getInstance().logout();
        page = open("4003", "大周的书单", "u1005");
        follow = row(page, "阿青的布艺").findViewById(R.id.wdb_dynamic_message_shop_collect);
        // Signed out, the first tap only signs in. No follow is made until the second tap.
        follow.performClick();
        idle();
        assertTrue(WdLogin.getInstance().isLogin());
        assertNull(myFollow("s2005"));
        follow.performClick();
        idle();
        assertEquals("已关注", follow.getText().toString());
    }

    private PopupWindow menuOf(SyveVanActivity page, String shopName) {
        // Taps the row's more icon and returns the latest popup the app showed, which is that
        // row's menu.
        row(page, shopName).findViewById(R.id.wdb_img_more).performClick();
        return shadowOf(app).getLatestPopupWindow();
    }

    private void share(SyveVanActivity page, String target) {
        // Opens the page menu, then fires the share item's listener through the shadow instead of
        // clicking a view.
        page.findViewById(R.id.btn_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if ("分享".contentEquals(popup.getMenu().getItem(i).getTitle())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
            }
        }
        // The share sheet is the latest dialog, and the target is found in it by its label.
        Dialog sheet = ShadowDialog.getLatestDialog();
        find(sheet.getWindow().getDecorView(), target).performClick();
        idle();
    }

    private JSONObject group(String id) {
        // Reads a group by id from the server's current data, so it sees any changes the page
        // made.
        return StandInServer.get().find("groups", "groupId", id);
    }

    private void group(String id, String owner, String name, long time) {
        // Appends a group with hide 0 to the server data. It must be called before open() for the
        // page to see it.
        data.getJSONArray("groups").add(JSONObject.parseObject("{groupId:'" + id + "',userId:'" + owner + "',groupName:'" + name + "',hide:0,createTime:" + time + "}"));
    }

    private static Fragment fragment(SyveVanActivity page) {
        // Null when the page finished before adding its view.
        return page.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static CollectShopAdapter adapter(SyveVanActivity page) {
        return (CollectShopAdapter) ((WdRecyclerView) page.findViewById(R.id.listview_shops)).getAdapter();
    }

    /** The page's texts once its list has bound every row (rows that load more post their loads). */
    private static List<String> shown(SyveVanActivity page) {
        // The first texts() result is thrown away; that walk only comes before idle(), and the
        // second walk returns the settled texts.
        texts(page.getWindow().getDecorView());
        idle();
        return texts(page.getWindow().getDecorView());
    }

    private static View row(SyveVanActivity page, String text) {
        RecyclerView rv = list(page);
        // Settles the list first. Only attached children are searched, so a row scrolled off
        // screen ends in the AssertionError.
        shown(page);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (find(rv.getChildAt(i), text) != null) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private SyveVanActivity open(String groupId, String name, String userId) {
        // WDBRoute starts from the app context, so the Intent is taken from the application's
        // shadow and the activity is built from it.
        WDBRoute.syveVan(app, groupId, name, userId);
        Intent route = shadowOf(app).getNextStartedActivity();
        return start(SyveVanActivity.class, route);
    }

    private static RecyclerView list(SyveVanActivity page) {
        // WdRecyclerView wraps the list, and its content view is the RecyclerView that scrolls and
        // holds the rows.
        return (RecyclerView) ((WdRecyclerView) page.findViewById(R.id.listview_shops)).getContentView();
    }
}
