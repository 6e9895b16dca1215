/*
 * Drives the shop-groups hub through the app's own routes. openHub reaches it from the
 * followed-shops screen, and page and list locate each tab's fragment and its inner RecyclerView.
 * setUp resets the StandInServer and keeps its live data. Tests edit that data directly, adding
 * groups or clearing arrays, and then trigger a refresh so the screen loads the change. The tests
 * cover tab switching, the order and paging of the user's own groups, the kept and invalid groups
 * list, clearing invalid groups through a confirmation dialog, and the Intents that each part of a
 * card starts.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import static com.jalnelix.android.wdb.my.Screens.dialog;
import static com.jalnelix.android.wdb.my.Screens.idle;
import static com.jalnelix.android.wdb.my.Screens.layout;
import static com.jalnelix.android.wdb.my.Screens.signedIn;
import static com.jalnelix.android.wdb.my.Screens.tabTitle;
import static com.jalnelix.android.wdb.my.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.nav.Nav;
import com.google.android.material.tabs.TabLayout;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.Screens;
import com.jalnelix.android.wdb.my.ui.fragment.SyveVanTabFragment;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Shop groups: the groups hub, opened from the followed-shops screen's "all groups" entry. */
@RunWith(RobolectricTestRunner.class)
public class CollectShopTabActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The server's live JSON. Edits made to it here are what the next request from the screen
     * receives.
     */
    private JSONObject data;

    @Before
    public void setUp() {
        data = signedIn();
    }

    /** Two tabs, the first (or the one the route names) shown; tapping a tab turns the page. */
    @Test
    public void hubShowsTwoTabsAndSwitches() {
        CollectShopTabActivity hub = openHub();
        TabLayout tabs = hub.findViewById(R.id.tab_layout);
        ViewPager pager = hub.findViewById(com.fenvolin.qualator.buyer.R.id.my_collect_fragment);
        assertEquals(2, tabs.getTabCount());
        assertEquals("我的店集", tabTitle(tabs, 0));
        assertEquals("收藏的集合", tabTitle(tabs, 1));
        // With no type in the route, the hub opens on the first page.
        assertEquals(0, pager.getCurrentItem());

        // Taps the tab's custom view, as a user would, rather than setting the pager item.
        tabs.getTabAt(1).getCustomView().performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_item_indicator).getVisibility());
        // The most recently recorded tracking event carries the kept-groups tab name in arg1, so
        // the tap was logged.
        assertEquals("me_collect_tab_group", WDUT.getEvents().get(WDUT.getEvents().size() - 1).arg1);

        // A route with type=1 opens the hub directly on the second page. The local start first
        // asserts that the route resolves to this activity.
        assertEquals(1, ((ViewPager) start(routeTo("weidianbuyer://wdb/collect_shop_tab?type=1")).findViewById(com.fenvolin.qualator.buyer.R.id.my_collect_fragment)).getCurrentItem());
    }

    /** My groups (the ungrouped shops first), the create tip last; refresh, paging and the empty text. */
    @Test
    public void myGroupsGridRefreshesPagesAndEmpty() {
        CollectShopTabActivity hub = openHub();
        List<String> shown = texts(page(hub, 0));
        assertTrue(shown.containsAll(java.util.Arrays.asList("未分类店铺", "生活好物", "好吃的", "2个店主", "大周二手书")));
        assertTrue(shown.indexOf("生活好物") < shown.indexOf("好吃的"));
        // Four items with the tip at index 3 means the ungrouped card and the two groups sit at
        // positions 0 to 2.
        assertEquals(4, list(hub, 0).getAdapter().getItemCount());
        assertEquals(-1, list(hub, 0).getAdapter().getItemViewType(3));

        // 21 more groups on the server: a refresh shows the first 20, paging the rest and the tip
        for (int i = 0; i < 21; i++) {
            // Adds 21 groups for the signed-in user, with ids "50" to "520" and createTime
            // 1800000000000 plus i.
            group("5" + i, "u1001", "新店集" + i, 1800000000000L + i);
        }
        WdRecyclerView rv = page(hub, 0).findViewById(R.id.rcv_follow_shops);
        // Calls the pull-to-refresh callback directly, which reloads the list from the first page.
        rv.onRefreshBegin(rv);
        idle();
        // Worked example: 23 groups plus the ungrouped card make 24 cards. The refresh shows the
        // first 20. The next scroll adds the other 4, giving 24. A further scroll adds only the
        // tip, giving 25, with the tip at index 24.
        assertEquals(20, list(hub, 0).getAdapter().getItemCount());
        scrollToEnd(list(hub, 0));
        assertEquals(24, list(hub, 0).getAdapter().getItemCount());
        scrollToEnd(list(hub, 0));
        RecyclerView.Adapter adapter = list(hub, 0).getAdapter();
        assertEquals(25, adapter.getItemCount());
        assertEquals(-1, adapter.getItemViewType(24));

        // Emptying groups and follows on the server leaves nothing to show, so the refresh must
        // bring up the empty-state text.
        data.getJSONArray("groups").clear();
        data.getJSONArray("follows").clear();
        rv.onRefreshBegin(rv);
        idle();
        assertTrue(texts(page(hub, 0)).contains("暂无关注的店铺"));
    }

    /** The kept groups of others, with their creators, then the invalid ones with why and whose. */
    @Test
    public void keptGroupsThenInvalidOnes() {
        CollectShopTabActivity hub = openKeptTab();
        List<String> shown = texts(page(hub, 1));
        // Order is checked by comparing indexes in the flattened texts, which follow the layout's
        // depth-first order.
        assertTrue(shown.indexOf("山里的好店") < shown.indexOf("大周的书单"));
        assertTrue(shown.contains("山里果园  创建"));
        // The header for invalid groups carries their count, 2 here.
        assertTrue(shown.contains("失效店集(2)"));
        assertTrue(shown.indexOf("面包地图") < shown.indexOf("手作小铺"));
        assertTrue(shown.contains("已删除"));
        assertTrue(shown.contains("已设为隐私"));

        RecyclerView.Adapter adapter = list(hub, 1).getAdapter();
        // The last row is an invalid group. Its owner link opens that user's seller profile, with
        // u1002 in the query.
        View invalid = holderView(list(hub, 1), adapter.getItemCount() - 1);
        invalid.findViewById(R.id.to_personal).performClick();
        Intent profile = shadowOf(app).getNextStartedActivity();
        // Comparing with the query cleared checks the route separately from its parameters.
        assertEquals("weidianbuyer://wdb/seller_profile", profile.getData().buildUpon().clearQuery().toString());
        assertEquals("u1002", profile.getData().getQueryParameter("userId"));
    }

    /** Clearing the invalid groups asks first, drops the rows and forgets them on the server. */
    @Test
    public void clearingInvalidGroups() {
        CollectShopTabActivity hub = openKeptTab();
        RecyclerView rv = list(hub, 1);
        // Five rows, with the clear button on the row at position 2. After clearing, only two rows
        // remain.
        assertEquals(5, rv.getAdapter().getItemCount());
        holderView(rv, 2).findViewById(R.id.clear_invalid).performClick();
        idle();
        Dialog confirm = dialog(hub, "CommonDialog");
        assertEquals("确认清空失效店集吗", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // button1 is the dialog's positive button.
        confirm.findViewById(android.R.id.button1).performClick();
        idle();
        assertEquals(2, rv.getAdapter().getItemCount());
        JSONArray kept = data.getJSONArray("groupFavorites");
        for (Object o : kept) {
            String id = ((JSONObject) o).getString("groupId");
            // Neither of the cleared group ids 4005 or 4006 may remain among the server's
            // favorites.
            assertFalse(id.equals("4005") || id.equals("4006"));
        }
        assertEquals(3, kept.size());
    }

    /** A card opens its group page, its pen the group editor, a shop preview the shop; the tip creates. */
    @Test
    public void groupCardActions() {
        CollectShopTabActivity hub = openHub();
        RecyclerView rv = list(hub, 0);
        // Position 2 is a user group card, checked by name before it is tapped.
        View card = holderView(rv, 2);
        assertEquals("好吃的", ((TextView) card.findViewById(R.id.tv_category_name)).getText().toString());

        card.performClick();
        Intent group = shadowOf(hub).getNextStartedActivity();
        // Resolving the Intent through the package manager shows that the card's route maps to
        // SyveVanActivity.
        assertEquals(SyveVanActivity.class.getName(), app.getPackageManager().resolveActivity(group, 0).activityInfo.name);
        assertEquals("4001", group.getData().getQueryParameter("classifyId"));
        assertEquals("u1001", group.getData().getQueryParameter("userId"));
        // The group route carries classifyId 4001, its owner u1001 and rec set to false.
        assertEquals("false", group.getData().getQueryParameter("rec"));

        card.findViewById(R.id.img_edit).performClick();
        Intent edit = shadowOf(hub).getNextStartedActivity();
        assertEquals("weidianbuyer://wdb/create_classify", edit.getData().buildUpon().clearQuery().toString());
        assertEquals("好吃的", edit.getData().getQueryParameter("classifyName"));
        assertEquals("水果和面包", edit.getData().getQueryParameter("classifyDescription"));

        // layout_one is a shop preview on the card, and it opens shop s2003.
        card.findViewById(R.id.layout_one).performClick();
        Intent shop = shadowOf(hub).getNextStartedActivity();
        assertEquals("weidianbuyer://wdb/shop_detail", shop.getData().buildUpon().clearQuery().toString());
        assertEquals("s2003", shop.getData().getQueryParameter("shop_id"));

        // The tip at position 3 opens the create route with no query at all.
        holderView(rv, 3).performClick();
        Intent create = shadowOf(hub).getNextStartedActivity();
        assertEquals("weidianbuyer://wdb/create_classify", create.getData().toString());
    }

    /** The followed-shops screen (route my_collect_shop), then its "all groups" entry. */
    private CollectShopTabActivity openHub() {
        // Nav only asks for an Intent to be started. The shadow application records it, and the
        // test starts the activity itself.
        Nav.from(app).toUri("weidianbuyer://wdb/my_collect_shop");
        ShopListActivity shops = Screens.start(ShopListActivity.class, shadowOf(app).getNextStartedActivity());
        shops.findViewById(R.id.tv_shop_collect).performClick();
        // The "all groups" entry starts from the shops activity, so that activity's shadow holds
        // the Intent.
        return start(shadowOf(shops).getNextStartedActivity());
    }

    /** The hub on the kept-groups tab, turned to by tapping it. */
    private CollectShopTabActivity openKeptTab() {
        CollectShopTabActivity hub = openHub();
        ((TabLayout) hub.findViewById(R.id.tab_layout)).getTabAt(1).getCustomView().performClick();
        idle();
        return hub;
    }

    private CollectShopTabActivity start(Intent route) {
        // Checks through the manifest that the route resolves to the hub before building it.
        assertEquals(CollectShopTabActivity.class.getName(), app.getPackageManager().resolveActivity(route, 0).activityInfo.name);
        return Screens.start(CollectShopTabActivity.class, route);
    }

    private Intent routeTo(String uri) {
        Nav.from(app).toUri(uri);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Appends a group straight into the server's live data. hide 0 leaves it not private.
     */
    private void group(String id, String owner, String name, long time) {
        JSONObject g = new JSONObject();
        g.put("groupId", id);
        g.put("userId", owner);
        g.put("groupName", name);
        g.put("hide", 0);
        g.put("createTime", time);
        data.getJSONArray("groups").add(g);
    }

    private static View page(CollectShopTabActivity hub, int type) {
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            // Fragments are told apart by their page_type argument: 0 is the user's own groups and
            // 1 is the kept groups.
            if (f instanceof SyveVanTabFragment && f.getArguments().getInt("page_type") == type) {
                return f.getView();
            }
        }
        // Fails the test when the hub holds no page of that type.
        throw new AssertionError("no page " + type);
    }

    private static RecyclerView list(CollectShopTabActivity hub, int type) {
        // WdRecyclerView wraps the real RecyclerView, which getContentView returns.
        return (RecyclerView) ((WdRecyclerView) page(hub, type).findViewById(R.id.rcv_follow_shops)).getContentView();
    }

    private static View holderView(RecyclerView rv, int position) {
        // Lays the list out tall first, because findViewHolderForAdapterPosition returns null for
        // rows that have not been bound.
        layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void scrollToEnd(RecyclerView rv) {
        // A 1920-high layout lets the end of the list be reached. Scrolling far past it reaches
        // the last row, so the list asks for its next page, and idle lets that answer arrive.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.scrollBy(0, 1000000);
        idle();
    }
}
