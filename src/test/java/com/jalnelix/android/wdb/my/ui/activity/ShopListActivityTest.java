/*
 * Robolectric tests drive ShopListActivity through its real views and check what the
 * ShopCardAdapter holds and what its laid-out rows show. Each test signs in, then opens the screen
 * either through MainActivity's assets row or through a route Uri. It then finds the shops page's
 * or people page's WdRecyclerView. The JSON in data and the records reached through
 * StandInServer.get() are edited in place, and a later tag tap reloads the list from them. Row
 * helpers turn a data position into an on-screen row by adding the header count, scrolling, idling
 * and forcing a 720x1280 layout, so the ViewHolder is bound before it is read or clicked.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import static com.jalnelix.android.wdb.my.Screens.idle;
import static com.jalnelix.android.wdb.my.Screens.myFollow;
import static com.jalnelix.android.wdb.my.Screens.nextStarted;
import static com.jalnelix.android.wdb.my.Screens.signedIn;
import static com.jalnelix.android.wdb.my.Screens.start;
import static com.jalnelix.android.wdb.my.Screens.tabTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.jalnelix.android.wdb.my.MainActivity;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.FollowUserModel;
import com.jalnelix.android.wdb.my.thor.model.collect.RecentShop;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopCard;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopNothing;
import com.jalnelix.android.wdb.my.ui.adapter.ShopCardAdapter;
import com.jalnelix.android.wdb.my.ui.fragment.PersonListFragment;
import com.jalnelix.android.wdb.my.ui.fragment.ShopListFragment;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** Followed shops and people: opened from the "My" page's assets row. */
@RunWith(RobolectricTestRunner.class)
public class ShopListActivityTest {
    /**
     * Only used to build the route that the first test follows through Nav.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The signed-in JSON from signedIn(). Tests add to or remove from its "follows" and "shops"
     * arrays, and a later tag tap shows the changed list.
     */
    private JSONObject data;
    /**
     * The screen under test: open() sets it, openPeople() reuses it once set, and dialogChoice
     * reads dialogs from its fragment manager.
     */
    private ShopListActivity screen;

    @Before
    public void setUp() {
        // A fresh sign-in per test, so edits one test makes to data never reach the next.
        data = signedIn();
    }

    /** Two tabs, people and shops, the shops tab first; "all groups" and close. */
    @Test
    public void twoTabsPeopleAndShops() {
        open();
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("关注的人", tabTitle(tabs, 0));
        assertEquals("关注的店", tabTitle(tabs, 1));
        // The second tab, index 1, is the one selected on open, even though it is listed after the
        // people tab.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
        // The tap goes to the tab's custom view, the view whose indicator is checked to be visible
        // afterwards.
        tabs.getTabAt(0).getCustomView().performClick();
        idle();
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_item_indicator).getVisibility());

        // The "all groups" entry only starts a route; the close button then finishes the screen.
        screen.findViewById(R.id.tv_shop_collect).performClick();
        assertEquals("weidianbuyer://wdb/collect_shop_tab", nextStarted().getData().toString());
        screen.findViewById(R.id.iv_close).performClick();
        assertTrue(screen.isFinishing());

        // The route's sourceType and subTab pick the tab and its tag: people, special ones.
        com.fenvolin.nav.Nav.from(app).toUri("weidianbuyer://wdb/my_collect_shop?sourceType=0&subTab=1");
        // A new screen is started from the Intent that the route produced. sourceType=0 selects
        // page 0, and subTab=1 preselects a tag under which only 山里果园 is listed.
        screen = start(ShopListActivity.class, nextStarted());
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(names("山里果园"), shopNames(list(PersonListFragment.class)));
    }

    /**
     * Followed shops newest first under the update notice, then the recommendations and the
     * end line; each tag lists its own shops or its empty text; more than ten show ten and "view
     * more", which splices the rest of the page, then loads the next page.
     */
    @Test
    public void followedShopsTagsViewMoreAndRecommendations() {
        open();
        WdRecyclerView list = list(ShopListFragment.class);
        // Shops come newest first, and the recommendations are checked apart because shopNames
        // skips their cards.
        assertEquals(names("大周二手书", "阿青的杂货铺", "米粒烘焙", "山里果园"), shopNames(list));
        assertTrue(texts(list).contains("2家店铺正在上新"));
        assertEquals(names("阿青的布艺", "米粒甜品"), recommendedNames(list));
        assertTrue(texts(list).contains("大家都喜欢的好店"));
        assertTrue(texts(list).contains("~ 到底了 ~"));

        // Each pair is a tag name and its shops joined by commas; the split list must match in
        // order.
        String[][] byTag = {{"特别关注", "山里果园"}, {"我常逛的", "大周二手书,阿青的杂货铺"},
                {"上新", "大周二手书,山里果园"}, {"活动", "阿青的杂货铺,山里果园"}};
        for (String[] tag : byTag) {
            tag(list, tag[0]);
            // The tag name is the failure message, so a mismatch says which tag broke.
            assertEquals(tag[0], names(tag[1].split(",")), shopNames(list));
        }
        // Drops every follow whose userId is u1001, the same user followNewShop adds follows for,
        // so each tag reloads empty.
        data.getJSONArray("follows").removeIf(o -> "u1001".equals(((JSONObject) o).getString("userId")));
        tag(list, "特别关注");
        // An empty tag's first card is a ShopNothing whose title carries that tag's own empty
        // text.
        assertEquals("你还没有特别关注的店铺哦～", ((ShopNothing) adapter(list).getData().get(0)).title);
        tag(list, "全部");
        assertTrue(texts(list).contains("你还没有关注任何店铺哦，\n快去逛逛吧～"));
        assertTrue(texts(list).contains("去逛逛"));

        // Adds 18 follows with ids s2910 to s2927, names 店10 to 店27 and createTime rising by 1 ms
        // from 1800000000000, so the newest is 店27.
        for (int i = 0; i < 18; i++) {
            followNewShop("s29" + (10 + i), "店" + (10 + i), 1800000000000L + i);
        }
        tag(list, "全部");
        // Ten cards show at first; the row of the first type-22 card holds the more_const button.
        assertEquals(10, shopNames(list).size());
        clickInRow(list, typeIndex(list, 22), R.id.more_const);
        // The first tap adds five (10 to 15), and the second adds the last three (15 to 18). After
        // that no type-22 card remains, so typeIndex returns -1.
        assertEquals(15, shopNames(list).size());
        clickInRow(list, typeIndex(list, 22), R.id.more_const);
        assertEquals(18, shopNames(list).size());
        assertEquals(-1, typeIndex(list, 22));

        // Every follow becomes special, so the special tag has the same 18 shops to page through.
        data.getJSONArray("follows").forEach(o -> ((JSONObject) o).put("specialCollect", true));
        tag(list, "特别关注");
        assertEquals(10, shopNames(list).size());
        clickInRow(list, typeIndex(list, 22), R.id.more_const);
        assertEquals(15, shopNames(list).size());
        // After one "more" tap the end line must still appear exactly once and not be added again.
        assertEquals(1, java.util.Collections.frequency(texts(list), "~ 到底了 ~"));
    }

    /** Followed people newest first with their shield and special marks; the special tag; recommendations. */
    @Test
    public void followedPeopleAllAndSpecial() {
        // openPeople opens the screen first here, because screen is still null in this test.
        WdRecyclerView list = openPeople();
        assertEquals(names("阿青的杂货铺", "大周", "山里果园"), shopNames(list));
        List<String> shown = texts(list);
        assertTrue(shown.contains("已屏蔽动态"));
        assertTrue(shown.contains("山里果园 | 已特别关注"));
        assertFalse(recommendedNames(list).isEmpty());
        tag(list, "特别关注");
        assertEquals(names("山里果园"), shopNames(list));

        // Clears the special flag on the follow record for s2002. Switching to "all" and back
        // makes the special tag load again with the change.
        StandInServer.get().find("follows", "shopId", "s2002").put("specialCollect", false);
        tag(list, "全部");
        tag(list, "特别关注");
        assertEquals("你还没有特别关注的人哦～", ((ShopNothing) adapter(list).getData().get(0)).title);
    }

    /** A shop row opens the shop; its update strip the new items, its promotion strip the shop's offers; the first-row tip. */
    @Test
    public void shopRowOpensShopAndItsStrips() {
        open();
        WdRecyclerView list = list(ShopListFragment.class);
        // shopNames positions serve as adapter data positions here, which holds only while no
        // other card type comes before the shop cards.
        int fruit = shopNames(list).indexOf("山里果园");
        clickInRow(list, fruit, R.id.rl_shop_area);
        // The shop route carries the id as shop_id, while the strip routes below use shopId.
        assertEquals("s2002", nextStarted().getData().getQueryParameter("shop_id"));
        assertTrue(texts(list).contains("上新1件"));
        clickInRow(list, fruit, R.id.rl_items);
        assertEquals("weidianbuyer://wdb/shop_new_list?shopId=s2002&adsk=", nextStarted().getData().toString());
        // A shop with promotions opens its detail page at tabId=3 instead of the new-items list.
        clickInRow(list, shopNames(list).indexOf("阿青的杂货铺"), R.id.rl_items);
        assertEquals("weidianbuyer://wdb/shop_detail?shopId=s2001&tabId=3&adsk=", nextStarted().getData().toString());

        // The tip is looked up in data row 1.
        View tip = row(list, 1).findViewById(R.id.wdb_my_shop_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.performClick();
        assertEquals(View.GONE, tip.getVisibility());
        // Rebinding every row must keep the tip hidden, so the dismissal outlasts the view that
        // was tapped.
        adapter(list).notifyDataSetChanged();
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.wdb_my_shop_tip).getVisibility());
    }

    /** A person row opens that person's profile. */
    @Test
    public void personRowOpensProfile() {
        WdRecyclerView list = openPeople();
        clickInRow(list, shopNames(list).indexOf("大周"), R.id.rl_shop_area);
        Intent profile = nextStarted();
        assertEquals("/seller_profile", profile.getData().getPath());
        assertEquals("u1005", profile.getData().getQueryParameter("userId"));
    }

    /** The menu's special attention, shielding and unfollow, and the follow button, change the server's data and the card. */
    @Test
    public void menuActionsChangeServerAndCard() {
        open();
        WdRecyclerView list = list(ShopListFragment.class);
        int bakery = shopNames(list).indexOf("米粒烘焙");
        // The server's follow record for s2003, kept so the asserts below see its flags change in
        // place.
        JSONObject follow = myFollow("s2003");
        // A null choice returns the menu's entry texts and dismisses the dialog without acting.
        assertEquals(names("设置特别关注", "屏蔽TA的动态", "取消关注", "取消"), menu(list, bakery, null));
        menu(list, bakery, 0);
        assertEquals("特别关注成功～", ShadowToast.getTextOfLatestToast());
        assertTrue(follow.getBooleanValue("specialCollect"));
        assertEquals("已特别关注", ((TextView) row(list, bakery).findViewById(R.id.text_sales)).getText().toString());
        menu(list, bakery, 1);
        assertEquals("屏蔽成功", ShadowToast.getTextOfLatestToast());
        assertTrue(follow.getBooleanValue("feedShield"));
        assertEquals(View.VISIBLE, row(list, bakery).findViewById(R.id.feed_shield_view).getVisibility());
        menu(list, bakery, 2);
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        // The unfollowed shop stays at the same index, so its follow button can refollow it and
        // bring back the more icon.
        assertNull(myFollow("s2003"));
        clickInRow(list, bakery, R.id.wdb_btn_collect);
        assertNotNull(myFollow("s2003"));
        assertEquals(View.VISIBLE, row(list, bakery).findViewById(R.id.wdb_img_more).getVisibility());

        // openPeople reuses the screen already open and only switches to the people tab.
        list = openPeople();
        int buyer = shopNames(list).indexOf("大周");
        // People have no special-attention entry, so here unfollow is entry 1, not 2.
        assertEquals(names("屏蔽TA的动态", "取消关注", "取消"), menu(list, buyer, null));
        menu(list, buyer, 1);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        // Person follows are kept under "userFollows" and keyed by followedUser, apart from shop
        // follows.
        assertNull(StandInServer.get().find("userFollows", "followedUser", "u1005"));
        clickInRow(list, buyer, R.id.wdb_btn_collect);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(StandInServer.get().find("userFollows", "followedUser", "u1005"));
    }

    /** The recommended shop's button follows (and charges its ad) and unfollows through the menu; the card opens shop and item. */
    @Test
    public void recommendedShopFollowsAndOpens() {
        open();
        WdRecyclerView list = list(ShopListFragment.class);
        // The data index is the first type-28 card's index plus the shop's rank among recommended
        // names. This holds only while those cards sit together starting from that first one.
        int rec = typeIndex(list, 28) + recommendedNames(list).indexOf("阿青的布艺");
        TextView care = row(list, rec).findViewById(R.id.wdb_dynamic_collect_tv);
        assertEquals("关注", care.getText().toString());
        // A first tap follows and records an ad deduction under adsk rec-s2005.
        care.performClick();
        idle();
        assertNotNull(myFollow("s2005"));
        assertEquals("rec-s2005", StandInServer.get().find("adDeducts", "shopId", "s2005").getString("adsk"));
        assertEquals("已关注", care.getText().toString());
        // Once followed, a tap opens the menu instead. The first opening only lists its entries;
        // the second picks entry 0, which unfollows.
        care.performClick();
        idle();
        assertEquals(names("取消关注", "取消"), dialogChoice(null));
        care.performClick();
        idle();
        dialogChoice(0);
        assertNull(myFollow("s2005"));
        assertEquals("关注", care.getText().toString());

        // The logo opens the shop, and the first item image opens that product.
        clickInRow(list, rec, R.id.wdb_shop_logo);
        assertEquals("s2005", nextStarted().getData().getQueryParameter("shop_id"));
        clickInRow(list, rec, R.id.wdb_commodity_one);
        assertEquals("p3007", nextStarted().getData().getQueryParameter("product_id"));
    }

    // ---- helpers ----

    /** Starts the program, taps the assets row's followed-shops entry and opens the screen it asks for. */
    private void open() {
        // MainActivity is started with no Intent. The assets row's entry must request exactly this
        // route, which then starts the screen.
        start(MainActivity.class, null).findViewById(R.id.shop_item).performClick();
        Intent route = nextStarted();
        assertEquals("weidianbuyer://wdb/my_collect_shop", route.getData().toString());
        screen = start(ShopListActivity.class, route);
    }

    /** The list of the screen's page of the given fragment class, once it has loaded. */
    private WdRecyclerView list(Class<? extends Fragment> page) {
        // Returns the list of the first page that is an instance of the class. That page must
        // already have a view, and the test fails if no such page exists.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.ptr_recycler_view);
            }
        }
        throw new AssertionError("no page " + page);
    }

    private static ShopCardAdapter adapter(WdRecyclerView list) {
        // The cast holds for both pages, since both tests read ShopCardAdapter data from them.
        return (ShopCardAdapter) list.getAdapter();
    }

    private static List<String> shopNames(WdRecyclerView list) {
        // Counts only RecentShop and FollowUserModel cards, so indexes into this list skip every
        // other card type.
        List<String> out = new ArrayList<>();
        for (ShopCard card : adapter(list).getData()) {
            if (card instanceof RecentShop) {
                out.add(((RecentShop) card).baseShop.shopName);
            } else if (card instanceof FollowUserModel) {
                out.add(((FollowUserModel) card).feed.name);
            }
        }
        return out;
    }

    private static List<String> recommendedNames(WdRecyclerView list) {
        // Only the recommended-shop bean cards are collected, so headers, tips and ordinary shop
        // cards are left out.
        List<String> out = new ArrayList<>();
        for (ShopCard card : adapter(list).getData()) {
            if (card instanceof com.jalnelix.android.wdb.my.thor.model.collect.RecommendShopResponse.ShopItemListBean) {
                out.add(((com.jalnelix.android.wdb.my.thor.model.collect.RecommendShopResponse.ShopItemListBean) card).shopName);
            }
        }
        return out;
    }

    private static int typeIndex(WdRecyclerView list, int type) {
        // Returns the first index whose card type equals type, or -1 when none does.
        List<ShopCard> cards = adapter(list).getData();
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getCardType() == type) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the tag with this name above the list. */
    private void tag(WdRecyclerView list, String name) {
        // The tag row is looked up two parents above the list, in the same page. Its text must
        // match exactly, or the test fails.
        ViewGroup tags = ((View) list.getParent().getParent()).findViewById(R.id.tag_layout);
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (name.equals(((TextView) tags.getChildAt(i)).getText().toString())) {
                tags.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no tag " + name);
    }

    /** The on-screen row of a data position (scrolled to), laid out. */
    private View row(WdRecyclerView list, int dataIndex) {
        RecyclerView rv = (RecyclerView) list.getContentView();
        // Data positions are shifted by the header count to get adapter positions; for example,
        // data index 0 with one header is position 1.
        int position = dataIndex + adapter(list).getHeaderLayoutCount();
        rv.scrollToPosition(position);
        idle();
        // Scrolling alone does not bind the row here. The fixed 720x1280 measure and layout place
        // it, so the holder can be found.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + dataIndex, holder);
        return holder.itemView;
    }

    private void clickInRow(WdRecyclerView list, int dataIndex, int viewId) {
        View row = row(list, dataIndex);
        (row.getId() == viewId ? row : row.findViewById(viewId)).performClick();
        idle();
    }

    /** Every text on screen in the list: its header and footer rows and the rows laid out. */
    private List<String> texts(WdRecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = (RecyclerView) list.getContentView();
        // Walks every adapter position, headers and footers included, and lays out each in turn. A
        // position with no holder is skipped.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            idle();
            rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 720, 1280);
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                collect(holder.itemView, out);
            }
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not visible is skipped with its whole subtree, so hidden texts never
        // count.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void followNewShop(String shopId, String name, long time) {
        JSONObject shop = new JSONObject();
        shop.put("shopId", shopId);
        // For example, id s2910 gets owner us2910; the follow below belongs to u1001 with the
        // given createTime.
        shop.put("userId", "u" + shopId);
        shop.put("shopName", name);
        data.getJSONArray("shops").add(shop);
        JSONObject follow = new JSONObject();
        follow.put("userId", "u1001");
        follow.put("shopId", shopId);
        follow.put("createTime", time);
        data.getJSONArray("follows").add(follow);
    }

    private static List<String> names(String... names) {
        // A fixed-size list, compared by equals against the lists the helpers build.
        return java.util.Arrays.asList(names);
    }

    private WdRecyclerView openPeople() {
        // If a test has already opened the screen, the same instance is kept, so earlier changes
        // stay on it.
        if (screen == null) {
            open();
        }
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(0).getCustomView().performClick();
        idle();
        return list(PersonListFragment.class);
    }

    /** Opens the row's "more" menu; with a choice, taps that entry, else returns the entries' texts. */
    private List<String> menu(WdRecyclerView list, int dataIndex, Integer choice) {
        clickInRow(list, dataIndex, R.id.wdb_img_more);
        return dialogChoice(choice);
    }

    private List<String> dialogChoice(Integer choice) {
        // The menu is the dialog tagged "listDialog". It is measured AT_MOST 1280 high so it takes
        // its content height, and then laid out so each entry has a holder.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("listDialog");
        RecyclerView rv = dialog.getView().findViewById(R.id.wdb_my_list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 720, rv.getMeasuredHeight());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            // A chosen entry is tapped and null is returned at once; the dialog is then left for
            // that tap to close.
            if (choice != null && choice == i) {
                row.performClick();
                idle();
                return null;
            }
            List<String> rowTexts = new ArrayList<>();
            collect(row, rowTexts);
            // Each entry is named by its first visible text.
            out.add(rowTexts.get(0));
        }
        // The dialog is dismissed only when listing, so the next tap on the screen reaches it and
        // not the dialog.
        dialog.dismiss();
        idle();
        return out;
    }
}
