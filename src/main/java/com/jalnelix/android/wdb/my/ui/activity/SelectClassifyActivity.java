/*
 * Shows a screen where the user picks one of their followed-shop groups for a shop, creates a new
 * group, or files the shop under a recommended tag name. onCreate reads shopId, originalClassifyId
 * and sourceName from intent extras, falling back to mParams, and sets the editing flag and title.
 * It then starts the shop-tag, promotion and recommended-tag requests, and builds the list.
 * onResume loads the user's groups into the adapter after filtering them through
 * excludeCurrentGroups. Every successful move request sends a local "remove_classify_success"
 * broadcast and finishes the screen. The editing flag is shared: onCreate and addShopToTag set it,
 * and the group click handler and excludeCurrentGroups read it.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvolin.lib.utils.CollectionUtil;
import com.fenvolin.nav.Nav;
import com.fenvolin.qualator.buyer.util.BPluginDebugUtil;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.configmap.EmptyViewConfig;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.IForbidPage;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.bean.TraceInfo;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.common.group.collect.bean.MoveClassifyResponse;
import com.jalnelix.android.wdb.business.common.util.UTUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.model.collect.HomeTagItemBean;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopGroup;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopGroups;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopPromotionResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopRecommendTagResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.ShopTagResp;
import com.jalnelix.android.wdb.my.thor.request.ShopRecommendTagRequest;
import com.jalnelix.android.wdb.my.thor.request.ShopTagReq;
import com.jalnelix.android.wdb.my.thor.request.UpdateShopToClassifyRequest;
import com.jalnelix.android.wdb.my.ui.adapter.ShopGroupAdapter2;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectClassifyActivity extends DefaultActivity implements IForbidPage {

    /**
     * Forwards lifecycle, context, theme and activity-start calls so this screen can run inside
     * the plugin framework; it is created with the field initializer so attachBaseContext can use
     * it before onCreate runs.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);
    private WdRecyclerView recyclerView;
    private View emptyView;
    private WDLoadingLayout loadingLayout;
    private ShopGroupAdapter2 groupAdapter;
    private String shopId;
    /**
     * Group the shop is currently in; a non-empty value other than "0" puts the screen into
     * editing mode and becomes the request's originalGroupId.
     */
    private String originalClassifyId;
    private String sourceName;
    private TextView tipText;
    private View contentLayout;
    private View emptyNotice;
    /**
     * True when the shop is being moved out of an existing group rather than added; it selects the
     * success toast text and which group excludeCurrentGroups hides.
     */
    private boolean editing = false;
    /**
     * First tag returned by getShopTags, kept only for broadcastShopTag; it stays null until that
     * request succeeds, or forever when sourceName is not "weex".
     */
    private ShopTagResp.ShopTag shopTag;

    @Override
    protected void onCreate(Bundle bundle) {
        // The plugin presenter is told about creation before super.onCreate, so it is ready before
        // the base activity sets itself up.
        pluginPresenter.onCreate();
        // A zero enter transition, paired with the one in finish(), leaves all motion to the
        // slide-in animation started in setupList.
        overridePendingTransition(0, 0);
        super.onCreate(bundle);
        setContentView(R.layout.wdb_my_activity_select_classify);

        shopId = getIntent().getStringExtra("shopId");
        originalClassifyId = getIntent().getStringExtra("originalClassifyId");
        sourceName = getIntent().getStringExtra("sourceName");

        // Intent extras win; a value from mParams is used only when the matching extra is missing
        // or empty, so a route URI query can supply the same keys.
        if (mParams != null && mParams.size() > 0) {
            if (TextUtils.isEmpty(shopId)) {
                shopId = mParams.get("shopId");
            }

            if (TextUtils.isEmpty(originalClassifyId)) {
                originalClassifyId = mParams.get("originalClassifyId");
            }

            if (TextUtils.isEmpty(sourceName)) {
                sourceName = mParams.get("sourceName");
            }
        }

        Map<String, String> params = new HashMap<>();
        // Concatenating with an empty string turns a null shopId into the text "null" instead of
        // storing null in the trace arguments.
        params.put("shopId", shopId + "");
        WDUT.commitEvent(new TraceInfo.TraceBuilder().setArg1("popup_group").setArgs(params).setEventId(7001));

        initViews();
        // An explicit title parameter overrides the tip text and also skips setting editing here,
        // so the editing flag then stays false until addShopToTag sets it.
        String title = mParams.get("title");
        if (!TextUtils.isEmpty(title)) {
            tipText.setText(title);
        } else {
            // For example, originalClassifyId "0" or empty keeps add mode, while "12" switches to
            // editing and changes the tip text.
            if (!TextUtils.isEmpty(originalClassifyId) && !"0".equals(originalClassifyId)) {
                editing = true;
                tipText.setText("请选择店集");
            }
        }

        loadShopTags();

        // The promotion request can still switch to the normal title later if it fails.
        if (shouldShowCoupon()) {
            loadShopPromotion();
        } else {
            showNormalTitle();
        }

        setupList();
    }

    /**
     * Swaps the title area between the promotion layout and the normal layout; showSpecTitle does
     * the reverse swap.
     */
    private void showNormalTitle() {
        findViewById(R.id.title_spec_cstl).setVisibility(View.GONE);
        findViewById(R.id.title_normal_ll).setVisibility(View.VISIBLE);
    }

    private boolean shouldShowCoupon() {
        // The key check comes first, so a missing parameter returns false without calling get.
        if (!mParams.containsKey("showCoupon")) {
            return false;
        }
        // Only the exact string "1" enables the coupon title, and a shopId is needed because the
        // request is keyed by it.
        return "1".equals(mParams.get("showCoupon")) && !TextUtils.isEmpty(shopId);
    }

    private void loadShopPromotion() {
        ShopTagReq shopTagReq = new ShopTagReq();
        shopTagReq.setShopId(shopId);
        Map<String, Object> params = new HashMap<>(1);
        params.put("shopId", shopId);
        // ThorLifecycleCallback is built with this activity, and the overridden methods are the
        // WithLifecycle variants used by this activity's request callbacks.
        ThorManager.getInstance().getService(AresService.class).shopPromotion(params, new ThorLifecycleCallback<ShopPromotionResponse>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, ShopPromotionResponse shopPromotionResponse) {
                // On a null response neither title layout is toggled, so the title keeps whatever
                // visibility the layout file gives it.
                if (shopPromotionResponse != null) {
                    showSpecTitle(shopPromotionResponse.showContent);
                }
            }

            @Override
            public void onFailureWithLifecycle(ThorException e) {
                showNormalTitle();
            }
        });
    }

    private void showSpecTitle(String showContent) {
        findViewById(R.id.title_spec_cstl).setVisibility(View.VISIBLE);
        findViewById(R.id.title_normal_ll).setVisibility(View.GONE);

        TextView textView = (TextView) findViewById(R.id.sub_title_txt);
        textView.setText(showContent);
    }

    private void initViews() {
        emptyView = findViewById(R.id.empty_view);
        recyclerView = (WdRecyclerView) findViewById(R.id.recycler_view);
        loadingLayout = (WDLoadingLayout) findViewById(R.id.loading_layout);
        tipText = (TextView) findViewById(R.id.tv_tip);
        contentLayout = findViewById(R.id.layout_content);
        emptyNotice = findViewById(R.id.empty_notice);
    }

    /**
     * Must run after initViews, because it uses recyclerView, emptyView and contentLayout.
     */
    private void setupList() {
        groupAdapter = new ShopGroupAdapter2();
        recyclerView.setAdapter(groupAdapter);
        // Pull-to-refresh is disabled; the list is loaded only through the loading layout in
        // onResume.
        recyclerView.setMode(WdPullToRefreshBase.Mode.DISABLED);
        recyclerView.removeDefaultItemDecoration();
        // The recommended-tag request started here adds the headers asynchronously, so header rows
        // can appear after the group rows are already shown.
        addRecommendHeader();
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty area dismisses the screen, first handing the stored shop tag
                // to listeners when the screen was opened with sourceName "weex".
                broadcastShopTag();
                finish();
            }
        });

        groupAdapter.setClickListener(new ShopGroupAdapter2.ShopGroupClickListener() {
            @Override
            public void onGroupClick(ShopGroup shopGroup, int pos) {
                // Rows without a group id are ignored, so they never produce a move request.
                if (shopGroup != null && !TextUtils.isEmpty(shopGroup.getGroupId())) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("groupId", shopGroup.getGroupId());
                    params.put("shopId", shopId);
                    WDUT.commitClickEvent("sugcate_usergroup", params);


                    UpdateShopToClassifyRequest updateShopToClassifyRequest = new UpdateShopToClassifyRequest();
                    updateShopToClassifyRequest.shopId = String.valueOf(shopId);
                    updateShopToClassifyRequest.groupId = shopGroup.getGroupId();
                    // "0" is sent as the original group in add mode; only in editing mode is the
                    // shop's current group sent, so the move takes it out of that group.
                    updateShopToClassifyRequest.originalGroupId = "0";
                    if (editing && !TextUtils.isEmpty(originalClassifyId)) {
                        updateShopToClassifyRequest.originalGroupId = originalClassifyId;
                    }
                    // Copied into finals so the asynchronous callback can put them into the
                    // broadcast after the adapter data may have changed.
                    final String groupName = shopGroup.getGroupName();
                    final String groupId = shopGroup.getGroupId();

                    ThorManager.getInstance().getService(AresService.class).moveShopClassify(updateShopToClassifyRequest, new ThorCallback<MoveClassifyResponse>() {
                        @Override
                        public void onSuccess(ThorStatus thorStatus, MoveClassifyResponse response) {
                            // The screen finishes only when the server reports success; a non-null
                            // response with success false leaves it open and shows no message.
                            if (response != null && response.success) {
                                ToastManager.appDefaultToast(AppUtil.getAppContext(),
                                        editing ? "修改成功，可在“我的”中查看" : "添加成功，可在“我的”中查看");

                                Intent intent = new Intent();
                                intent.putExtra("shopId", shopId);
                                // The result carries only shopId; the group details go out through
                                // the local broadcast.
                                setResult(Activity.RESULT_OK, intent);

                                Intent broadCastIntent = new Intent();
                                broadCastIntent.putExtra("shopId", shopId);
                                broadCastIntent.putExtra("groupName", groupName);
                                broadCastIntent.putExtra("groupId", groupId);
                                broadCastIntent.setAction("remove_classify_success");
                                LocalBroadcastManager.getInstance(SelectClassifyActivity.this).sendBroadcast(broadCastIntent);
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(ThorException e) {
                            // Failures prefer the server's description and fall back to the
                            // configured generic request-error hint; the other request callbacks
                            // here use the same pattern.
                            if (e != null && !TextUtils.isEmpty(e.getDescription())) {
                                ToastManager.appDefaultToast(getApplicationContext(), e.getDescription());
                            } else {
                                ToastManager.appDefaultToast(getApplicationContext(), EmptyViewConfig.getConfig().requestErrorHint);
                            }
                        }
                    });


                }
            }
        });

        // 动画平移进入
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers the measurement until layout has run, since the height is 0
                // before that.
                int contentHeight = contentLayout.getHeight();
                // Starting the content one full height lower and animating translationY to 0 over
                // 300 ms slides it up into place.
                contentLayout.setTranslationY(contentHeight);
                contentLayout.animate().translationYBy(contentHeight)
                        .translationY(0).setDuration(300).start();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The group list is requested through the loading layout's callback on each resume; the
        // layout decides whether a loading indicator is shown.
        loadingLayout.showLoadingOnlyFirst(new WDLoadingLayout.LoadingCallback() {
            @Override
            public void onLoading() {
                loadFollowShops();
            }
        });
    }

    /**
     * Builds the header row for creating a new group; it is inflated without a parent, so the
     * header list supplies its layout params.
     */
    private View createNewClassifyHeader() {
        View view = LayoutInflater.from(this).inflate(R.layout.wdb_my_layout_select_classify_item_header, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("shopId", shopId);
                WDUT.commitClickEvent("sugcate_new", params);

                // Passes originalClassifyId along so the create screen can also move the shop out
                // of its current group, then closes this screen.
                WDBRoute.createClassify(v.getContext(), shopId, originalClassifyId);
                finish();
            }
        });

        return view;
    }

    /**
     * Loads recommended tag names for the shop and adds them as a chip header followed by the
     * new-group header; when there are no names only the new-group header is added.
     */
    private void addRecommendHeader() {
        final View view = LayoutInflater.from(this).inflate(R.layout.wdb_my_layout_select_classify_item_recommend, null);
        final LinearLayout collectNameLayout = (LinearLayout) view.findViewById(R.id.llayout_classify_tag_container);

        ShopRecommendTagRequest shopRecommendTagRequest = new ShopRecommendTagRequest();
        shopRecommendTagRequest.setShopId(shopId);
        ThorManager.getInstance().getService(AresService.class).recommendTagName(shopRecommendTagRequest, new ThorCallback<ShopRecommendTagResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, final ShopRecommendTagResponse shopRecommendTagResponse) {
                List<String> collectNameList = shopRecommendTagResponse.getCollectNameList();
                if (collectNameList != null && collectNameList.size() > 0) {

                    // The loop counts how many names fit: each name's length is added before the
                    // check, and the loop stops once the running total passes 22 or four names
                    // have been counted.
                    int totalLenth = 0;
                    int viewSize = 0;
                    for (String name : collectNameList) {
                        totalLenth += name.length();
                        // Example: names of length 5, 6, 7 and 8 give totals 5, 11, 18 and 26, so
                        // three chips are shown; a single first name longer than 22 characters
                        // gives zero chips, but the chip header is still added.
                        if (totalLenth > 22 || viewSize > 3) {
                            break;
                        }
                        ++viewSize;
                    }

                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(35));
                    layoutParams.setMargins(0, 0, dpToPx(10), 0);
                    for (int i = 0; i < viewSize; ++i) {
                        if (i >= collectNameList.size()) {
                            break;
                        }
                        TextView textView = new TextView(SelectClassifyActivity.this);
                        textView.setBackgroundResource(R.drawable.wdb_my_btn_collection_bg);
                        final String name = collectNameList.get(i);
                        textView.setText(name);
                        textView.setGravity(Gravity.CENTER);
                        textView.setMinWidth(dpToPx(66));
                        textView.setMaxLines(1);
                        textView.setTextColor(Color.parseColor("#373C43"));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        textView.setPadding(dpToPx(12), 0, dpToPx(12), 0);
                        collectNameLayout.addView(textView, layoutParams);
                        // An exposure event is recorded for each chip shown, and only when the
                        // response carries a spoor value.
                        if (shopRecommendTagResponse != null && shopRecommendTagResponse.getSpoor() != null) {

                            Map<String, String> exposureParams = new HashMap<String, String>();
                            exposureParams.put("unionTag", "sugGroup");
                            exposureParams.put("groupName",name);
                            exposureParams.put("spoor", shopRecommendTagResponse.getSpoor());
                            UTUtil.commitItemExposure(2201,exposureParams);
                        }
                        textView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            // A chip tap files the shop under that tag name by
                                                            // name rather than by group id.
                                                            addShopToTag(name);
                                                        }
                                                    }
                        );
                    }
                    // Headers are appended in order: chips first, then the new-group row.
                    recyclerView.addHeaderView(view);
                    recyclerView.addHeaderView(createNewClassifyHeader());
                } else {
                    recyclerView.addHeaderView(createNewClassifyHeader());
                }

            }

            @Override
            public void onFailure(ThorException e) {
                // On failure the new-group header is inserted at index 0, so it sits above any
                // header already present.
                recyclerView.addHeaderView(createNewClassifyHeader(), 0);
                if (e != null && !TextUtils.isEmpty(e.getDescription())) {
                    ToastManager.appDefaultToast(getApplicationContext(), e.getDescription());
                } else {
                    ToastManager.appDefaultToast(getApplicationContext(), EmptyViewConfig.getConfig().requestErrorHint);
                }
            }
        });

    }

    /**
     * Files the shop under a tag name instead of an existing group: groupId "0" together with
     * tagName lets the response return the id of the group that was used.
     */
    private void addShopToTag(final String tagName) {
        UpdateShopToClassifyRequest updateShopToClassifyRequest = new UpdateShopToClassifyRequest();
        updateShopToClassifyRequest.shopId = shopId;
        updateShopToClassifyRequest.groupId = "0";
        if (!TextUtils.isEmpty(originalClassifyId) && !"0".equals(originalClassifyId)) {
            // This also sets editing as a side effect, using the same rule as onCreate, so a later
            // excludeCurrentGroups call hides the original group.
            editing = true;
            updateShopToClassifyRequest.originalGroupId = originalClassifyId;
        } else {
            updateShopToClassifyRequest.originalGroupId = "0";
        }
        updateShopToClassifyRequest.tagName = tagName;
        ThorManager.getInstance().getService(AresService.class).moveShopClassify(updateShopToClassifyRequest, new ThorCallback<MoveClassifyResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, MoveClassifyResponse response) {
                if (response != null && response.success) {
                    // The response group id can be null; the click event is then skipped, and the
                    // broadcast and next screen get no or null group id.
                    if (response.groupId != null) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("groupId", response.groupId.toString());
                        params.put("shopId", shopId);
                        WDUT.commitClickEvent("sugcate_add", params);
                    }

                    Intent intent = new Intent();
                    intent.putExtra("shopId", shopId);
                    intent.putExtra("groupName", tagName);
                    // 添加据店集成功广播
                    if (response.groupId != null) {
                        intent.putExtra("groupId", response.groupId.toString());
                    }
                    intent.setAction("remove_classify_success");
                    // The broadcast is sent before setClass, so listeners receive an implicit
                    // intent; the same intent object is then reused to open the privacy screen.
                    LocalBroadcastManager.getInstance(SelectClassifyActivity.this).sendBroadcast(intent);

                    intent.setClass(SelectClassifyActivity.this, SelectClassifyPrivacyActivity.class);
                    // Sends the new group's id and the tag name so the privacy screen can act on
                    // the group just used.
                    intent.putExtra("classifyId", response.groupId != null ? response.groupId.toString() : null);
                    intent.putExtra("tagName", tagName);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(ThorException e) {
                if (e != null && !TextUtils.isEmpty(e.getDescription())) {
                    ToastManager.appDefaultToast(getApplicationContext(), e.getDescription());
                } else {
                    ToastManager.appDefaultToast(getApplicationContext(), EmptyViewConfig.getConfig().requestErrorHint);
                }
            }
        });
    }


    private void loadFollowShops() {
        ThorManager.getInstance().getService(AresService.class).getFollowShops(new ThorCallback<ShopGroups>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, ShopGroups shopGroups) {
                // The loading state is cleared and the empty notice hidden before the data is
                // checked, so each outcome below starts from a visible list.
                loadingLayout.showData();
                emptyNotice.setVisibility(View.GONE);
                if (shopGroups == null) {
                    showEmptyState();
                    return;
                }
                // Debug builds log the raw groups before filtering.
                if (BPluginDebugUtil.isDebug()) {
                    Log.e("zxy", "shopGroups:" + shopGroups.getGroups().toString());
                }

                List<ShopGroup> items = excludeCurrentGroups(shopGroups.getGroups());
                // A list that only held hidden groups also counts as empty, for example a response
                // with only ids "0" and "-1" in add mode.
                if (items == null || items.isEmpty()) {
                    showEmptyState();
                } else {
                    // Replaces the adapter's data with the filtered list on each successful load.
                    groupAdapter.setNewData(items);
                }
            }

            @Override
            public void onFailure(ThorException e) {
                loadingLayout.showRetry();

                if (e != null && !TextUtils.isEmpty(e.getDescription())) {
                    ToastManager.appDefaultToast(getApplicationContext(), e.getDescription());
                } else {
                    ToastManager.appDefaultToast(getApplicationContext(), EmptyViewConfig.getConfig().requestErrorHint);
                }
            }
        });
    }

    /**
     * Hides the groups the shop should not be moved into and returns the same list object,
     * modified in place; a null input yields a new empty list.
     */
    private List<ShopGroup> excludeCurrentGroups(List<ShopGroup> groups) {
        if (groups == null) {
            return new ArrayList<>();
        }
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            ShopGroup group = groups.get(i);
            // In editing mode the shop's current group is hidden; in add mode the group with id
            // "0" is hidden instead, and id "-1" is hidden in both modes.
            if (editing) {
                if (originalClassifyId.equals(group.getGroupId())) {
                    indices.add(i);
                    continue;
                }
            } else {
                if ("0".equals(group.getGroupId())) {
                    indices.add(i);
                    continue;
                }
            }

            if ("-1".equals(group.getGroupId())) {
                indices.add(i);
            }
        }
        // removing item 1 by 1 from last
        for (int i = indices.size() - 1; i >= 0; i--) {
            // The int cast selects List.remove(int index); passing the Integer would call
            // remove(Object) and search for that value instead.
            groups.remove((int) indices.get(i));
        }
        return groups;
    }

    /**
     * Opens this screen through the navigation router, putting only the non-empty values into the
     * query string that onCreate reads back from mParams.
     */
    public static void launch(Context context, String shopId, String originalClassifyId) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(shopId)) {
            sb.append("shopId=");
            sb.append(shopId);
        }
        if (!TextUtils.isEmpty(originalClassifyId)) {
            sb.append("&originalClassifyId=");
            sb.append(originalClassifyId);
        }

        Nav.from(context).toUri("http://wdb/follow_group_select?" + sb.toString());
    }

    /**
     * Shows the empty notice and clears the adapter's list in place so rows from an earlier load
     * disappear.
     */
    private void showEmptyState() {
        emptyNotice.setVisibility(View.VISIBLE);
        // The adapter only exists after setupList has run.
        if (groupAdapter == null) {
            return;
        }
        groupAdapter.getData().clear();
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        super.finish();
        // Setting the transition after super.finish removes the exit animation, matching the zero
        // enter transition in onCreate.
        overridePendingTransition(0, 0);
        ActivityStore.detectAppTask(this);
    }

    /**
     * Converts dp to pixels and rounds by adding 0.5 before truncating; for example, 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28.
     */
    private int dpToPx(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Fetches the shop's tags only for the "weex" source with a known shopId and keeps the first
     * one in shopTag for broadcastShopTag.
     */
    private void loadShopTags() {
        if (!TextUtils.isEmpty(shopId) && !TextUtils.isEmpty(sourceName)) {
            if ("weex".equals(sourceName)) {
                ShopTagReq shopTagReq = new ShopTagReq();
                shopTagReq.setShopId(shopId);
                ThorManager.getInstance().getService(AresService.class).getShopTags(shopTagReq, new ThorLifecycleCallback<ShopTagResp>(this) {
                    @Override
                    public void onSuccessWithLifecycle(ThorStatus thorStatus, ShopTagResp shopTagResp) {
                        if (shopTagResp != null && !CollectionUtil.isEmpty(shopTagResp.getShopTagList())) {
                            // Only the first tag in the list is kept; an empty or null list leaves
                            // shopTag unchanged.
                            shopTag = shopTagResp.getShopTagList().get(0);
                        }
                    }

                    @Override
                    public void onFailureWithLifecycle(ThorException e) {
                        if (e != null && !TextUtils.isEmpty(e.getDescription())) {
                            ToastManager.appDefaultToast(getApplicationContext(), e.getDescription());
                        } else {
                            ToastManager.appDefaultToast(getApplicationContext(), EmptyViewConfig.getConfig().requestErrorHint);
                        }
                    }

                });
            }

        }

    }

    private void broadcastShopTag() {
        // Sends nothing unless the screen came from the "weex" source and the tag request has
        // already filled shopTag, so dismissing before that request finishes sends no broadcast.
        if (!TextUtils.isEmpty(sourceName) && sourceName.equals("weex") && shopTag != null && shopTag.getShopTag() != null) {
            HomeTagItemBean homeTagItemBean = shopTag.getShopTag();
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            if (localBroadcastManager != null) {
                Intent intent = new Intent();
                intent.setAction("com.jalnelix.android.wdb.shop.dialog.show");
                intent.putExtra("tagImage", homeTagItemBean.tagImage);
                intent.putExtra("tag", homeTagItemBean.tag);
                intent.putExtra("tagBgColor", homeTagItemBean.tagBgColor);
                intent.putExtra("tagId", homeTagItemBean.tagId);
                intent.putExtra("spoor", homeTagItemBean.spoor);
                localBroadcastManager.sendBroadcast(intent);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by the plugin presenter, which is why pluginPresenter is
        // created as a field initializer.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is notified after the base activity has finished its own teardown.
        pluginPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        // A plugin theme of 0 means the presenter has no replacement, so the requested resource is
        // used.
        final int pluginTheme = pluginPresenter.getTheme(resid);
        super.setTheme((pluginTheme == 0) ? resid : pluginTheme);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        // The store is told after the start succeeds that this activity launched another one.
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the intent before the framework starts the activity.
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
        // Unlike the other start overrides, the store is told before the start is attempted,
        // whatever the call returns.
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
