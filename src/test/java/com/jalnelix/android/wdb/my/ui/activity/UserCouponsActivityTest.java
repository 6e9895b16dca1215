/*
 * Exercises the coupon list for the user signed in by setUp, with coupons read from StandInServer.
 * open() builds the activity and stores it in a field that list(), adapter(), ids() and row() all
 * read. open() must therefore run first, and again after the server data changes. Paging is driven
 * by scrolling the list far down and calling idle(), and then the adapter's data is checked.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import static com.jalnelix.android.wdb.my.Screens.findShown;
import static com.jalnelix.android.wdb.my.Screens.idle;
import static com.jalnelix.android.wdb.my.Screens.signedIn;
import static com.jalnelix.android.wdb.my.Screens.start;
import static com.jalnelix.android.wdb.my.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.coupon.CouponMineBean;
import com.jalnelix.android.wdb.my.ui.adapter.CouponListAdapter;
import com.jalnelix.android.wdb.share.ShareJump;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** My coupons: the screen opened by its Intent (no route opens it) for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class UserCouponsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(). Every helper reads whichever activity was opened last.
     */
    private UserCouponsActivity activity;

    @Before
    public void setUp() {
        signedIn();
    }

    /** Ten valid coupons, the next page at the end with the invalid ones folded; no coupons shows the empty view. */
    @Test
    public void loadsValidCouponsThenMoreWithInvalidFolded() {
        open();
        // The first page holds ten valid coupons. 5002 is absent because it is invalid, and it
        // appears only after unfolding.
        assertEquals("[5001, 5003, 5004, 5005, 5006, 5007, 5008, 5009, 5010, 5011]", ids());
        // One long scroll loads the next page: 12 entries in all, with the 11th (index 10) being
        // 5012.
        list().scrollBy(0, 20000);
        idle();
        assertEquals(12, adapter().getData().size());
        assertEquals(5012, adapter().getData().get(10).getCouponId());
        // A second scroll reaches the end, where the folded invalid coupons show as a see-more
        // entry.
        list().scrollBy(0, 20000);
        idle();
        assertEquals(View.VISIBLE, withText(activity, "查看更多").getVisibility());

        // Empties the server's coupons list in place, then reopens so the empty view shows.
        StandInServer.get().list("coupons").clear();
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_data).getVisibility());
        activity.findViewById(R.id.ll_no_data).findViewById(R.id.ll_go_home).performClick();
        // The go-home button starts a route whose path is /home.
        assertEquals("/home", shadowOf(activity).getNextStartedActivity().getData().getPath());
    }

    /** "see more" unfolds the expired and used coupons under their title. */
    @Test
    public void seeMoreUnfoldsInvalidCoupons() {
        open();
        list().scrollBy(0, 20000);
        idle();
        list().scrollBy(0, 20000);
        idle();
        // Unfolding and then scrolling adds the invalid coupons after the twelve valid ones: 13 in
        // all, with index 11 being 5002 at status 4 and index 12 at status 5.
        withText(activity, "查看更多").performClick();
        idle();
        list().scrollBy(0, 20000);
        idle();
        List<CouponMineBean> data = adapter().getData();
        assertEquals(13, data.size());
        assertEquals(5002, data.get(11).getCouponId());
        assertEquals(4, data.get(11).getStatus());
        assertEquals(5, data.get(12).getStatus());
        assertEquals(View.VISIBLE, withText(activity, "已失效的券").getVisibility());
        assertEquals(View.VISIBLE, withText(activity, "已过期").getVisibility());
        assertEquals(View.VISIBLE, withText(activity, "已使用").getVisibility());
    }

    /** "use" opens the coupon's page. */
    @Test
    public void useOpensCouponUrl() {
        open();
        // Row 0 is coupon 5001, so its use link carries couponId=5001 along with its shop.
        View first = row(0);
        assertEquals("去使用", ((TextView) first.findViewById(R.id.tv_coupon_state)).getText().toString());
        first.findViewById(R.id.ll_right_area).performClick();
        Intent use = shadowOf(app).getNextStartedActivity();
        assertEquals("weidianbuyer://wdb/shop_detail?shop_id=s2002&couponId=5001", use.getDataString());
    }

    /** "share" opens the share sheet; a target shares the coupon's title and link. */
    @Test
    public void shareOpensSheetWithCoupon() {
        open();
        // Row 1 is 5003, the second id on the first page, and its share link ends with
        // couponId=5003.
        View second = row(1);
        assertEquals("去分享", ((TextView) second.findViewById(R.id.tv_coupon_state)).getText().toString());
        second.findViewById(R.id.ll_right_area).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        findShown(sheet.getWindow().getDecorView(), "微信好友").performClick();
        // The share target is started from the app context and wraps the send Intent in
        // EXTRA_INTENT.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("阿青的杂货铺送你一张无门槛券", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://h5.standin.example/coupon/take?couponId=5003"));
        // The chosen target is recorded as platform 1, with 0 as the default when the extra is
        // missing.
        assertEquals(1, send.getIntExtra(ShareJump.EXTRA_PLATFORM, 0));
    }

    private void open() {
        // Started by a plain Intent, not a route.
        activity = start(UserCouponsActivity.class, new Intent(app, UserCouponsActivity.class));
    }

    private RecyclerView list() {
        return (RecyclerView) ((WdRecyclerView) activity.findViewById(R.id.dynamic_coupon_flow_list)).getContentView();
    }

    private CouponListAdapter adapter() {
        return (CouponListAdapter) list().getAdapter();
    }

    private String ids() {
        // Builds a List<Long> so that toString gives the bracketed, comma-separated form the
        // assertions compare.
        List<Long> ids = new ArrayList<>();
        for (CouponMineBean c : adapter().getData()) {
            ids.add(c.getCouponId());
        }
        return ids.toString();
    }

    private View row(int position) {
        // Null when the position has no laid-out holder, which fails the assertion here instead of
        // failing later on a null.
        RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }
}
