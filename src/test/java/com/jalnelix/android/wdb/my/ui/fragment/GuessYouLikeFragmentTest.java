package com.jalnelix.android.wdb.my.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.my.MainActivity;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.ui.activity.ProductCollectActivity;
import com.jalnelix.android.wdb.my.ui.adapter.GuessYouLikeAdapter;
import com.jalnelix.android.wdb.my.ui.adapter.ProductCollect2Adapter;
import com.jalnelix.android.wdb.my.ui.adapter.ProductCardAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.login.WdLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** Guess-you-like, jobs I1-I2: the stand-alone grid hosted in the launcher's screen (nothing opens it). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class GuessYouLikeFragmentTest {
    private MainActivity activity;
    private GuessYouLikeFragment fragment;

    @Before
    public void setUp() {
        StandInServer.reset();
    }

    /** I1: two columns under the title, the next page at the end, the end line, and a reload on sign-in. */
    @Test
    @Config(qualifiers = "w360dp-h320dp")
    public void gridLoadsMoreEndsAndReloadsOnSignIn() {
        openFragment();
        assertEquals("[手工陶瓷杯, 亚麻桌布, 高山蜜橘 5斤, 全麦吐司]", guessNames().toString());
        assertEquals(1, ((GuessYouLikeAdapter) grid().getAdapter()).getData().get(0).getViewType());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
        grid().scrollBy(0, 20000);
        idle();
        grid().scrollBy(0, 20000);
        idle();
        assertEquals("旧版诗集", guessNames().get(4));
        assertTrue(shown(grid(), "~ 到底了 ~"));

        WdLogin.getInstance().jumpToLoginPage(activity);
        idle();
        assertEquals(4, guessNames().size());
    }

    /** I2: the My page, favourites and this grid answer from the same live products. */
    @Test
    public void myPageFavouritesAndStandAloneGridShareProducts() {
        StandInServer.get().signIn();
        StandInServer.get().list("productCollects").clear();
        StandInServer.get().find("products", "itemId", "p3002").put("itemStatus", 2);
        String onSale = "[手工陶瓷杯, 高山蜜橘 5斤, 全麦吐司, 旧版诗集]";
        assertEquals(onSale, openMyPage().subList(0, 4).toString());

        activity.findViewById(R.id.product_item).performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        ProductCollectActivity favourites = Robolectric.buildActivity(ProductCollectActivity.class, route).setup().get();
        idle();
        RecyclerView list = (RecyclerView) ((WdRecyclerView) favourites.findViewById(R.id.recycler_view)).getContentView();
        assertEquals(onSale, names(((ProductCollect2Adapter) list.getAdapter()).getData()).subList(0, 4).toString());

        openFragment();
        assertEquals(onSale, guessNames().subList(0, 4).toString());
    }

    private List<String> openMyPage() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return myPageNames();
    }

    private void openFragment() {
        if (activity == null) {
            openMyPage();
        }
        fragment = new GuessYouLikeFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).commitNow();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView grid() {
        return (RecyclerView) fragment.getContentView();
    }

    private List<String> guessNames() {
        return names(((GuessYouLikeAdapter) grid().getAdapter()).getData());
    }

    private List<String> myPageNames() {
        RecyclerView list = (RecyclerView) ((WdRecyclerView) activity.findViewById(R.id.ptr_recycler_view)).getContentView();
        return names(((ProductCardAdapter) list.getAdapter()).getData());
    }

    /** The names of the recommended items (of either model) among the cards. */
    private static List<String> names(List<?> cards) {
        List<String> names = new ArrayList<>();
        for (Object card : cards) {
            String name = card instanceof RecommendItemModel ? ((RecommendItemModel) card).itemName
                    : card instanceof com.jalnelix.android.wdb.my.thor.model.guessyoulike.RecommendItemModel
                    ? ((com.jalnelix.android.wdb.my.thor.model.guessyoulike.RecommendItemModel) card).itemName : null;
            if (name != null) {
                names.add(name);
            }
        }
        return names;
    }

    private static boolean shown(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shown(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
