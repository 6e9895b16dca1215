/*
 * Tests the favourites page as a user reaches it from the My page, against StandInServer's JSON
 * data, which the tests also edit directly. open() builds MainActivity, optionally signs out,
 * clicks the favourites entry and builds ProductCollectActivity from the recorded route. cards()
 * writes the adapter's data as one string of card types and item ids, so a whole ordering is
 * checked in one assertion. row() and holder() lay the list out 30000 pixels tall so every card
 * has a bound view holder. scrollToEnd() restores the parent's size so a scroll reaches the end
 * and loads more. addFavourites() appends newer favourites, and optionally promotions, before a
 * page is opened.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.wdb.my.MainActivity;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.ProductCard;
import com.jalnelix.android.wdb.my.thor.model.collect.ProductInfo;
import com.jalnelix.android.wdb.my.thor.model.guessyoulike.RecommendItemModelV2;
import com.jalnelix.android.wdb.my.ui.adapter.ProductCollect2Adapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** Favourite products and item dynamics, from the My page's favourites entry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class ProductCollectActivityTest {
    /**
     * The seven seed favourites in the order the page lists them, each as card type 0; reused in
     * several expected card strings.
     */
    private static final String SEED_FAVOURITES = "0:p3009 0:p3007 0:p3005 0:p3003 0:p3001 0:p3008 0:p3004";
    /**
     * The server's live data: edits here are seen by the next page load, and the delete tests read
     * it to check server-side removal.
     */
    private JSONObject data;
    /**
     * Replaced by each open(); every helper that reads cards or rows uses the latest page.
     */
    private ProductCollectActivity page;

    @Before
    public void setUp() {
        StandInServer.reset();
        // Tests start signed in; sectionsThenEmptyPage signs out through open(true) after the My
        // page has loaded.
        StandInServer.get().signIn();
        data = StandInServer.get().data();
    }

    /** Sign-in first; price drops (three, then all), favourites, invalid ones last; none: go shopping. */
    @Test
    public void sectionsThenEmptyPage() {
        open(true);
        // open(true) signed out, yet a user is present once the page has loaded, matching the
        // sign-in-first rule.
        assertNotNull(StandInServer.get().currentUser());
        // By index: 0 is card 17 and 1 is card 1. Indexes 2 to 4 are three type-12 price-drop
        // items and 5 is card 4. Index 6 is card 2, then the seven seed favourites at 7 to 13.
        // Card 6 is at 14 and card 3 at 15, then three type-7 recommendations at 16 to 18.
        assertEquals("17 1 12:p3007 12:p3005 12:p3003 4 2 " + SEED_FAVOURITES + " 6 3 7:p3002 7:p3006 7:p3010", cards());
        assertEquals("3件收藏的商品正在做活动", text(row(0), R.id.txt_tip));
        // Index 5 is the type-4 card, whose count of one is the price-drop item not yet shown.
        assertEquals("展开更多(1)", text(row(5), R.id.text_extra));
        // Index 7 is p3009, the first seed favourite, labelled as sold out.
        assertEquals("已售罄", text(row(7), R.id.img_invalid));
        // Index 8 is p3007, shown with the amount its price fell from the original.
        assertEquals("比原价降¥10", text(row(8), R.id.text_product_deprice));
        // Index 12 is p3008, labelled invalid and listed after card 6, with its price view gone.
        assertEquals("已失效", text(row(12), R.id.img_invalid));
        assertEquals(View.GONE, row(12).findViewById(R.id.text_product_price).getVisibility());
        row(5).performClick();
        // Expanding swaps the type-4 card for p3001, so four type-12 cards now come before card 2.
        assertTrue(cards().startsWith("17 1 12:p3007 12:p3005 12:p3003 12:p3001 2 "));

        // Clearing the server's favourites and reopening leaves only card 3 and four
        // recommendations, and the edit menu is hidden.
        data.getJSONArray("productCollects").clear();
        open(false);
        assertEquals("3 7:p3001 7:p3002 7:p3003 7:p3005", cards());
        assertEquals(View.GONE, page.toolbar.getMenuTextView().getVisibility());
        // The list is laid out first so the empty page's button has a view to click; it routes to
        // the home page's follow tab.
        layout().findViewById(R.id.btn_home).performClick();
        assertEquals("weidianbuyer://wdb/home?tab=follow", nextStarted().getData().toString());
    }

    /** A page holds 30; pulling up loads the rest, then guess-you-like follows the last page. */
    @Test
    public void loadMoreThenGuessYouLike() {
        // Thirty new favourites fill the first page, so the seed's favourites, card 6 and the
        // recommendations are not on it yet.
        addFavourites(30, false);
        open(false);
        assertFalse(cards().contains(" 6") || cards().contains(" 3 "));
        // collectTime grows with i, so the newest, p4029, comes first and p4000 ends the first
        // page.
        assertTrue(cards().endsWith(" 0:p4001 0:p4000"));
        // With the tall list, a 60000-pixel scroll reaches the end and asks for the next page;
        // idle() delivers it.
        list().scrollBy(0, 60000);
        idle();
        // The second page carries the seed favourites, and only after the last page do card 6,
        // card 3 and the recommendations follow.
        assertTrue(cards().endsWith(" 0:p4000 " + SEED_FAVOURITES + " 6 3 7:p3002 7:p3006 7:p3010"));
    }

    /** The pages pulled up in edit mode stay when it ends without a delete. */
    @Test
    public void editModeKeepsPagesLoadedWhileEditing() {
        addFavourites(30, false);
        open(false);
        TextView menu = page.toolbar.getMenuTextView();
        // The first click enters edit mode and the second, after another page has loaded, leaves
        // it with nothing deleted.
        menu.performClick();
        list().scrollBy(0, 60000);
        idle();
        menu.performClick();
        idle();
        // The list still holds both pages and ends at card 6; card 3 and the recommendations are
        // not appended.
        assertTrue(cards().endsWith(" 0:p4000 " + SEED_FAVOURITES + " 6"));
    }

    /** Edit mode keeps the favourites; two selected are deleted after confirming, also on the server. */
    @Test
    public void editModeDeletesSelected() {
        open(false);
        TextView menu = page.toolbar.getMenuTextView();
        menu.performClick();
        assertEquals("完成", menu.getText().toString());
        // In edit mode only card 2 and the favourites are listed, and delete is disabled until
        // something is selected.
        assertEquals("2 " + SEED_FAVOURITES, cards());
        assertFalse(page.countLayout.findViewById(R.id.btn_delete).isEnabled());
        // With no header cards in edit mode, index 1 is p3009 and index 3 is p3005, the two
        // checked as removed below.
        row(1).findViewById(R.id.view_content).performClick();
        row(3).findViewById(R.id.view_content).performClick();
        assertEquals("已选中2件商品", ((TextView) page.findViewById(R.id.text_count)).getText().toString());

        page.countLayout.findViewById(R.id.btn_delete).performClick();
        // Deleting asks in the page's dialog first; confirm() presses its positive button.
        confirm("确定删除已选中的商品吗？该项操作不可恢复。");
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2 0:p3007 0:p3003 0:p3001 0:p3008 0:p3004", cards());
        // The deletes also reach the server: neither item is left in its favourites.
        assertFalse(data.getJSONArray("productCollects").toJSONString().contains("p3009"));
        assertFalse(data.getJSONArray("productCollects").toJSONString().contains("p3005"));

        // Leaving edit mode reloads the sections: p3005 no longer shows among the price drops.
        menu.performClick();
        idle();
        assertEquals("编辑", menu.getText().toString());
        assertTrue(cards().startsWith("17 1 12:p3007 12:p3003 12:p3001 2 0:p3007 0:p3003 0:p3001 0:p3008 0:p3004 6 "));
    }

    /** Clearing the invalid ones asks first; one deleted from its menu; grid and list switch. */
    @Test
    public void clearInvalidDeleteOneAndSwitchView() {
        open(false);
        // Index 14 is card 6, which carries the clear button for the invalid items p3008 and
        // p3004.
        row(14).findViewById(R.id.btn_clear).performClick();
        confirm("确任清除失效商品吗?");
        assertEquals("已清除失效商品", ShadowToast.getTextOfLatestToast());
        assertFalse(cards().contains("p3008") || cards().contains("p3004") || cards().contains(" 6 "));
        // The server's seven favourites drop to five, the two invalid ones removed.
        assertEquals(5, data.getJSONArray("productCollects").size());

        // After the clear, index 11 is p3001, and its own delete button removes it at once with no
        // dialog; the server count drops from five to four.
        row(11).findViewById(R.id.btn_delete).performClick();
        idle();
        assertFalse(cards().contains("p3001"));
        assertEquals(4, data.getJSONArray("productCollects").size());

        ProductCollect2Adapter adapter = page.adapter;
        // Index 6 is card 2, whose menu toggles the adapter between list and grid mode.
        row(6).findViewById(R.id.menu).performClick();
        assertEquals(ProductCollect2Adapter.ViewMode.GRID, adapter.getViewMode());
        // findViewHolderForAdapterPosition counts header rows, so the header count is added to
        // index 7, the first favourite.
        assertTrue(layout().findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount() + 7) instanceof ProductCollect2Adapter.GridItemViewHolder);
        row(6).findViewById(R.id.menu).performClick();
        assertTrue(layout().findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount() + 7) instanceof ProductCollect2Adapter.ListItemViewHolder);
    }

    /** An item opens its detail route, its shop buttons the shop, a recommendation its item. */
    @Test
    public void itemsOpenDetailAndShop() {
        open(false);
        // Index 2 is the price-drop card for p3007, which opens its detail route.
        row(2).findViewById(R.id.view_content).performClick();
        assertRoute(nextStarted(), "/goods_detail", "product_id", "p3007");
        // Index 9 is the favourite p3005; its content opens the item and its shop button opens
        // shop s2003.
        row(9).findViewById(R.id.view_content).performClick();
        assertRoute(nextStarted(), "/goods_detail", "product_id", "p3005");
        row(9).findViewById(R.id.btn_shop).performClick();
        assertRoute(nextStarted(), "/shop_detail", "shop_id", "s2003");
        // Index 7 is the sold-out p3009, which shows a go-to-shop button for its shop s2003.
        assertEquals(View.VISIBLE, row(7).findViewById(R.id.imgbtn_goshop).getVisibility());
        row(7).findViewById(R.id.imgbtn_goshop).performClick();
        assertRoute(nextStarted(), "/shop_detail", "shop_id", "s2003");
        // Index 16 is the first recommendation, p3002, whose route names the item with itemId
        // instead of product_id.
        row(16).performClick();
        assertRoute(nextStarted(), "/goods_detail", "itemId", "p3002");
    }

    /** The header card opens the dynamics feed: countdowns, shop and item, more pages, the empty text. */
    @Test
    public void dynamicsFeed() {
        // Thirty promotions of type 2 are added, which with the seed's three makes 33 in the
        // header tip.
        addFavourites(30, true);
        open(false);
        assertEquals("33件收藏的商品正在做活动", text(row(0), R.id.txt_tip));
        row(0).performClick();
        Intent dynamics = nextStarted();
        assertEquals(ProductDynamicActivity.class.getName(), dynamics.getComponent().getClassName());
        ProductDynamicActivity feed = Robolectric.buildActivity(ProductDynamicActivity.class, dynamics).setup().get();
        idle();
        RecyclerView rv = (RecyclerView) feed.recyclerView.getContentView();
        // The first load of the feed holds 32 of the 33 promotions.
        assertEquals(32, feed.adapter.getData().size());
        View first = holder(rv, 0);
        assertEquals("秒杀", text(first, R.id.txt_dynamic_type));
        String left = text(first, R.id.txt_dynamic_des_time);
        // The first entry's countdown reads under two hours; two seconds of looper time must
        // change the text, so the countdown ticks on main-looper callbacks.
        assertTrue(left, left.matches("01:5\\d:\\d\\d"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(left.equals(text(first, R.id.txt_dynamic_des_time)));
        // Its title opens the shop s2001 and the rest of the entry opens item p3001.
        first.findViewById(R.id.txt_title).performClick();
        assertRoute(nextStarted(), "/shop_detail", "shop_id", "s2001");
        first.performClick();
        assertRoute(nextStarted(), "/goods_detail", "product_id", "p3001");

        // The first scroll to the end loads the rest: the 33rd entry, at position 32, is a
        // pre-sale one.
        scrollToEnd(rv);
        View preSale = holder(rv, 32);
        assertEquals("预售", text(preSale, R.id.txt_dynamic_type));
        assertEquals("开始", text(preSale, R.id.txt_dynamic_des_right));
        // A second scroll finds no more pages, and the adapter adds one footer at position 33 with
        // the end-of-list text.
        scrollToEnd(rv);
        assertEquals(1, feed.adapter.getFooterLayoutCount());
        assertTrue(texts(holder(rv, 33)).contains("~ 到底了 ~"));

        // With every promotion removed, a freshly built feed shows its empty text in the loading
        // layout.
        data.getJSONArray("itemPromotions").clear();
        feed = Robolectric.buildActivity(ProductDynamicActivity.class, dynamics).setup().get();
        idle();
        assertTrue(feed.loadingLayout.toString(), texts(feed.loadingLayout).contains("所有的商品活动已结束~"));
    }

    /** The My page (signed out afterwards when asked), then its favourites entry, as the user goes. */
    private void open(boolean signOut) {
        // Built without an Intent as the module's start; idle() lets the My page finish loading
        // before any sign-out.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        if (signOut) {
            StandInServer.get().signOut();
        }
        // The click records the route Intent on the application shadow; nextStarted() takes it
        // off.
        main.findViewById(R.id.product_item).performClick();
        Intent route = nextStarted();
        assertEquals("weidianbuyer://wdb/product_collect", route.getData().toString());
        // Building from the recorded route reproduces how the entry opens the page.
        page = Robolectric.buildActivity(ProductCollectActivity.class, route).setup().get();
        idle();
    }

    /** n more favourites of shop s2001 on sale, newer than the seed's; with a running promotion each. */
    private void addFavourites(int n, boolean promoted) {
        // Ids run from p4000 upward, all of shop s2001 and all in stock.
        for (int i = 0; i < n; i++) {
            JSONObject p = new JSONObject();
            p.put("itemId", "p" + (4000 + i));
            p.put("shopId", "s2001");
            p.put("itemName", "新品" + i);
            p.put("itemPrice", 1000);
            p.put("itemOriginalPrice", 1000);
            p.put("itemStatus", 1);
            p.put("itemStock", "50");
            data.getJSONArray("products").add(p);
            JSONObject c = new JSONObject();
            c.put("userId", "u1001");
            c.put("itemId", p.getString("itemId"));
            // Times start above the seed's and grow with i, so the last added is the newest and is
            // listed first.
            c.put("collectTime", 1800000000000L + i);
            data.getJSONArray("productCollects").add(c);
            if (promoted) {
                JSONObject promotion = new JSONObject();
                promotion.put("itemId", p.getString("itemId"));
                promotion.put("type", 2);
                // Each promotion began a minute ago and ends a day later plus i milliseconds, so
                // it is running and the end times differ.
                promotion.put("starTime", System.currentTimeMillis() - 60_000L);
                promotion.put("endTime", System.currentTimeMillis() + 86_400_000L + i);
                data.getJSONArray("itemPromotions").add(promotion);
            }
        }
    }

    /** The page's cards in order: the type, and the item for item cards. */
    private String cards() {
        // Cards other than ProductInfo and RecommendItemModelV2 give only their type, such as "17"
        // or "6"; item cards give "type:itemId".
        List<String> out = new ArrayList<>();
        for (ProductCard card : page.adapter.getData()) {
            String id = card instanceof ProductInfo ? ((ProductInfo) card).itemId
                    : card instanceof RecommendItemModelV2 ? ((RecommendItemModelV2) card).itemId : null;
            out.add(id == null ? String.valueOf(card.getCardType()) : card.getCardType() + ":" + id);
        }
        return String.join(" ", out);
    }

    private void confirm(String question) {
        idle();
        // The page shows its confirmation under the tag "CommonDialog"; the question must appear
        // among the dialog's shown texts.
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("CommonDialog");
        assertTrue(texts(dialog.getDialog().getWindow().getDecorView()).contains(question));
        // button1 is the dialog's positive button; idle() afterwards lets the delete and its
        // reload finish.
        dialog.getDialog().findViewById(android.R.id.button1).performClick();
        idle();
    }

    private RecyclerView list() {
        return (RecyclerView) page.recyclerView.getContentView();
    }

    private RecyclerView layout() {
        RecyclerView rv = list();
        // 1080 by 30000 pixels lays out every card at once, so any index has a view holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 30000);
        return rv;
    }

    /** The view of the page's card at index (after the header row). */
    private View row(int index) {
        // Adapter positions include header rows, so the header count is added to the card index.
        return holder(layout(), index + page.adapter.getHeaderLayoutCount());
    }

    private static View holder(RecyclerView rv, int position) {
        // Measured and laid out on each call, since the adapter's data may have changed since the
        // last layout.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 30000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Back to the list's own size, then a scroll to its end, as a finger would. */
    private static void scrollToEnd(RecyclerView rv) {
        // The 30000-pixel layout leaves nothing to scroll, so the list goes back to its parent's
        // size before scrolling.
        View parent = (View) rv.getParent();
        rv.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, parent.getWidth(), parent.getHeight());
        // 100000 pixels goes well past any loaded content; idle() then delivers the next page or
        // the footer.
        rv.scrollBy(0, 100000);
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Hidden views are skipped, so only text a user could see is collected.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        // Recurses depth first through view groups, so texts come in view-tree order.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static void assertRoute(Intent intent, String path, String key, String value) {
        Uri uri = intent.getData();
        // Checks the path and one query parameter only; scheme, host and other parameters are not
        // compared.
        assertEquals(path, uri.getPath());
        assertEquals(value, uri.getQueryParameter(key));
    }

    private static Intent nextStarted() {
        // Every Intent started from any context is recorded on the application shadow; each call
        // takes one off and fails if there is none.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static void idle() {
        // Runs tasks already due on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
