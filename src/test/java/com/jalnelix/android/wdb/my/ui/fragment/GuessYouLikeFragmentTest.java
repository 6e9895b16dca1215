/*
 * Robolectric tests that host GuessYouLikeFragment on its own inside MainActivity and check its
 * grid against StandInServer data. openFragment starts the activity on the first call only, swaps
 * in a fresh fragment and idles the main looper so the first page can arrive. grid() and
 * guessNames() then read the fragment's RecyclerView and its adapter data. A scroll far down
 * followed by idle() drives the load-more, and findShown locates the end line among the grid's
 * shown views.
 */
package com.jalnelix.android.wdb.my.ui.fragment;

import static com.jalnelix.android.wdb.my.Screens.findShown;
import static com.jalnelix.android.wdb.my.Screens.idle;
import static com.jalnelix.android.wdb.my.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.wdb.my.MainActivity;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.guessyoulike.RecommendItemModel;
import com.jalnelix.android.wdb.my.ui.adapter.GuessYouLikeAdapter;
import com.jalnelix.login.WdLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** Guess-you-like: the stand-alone grid hosted in the launcher's screen (nothing opens it). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class GuessYouLikeFragmentTest {
    /**
     * Kept across openFragment calls, so a second call reuses the running activity instead of
     * starting another.
     */
    private MainActivity activity;
    private GuessYouLikeFragment fragment;

    @Before
    public void setUp() {
        // Clears any server data edited by an earlier test, such as the item statuses changed in
        // onePageListShowsWithEndLine.
        StandInServer.reset();
    }

    /** Two columns under the title, the next page at the end, the end line, and a reload on sign-in that loads more again. */
    @Test
    @Config(qualifiers = "w360dp-h320dp")
    public void gridLoadsMoreEndsAndReloadsOnSignIn() {
        openFragment();
        assertEquals("[手工陶瓷杯, 亚麻桌布, 高山蜜橘 5斤, 全麦吐司]", guessNames().toString());
        // The first adapter row has view type 1 and no itemName, which is why guessNames() skips
        // it.
        assertEquals(1, ((GuessYouLikeAdapter) grid().getAdapter()).getData().get(0).getViewType());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
        // Each scroll is followed by idle() so the load-more response is applied before the grid
        // is scrolled again toward its end.
        grid().scrollBy(0, 20000);
        idle();
        grid().scrollBy(0, 20000);
        idle();
        assertEquals("旧版诗集", guessNames().get(4));
        assertNotNull(findShown(grid(), "~ 到底了 ~"));

        // Signing in makes the fragment reload from its first page: the fifth item and the
        // end-line footer go, and a new scroll loads the fifth item again.
        WdLogin.getInstance().jumpToLoginPage(activity);
        idle();
        assertEquals(4, guessNames().size());
        assertEquals(0, ((GuessYouLikeAdapter) grid().getAdapter()).getFooterLayoutCount());
        grid().scrollBy(0, 20000);
        idle();
        assertEquals("旧版诗集", guessNames().get(4));
    }

    /** A list that fits one page shows with the end line, not the error panel. */
    @Test
    public void onePageListShowsWithEndLine() {
        // Only products with itemStatus 1 are counted; the first two keep it and every later one
        // is set to 2, so with three on sale the third becomes 2 and two items remain.
        int onSale = 0;
        for (Object o : StandInServer.get().list("products")) {
            JSONObject p = (JSONObject) o;
            if (p.getIntValue("itemStatus") == 1 && ++onSale > 2) {
                p.put("itemStatus", 2);
            }
        }
        openFragment();
        assertEquals(2, guessNames().size());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
        assertNotNull(findShown(grid(), "~ 到底了 ~"));
    }

    private void openFragment() {
        if (activity == null) {
            activity = start(MainActivity.class, null);
        }
        fragment = new GuessYouLikeFragment();
        // commitNow attaches the fragment synchronously, so its content view exists before idle()
        // runs the load.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).commitNow();
        idle();
    }

    private RecyclerView grid() {
        return (RecyclerView) fragment.getContentView();
    }

    /** The grid's item names (its title row has none). */
    private List<String> guessNames() {
        List<String> names = new ArrayList<>();
        for (RecommendItemModel item : ((GuessYouLikeAdapter) grid().getAdapter()).getData()) {
            // Rows without a name, such as the title row, are left out.
            if (item.itemName != null) {
                names.add(item.itemName);
            }
        }
        return names;
    }
}
