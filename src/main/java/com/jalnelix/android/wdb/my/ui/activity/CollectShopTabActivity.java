/*
 * Shows a two-page collection screen: two SyveVanTabFragment instances that differ only in their
 * "page_type" argument, paged by a ViewPager linked to a TabLayout with custom tab views. onCreate
 * reads the starting page from the "type" parameter into tabIndex, builds the pager adapter, then
 * the tabs. tabIndex is shared state: it sets the first tab styling and is overwritten whenever a
 * tab is selected. Selecting a tab restyles the titles and indicators and reports a click event
 * for that tab. The other overrides pass lifecycle calls, the base context, the theme and activity
 * launches through PluginPresenter and ActivityStore.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.base.ClearFragmentPagerAdapter;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.tool.FontUtils;
import com.jalnelix.android.wdb.business.tool.WDBStatusBarUtils;
import com.jalnelix.android.wdb.business.ui.origin.ForbidSlideViewPager;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.TabBean;
import com.jalnelix.android.wdb.my.ui.fragment.SyveVanTabFragment;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

import java.util.ArrayList;
import java.util.List;

public class CollectShopTabActivity extends DefaultActivity {
    private ForbidSlideViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Built as a field initializer, so it already exists when attachBaseContext and setTheme run,
     * both of which use it.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);
    /**
     * Zero-based page index: 0 is the first tab and 1 the second.
     */
    private int tabIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wdb_my_collect_shop_tab_activity);
        this.tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        this.viewPager = findViewById(com.fenvolin.qualator.buyer.R.id.my_collect_fragment);

        // Must run before setupFragments, because setCurrentItem and createTabView both read
        // tabIndex.
        loadTypeParam();
        setupFragments();
        WDBStatusBarUtils.setColor(CollectShopTabActivity.this, Color.parseColor("#f8f8f8"));
    }

    private void loadTypeParam() {
        try {
            // For example, "type" = "1" makes tabIndex 1, so the second page opens with the bold
            // title. A non-numeric value such as "abc" throws inside parseInt, is caught, and
            // leaves tabIndex at 0.
            if (!TextUtils.isEmpty(mParams.get("type"))) {
                tabIndex = Integer.parseInt(mParams.get("type"));
            }
        } catch (Exception e) {}
    }

    private void setupFragments() {
        final List<String> titlelist = new ArrayList<>();
        final List<Fragment> fragments = new ArrayList<>();
        ClearFragmentPagerAdapter viewPagerAdapter = new ClearFragmentPagerAdapter(getSupportFragmentManager());

        List<TabBean> tabs = new ArrayList<>();

        // page_type 0 here and 1 below is the only difference between the two pages. Each TabBean
        // position equals its fragment's list index.
        SyveVanTabFragment syveVan = new SyveVanTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page_type", 0);
        syveVan.setArguments(bundle);
        fragments.add(syveVan);
        titlelist.add("我的店集");
        tabs.add(new TabBean("我的店集", false, 0));

        SyveVanTabFragment groupCollect = new SyveVanTabFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("page_type", 1);
        groupCollect.setArguments(bundle2);
        fragments.add(groupCollect);
        titlelist.add("收藏的集合");
        tabs.add(new TabBean("收藏的集合", false, 1));

        // Titles must stay in the same order as fragments, because setupWithViewPager takes each
        // tab's text from the adapter.
        viewPagerAdapter.setFragments(fragments);
        viewPagerAdapter.setTitleList(titlelist);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(tabIndex);
        setupTabs(tabs);
    }

    private void setupTabs(List<TabBean> tabs) {
        // Registered before setupWithViewPager. The tabs created there have no tag or custom view
        // yet, so updateTabStyle returns early and the TabBean branch is skipped until the loop
        // below fills them in.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                updateTabStyle(tab, true);
                if (tab.getTag() != null && tab.getTag() instanceof TabBean) {
                    TabBean bean = (TabBean) tab.getTag();
                    String tabName = bean.name;
                    int tabIndex = bean.position;
                    CollectShopTabActivity.this.tabIndex = tabIndex;
                    // Position 0 reports the shop event; any other position reports the group
                    // event.
                    if (tabIndex == 0) {
                        WDUT.commitClickEvent("me_collect_tab_shop");
                    } else {
                        WDUT.commitClickEvent("me_collect_tab_group");
                    }
                }
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Creates one tab per adapter page. tabs must have the same size as fragments, or
        // getTabAt(i) in the loop below returns null.
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        // The first look of each tab comes from createTabView comparing i with tabIndex, not from
        // the listener.
        for (int i = 0; i < tabs.size(); i++) {
            TabBean bean = tabs.get(i);
            tabLayout.getTabAt(i).setCustomView(createTabView(i, bean));
            tabLayout.getTabAt(i).setTag(bean);
        }

        // Selects tabIndex again now that the tabs have their tags and custom views.
        viewPager.setCurrentItem(tabIndex);
    }


    /**
     * Selected tabs get the gray00 colour, a bold font and a visible indicator. Unselected tabs
     * get gray05, the normal font and an invisible indicator, which keeps the indicator's space.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        // Tabs without a TabBean tag or a custom view are left as they are.
        if (tab.getTag() == null || tab.getCustomView() == null) {
            return;
        }
        View customView = tab.getCustomView();
        TextView tabItemTitle = customView.findViewById(R.id.tab_item_title);
        ImageView tabIcon = customView.findViewById(R.id.tab_icon);
        View tabIndicator = customView.findViewById(R.id.tab_item_indicator);

        if (isSelected) {
            tabItemTitle.setTextColor(getResources().getColor(R.color.wdb_my_gray00));
            tabItemTitle.setTypeface(FontUtils.getBoldFontTypeFace());
            tabIndicator.setVisibility(View.VISIBLE);
        } else {
            tabItemTitle.setTextColor(getResources().getColor(R.color.wdb_my_gray05));
            tabItemTitle.setTypeface(FontUtils.getNormalFontTypeFace());
            tabIndicator.setVisibility(View.INVISIBLE);
        }
    }


    @SuppressLint("InflateParams")
    private View createTabView(final int index, TabBean bean) {
        final View tabView = LayoutInflater.from(this).inflate(R.layout.wdb_my_tab_item, null);
        ImageView tabIcon = tabView.findViewById(R.id.tab_icon);
        View tabIndicator = tabView.findViewById(R.id.tab_item_indicator);
        TextView textView = tabView.findViewById(R.id.tab_item_title);

        // The initial indicator and the initial text style below both follow tabIndex.
        if (index == tabIndex) {
            tabIndicator.setVisibility(View.VISIBLE);
        } else {
            tabIndicator.setVisibility(View.INVISIBLE);
        }

        tabIcon.setVisibility(View.GONE);
        textView.setText(bean.name);
        if (index == tabIndex) {
            textView.setTextColor(getResources().getColor(R.color.wdb_my_gray00));
            textView.setTypeface(FontUtils.getBoldFontTypeFace());
            // Both branches set 16, so only the colour and the font differ between selected and
            // unselected tabs.
            textView.setTextSize(16);
        } else {
            textView.setTextColor(getResources().getColor(R.color.wdb_my_gray05));
            textView.setTypeface(FontUtils.getNormalFontTypeFace());
            textView.setTextSize(16);
        }
        // The custom view handles the click itself by moving the pager. The linked TabLayout then
        // selects the matching tab, and the listener restyles it.
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(index);
            }
        });
        return tabView;
    }

    public void onBackImageClick(View view) {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The presenter's context wraps newBase before the activity receives it.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after the activity has finished.
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        int theme = pluginPresenter.getTheme(resid);
        // A result of 0 means the presenter gives no replacement, so the requested theme is used.
        if (theme == 0) {
            theme = resid;
        }
        super.setTheme(theme);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        // Recorded after the launch call returns.
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the intent before the launch and ActivityStore after it.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, @Nullable Bundle options) {
        // Recorded before the launch, whatever the result of super.startActivityIfNeeded.
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
