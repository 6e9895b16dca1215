/*
 * A Robolectric test starts ShopListNewActivity directly from a plain Intent after signing in. It
 * checks the five tab titles and that a tab tap moves the pager. It also checks the group strip's
 * texts and the routes its cards start, and the notice's shop count and route. A pause and resume
 * must leave the notice's logo holder with the same two children.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import static com.jalnelix.android.wdb.my.Screens.idle;
import static com.jalnelix.android.wdb.my.Screens.nextStarted;
import static com.jalnelix.android.wdb.my.Screens.signedIn;
import static com.jalnelix.android.wdb.my.Screens.start;
import static com.jalnelix.android.wdb.my.Screens.tabTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalnelix.android.wdb.my.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The other version of the followed-shops screen, which nothing opens: started by its Intent. */
@RunWith(RobolectricTestRunner.class)
public class ShopListNewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Only the sign-in matters here; the returned data is not changed by this test.
        signedIn();
    }

    /** Five category tabs, my groups with the "all groups" card, and the update notice; each opens its page. */
    @Test
    public void categoryTabsGroupStripAndNotice() {
        ShopListNewActivity screen = start(ShopListNewActivity.class, new Intent(app, ShopListNewActivity.class));
        TabLayout tabs = screen.findViewById(R.id.wdb_my_stickyNavView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabTitle(tabs, i));
        }
        assertEquals(Arrays.asList("全部", "特别关注", "最近关注", "上新", "活动"), titles);
        // The tap goes to tab 3's custom view, and the pager must follow to page 3.
        tabs.getTabAt(3).getCustomView().performClick();
        idle();
        assertEquals(3, ((ViewPager) screen.findViewById(R.id.wdb_my_stickyContentView)).getCurrentItem());

        RecyclerView strip = screen.findViewById(R.id.shopGroupView).findViewById(R.id.recycler_view);
        // A 2000-wide exact layout gives room for every strip card, so all three are laid out and
        // show up as children.
        strip.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        strip.layout(0, 0, 2000, strip.getMeasuredHeight());
        // Texts are in view order; each group card gives its name and its owner count, and then
        // comes the all-groups card.
        assertEquals(Arrays.asList("#生活好物", "1个店主", "#好吃的", "2个店主", "全部店集"), texts(strip));
        // Child 1 is the second group card, whose route carries classifyId 4001; child 2 is the
        // all-groups card.
        strip.getChildAt(1).performClick();
        Intent group = nextStarted();
        assertEquals("/shop_collect", group.getData().getPath());
        assertEquals("4001", group.getData().getQueryParameter("classifyId"));
        strip.getChildAt(2).performClick();
        assertEquals("weidianbuyer://wdb/collect_shop_tab", nextStarted().getData().toString());

        View notice = screen.findViewById(R.id.ll_notice);
        assertEquals(View.VISIBLE, notice.getVisibility());
        // The notice shows the count of shops with new items, 2.
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_shop_num)).getText().toString());
        notice.performClick();
        assertEquals("weidianbuyer://wdb/follow?groupId=0&tabId=1", nextStarted().getData().toString());
        List<String> bar = texts(screen.findViewById(R.id.titlebar));
        assertTrue(bar.contains("全部店集"));

        // Coming back shows the notice's shop logos once, not again beside the old ones.
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.fl_ic)).getChildCount());
        // Pausing and resuming runs the screen's resume work again, which must not add the
        // notice's logos a second time.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        idle();
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.fl_ic)).getChildCount());
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Only visibility of TextViews is checked, so a hidden container is still walked and its
        // visible texts are kept.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
