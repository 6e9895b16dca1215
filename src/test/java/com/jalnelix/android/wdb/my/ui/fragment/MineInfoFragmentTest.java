/*
 * Robolectric tests of the "My" page driven through a full MainActivity lifecycle against
 * StandInServer. Each test edits server data first (setUp has just reset it), then start
 * optionally signs in, sets up the activity and idles the main looper so server responses reach
 * the views. Helpers find views by id, collect the shown texts under a view, climb to the
 * clickable ancestor of a text and take the next started intent to check the opened routes.
 * controller is kept so a test can pause, stop, destroy or resume the activity and start another,
 * and tearDown destroys whichever activity was started last.
 */
package com.jalnelix.android.wdb.my.ui.fragment;

import static com.jalnelix.android.wdb.my.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.my.MainActivity;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.ProductCard;
import com.jalnelix.android.wdb.my.ui.adapter.ProductCardAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.view.WdImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/** The "My" page's jobs A1-A13, from the program's start (MainActivity) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class MineInfoFragmentTest {
    /**
     * Supplies a real file for the wall theme message; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        StandInServer.reset();
    }

    @After
    public void tearDown() {
        // controller is still null when a test fails before calling start.
        if (controller != null) {
            // Tests that restart the activity destroy the earlier ones themselves, so only the
            // latest controller is torn down here.
            controller.pause().stop().destroy();
        }
    }

    /** The signed-in user from the server: name, avatar, counts, and the sections. */
    @Test
    public void headerShowsSignedInUser() {
        start(true);
        assertEquals("小林", text(R.id.tv_name));
        assertEquals("https://img.example.com/u1001.png", ((WdImageView) view(R.id.user_avatar)).getImageUrl());
        assertEquals("粉丝 12", text(R.id.my_community_info_fans));
        assertEquals("获赞 86", text(R.id.my_community_info_zan));
        // The member-name line is hidden while signed in; headerSignedOutShowsLoginPrompt checks
        // that it shows when signed out.
        assertEquals(View.GONE, view(R.id.tv_member_name).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.assets_view).getVisibility());
    }

    /** The avatar frame and the level badge follow the user's record; the badge opens its page. */
    @Test
    public void avatarFrameAndLevelBadgeFollowTheUser() {
        // The stored user record is edited before start, so the first header load already carries
        // the new frame and badge link.
        JSONObject user = StandInServer.get().find("users", "userId", "u1001");
        user.getJSONObject("vibe").put("img", "https://img.example.com/frame-2.png");
        user.getJSONObject("userGrowthLevel").put("jumpUrl", "https://h5.standin.example/level-4");
        start(true);
        assertEquals("https://img.example.com/frame-2.png", ((WdImageView) view(R.id.user_avatar_vibe)).getImageUrl());
        view(R.id.growth_level).performClick();
        // The badge click starts an activity whose data is exactly the record's jumpUrl.
        assertEquals("https://h5.standin.example/level-4", nextStarted().getData().toString());
    }

    /** Signed out, the login prompt shows and every section stays hidden. */
    @Test
    public void headerSignedOutShowsLoginPrompt() {
        start(false);
        assertEquals(View.VISIBLE, view(R.id.tv_member_name).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.login_tipview).getVisibility());
        // The name stays INVISIBLE rather than GONE, unlike the sections below it.
        assertEquals(View.INVISIBLE, view(R.id.tv_name).getVisibility());
        for (int id : new int[]{R.id.order_view, R.id.assets_view, R.id.wallet_view, R.id.circle_view, R.id.gridView}) {
            assertEquals(View.GONE, view(id).getVisibility());
        }
        assertEquals("随便逛逛", text(R.id.text_title));
    }

    /** A failed header call shows the default header, or the cached one after an earlier success. */
    @Test
    public void failedHeaderCallFallsBackToDefaultOrCache() {
        // Three phases: with no cache a failure toasts the server's message and shows the default
        // wallet entries without the coupon line; after a reset the call succeeds; failing again
        // then shows the header from that success.
        failMyInfo();
        start(true);
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(view(R.id.wallet_view)).contains("卡券包"));
        assertFalse(texts(view(R.id.wallet_view)).contains("可用优惠券"));
        // Each phase destroys its activity before the next start replaces controller.
        controller.pause().stop().destroy();

        // Resetting drops the failing handler, so the next header call succeeds and its result can
        // be cached.
        StandInServer.reset();
        start(true);
        assertTrue(texts(view(R.id.wallet_view)).contains("可用优惠券"));
        controller.pause().stop().destroy();

        failMyInfo();
        start(true);
        assertTrue(texts(view(R.id.wallet_view)).contains("可用优惠券"));
    }

    /** Pulling the list down reloads the page from the server. */
    @Test
    public void pullToRefreshReloads() {
        start(true);
        // The same panel view is read again after the refresh, so the count must be updated in
        // place.
        View payment = view(R.id.order_pending_payment_pannel);
        assertEquals("1", ((TextView) payment.findViewById(R.id.order_count_txt)).getText().toString());
        // An extra status-1 order for the signed-in user raises the pending-payment count from 1
        // to 2 once the page reloads.
        JSONObject order = new JSONObject();
        order.put("orderId", 9100);
        order.put("userId", "u1001");
        order.put("status", 1);
        StandInServer.get().list("orders").add(order);

        pullDown();
        assertEquals("2", ((TextView) payment.findViewById(R.id.order_count_txt)).getText().toString());
    }

    /** The guess-you-like grid loads with the server's filter entry, loads more on scrolling, drops an item marked not interesting and loads more again after signing out and in. */
    @Test
    public void guessYouLikeLoadsAndLoadsMore() {
        // The filter list is set before start so the first guess-you-like request returns it.
        StandInServer.get().data().getJSONObject("guessFilter").put("filterList", new String[]{"只看包邮"});
        start(true);
        // The null entries are cards in the list whose model has no itemName; the named items
        // follow them in server order.
        assertEquals("[null, 手工陶瓷杯, 亚麻桌布, null, 高山蜜橘 5斤, 全麦吐司]", guessNames().toString());
        // Scrolling by 700 px and idling brings the filter entry on screen and loads the next page
        // with the fifth item.
        list().scrollBy(0, 700);
        idle();
        assertTrue(texts(list()).contains("筛选：只看包邮"));
        assertTrue(guessNames().contains("旧版诗集"));

        View card = withText(activity, "手工陶瓷杯");
        // Climbs from the text to the first ancestor that takes a long press, which is the whole
        // card.
        while (!card.isLongClickable()) {
            card = (View) card.getParent();
        }
        // The long press marks the item as not interesting; after idle() it is gone from the
        // adapter data.
        card.performLongClick();
        idle();
        assertFalse(guessNames().contains("手工陶瓷杯"));

        // Signing out and in again reloads the list from its first page, so the item loaded by
        // scrolling is no longer there.
        WdLogin.getInstance().logout();
        idle();
        WdLogin.getInstance().jumpToLoginPage(activity);
        idle();
        assertFalse(guessNames().contains("旧版诗集"));
        // Back to the top and then down again, so the list reaches its end and loads more once
        // more.
        list().scrollBy(0, -20000);
        list().scrollBy(0, 20000);
        idle();
        assertTrue(guessNames().contains("旧版诗集"));
    }

    /** The red-envelope card lists the coupons and tapping it clears the tip; a clicked item brings its coupon card. */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void couponCardAndTip() {
        start(true);
        assertEquals(View.VISIBLE, view(R.id.red_evl_tip).getVisibility());
        // The card's texts are read from the parent of its title, so its coupon line must be a
        // sibling of the title.
        assertTrue(texts((View) withText(activity, "你有2个红包可用").getParent()).contains("山里果园  满50减5"));

        // Opening a guessed item starts its detail route and then adds a coupon entry for that
        // item to the list.
        clickable(withText(activity, "高山蜜橘 5斤")).performClick();
        idle();
        assertEquals("/goods_detail", nextStarted().getData().getPath());
        assertTrue(texts(list()).contains("领券：满50减5"));

        // Tapping the coupon card hides the red-envelope tip at once, without waiting for idle().
        clickable(withText(activity, "你有2个红包可用")).performClick();
        assertEquals(View.GONE, view(R.id.red_evl_tip).getVisibility());
    }

    /** Search opens the search route with the server's hint word. */
    @Test
    public void searchOpensRouteWithHintWord() {
        start(true);
        assertEquals("当季水果", ((TextView) view(R.id.seach_word_fragment)).getHint().toString());
        view(R.id.seach_view).performClick();
        Intent search = nextStarted();
        assertEquals("/search_new", search.getData().getPath());
        // The search route gets the hint word in its shadowWord query parameter.
        assertEquals("当季水果", search.getData().getQueryParameter("shadowWord"));
    }

    /** Settings opens its route; the reminder dot shows until the pending reminders are seen there. */
    @Test
    public void settingsOpensAndClearsReminderDot() {
        start(true);
        assertEquals(View.VISIBLE, view(R.id.unupdate_mention).getVisibility());
        view(R.id.img_setting).performClick();
        assertEquals("weidianbuyer://wdb/setting", nextStarted().getData().toString());

        // A full stop and restart reruns onResume; having opened settings, the page no longer
        // shows the reminder dot.
        controller.pause().stop().start().resume();
        idle();
        assertEquals(View.GONE, view(R.id.unupdate_mention).getVisibility());
    }

    /**
     * The avatar opens the login when signed out (the guess-you-like title follows), then the
     * own profile, whose result refreshes the header.
     */
    @Test
    public void avatarOpensProfileOrLogin() {
        // Signed out, the avatar starts the login; within idle() the user is signed in, the header
        // shows the name and the guess-you-like title differs from the signed-out one.
        start(false);
        view(R.id.user_avatar).performClick();
        idle();
        assertEquals("小林", text(R.id.tv_name));
        assertEquals(View.VISIBLE, view(R.id.tv_name).getVisibility());
        assertEquals("大家都喜欢", text(R.id.text_title));

        view(R.id.user_avatar).performClick();
        Intent profile = nextStarted();
        assertEquals("/seller_profile", profile.getData().getPath());
        assertEquals("u1001", profile.getData().getQueryParameter("userId"));
        // The name held by WdLogin is changed before the profile result returns, so the refreshed
        // header must show the new name.
        WdLogin.getInstance().updateUserName("小林2").doUpdate(null);
        // Delivers RESULT_OK for the profile intent just started, which makes the page reload the
        // header.
        shadowOf(activity).receiveResult(profile, android.app.Activity.RESULT_OK, null);
        idle();
        assertEquals("小林2", text(R.id.tv_name));
    }

    /** The wall theme is the default at first, changes on its message and is applied from the cache later. */
    @Test
    public void wallThemeChangesAndIsCached() throws Exception {
        start(true);
        // Before any theme message the background comes from the bundled asset and the animated
        // wall shows.
        assertEquals("asset:///flutter_assets/packages/buyer_setting/assets/wall/default/background.png",
                ((WdImageView) view(R.id.iv_wall_background)).getImageUrl());
        assertEquals(View.VISIBLE, view(R.id.lottie_wall).getVisibility());

        // Copies the bundled background into a real file so the theme message names an existing
        // image.
        File image = folder.newFile("wall.png");
        try (InputStream in = activity.getAssets().open("flutter_assets/packages/buyer_setting/assets/wall/default/background.png")) {
            Files.copy(in, image.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        Map<String, Object> theme = new HashMap<>();
        theme.put("themeId", 7);
        theme.put("themeType", 1);
        theme.put("background", image.getPath());
        theme.put("image", image.getPath());
        // Posting the theme on the messager makes the page show the file as background and image
        // wall and hide the animated wall.
        WDMessager.getInstance().post("change_my_wall_theme", theme);
        idle();
        assertWall(image);

        // A new activity after destroy still shows the theme, so it must be read from storage
        // rather than from the old views.
        controller.pause().stop().destroy();
        start(true);
        assertWall(image);
    }

    /** The order panel shows the counts and the unpaid-order tip, and opens each order route. */
    @Test
    public void orderPanelShowsCountsAndOpensRoutes() {
        // The tipText on order 9001 becomes a clickable tip that opens that order's detail.
        StandInServer.get().find("orders", "orderId", 9001).put("tipText", "订单9001待支付");
        start(true);
        assertEquals("2", ((TextView) view(R.id.order_pending_shipped_pannel).findViewById(R.id.order_count_txt)).getText().toString());
        // The evaluate panel hides its count view, unlike the shipped panel showing 2.
        assertEquals(View.GONE, view(R.id.order_evaluate).findViewById(R.id.order_count_txt).getVisibility());
        view(R.id.tv_all_order).performClick();
        // The index query parameter picks the order tab: 0 for all orders, 5 for refunds.
        assertEquals("0", nextStarted().getData().getQueryParameter("index"));
        view(R.id.order_refund).performClick();
        assertEquals("5", nextStarted().getData().getQueryParameter("index"));

        clickable(withText(activity, "订单9001待支付")).performClick();
        assertEquals("weidianbuyer://wdb/order_detail?orderId=9001", nextStarted().getData().toString());
    }

    /** The assets row opens favourites, followed shops, footprints and cart; a seen badge goes. */
    @Test
    public void assetsRowOpensRoutes() {
        start(true);
        View favourites = view(R.id.product_item);
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.finance_badge).getVisibility());
        favourites.performClick();
        assertEquals("weidianbuyer://wdb/product_collect", nextStarted().getData().toString());
        view(R.id.shop_item).performClick();
        assertEquals("weidianbuyer://wdb/my_collect_shop", nextStarted().getData().toString());
        view(R.id.footprint_item).performClick();
        assertEquals("weidianbuyer://wdb/wdb_footprint", nextStarted().getData().toString());
        view(R.id.cart_item).performClick();
        assertEquals("weidianbuyer://trade/cart", nextStarted().getData().toString());

        // Pause and resume alone rerun onResume, after which the favourites badge that was opened
        // turns INVISIBLE.
        controller.pause().resume();
        idle();
        assertEquals(View.INVISIBLE, favourites.findViewById(R.id.finance_badge).getVisibility());
    }

    /** The wallet row shows the server's entries; clicks open them and are reported. */
    @Test
    public void walletShowsEntriesAndReportsClicks() {
        StandInServer.get().find("users", "userId", "u1001").put("walletHomeUrl", "https://wallet.example.com/home-2");
        start(true);
        View wallet = view(R.id.wallet_view);
        // texts() joins with "|", so this run is one wallet entry's three texts in order.
        assertTrue(texts(wallet).contains("余额|128.50|可提现"));
        assertEquals(View.VISIBLE, withText(activity, "新").getVisibility());
        clickable(withText(activity, "优惠券")).performClick();
        assertEquals("https://wallet.example.com/coupons", nextStarted().getData().toString());
        view(R.id.wdb_wallet_bag).performClick();
        assertEquals("https://wallet.example.com/home-2", nextStarted().getData().toString());
        // Opening the wallet home also hides the wallet badge at once.
        assertEquals(View.GONE, view(R.id.wallet_badge).getVisibility());

        // After the refresh the new mark is gone and the server's walletPoint flag is false,
        // showing the click was reported.
        pullDown();
        assertFalse(texts(wallet).contains("新"));
        assertFalse(StandInServer.get().currentUser().getBooleanValue("walletPoint"));
    }

    /** The circles list shows the joined circles and the server's entrances, pages on scrolling and opens a circle. */
    @Test
    public void circlesListPages() {
        StandInServer.get().signIn();
        JSONObject entrances = StandInServer.get().data().getJSONObject("circleEntrances");
        // The page fills %d with the total count, 27 here: the 25 added below plus the two already
        // in the data.
        entrances.put("allText", "共%d个圈子");
        entrances.getJSONObject("createEntrance").put("text", "建个圈子");
        // Adds 25 circles with ids 7000 to 7024, each joined by the signed-in user.
        for (int i = 0; i < 25; i++) {
            StandInServer.get().list("circles").add(JSON.parseObject(
                    "{\"id\": " + (7000 + i) + ", \"name\": \"圈" + i + "\", \"memberIds\": [\"u1001\"]}"));
        }
        start(true);
        RecyclerView circles = view(R.id.circle_list);
        // One extra row ahead of the circles plus a first page of 20.
        assertEquals(1 + 20, circles.getAdapter().getItemCount());
        // Scrolling to the horizontal end loads the next page, bringing all 27 circles.
        circles.scrollBy(100000, 0);
        idle();
        assertEquals(1 + 27, circles.getAdapter().getItemCount());
        assertEquals("共27个圈子", text(R.id.tv_circle_more));

        // Back to the start, where the create entrance and the circle with id 6001 are.
        circles.scrollBy(-100000, 0);
        assertEquals(View.VISIBLE, withText(activity, "建个圈子").getVisibility());
        clickable(withText(activity, "果园日记")).performClick();
        assertEquals("weidianbuyer://wdb/circle_detail?circleId=6001", nextStarted().getData().toString());
    }

    /** The function grid shows the configured tools and opens their URLs. */
    @Test
    public void functionGridOpensTools() {
        start(true);
        String grid = texts(view(R.id.gridView));
        // Exact order of the tool titles, so the grid may neither drop nor reorder tools.
        assertEquals("收货地址|积分抵5元|我要开店", grid);
        clickable(withText(activity, "收货地址")).performClick();
        assertEquals("https://h5.standin.example/address", nextStarted().getData().toString());
    }

    private void start(boolean signIn) {
        if (signIn) {
            StandInServer.get().signIn();
        }
        // As on a phone being touched: no view takes focus, so a list change keeps the scroll.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // setup() runs the activity from create through resume, which sends the page's first
        // requests.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Pulls the list down to refresh, its header moving at once (the test clock stands still). */
    private void pullDown() {
        WdRecyclerView ptr = view(R.id.ptr_recycler_view);
        // With a zero close duration the refresh header closes without any test time passing.
        ptr.setDurationToCloseHeader(0);
        ptr.autoRefresh(true, 0);
        idle();
    }

    private static void failMyInfo() {
        // Replaces the handler for ares.getMyInfo with one that throws a 500 ApiError; its message
        // is what the page toasts.
        StandInServer.get().register("ares.getMyInfo", request -> {
            throw new StandInServer.ApiError(500, "服务繁忙");
        });
    }

    private void assertWall(File image) {
        assertEquals("file://" + image.getPath(), ((WdImageView) view(R.id.iv_wall_background)).getImageUrl());
        assertEquals(View.VISIBLE, view(R.id.iv_image_wall).getVisibility());
        assertEquals(View.GONE, view(R.id.lottie_wall).getVisibility());
    }

    /** Runs what is due, then 0.1 s of the main thread's time (a few frames: layout and drawing). */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private <T extends View> T view(int id) {
        T view = activity.findViewById(id);
        // Fails at the lookup itself instead of with a NullPointerException later.
        assertNotNull(view);
        return view;
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private RecyclerView list() {
        // The pull-to-refresh wrapper holds the list as its content view.
        return (RecyclerView) ((WdRecyclerView) view(R.id.ptr_recycler_view)).getContentView();
    }

    private List<String> guessNames() {
        List<String> names = new ArrayList<>();
        for (ProductCard card : ((ProductCardAdapter) list().getAdapter()).getData()) {
            // Each card is read as a RecommendItemModel; cards without a name add null, as the
            // null entries in guessYouLikeLoadsAndLoadsMore show.
            names.add(((RecommendItemModel) card).itemName);
        }
        return names;
    }

    private Intent nextStarted() {
        // Each call takes the next intent off the queue, so successive calls return successive
        // starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** The view itself or its nearest ancestor that takes clicks. */
    private static View clickable(View view) {
        // Climbs from the given view until it has a click listener, so a text inside a card yields
        // the card.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The shown texts under view, in order, joined by "|". */
    private static String texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return String.join("|", out);
    }

    private static void collect(View view, List<String> out) {
        // isShown also checks every ancestor, so a hidden section drops all its texts.
        if (view == null || !view.isShown()) {
            return;
        }
        // Empty texts are left out, so hidden placeholders add no empty fields between the bars.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // Depth first in child order, which fixes the order of the joined texts.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
