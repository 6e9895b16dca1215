/*
 * A fragment that shows one shop group's collected shops and then recommended shops and groups,
 * with a collapsing header and a title bar that fades as the list scrolls. onViewCreated calls
 * onVisible, which reads mParams, sets up the presenter and starts the first page load (type 100)
 * and the recommendation load. The presenter then calls back the SyveVanView methods
 * (showShopPage, showPageEnd, showRecommendShops, updateFavorite and others), which fill the
 * adapter and the header. Pulling up loads the next page (type 101), or recommendations once the
 * presenter reports lastPage. headerView is created lazily by setupHeader, and the follow, count
 * and background helpers assume it already exists.
 */
package com.jalnelix.android.wdb.my.ui.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.fenvolin.qualator.buyer.util.FileUtil;
import com.fenvolin.qualator.buyer.util.LoginStatusNotificationCenter;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.mvp.base.MvpPresenter;
import com.jalnelix.android.lib.popmenu.DestinyUtil;
import com.jalnelix.android.lib.popmenu.WDBMoreMenu;
import com.jalnelix.android.lib.popmenu.WDBPopMenuHelper;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.WDSubscribe;
import com.jalnelix.android.wdb.business.common.base.BaseMVPFragment;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.business.tool.ScrollUtils;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.model.collect.ActionResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.CollectShopsBean;
import com.jalnelix.android.wdb.my.thor.model.collect.DefaultSyveVanCard;
import com.jalnelix.android.wdb.my.thor.model.collect.OtherSyveVanResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.SyveVanCard;
import com.jalnelix.android.wdb.my.thor.model.collect.SyveVanProduct;
import com.jalnelix.android.wdb.my.thor.model.collect.WeiSyveVanItemBean;
import com.jalnelix.android.wdb.my.thor.model.collect.WeishopCollectShopBean;
import com.jalnelix.android.wdb.my.ui.adapter.SyveVanAdapter;
import com.jalnelix.android.wdb.my.ui.presenter.OtherSyveVanPresenter;
import com.jalnelix.android.wdb.my.ui.view.SyveVanView;
import com.jalnelix.android.wdb.my.util.LoginJumpUtil;
import com.jalnelix.android.wdb.my.util.NumberFormatUtil;
import com.jalnelix.android.wdb.my.util.ShareDialogHelper;
import com.jalnelix.android.wdb.my.util.SearchHelper;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.share.view.ShareDialog;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.ReportRecycleView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.fetch.FrescoPauseHelper;
import com.qualator.wdimage.imagelib.fetch.WdFetcherBuilder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter's view and as the listener for clicks, retry, share and pull-to-refresh,
 * so every button click goes through the single onClick dispatch below.
 */
public class OtherSyveVanFragment extends
		BaseMVPFragment<SyveVanView, OtherSyveVanPresenter> implements View.OnClickListener,
		WDLoadingLayout.OnRetryListener, SyveVanView, ShareDialog.OnShareListener,
		OnRefreshListener {

	protected WdRecyclerView shopRecycler;
	protected ImageView refreshButton;
	protected WDBMoreMenu moreButton;
	protected View titleBar;
	protected TextView titleView;
	protected ImageView backButton;
	protected ImageView searchButton;
	protected View dividerLine;
	protected SyveVanAdapter adapter;
	/**
	 * Set in initStatusBar to 175dp in pixels; updateTitleAlpha divides the scroll offset by it,
	 * so the title bar is fully faded in after scrolling one header height.
	 */
	private int headerHeight;
	protected TextView footerView;
	/**
	 * Resolved in onVisible, preferring classifyId over groupId; a value of "0" forces login, and
	 * the value is sent with exposure events and stamped onto recommended groups.
	 */
	private String groupId;
	protected View headerView;
	protected WDLoadingLayout loadingLayout;
	/**
	 * Resolved in onVisible, preferring topShopId over shopId, and handed to the presenter as
	 * topShopId.
	 */
	private String shopId = "";
	/**
	 * The title bar's follow button; updateFollowState keeps it in step with the header's own
	 * txt_follow button.
	 */
	protected Button followButton;
	protected View statusBar;
	/**
	 * Mirrors presenter.isSelf() after onVisible; exposure events report type "1" when it is true
	 * and "0" otherwise.
	 */
	private boolean classified = false;
	private int headerCount = 0;

	public OtherSyveVanFragment() {
		WDMessager.getInstance().register(this);
	}

	/**
	 * Delegates to newPresenter, which is public, so a subclass can supply a different presenter
	 * by overriding it.
	 */
	@Override
	public MvpPresenter createPresenter() {
		return newPresenter();
	}

	public OtherSyveVanPresenter newPresenter() {
		return new OtherSyveVanPresenter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
			view = inflater.inflate(R.layout.wdb_my_other_shop_collect, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// onVisible runs before initStatusBar, so the first load starts before headerHeight is
		// measured.
		onVisible();
		initStatusBar(view);
	}

	private void initViews(View view) {
		shopRecycler = (WdRecyclerView) view.findViewById(R.id.listview_shops);
		refreshButton = (ImageView) view.findViewById(R.id.wdb_refresh_btn);
		moreButton = (WDBMoreMenu) view.findViewById(R.id.btn_menu);
		titleBar = view.findViewById(R.id.title_bar);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		followButton = (Button) view.findViewById(R.id.txt_follow_title);
		backButton = (ImageView) view.findViewById(R.id.img_back);
		searchButton = (ImageView) view.findViewById(R.id.search_img);
		dividerLine = view.findViewById(R.id.divide_line);
		loadingLayout = (WDLoadingLayout) view.findViewById(R.id.loading);
		// Only pull-up is enabled, so onPullUpToRefresh drives paging and onPullDownToRefresh
		// stays empty.
		shopRecycler.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
		shopRecycler.setOnRefreshListener(this);
		((ReportRecycleView) shopRecycler.getContentView()).addOnScrollListener(new HeaderScrollListener());
		loadingLayout.setOnRetryListener(this);
		refreshButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
		new FrescoPauseHelper.RecycleViewHelper((RecyclerView) shopRecycler.getContentView());
		// Exposure reports arrive with visible positions; they are dropped until onVisible has
		// created the adapter.
		shopRecycler.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
			@Override
			public void triggerReport(int firstVisiblePosition, int lastVisiblePosition) {
				if (adapter == null) {
					return;
				}
				trackExposures(firstVisiblePosition, lastVisiblePosition);
			}
		});
    }

	/**
	 * Sends one exposure event for each visible WeiSyveVanItemBean. Type 0 items become
	 * "collect_shop" events with positionIndex set to the raw adapter position. Type 1 items
	 * become "sug_shop" events with index set to the position minus headerCount. Other card types
	 * send nothing. Any exception while building an item's event is swallowed, and the loop moves
	 * on to the next position.
	 */
	private void trackExposures(int firstVisiblePosition, int lastVisiblePosition) {
		NullMap map = new NullMap();
		// The bound on data size keeps header or footer positions beyond the data from reaching
		// getItem.
		for (int position = firstVisiblePosition; position <= lastVisiblePosition && position < adapter.getData().size(); position++) {
			SyveVanCard bean = adapter.getItem(position);
			if (null != bean && (bean instanceof WeiSyveVanItemBean)) {
				// The map is reused across items, so it is cleared to keep one item's keys out of
				// the next event.
				map.clear();
				WeiSyveVanItemBean itemBean = (WeiSyveVanItemBean) bean;
				try {
					if (itemBean.type == 0) {
						map.put("groupId", groupId);
						map.put("type", classified ? "1" : "0");
						map.put("shopId", itemBean.shopId);
						map.put("spoor", itemBean.spoor);
						map.put("adsk", itemBean.adsk);
						map.put("positionIndex", "" + (position));
						StringBuilder itemIds = new StringBuilder();

						// Item ids are joined with underscores; for example ids 11 and 22 give
						// "11_22" after the trailing underscore is cut below.
						for (SyveVanProduct collectProduct : itemBean.hotSaleItems) {
							itemIds.append(collectProduct.itemId);
							itemIds.append("_");
							// put overwrites earlier values, so only the last non-empty videoId in
							// the list is reported.
							if (!TextUtils.isEmpty(collectProduct.videoId)) {
								map.put("videoEntityId", collectProduct.videoId);
							}
						}
						// An empty hotSaleItems list leaves the builder empty and reports "".
						map.put("itemId", itemIds.length() > 0 ? itemIds.substring(0, itemIds.length() - 1) : "");
						map.put("name", "collect_shop");
						WDUT.trackExposure(map);

					} else if (itemBean.type == 1) {
						map.put("groupId", groupId);
						map.put("type", classified ? "1" : "0");
						map.put("shopId", itemBean.shopId);
						map.put("index", "" + (position - headerCount));
						map.put("spoor", itemBean.spoor);
						map.put("adsk", itemBean.adsk);
						StringBuilder itemIds = new StringBuilder();
						for (SyveVanProduct collectProduct : itemBean.hotSaleItems) {
							itemIds.append(collectProduct.itemId);
							itemIds.append("_");
							if (!TextUtils.isEmpty(collectProduct.videoId)) {
								map.put("videoEntityId", collectProduct.videoId);
							}
						}
						map.put("itemId", itemIds.length() > 0 ? itemIds.substring(0, itemIds.length() - 1) : "");
						map.put("name", "sug_shop");
						WDUT.trackExposure(map);
					}
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}

	/**
	 * On API 21 and above, the status spacer is sized to the status bar height and made
	 * transparent so the header can draw behind it.
	 */
	private void initStatusBar(View view) {
		statusBar = view.findViewById(R.id.status);
		if (Build.VERSION.SDK_INT >= 21) {
			ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
			layoutParams.height = AppUtil.getStatusHeight(getActivity());
			statusBar.setLayoutParams(layoutParams);
			statusBar.setBackgroundColor(0);
		}
		headerHeight = (int) DestinyUtil.dpToPx(getContext(), 175);
	}

	private void onMoreClick(View v) {
		showMoreMenu();
	}

	@Override
	protected void onVisible() {
		// Parameter precedence: topShopId wins over shopId and classifyId wins over groupId; an
		// empty string counts as absent.
		if (!TextUtils.isEmpty((String) mParams.get("topShopId"))) {
			shopId = (String) mParams.get("topShopId");
		} else {
			shopId = (String) mParams.get("shopId");
		}
		if (!TextUtils.isEmpty((String) mParams.get("classifyId"))) {
			groupId = (String) mParams.get("classifyId");
		} else {
			groupId = (String) mParams.get("groupId");
		}
		// Group "0" needs a signed-in user: it opens the login page but still continues with setup
		// below.
		if (TextUtils.equals(groupId, "0")) {
			if (!WdLogin.getInstance().isLogin()) {
				WdLogin.getInstance().jumpToLoginPage(getContext());
			}
		}
		String userId = (String) mParams.get("userId");
		// The presenter is configured and loaded only while firstLoad is set; onRetry and
		// changeLoginStatusNotify set it again before reloading. 100 asks for the first page,
		// which showShopPage treats as a replace.
		if (getPresenter().firstLoad) {
			getPresenter().groupId = groupId;
			getPresenter().topShopId = shopId;
			getPresenter().setUserId(userId);
			getPresenter().setRecEnabled((String) mParams.get("rec"));
			getPresenter().loadShopList(100);
			getPresenter().loadRecommendShops(true);
		}
		classified = getPresenter().isSelf();

		// A new adapter is created on every call and replaces whatever the recycler held before.
		adapter = new SyveVanAdapter(getPresenter().isSelf());
		shopRecycler.setAdapter(adapter);
		shopRecycler.setItemDecoration(null);
	}


	private void showShareDialog() {
		ShareDialogHelper.showShareMenu(getContext(), this, true, false, false);
	}

	@Override
	public void showLoading() {
		loadingLayout.showLoading();
	}

	@Override
	public void showShopPage(int loadType, OtherSyveVanResponse response) {
		shopRecycler.onRefreshComplete();
		if (null != response && response.groupInfo != null) {
			if (loadType == 100) {
				adapter.setNewData2(response.shopList);
				if (!getPresenter().isDefaultGroup()) {
					setupHeader(response.groupInfo.flShopGroupBackgroud, response.groupInfo.groupRemark, response);
				} else {
					titleView.setText(getPresenter().groupName);
					resetTitleBar();
					// The default group has no header, so the list is pushed down by the status
					// bar height plus 51dp to sit below the solid title bar.
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) shopRecycler.getLayoutParams();
					layoutParams.setMargins(0, (int)(AppUtil.getStatusHeight(getContext()) + DestinyUtil.dpToPx(getContext(), 51)), 0, 0);
				}
				Map<String, String> updatedProperties = new HashMap<String, String>(1);
				// The page property type is "1" when groupInfo.hide equals "0" and "0" otherwise.
				updatedProperties.put("type", "0".equals(response.groupInfo.hide) ? "1" : "0");
				WDUT.updatePageProperties(updatedProperties);

			} else if (loadType == 101) {
				adapter.addData2(response.shopList);
			}
		}
	}

	private void showMoreMenu() {
		// Share is offered only when the presenter has a share URL, the list has items and the
		// group is not the default group.
		boolean hideMenuShare = TextUtils.isEmpty(getPresenter().shareUrl) || adapter.getCount() == 0 || getPresenter().isDefaultGroup();
		ArrayList<WDBPopMenuHelper.WDBMenu> menus = WDBPopMenuHelper.buildMenus(
				WDBPopMenuHelper.WDBMenu.MenuType.MSG,
				WDBPopMenuHelper.WDBMenu.MenuType.MAIN,
				WDBPopMenuHelper.WDBMenu.MenuType.FEEDBACK
		);
		if (!hideMenuShare) {
			WDBPopMenuHelper.appendMenus(menus,
					WDBPopMenuHelper.WDBMenu.MenuType.SHARE
			);
		}
		WDBPopMenuHelper.showPopMenu(getContext(), moreButton, menus, new WDBPopMenuHelper.OnWDBMenuClickListener() {
			@Override
			public void onMenuClick(WDBPopMenuHelper.WDBMenu menu) {
				// Only the share entry is handled in this callback; it opens the share sheet and
				// logs the click.
				if (WDBPopMenuHelper.WDBMenu.MenuType.SHARE == menu.mMenuType) {
					showShareDialog();
					WDUT.commitClickEvent("collect_shop_share");
				}
			}
		});
	}

	/**
	 * Writes the group name into both the header title and the title bar title. The description
	 * view is hidden when the remark is empty; this method never sets it visible again.
	 */
	private void updateHeader(String flShopGroupRemark, String groupName, String flShopGroupBackgroud) {
		if (headerView == null) {
			return;
		}
		TextView titleView = ((TextView) headerView.findViewById(R.id.txt_title));
		titleView.setText(groupName);
		this.titleView.setText(groupName);
		TextView description = (TextView) headerView.findViewById(R.id.layout_description);
		description.setText(flShopGroupRemark);
		if (TextUtils.isEmpty(flShopGroupRemark)) {
			description.setVisibility(View.GONE);
		}
		loadHeaderBackground(flShopGroupBackgroud);
	}

	/**
	 * The background URL is blurred with Fresco's box blur postprocessor; an empty URL leaves the
	 * image view untouched.
	 */
	private void loadHeaderBackground(String flShopGroupBackgroud) {
		WdImageView imgBg = (WdImageView) headerView.findViewById(R.id.img_bg);
		// Sizes the background to the header's measured height once the header has been measured;
		// until then it keeps filling the header.
		imgBg.getLayoutParams().height = headerView.getMeasuredHeight() > 0 ? headerView.getMeasuredHeight() : ViewGroup.LayoutParams.MATCH_PARENT;
		if (!TextUtils.isEmpty(flShopGroupBackgroud)) {
			WdFetcherBuilder fetchBuilder = WdFetcherBuilder.newBuilderWithString(flShopGroupBackgroud)
					.setPostprocessor(new IterativeBoxBlurPostProcessor(20));
			imgBg.load(fetchBuilder);
		}
	}

	private void setupHeader(String flShopGroupBackgroud, String flShopGroupRemark, final OtherSyveVanResponse response) {
		// The header is inflated and added to the recycler only once; later calls refill the same
		// view.
		if (headerView == null) {
			headerView = LayoutInflater.from(getContext()).inflate(R.layout.wdb_my_view_shop_collect_head_others, null);
			shopRecycler.addHeaderView(headerView);
		}
		loadHeaderBackground(flShopGroupBackgroud);
		updateHeader(flShopGroupRemark, getPresenter().groupName, flShopGroupBackgroud);
		bindCreator(response);

		TextView viewCount = (TextView) headerView.findViewById(R.id.txt_view);
		// The browse count is formatted for display, while the follow count goes through
		// setCollectCount so its raw value is kept as a tag.
		viewCount.setText(NumberFormatUtil.formatCount(response.groupInfo.browseNumber));

		setCollectCount(response.groupInfo.followNumber);

		updateFollowState(response.groupInfo.isFollow);

		TextView relationShip = (TextView) headerView.findViewById(R.id.tv_relation);
		relationShip.setText(response.groupInfo.relationShip);
		if (TextUtils.isEmpty(response.groupInfo.relationShip)) {
			relationShip.setVisibility(View.GONE);
		}
	}

	private void bindCreator(final OtherSyveVanResponse response) {
		// Skipped when there is no creator. When the creator is the signed-in user, the creator
		// views keep their layout defaults and get no click handling.
		if (response == null || response.groupInfo.creator == null) {
			return;
		}
		if (!isSelfUser(response.groupInfo.creator.userId)) {
			WdImageView creatorPhoto = (WdImageView) headerView.findViewById(R.id.img_creator_photo);
			TextView creatorName = (TextView) headerView.findViewById(R.id.tv_creator_name);
			// String.valueOf turns a null head URL into the text "null" rather than passing null.
			creatorPhoto.load(String.valueOf(response.groupInfo.creator.userHeadUrl));
			creatorName.setText(response.groupInfo.creator.userNickName);

			// One listener is shared by the photo, the name and the tv_creator label; it opens the
			// creator's profile with source "2" and logs the user id.
			View.OnClickListener creatorListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WDBRoute.personalProfile(v.getContext(), String.valueOf(
							response.groupInfo.creator.userId), "2");
					Map<String, String> params = new HashMap<>();
					params.put("userId", String.valueOf(response.groupInfo.creator.userId));
					WDUT.commitClickEvent("collect_shop_owner", params);
				}
			};
			creatorPhoto.setOnClickListener(creatorListener);
			creatorName.setOnClickListener(creatorListener);
			headerView.findViewById(R.id.tv_creator).setOnClickListener(creatorListener);
		}
	}

	/**
	 * An empty id never matches; otherwise the current login id and the given id are compared as
	 * strings, ignoring case.
	 */
	private boolean isSelfUser(String userId) {
		if (TextUtils.isEmpty(userId)) {
			return false;
		}
		return String.valueOf(WdLogin.getInstance().getUserId()).equalsIgnoreCase(String.valueOf(userId));
	}

	/**
	 * The selected state of both follow buttons is the follow flag that onClick and
	 * showFavoriteFailed read back. The click listeners are reattached on every call, and
	 * headerView must already exist.
	 */
	private void updateFollowState(boolean isFollow) {

		Button followButton = (Button) headerView.findViewById(R.id.txt_follow);
		followButton.setOnClickListener(this);
		this.followButton.setOnClickListener(this);
		followButton.setVisibility(View.VISIBLE);
		if (isFollow) {
			followButton.setSelected(true);
			followButton.setText("已收藏");
			this.followButton.setSelected(true);
			this.followButton.setText("已收藏");
		} else {
			followButton.setSelected(false);
			followButton.setText("收藏集合");
			this.followButton.setSelected(false);
			this.followButton.setText("收藏集合");
		}
	}

	/**
	 * The raw count is stored as a boxed long tag, so onClick can pass the exact number to the
	 * presenter while the text shows the formatted form.
	 */
	private void setCollectCount(long count) {
		TextView collectCount = (TextView) headerView.findViewById(R.id.txt_collect);
		collectCount.setText(NumberFormatUtil.formatCount(count));
		collectCount.setTag(count);
	}

	@Override
	public void showLoadFailed(int loadType, ThorException e) {
		shopRecycler.onRefreshComplete();
		if (adapter.getCount() == 0) {
			showError(e);
		} else {
			ToastManager.appDefaultToast(getContext(), e);
		}
	}

	@Override
	public void hideLoading() {
		loadingLayout.showNormal();
	}

	@Override
	public void showPageEnd(OtherSyveVanResponse response) {
		shopRecycler.onRefreshComplete();
		if (null != response && response.groupInfo != null) {
			boolean isHideDialog = (!getPresenter().isSelf()) && (WeishopCollectShopBean.isHideGroup(response.groupInfo.hide) || response.groupInfo.delete) || getPresenter().isDefaultGroup();
			if (adapter.getCount() == 0) {
				if (WeishopCollectShopBean.isHideGroup(response.groupInfo.hide) && !getPresenter().isSelf()) {
					showEmptyState(OtherSyveVanPresenter.STATE.HIDE, isHideDialog);
				} else if (response.groupInfo.delete) {
					showEmptyState(OtherSyveVanPresenter.STATE.DELETE, isHideDialog);
				} else {
					showEmptyState(OtherSyveVanPresenter.STATE.EMPTY, isHideDialog);
				}
			} else {
				// When the group has items, paging moves on to recommendations through
				// loadNextGroup.
				shopRecycler.pauseAutoLoading();
				loadNextGroup();
			}
			// With an empty list, either only the title text is set (isHideDialog) or the full
			// header is built so the empty state sits under it.
			if (adapter.getCount() == 0) {
			    if (isHideDialog) {
			    	titleView.setText(getPresenter().groupName);
                } else {
					setupHeader(response.groupInfo.flShopGroupBackgroud, response.groupInfo.groupRemark, response);
				}
			}
		}
	}


	@Override
	public void showRecommendShops(List<WeiSyveVanItemBean> syveVanItemBeens, boolean isLoadHaveMore) {
		// Only the first recommendation page is preceded by a DefaultSyveVanCard of card type
		// 101.
		if (getPresenter().recommendPage == 1) {
			DefaultSyveVanCard defaultSyveVanCard = new DefaultSyveVanCard();
			ArrayList<SyveVanCard> syveVanCards = new ArrayList<>();
			defaultSyveVanCard.setCollectCardType(SyveVanCard.TYPE_CARD_MORE_TITLE);
			syveVanCards.add(defaultSyveVanCard);
			syveVanCards.addAll(syveVanItemBeens);
			adapter.addData2(syveVanCards);
		} else {
			adapter.addData2(syveVanItemBeens);
		}
		// When isLoadHaveMore is true, auto-loading is paused and the end-of-list footer is shown;
		// otherwise the refresh is simply completed.
		if (isLoadHaveMore) {
			shopRecycler.pauseAutoLoading();
			showFooter();
		} else {
			shopRecycler.onRefreshComplete();
		}
	}

	@Override
	public void showActionResult(ActionResponse response) {
		if (headerView == null) {
		}
	}

	@Override
	public void updateFavorite(boolean follow, long followNumber) {
		updateFollowState(follow);
		setCollectCount(followNumber);
		if (!FileUtil.loadBoolean(getContext(), "follow_group_toast", false) && follow) {
			ToastManager.appDefaultToast(AppUtil.getAppContext(), "可在\"我的-关注的店集\"中查看");
			FileUtil.saveBoolean(getContext(), "follow_group_toast", true);

		}
	}

	@Override
	public void showFavoriteFailed(ThorException error, long followNumber) {
		ToastManager.appDefaultToast(getContext(), error);
		Button view = (Button) headerView.findViewById(R.id.txt_follow);
		if (view != null) {//收藏按钮存在，才改变状态
			updateFollowState(!view.isSelected());
		}
	}

	@Override
	public void showRecommend(CollectShopsBean bean) {
		if (bean == null) {
			return;
		}
		if (bean.groups == null || bean.groups.isEmpty()) {
		} else {
			bean.classifyId = groupId;
			List<CollectShopsBean> groupList = new ArrayList<>();
			groupList.add(bean);
			adapter.addData2(groupList);
        }
	}

	@Override
	public void showRecommendError(ThorException e) {
		shopRecycler.onRefreshComplete();
	}

	/**
	 * The footer is inflated once, then removed and re-added so repeated calls never attach it
	 * twice.
	 */
	private void showFooter() {
		if (footerView == null) {
			footerView = (TextView) LayoutInflater.from(getContext())
					.inflate(R.layout.wdb_my_view_no_more_data_footview, null);
			footerView.setText(getString(R.string.wdb_my_no_data));
		}
		shopRecycler.removeFooterView(footerView);
		shopRecycler.addFooterView(footerView);
	}


	private void loadNextGroup() {
        // When the presenter's recommendPair flag is set, its cached bean is used: a null bean
        // triggers loadRecommendNoSelf, a bean with groups is appended as a group card, and a bean
        // without groups adds nothing. When the flag is clear, shop recommendations are requested
        // with false.
        if (getPresenter().recommendPair.first) {
            CollectShopsBean shopsBean = getPresenter().recommendPair.second;
            if (null == shopsBean) {
                getPresenter().loadRecommendNoSelf();
            } else {
                if (null == shopsBean.groups || shopsBean.groups.isEmpty()) {
                } else {
                    shopsBean.classifyId = groupId;
                    List<CollectShopsBean> groupList = new ArrayList<>();
                    groupList.add(shopsBean);
                    adapter.addData2(groupList);
                    // Pull-up is re-enabled so the next pull continues paging after the appended
                    // group card.
                    shopRecycler.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
                }
            }
        } else {
            getPresenter().loadRecommendShops(false);
        }


    }

	private void showError(ThorException e) {
		loadingLayout.showError(e.getMessage());
	}

	/**
	 * Installs a freshly inflated empty view on the adapter each time. With isHideDialog there is
	 * no header, so the image is pushed down by a third of the screen height and the title bar is
	 * made solid.
	 */
	private void showEmptyState(OtherSyveVanPresenter.STATE state, boolean isHideDialog) {
		ViewGroup emptyView = (ViewGroup) getLayoutInflater().inflate(R.layout.wdb_my_empty_view, (ViewGroup) shopRecycler.getContentView(), false);
		adapter.setEmptyView(emptyView);
		ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.no_data_image);
		TextView emptyText = (TextView) emptyView.findViewById(R.id.no_data_tx);
		Button emptyButton = (Button) emptyView.findViewById(R.id.no_data_bt);
		emptyImage.setImageResource(com.fenvolin.qualator.buyer.R.drawable.wdb_no_data);
        if (isHideDialog) {
		    ((RelativeLayout.LayoutParams)emptyImage.getLayoutParams()).setMargins(0, AppUtil.getScreenHeight(getContext())/3, 0, 0);
			resetTitleBar();
        }
		switch (state) {
            case EMPTY:
                // Only the owner's EMPTY state shows the action button; its click reaches onClick
                // through the no_data_bt id.
                if (getPresenter().isSelf()) {
                    if (getPresenter().isDefaultGroup()) {
						emptyText.setText("该店集中还没有店铺，快去发现更多好店吧！");
						emptyButton.setText("去首页逛逛");
					} else {
						emptyText.setText(R.string.wdb_my_shop_nodata);
						emptyButton.setText("整理店铺");
					}
                    emptyButton.setVisibility(View.VISIBLE);
                    emptyButton.setOnClickListener(this);
                } else {
                    emptyText.setText("该店集还没有店铺");
                    emptyButton.setVisibility(View.GONE);
                }
                break;
            case HIDE:
                emptyText.setText("该店集已设为隐私");
                emptyButton.setVisibility(View.GONE);
                break;
            case DELETE:
                emptyText.setText("该店集已被删除");
                emptyButton.setVisibility(View.GONE);
                break;
            default:
                break;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.wdb_refresh_btn) {
			// The floating refresh button scrolls back to the first row.
			shopRecycler.setSelection(0);

		} else if (id == R.id.btn_menu) {
			onMoreClick(v);

		} else if (id == R.id.img_back) {
			getActivity().onBackPressed();
			WDUT.trackClickEvent("back");

		} else if (R.id.no_data_bt == v.getId()) {
			// From the default group the empty-state button goes home; otherwise it opens group
			// "0", and this screen then finishes.
			if (getPresenter().isDefaultGroup()) {
				WDBRoute.home(getContext(), "home");
			} else {
				WDBRoute.syveVan(getContext(), "0", "未分类店铺");
			}
			getActivity().finish();
			WDUT.commitClickEvent("collect_shop_sort");

		} else if (R.id.txt_follow == id ||  R.id.txt_follow_title == id ) {
			// Following requires login. The tapped view is made unclickable, both buttons are
			// flipped at once, and the presenter gets the current count read from the
			// collect-count tag.
			if (!AuthorityManager.isLogin(getContext())) {
				LoginJumpUtil.openLoginPage(getContext());
				return;
			}
			v.setClickable(false);
			boolean isSelected = v.isSelected();
			TextView collectCount = (TextView) headerView.findViewById(R.id.txt_collect);
			long currentCount = (long) collectCount.getTag();
			Map<String, String> params = new HashMap<>();
			params.put("groupId", getPresenter().groupId);
			if (isSelected) {
				updateFollowState(false);
				getPresenter().unfollow(currentCount);
				WDUT.commitClickEvent("collect_shop_col_cancel", params);
			} else {
				updateFollowState(true);
				getPresenter().follow(currentCount);
				ToastManager.appDefaultToast(AppUtil.getAppContext(), "收藏的集合可以在：“我的--关注的店铺--店集”中查看");
				WDUT.commitClickEvent("collect_shop_col", params);
			}

		} else if (R.id.search_img == id) {
			WDUT.commitClickEvent("collect_search");
            Map<String, String> data = new HashMap<>();
            data.put("keyword", "");
            SearchHelper.SearchStatParams.fillStatParams(data);
            WDBRoute.searchNew(getContext(), data);
        }
	}

	@Override
	public void onShare(int type) {
		String title = titleView.getText().toString();
		String description = null;
		if (headerView != null) {
			TextView descView = (TextView) headerView.findViewById(R.id.layout_description);
			if (!TextUtils.isEmpty(descView.getText())) {
				description = descView.getText().toString();
			}
		}
		if (TextUtils.isEmpty(description)) {
			description = "好店不私藏";
		}
		String logo = "https://cdn.example/hz_img_2a6000000164b7209d0f0a02853e_144_144_unadjust.png";
		List<SyveVanCard> data = adapter.getData();
		if (data != null && !data.isEmpty()) {
			for (SyveVanCard scb : data) {
				if (scb instanceof WeiSyveVanItemBean) {
					logo = ((WeiSyveVanItemBean)scb).shopLogo;
					break;
				}
			}
		}

		String link = getPresenter().shareUrl;
		getPresenter().share(type, title, description, logo, link);
	}

	@Override
	public void onPullDownToRefresh() {
	}

	@Override
	public void onPullUpToRefresh() {
		if (getPresenter().lastPage) {
			getPresenter().loadRecommendNoSelf();
		} else {
			getPresenter().loadShopList(101);
		}
	}

    /**
     * Here dy is the total scroll offset, not a delta. The ratio runs from 0 to 1 over one header
     * height: up to 0.5 the bar is transparent with white icons, from 0.5 to 1 it turns white with
     * gray icons, and past 1 it is solid. For example, with headerHeight 525 an offset of 131
     * gives 0.25 and a transparent bar, while 394 gives 0.75, a half-opaque white bar and gray
     * icons at alpha 0.5.
     */
    private void updateTitleAlpha(RecyclerView recyclerView, int dy) {
		if (headerView == null) {
			return;
		}
		float alphaRatio = (float) dy / (float) (headerHeight * 1.0f);
		if (alphaRatio <= 1) {
            searchButton.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.GONE);
			followButton.setVisibility(View.GONE);
			if (alphaRatio <= .5) {
				setTitleAlpha(alphaRatio, 0);
				statusBar.setBackgroundColor(Color.TRANSPARENT);
				titleBar.setBackgroundColor(Color.TRANSPARENT);
				dividerLine.setBackgroundColor(Color.TRANSPARENT);
				backButton.setImageResource(R.drawable.wdb_my_btn_white_back);
				searchButton.setImageResource(R.drawable.wdb_my_homepage_search_white);
				moreButton.setImageResource(R.drawable.wdb_my_more_menu_items_init);
			}else {
				setTitleAlpha(alphaRatio, 1);
				backButton.setImageResource(R.drawable.wdb_my_btn_back);
				searchButton.setImageResource(R.drawable.wdb_my_homepage_search_gray);
				moreButton.setImageResource(R.drawable.wdb_my_more_menu_items_scroll);
				titleBar.setBackgroundColor(ScrollUtils.getColorWithAlpha(2 * (alphaRatio - 0.5f), Color.parseColor("#FFFFFF")));
				dividerLine.setBackgroundColor(ScrollUtils.getColorWithAlpha(2 * (alphaRatio - 0.5f), Color.parseColor("#EEEEEE")));
				statusBar.setBackgroundColor(ScrollUtils.getColorWithAlpha(2 * (alphaRatio - 0.5f), Color.parseColor("#FFFFFF")));
			}
		} else {
			if (dy != 0) {
				resetTitleBar();
			}
		}
	}

	/**
	 * Sets the solid title bar state: white background, gray opaque icons, visible title and
	 * follow button, and the search icon hidden. It is used past the header and when there is no
	 * header.
	 */
	private void resetTitleBar() {
		this.backButton.setImageResource(R.drawable.wdb_my_btn_back);
		searchButton.setImageResource(R.drawable.wdb_my_homepage_search_gray);
		moreButton.setImageResource(R.drawable.wdb_my_more_menu_items_scroll);
		backButton.setAlpha(1.f);
		searchButton.setAlpha(1.f);
		moreButton.setAlpha(1.f);
		titleBar.setBackgroundColor(0xffffffff);
		dividerLine.setBackgroundColor(0xffeeeeee);
		titleView.setVisibility(View.VISIBLE);
		followButton.setVisibility(View.VISIBLE);
		statusBar.setBackgroundColor(Color.TRANSPARENT);
		searchButton.setVisibility(View.GONE);
	}



    /**
     * Type 0 fades the white icons from alpha 1 to 0 as the ratio goes from 0 to 0.5 (for example
     * 0.3 gives 0.4). Type 1 fades the gray icons from 0 to 1 between 0.5 and 1 (for example 0.8
     * gives 0.6).
     */
    private void setTitleAlpha(float alphaRatio, int type) {
		if (type == 0) {
            float v = 1 - alphaRatio * 2;
            backButton.setAlpha(v);
            searchButton.setAlpha(v);
            moreButton.setAlpha(v);
        }else {
            backButton.setAlpha(2 * (alphaRatio - 0.5f));
            searchButton.setAlpha(2 * (alphaRatio - 0.5f));
            moreButton.setAlpha(2 * (alphaRatio - 0.5f));
        }
    }

	/**
	 * Estimates the scroll distance as the first visible position times the top child's height
	 * plus that child's hidden part, which assumes rows of equal height. For example, position 20
	 * with 400px rows and a top of -100 gives 8100, above the 6000 limit for a 2000px screen, so
	 * the button shows.
	 */
	private void updateRefreshButton(RecyclerView recyclerView) {
		View topChild = recyclerView.getChildAt(0);
		if (topChild == null) {
			return;
		}
		LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
		int topHeight = -topChild.getTop() + firstVisibleItem * topChild.getHeight();
		if (topHeight >= AppUtil.getScreenHeight(getContext()) * 3) {
			refreshButton.setVisibility(View.VISIBLE);
		} else {
			refreshButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRetry(Object error) {
		getPresenter().firstLoad = true;
		getPresenter().loadShopList(100);
	}

	@WDSubscribe(route = "platform_share_success")
	public void onPlatShareEvent(WDMessage message) {
		getPresenter().addShareCount();
	}

	/**
	 * lastY remembers the last offset acted on. Downward scrolls update the UI only when the
	 * offset actually grew, while upward or zero moves always update it.
	 */
	private class HeaderScrollListener extends RecyclerView.OnScrollListener {
			float lastY = 0;
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				updateRefreshButton(recyclerView);
				float y = recyclerView.computeVerticalScrollOffset();
				if ((dy > 0 && y > lastY) || dy <= 0) {
					lastY = y;
					updateTitleAlpha(recyclerView, (int) y);
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

			}
		}

	@Override
	protected void changeLoginStatusNotify(LoginStatusNotificationCenter.STATUS status) {
		if (LoginStatusNotificationCenter.STATUS.LOGIN_STATUS == status) {
			adapter.removeFooterView(footerView);
			getPresenter().firstLoad = true;
			getPresenter().loadShopList(100);
		}
	}
}
