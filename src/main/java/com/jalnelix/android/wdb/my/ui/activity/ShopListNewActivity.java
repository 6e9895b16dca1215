/*
 * Shows the user's followed shops: a title bar, a shop-group section, a notice row with logos of
 * updated shops, and a pager of five category tabs. onCreate builds the views and then the tabs.
 * onResume fetches the group list and the update notice each time the screen comes back, so both
 * sections refresh on return. loadTabs gives the adapter its categories, which rebuilds the
 * TabLayout's tabs. It then puts a custom view and an ItemCategory tag on each tab, and the
 * selection listener reads both to restyle the tab and report its name to analytics.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenvolin.nav.Nav;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.bean.Page;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.FontUtils;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.business.ui.origin.CommonTitlebar;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.model.collect.GroupListResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.ItemCategory;
import com.jalnelix.android.wdb.my.thor.model.collect.NoticeBean;
import com.jalnelix.android.wdb.my.thor.model.collect.NoticeResponse;
import com.jalnelix.android.wdb.my.ui.adapter.ShopPagerAdapter;
import com.jalnelix.android.wdb.my.ui.view.ShopGroupSectionNewView;
import com.jalnelix.android.wdb.my.ui.widget.StickyNestedLayout;
import com.qualator.framework.bundle.PluginPresenter;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopListNewActivity extends DefaultActivity {

    protected StickyNestedLayout stickyNestedLayout;
    protected WDLoadingLayout loadingLayout;
    protected SmartRefreshLayout refreshLayout;
    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    protected ShopGroupSectionNewView shopGroupView;
    protected LinearLayout noticeLayout;
    protected FrameLayout iconContainer;
    protected TextView shopNumText;
    ShopPagerAdapter pagerAdapter;
    /**
     * Created at field init. onCreate, onPause, onDestroy, attachBaseContext, both
     * startActivityForResult overloads and setTheme all forward to it.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the superclass onCreate, while onPause and onDestroy forward only after
        // their superclass calls.
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_my_shop_list_new_activity);
        // initViews must come first, because loadTabs uses pagerAdapter, viewPager and tabLayout,
        // which are all null until initViews assigns them.
        initViews();
        loadTabs();
    }

    private void initViews() {
        CommonTitlebar titleBar = (CommonTitlebar) findView(R.id.titlebar);
        // The right-hand text button opens the collect_shop_tab page and logs collect_group_all
        // with clickType 0.
        titleBar.addTextWidget(CommonTitlebar.Position.Right, "全部店集", 15, Color.parseColor("#373c43"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.from(v.getContext()).toUri("weidianbuyer://wdb/collect_shop_tab");
                HashMap<String, Object> properties = new HashMap<>(1);
                properties.put("clickType", 0);
                WDUT.trackClickEvent("collect_group_all", properties);

            }
        });
        titleBar.setDivider(8);
        titleBar.setTypeface(FontUtils.getBoldFontTypeFace());
        CommonTitlebar.saveTitleBar(this, "#ffffff", "373C43");

        titleBar.setOnBackClickListener(new CommonTitlebar.OnBackClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }
        });

        // Used only to show the error description when the group-list request fails.
        loadingLayout = (WDLoadingLayout) findViewById(R.id.ptr_content_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        tabLayout = (TabLayout) findViewById(R.id.wdb_my_stickyNavView);
        viewPager = (ViewPager) findViewById(R.id.wdb_my_stickyContentView);
        shopGroupView = (ShopGroupSectionNewView) findViewById(R.id.shopGroupView);
        noticeLayout = (LinearLayout) findViewById(R.id.ll_notice);
        iconContainer = (FrameLayout) findViewById(R.id.fl_ic);
        shopNumText = (TextView) findViewById(R.id.tv_shop_num);
        stickyNestedLayout = (StickyNestedLayout) findViewById(R.id.sticky_nested_layout);

        refreshLayout.setNestedScrollingEnabled(true);
        // Pull-to-refresh starts disabled, so the refresh listener set below fires only once
        // refresh is enabled on this layout.
        refreshLayout.setEnableRefresh(false);

        // Built once here; each loadTabs call reuses it and replaces its categories.
        pagerAdapter = new ShopPagerAdapter(getSupportFragmentManager(), 0);

        // Added before any tab has a tag or custom view, so updateTabStyle skips tabs until
        // loadTabs has decorated them. The tab name falls back to an empty string for an untagged
        // tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
                String tabName = "";
                if (tab.getTag() != null && tab.getTag() instanceof ItemCategory) {
                    tabName = ((ItemCategory) tab.getTag()).name;
                }
                HashMap<String, Object> prop = new HashMap<>(1);
                prop.put("tabName", tabName);
                // The selected tab's name is written twice, once as a page property on this
                // activity and once as a tab_name click event.
                WDUT.appendPageProperty(ShopListNewActivity.this, prop);
                HashMap<String, Object> properties = new HashMap<>(1);
                properties.put("tabName", tabName);
                WDUT.trackClickEvent("tab_name", properties);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // With autoRefresh true, TabLayout repopulates its tabs whenever the pager's adapter is
        // set or reports a data change. This discards custom views, which is why loadTabs
        // decorates the tabs only after setAdapter.
        tabLayout.setupWithViewPager(viewPager, true);

        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WDUT.trackClickEvent("total_new");
                // Tapping the notice row logs total_new and opens the follow page with groupId=0
                // and tabId=1.
                Nav.from(v.getContext()).toUri("weidianbuyer://wdb/follow?groupId=0&tabId=1");
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The refresh indicator is closed after a fixed 1000 ms, however long loadTabs
                // takes and whether or not anything was reloaded.
                loadTabs();
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Resets the tabName page property to the first category before rebuilding the tabs, so the
     * page starts tagged with the tab that createTabView draws as selected.
     */
    public void loadTabs() {
        HashMap<String, Object> properties = new HashMap<>(1);
        properties.put("tabName", "全部");
        WDUT.appendPageProperty(this, properties);

        // List order, not the variable suffixes, sets tab positions: cat3 is index 0 and gets the
        // indicator and bold title, and cat0 is index 1 and gets the icon.
        ItemCategory cat3 = new ItemCategory("全部", false, "all");
        ItemCategory cat0 = new ItemCategory("特别关注", true, "special");
        ItemCategory cat1 = new ItemCategory("最近关注", false, "often");
        ItemCategory cat2 = new ItemCategory("上新", false, "new");
        ItemCategory cat4 = new ItemCategory("活动", false, "promotion");
        List<ItemCategory> categories = new ArrayList<>();
        categories.add(cat3);
        categories.add(cat0);
        categories.add(cat1);
        categories.add(cat2);
        categories.add(cat4);

        pagerAdapter.setCategories(categories);
        // setAdapter makes TabLayout create one plain tab per adapter page, and the loop below
        // then decorates those tabs.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // A limit of 5 covers every other page of the five, so the pager keeps all five pages
        // alive instead of recreating them on swipes.
        viewPager.setOffscreenPageLimit(5);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        for (int index = 0; index < categories.size(); index++) {
            ItemCategory itemCategory = categories.get(index);

            // getTabAt(index) depends on TabLayout already having one tab per category from
            // setAdapter above; a missing tab would make this call return null.
            tabLayout.getTabAt(index).setCustomView(createTabView(index, itemCategory));
            // The tag is the ItemCategory that both the selection listener and updateTabStyle read
            // back.
            tabLayout.getTabAt(index).setTag(itemCategory);
        }
    }

    /**
     * Changes only the typeface, the icon drawable and the indicator; text colour is the same in
     * both branches and text size is never touched. Example: after tab 2 is selected, tab 0 loses
     * its bold and indicator but keeps the 17sp size from createTabView.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        if (tab.getTag() != null && tab.getCustomView() != null) {
            View customView = tab.getCustomView();
            // Assumes the tag is an ItemCategory, which holds because loadTabs is the only place
            // tags are set.
            ItemCategory tag = (ItemCategory) tab.getTag();
            TextView title = (TextView) customView.findViewById(R.id.tab_item_title);
            ImageView imageView = (ImageView) customView.findViewById(R.id.tab_icon);
            View indicator = customView.findViewById(R.id.tab_item_indicator);
            if (selected) {
                title.setTextColor(getResources().getColor(R.color.wdb_my_gray00));
                title.setTypeface(FontUtils.getBoldFontTypeFace());
                // Only index 1 has a visible icon (createTabView hides the others), so only that
                // tab swaps between the red and grey drawables.
                if (imageView.getVisibility() == View.VISIBLE) {
                    imageView.setImageResource(R.drawable.wdb_my_shop_care_red);
                }
                indicator.setVisibility(View.VISIBLE);
            } else {
                title.setTextColor(getResources().getColor(R.color.wdb_my_gray00));
                title.setTypeface(FontUtils.getNormalFontTypeFace());
                if (imageView.getVisibility() == View.VISIBLE) {
                    imageView.setImageResource(R.drawable.wdb_my_shop_care_grey);
                }
                indicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Draws the tab as if index 0 is the selected tab, matching the pager's first page; later
     * changes come from updateTabStyle.
     */
    private View createTabView(final int index, ItemCategory itemCategory) {
        View customView = LayoutInflater.from(this).inflate(R.layout.wdb_my_tab_item, null);
        ImageView imageView = (ImageView) customView.findViewById(R.id.tab_icon);
        View indicator = customView.findViewById(R.id.tab_item_indicator);
        TextView tabTitle = (TextView) customView.findViewById(R.id.tab_item_title);

        if (index == 0) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.INVISIBLE);
        }


        // Only the second category shows the icon; the other tabs use GONE so the icon takes no
        // space.
        if (index == 1) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }


        tabTitle.setText(itemCategory.name);

        if (index == 0) {
            tabTitle.setTextColor(getResources().getColor(R.color.wdb_my_gray00));
            tabTitle.setTypeface(FontUtils.getBoldFontTypeFace());
            // The selected-at-start tab is 17sp and the others are 16sp.
            tabTitle.setTextSize(17);
        } else {
            tabTitle.setTextColor(getResources().getColor(R.color.wdb_my_gray00));
            tabTitle.setTypeface(FontUtils.getNormalFontTypeFace());
            tabTitle.setTextSize(16);
        }


        // The custom view covers the tab, so this listener selects the page directly by the
        // captured index.
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(index);
            }
        });
        return customView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The current analytics page object decides whether a default filterType is added.
        Page latest = WDUT.getCurrentPageObject();
        boolean newIn = true;
        if (latest != null) {
            // No current page, or one whose properties already have filterType, leaves the page
            // untouched. A page with no properties map, or one that lacks filterType, gets
            // filterType set to "0".
            if (latest.properties != null && latest.properties.containsKey("filterType")) {
                newIn = true;
            } else {
                newIn = false;
            }
        }
        if (!newIn) {
            HashMap<String, Object> properties = new HashMap<>(1);
            properties.put("filterType", "0");
            WDUT.appendPageProperty(this, properties);
        }

        // The two requests run independently each time the activity resumes, and their callbacks
        // may arrive in either order.
        loadGroupList();
        loadNotice();
    }

    private void loadGroupList() {
        // A success without a group list leaves the group section as it was; a failure shows the
        // error description on loadingLayout.
        ThorLifecycleCallback<GroupListResponse> thorLifecycleCallback = new ThorLifecycleCallback<GroupListResponse>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, GroupListResponse groupListResponse) {
                handleGroupList(thorStatus, groupListResponse);
            }

            public void handleGroupList(ThorStatus thorStatus, GroupListResponse result) {
                if (result != null && result.groupList != null) {
                    //init shopView
                    shopGroupView.showGroups(result);
                }
            }

            @Override
            public void onFailureWithLifecycle(ThorException e) {
                // The group section itself is left as it was when the request fails.
                loadingLayout.showError(e.getDescription());
            }
        };
        AresService aresService = ThorManager.getInstance().getService(AresService.class);
        aresService.groupList(thorLifecycleCallback);
    }

    private void loadNotice() {
        // A null response or a failed request leaves the notice row in its current state.
        ThorLifecycleCallback<NoticeResponse> thorLifecycleCallback = new ThorLifecycleCallback<NoticeResponse>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, NoticeResponse groupListResponse) {
                handleNotice(thorStatus, groupListResponse);
            }

            public void handleNotice(ThorStatus thorStatus, NoticeResponse result) {
                if (result == null) {
                    return;
                }
                showNoticeShops(result.shopList);
            }

            @Override
            public void onFailureWithLifecycle(ThorException e) {
            }
        };
        AresService aresService = ThorManager.getInstance().getService(AresService.class);
        aresService.shopUpdateNotice(thorLifecycleCallback);
    }


    /**
     * An empty or null list returns at once, so the notice row keeps the visibility and logos it
     * already had.
     */
    private void showNoticeShops(List<NoticeBean> shopList) {
        if (shopList == null || shopList.isEmpty()) {
            return;
        }
        // Counts of 100 or more show "99+". For example, 150 shows "99+" and 99 shows "99".
        shopNumText.setText(shopList.size() > 99 ? "99+" : (shopList.size() + ""));
        int size = 0;
        if (shopList != null && shopList.size() != 0) {
            this.noticeLayout.setVisibility(View.VISIBLE);
            // At most three logos are drawn: 5 shops give 3 and 2 shops give 2.
            size = shopList.size() > 3 ? 3 : shopList.size();
        } else {
            this.noticeLayout.setVisibility(View.GONE);
        }

        // A radius of 15dp on a 30dp square rounds each logo into a circle.
        int cornerRadius = AppUtil.DensityUtil.dip2px(this, 15);
        int logoSize = AppUtil.DensityUtil.dip2px(this, 30);
        // Each logo is offset by index × 18dp, so neighbours overlap by 12dp. Three logos sit at
        // 0, 18 and 36dp, which makes the row 66dp wide.
        int overLap = AppUtil.DensityUtil.dip2px(this, 18);

        // Cleared first because onResume calls this on every return, and logos would otherwise
        // pile up.
        iconContainer.removeAllViews();
        for (int index = 0; index < size; index++) {
            NoticeBean noticeBean = shopList.get(index);
            WdImageView imageView = new WdImageView(this);
            imageView.load(noticeBean.getShopLogo());
            imageView.setCornersRadius(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(logoSize, logoSize);
            params.leftMargin = index * overLap;
            imageView.setLayoutParams(params);
            iconContainer.addView(imageView);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The presenter supplies the context the activity is attached to in place of newBase.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The presenter sees the intent before the superclass starts the activity.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setTheme(int resid) {
        // A return of 0 means the presenter has no replacement theme, and the requested id is then
        // used as is.
        int theme = pluginPresenter.getTheme(resid);
        if (theme != 0) {
            super.setTheme(theme);
        } else {
            super.setTheme(resid);
        }
    }
}
