/*
 * Tests the group picker reached from a group page's per-shop menu, using helpers from Screens for
 * sign-in, starting, layout and text search. A Nav route starts SyveVanActivity for group 4001,
 * and move() finds the named shop's row, opens its menu and picks the move item. It then starts
 * SelectClassifyActivity from the Intent that was recorded. The one test follows three picks: an
 * existing group, which moves the shop on the server and closes the picker, "新建店集", which routes
 * to the group editor with the shop and original group, and a suggested name chip. The chip makes
 * a group and opens a privacy screen whose confirmation sets the group's hide flag to 1.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import static com.jalnelix.android.wdb.my.Screens.find;
import static com.jalnelix.android.wdb.my.Screens.idle;
import static com.jalnelix.android.wdb.my.Screens.layout;
import static com.jalnelix.android.wdb.my.Screens.myFollow;
import static com.jalnelix.android.wdb.my.Screens.signedIn;
import static com.jalnelix.android.wdb.my.Screens.start;
import static com.jalnelix.android.wdb.my.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

/** The group picker, opened from a group page's per-shop menu ("move"). */
@RunWith(RobolectricTestRunner.class)
public class SelectClassifyActivityTest {
    /**
     * Recorded Intents are read from this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Signed in so the group page and the picker load this user's groups and follows.
        signedIn();
    }

    /** Lists my other groups and suggested names; a group moves the shop, a name makes a group (privacy next), "new" opens the editor. */
    @Test
    public void pickerMovesShopOrMakesGroupFromTag() {
        // The route is recorded rather than launched; the next line builds the group page from it,
        // with group 4001 named "好吃的" as the current group.
        Nav.from(app).toUri("weidianbuyer://wdb/shop_collect?classifyId=4001&classifyName=好吃的&userId=u1001");
        SyveVanActivity group = start(SyveVanActivity.class, shadowOf(app).getNextStartedActivity());

        SelectClassifyActivity sheet = move(group, "米粒烘焙");
        List<String> shown = texts(sheet.getWindow().getDecorView());
        assertTrue(shown.containsAll(Arrays.asList("请选择店集", "烘焙甜点", "山里的好店", "新建店集", "未分类店铺", "生活好物")));
        // The current group is not offered as a place to move to.
        assertFalse(shown.contains("好吃的"));
        // Picking the existing group "生活好物" moves the shop at once.
        row(sheet, "生活好物").performClick();
        idle();
        assertEquals("修改成功，可在“我的”中查看", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        assertTrue(sheet.isFinishing());
        // The server's follow record for s2003, the shop picked above, now points at group 4002.
        assertEquals("4002", myFollow("s2003").getString("groupId"));
        // The moved shop no longer shows on the group page.
        assertFalse(texts(shopList(group)).contains("米粒烘焙"));

        // Each move() starts a new picker for the shop; here it is s2002.
        sheet = move(group, "山里果园");
        row(sheet, "新建店集").performClick();
        Intent create = shadowOf(sheet).getNextStartedActivity();
        // The query is cleared to compare the route alone; the shop and the group it came from
        // travel as parameters.
        assertEquals("weidianbuyer://wdb/create_classify", create.getData().buildUpon().clearQuery().toString());
        assertEquals("s2002", create.getData().getQueryParameter("shopId"));
        assertEquals("4001", create.getData().getQueryParameter("originalClassifyId"));

        sheet = move(group, "山里果园");
        // A suggested-name chip makes a new group with that name and moves the shop into it.
        chip(sheet, "源头好货").performClick();
        idle();
        JSONObject made = StandInServer.get().find("groups", "groupName", "源头好货");
        // The server now holds a group with the chip's name, and s2002's follow points at it.
        assertEquals(made.getString("groupId"), myFollow("s2002").getString("groupId"));
        Intent next = shadowOf(sheet).getNextStartedActivity();
        // The picker starts the privacy screen for the new group; it is built from that recorded
        // Intent.
        SelectClassifyPrivacyActivity privacy = Robolectric.buildActivity(SelectClassifyPrivacyActivity.class, next).setup().get();
        assertEquals("源头好货", ((TextView) privacy.findViewById(R.id.title_name)).getText().toString());
        // Ticking the box and confirming sets the new group's hide flag, which the last assertion
        // reads as 1.
        privacy.findViewById(R.id.check_box).performClick();
        privacy.findViewById(R.id.update_btn).performClick();
        idle();
        assertEquals("添加成功-可到“我的”中查看", ShadowToast.getTextOfLatestToast());
        assertTrue(privacy.isFinishing());
        assertEquals(1, made.getIntValue("hide"));
    }

    /** Taps the shop's "more" on the group page, then "move", and opens the picker the menu routes to. */
    private SelectClassifyActivity move(SyveVanActivity group, String shopName) {
        RecyclerView rv = shopList(group);
        // Every row whose texts include the shop name has its more button clicked; there is no
        // break after a match.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(shopName)) {
                rv.getChildAt(i).findViewById(R.id.wdb_img_more).performClick();
            }
        }
        // The more button opens a popup window; its move item routes to the picker.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.wdb_menu_drop_classify).performClick();
        return start(SelectClassifyActivity.class, shadowOf(app).getNextStartedActivity());
    }

    private static RecyclerView shopList(SyveVanActivity group) {
        // The pull-to-refresh wrapper holds the RecyclerView as its content view, which is laid
        // out so its rows exist.
        RecyclerView rv = (RecyclerView) ((WdRecyclerView) group.findViewById(R.id.listview_shops)).getContentView();
        layout(rv);
        return rv;
    }

    private static View row(SelectClassifyActivity sheet, String text) {
        RecyclerView rv = (RecyclerView) ((WdRecyclerView) sheet.findViewById(R.id.recycler_view)).getContentView();
        layout(rv);
        // Returns the parent of the view showing the text, which is the view clicked as the row.
        return (View) find(rv, text).getParent();
    }

    private static View chip(SelectClassifyActivity sheet, String text) {
        // The suggested names sit in the tag container rather than in the list.
        return find(sheet.findViewById(R.id.llayout_classify_tag_container), text);
    }
}
