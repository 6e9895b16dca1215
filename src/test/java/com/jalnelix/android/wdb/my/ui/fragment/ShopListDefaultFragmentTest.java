/*
 * Robolectric tests that host the older shop list fragments, each in its own plain
 * AppCompatActivity, for a user signed in at setUp against StandInServer. host adds the fragment
 * synchronously and idles the main looper so its loads finish before the fragment's view is
 * returned. The test then reads the WdRecyclerView adapter data: types reduces cards to their card
 * types, names to the shop names of RecentShop cards, and texts collects the visible texts under a
 * view, laying out any RecyclerView first so its rows exist.
 */
package com.jalnelix.android.wdb.my.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.RecentShop;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopCard;
import com.jalnelix.android.wdb.my.thor.model.guessyoulike.RecommendItemModelV2;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

/** The older list fragments, which no screen hosts any more, show the same followed shops. */
@RunWith(RobolectricTestRunner.class)
public class ShopListDefaultFragmentTest {

    @Before
    public void setUp() {
        StandInServer.reset();
        StandInServer.get().signIn();
    }

    /** The default list: group strip, often visited shops, followed shops, then guessed items; the filter list by type and its empty state. */
    @Test
    public void olderListsShowTheSameShops() {
        View root = host(new ShopListDefaultFragment());
        WdRecyclerView list = root.findViewById(R.id.ptr_recycler_view);
        // Header child 1 is the group strip; its texts must include both groups and the all-groups
        // entry.
        List<String> strip = texts(list.getAdapter().getHeaderLayout().getChildAt(1));
        assertTrue(strip.containsAll(Arrays.asList("#生活好物", "#好吃的", "全部店集")));
        List<ShopCard> cards = list.getAdapter().getData();
        // Card types of the first ten cards, fixing the order of the sections.
        assertEquals(Arrays.asList(24, 25, 25, 26, 27, 25, 25, 25, 25, 23), types(cards).subList(0, 10));
        // Only RecentShop cards give names, so shops seen both as often visited and as followed
        // appear twice.
        assertEquals(Arrays.asList("大周二手书", "阿青的杂货铺", "大周二手书", "阿青的杂货铺", "米粒烘焙", "山里果园"), names(cards));
        // The cards after the shop sections are guessed items.
        assertTrue(cards.get(10) instanceof RecommendItemModelV2);

        // The filter list of type "new" shows just the matching shops and, as they fit one page,
        // the end line.
        list = host(ShopListFilterFragment.newInstance("new")).findViewById(R.id.ptr_recycler_view);
        assertEquals(Arrays.asList("大周二手书", "山里果园"), names(list.getAdapter().getData()));
        assertTrue(texts(list.getContentView()).contains("~ 到底了 ~"));

        // With no special follow left, the "special" filter list shows its empty state in the
        // loading view.
        StandInServer.get().find("follows", "shopId", "s2002").put("specialCollect", false);
        root = host(ShopListFilterFragment.newInstance("special"));
        assertTrue(texts(root.findViewById(R.id.loading_view)).contains("暂无此类店铺"));
    }

    private static View host(Fragment fragment) {
        // A fresh activity per fragment keeps one hosted list from affecting the next.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    private static List<Integer> types(List<ShopCard> cards) {
        List<Integer> out = new ArrayList<>();
        for (ShopCard card : cards) {
            out.add(card.getCardType());
        }
        return out;
    }

    private static List<String> names(List<ShopCard> cards) {
        List<String> out = new ArrayList<>();
        for (ShopCard card : cards) {
            if (card instanceof RecentShop) {
                out.add(((RecentShop) card).baseShop.shopName);
            }
        }
        return out;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Only the view's own visibility is checked, not its ancestors', unlike isShown.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            if (view instanceof RecyclerView) {
                RecyclerView rv = (RecyclerView) view;
                // A RecyclerView is measured 2000 px wide and at most 2000 px high and laid out,
                // so it creates its row views before the children are read.
                rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
                rv.layout(0, 0, 2000, rv.getMeasuredHeight());
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
