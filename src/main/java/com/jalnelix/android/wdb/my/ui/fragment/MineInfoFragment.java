/*
 * Runs a personal page screen as a fragment: a pull-to-refresh, two-column staggered list whose
 * header shows profile counts, wallet entries, joined circles and a top banner, followed by
 * recommended product cards that load one page at a time. Behind the header sits a themed wall,
 * made of a background image plus either a looping Lottie animation or a foreground image. Its
 * config comes from Flutter preferences, then native preferences, and counts only when tagged with
 * the current user id; otherwise bundled default assets are used. Scroll offsets drive toolbar
 * alpha, the back-to-top button and wall translation, while pull distance stretches the wall and
 * starts the animation. Login changes pass through a weak handler to onLoginStateChange, which
 * resets the header, theme, ads and list. Message-bus routes update the theme, user info, coupon
 * cards and removed items.
 */
package com.jalnelix.android.wdb.my.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.Globals;
import com.fenvolin.lib.utils.CollectionUtil;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.fenvolin.qualator.buyer.util.FileUtil;
import com.fenvolin.qualator.buyer.util.LogUtil;
import com.fenvolin.qualator.buyer.util.LoginStatusNotificationCenter;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.api.UTEventInfo;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.WDSubscribe;
import com.jalnelix.android.wdb.business.common.base.UTFragment;
import com.jalnelix.android.wdb.business.common.recommend.envelope.CouponResp;
import com.jalnelix.android.wdb.business.common.recommend.envelope.NewRedEnvelopeViewHolder;
import com.jalnelix.android.wdb.business.common.recommend.envelope.RequestListener;
import com.jalnelix.android.wdb.business.common.recommend.holder.StaggeredRecommendV1ViewHolder;
import com.jalnelix.android.wdb.business.common.recommend.message.CommodityNegativeEvent;
import com.jalnelix.android.wdb.business.common.recommend.message.CouponCardUpdateEvent;
import com.jalnelix.android.wdb.business.common.recommend.model.request.GuessYouLikeReq;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendResp;
import com.jalnelix.android.wdb.business.common.recommend.util.RecommendHolderFactory;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.FastJsonUtil;
import com.jalnelix.android.wdb.business.tool.FlutterSharedPreferencesHelper;
import com.jalnelix.android.wdb.business.tool.NullMap;
import com.jalnelix.android.wdb.business.tool.WDBStatusBarUtils;
import com.jalnelix.android.wdb.business.tool.examine.AppExamineUtil;
import com.jalnelix.android.wdb.business.ui.helper.WDImmersiveHelper;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.PoseidonService;
import com.jalnelix.android.wdb.my.thor.model.collect.MineCircleResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.MineWalletResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.ProductCard;
import com.jalnelix.android.wdb.my.thor.model.guessyoulike.RecommendItemModelV2;
import com.jalnelix.android.wdb.my.thor.model.guessyoulike.RecommendRespV2;
import com.jalnelix.android.wdb.my.thor.model.guessyoulike.RedEnvelopItemModel;
import com.jalnelix.android.wdb.my.thor.model.my.MedusaUserInfo;
import com.jalnelix.android.wdb.my.thor.model.my.MyInfoResponse;
import com.jalnelix.android.wdb.my.thor.model.search.ShadeWordBean;
import com.jalnelix.android.wdb.my.thor.request.MineCircleReq;
import com.jalnelix.android.wdb.my.thor.request.MineWalletReq;
import com.jalnelix.android.wdb.my.ui.adapter.ProductCardAdapter;
import com.jalnelix.android.wdb.my.ui.view.MineCircleView;
import com.jalnelix.android.wdb.my.ui.view.MineHeaderLoadingView;
import com.jalnelix.android.wdb.my.ui.view.MineInfoHeader;
import com.jalnelix.android.wdb.my.ui.view.RedEnvelopeTipView;
import my.grid.GridSpacingDecoration;
import com.jalnelix.android.wdb.my.util.LocalVisitThreshold;
import com.jalnelix.android.wdb.my.util.GuessLikeUtil;
import com.jalnelix.android.wdb.my.util.UserNameUtil;
import com.jalnelix.android.wdb.my.util.SearchHelper;
import com.jalnelix.android.wdb.my.util.WeakHandler;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.wdbupdate.WdUpdateFacade;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.TriggerRecycleToReport;
import com.jalnelix.lib.pulltorefresh.recyclerview.ReportRecycleView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.login.WdLogin;
import com.jalnelix.login.model.response.LoginResponse;
import com.qualator.framework.Framework;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Handles its own toolbar and header clicks and the list's pull-down and pull-up callbacks.
 * onCreateView and onViewCreated keep a single root view across view recreation, so the one-time
 * setup in onViewCreated runs only for the first view.
 */
public class MineInfoFragment extends UTFragment implements View.OnClickListener, OnRefreshListener {

    /**
     * getStatusBarGap subtracts the status bar height in dp from this value and converts the
     * result to px. For example, a 24dp status bar gives a 15dp gap.
     */
    private static final int NORMAL_TOP_PADDING_DP = 39;
    /**
     * FileUtil key for the last profile response as JSON. onSuccessMyInfo stamps it with the login
     * user id so myInfoCache can reject another account's data.
     */
    private static final String SP_HEAD_DATA_KEY = "mine_info_head_data_v2";
    /**
     * Theme codes kept in preStatusState. The value -1 matches neither code and forces the next
     * updateStatusBarTheme call to apply a theme.
     */
    private static final int STATUS_BAR_LIGHT = 1;
    private static final int STATUS_BAR_DARK = 2;
    /**
     * These are the message.what values that changeLoginStatusNotify sends to FragmentHandler.
     * Both lead to the same onLoginStateChange call.
     */
    private static final int USER_LOGOUT = 0;
    private static final int USER_LOGON = 1;

    private MineInfoHeader mineHeader;
    private RequestListener requestListener;
    private View.OnClickListener redEnvelopeClickListener;
    /**
     * gussLikePage is the next recommendation page to request: it starts at 1 and grows after each
     * non-null response. mTotalScrolled is a running sum of scroll dy, so code that jumps the list
     * sets it directly. circlePage is the current joined-circle page.
     */
    int scrollY = 0, gussLikePage = 1, mTotalScrolled = 0, circlePage = 1;
    private View gLikeHeadHolder;
    private NewRedEnvelopeViewHolder adHeadHolder;
    private TextView reminder, reminderSetting;
    private WdImageView mUserAvatar; // 头像
    private ImageView mBackTopImg; // 返回顶部
    private TextView mTitleText, mSeachWord; // 个人昵称
    private RedEnvelopeTipView mRedEnvelopeTipView; // 领取红包提醒
    private WdRecyclerView mWdRecyclerView;
    /**
     * Its filterUnknownItem result is what reaches the adapter for both the first page and
     * appended pages.
     */
    private RecommendHolderFactory recommendHolderFactory = new RecommendHolderFactory();
    private View mRootView;
    private View mToolbar;
    /**
     * Copy of the last Lottie wall config. setWallForeground clears and refills it, and
     * lottieListener attaches it to each failure report.
     */
    private Map<String, Object> lastLottieMap = new ConcurrentHashMap<>();
    private ProductCardAdapter adapter;
    private LottieAnimationView lottieAnimationView;
    private FrameLayout backgroundLayout;
    private WdImageView backgroundImageView;
    private WdImageView imageWallView;
    /**
     * Background height in px at full screen width with the image's aspect ratio kept.
     * setWallBackground sets it and the pull-down listener reads it; it stays 0 until a background
     * has been measured.
     */
    private float wallBgImageHeight;
    /**
     * Created in the instance initializer. It carries login changes to onLoginStateChange without
     * the handler keeping the fragment strongly.
     */
    private FragmentHandler mHandler;

    /**
     * Reports each Lottie load or parse failure as tracked event 3115, carrying the last config
     * map, the error message and the full stack trace. Any exception raised while reporting is
     * only printed.
     */
    private LottieListener lottieListener = new LottieListener<Throwable>() {
        @Override
        public void onResult(Throwable error) {
            reportLottieError(error);
        }

        /**
         * 上报动画异常
         */
        public void reportLottieError(Throwable error) {
            try {
                WDUT.trackEvent(UTEventInfo.newBuilder()
                        .setArg1("MeLottie")
                        .setArgs(lastLottieMap)
                        .setArg2(error.getMessage())
                        .setArg3(Log.getStackTraceString(error))
                        .setEventId(3115)
                        .build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    {
        // The instance initializer runs on construction. Because of the finally block, the
        // fragment registers on the message bus even if handler creation throws; onViewCreated
        // registers again and onDestroyView unregisters.
        try {
            mHandler = new FragmentHandler(this);
            // -1 matches neither status bar constant, so the first updateStatusBarTheme call
            // applies a theme.
            preStatusState = -1;
        } finally {
            WDMessager.getInstance().register(this);
        }
    }

    /**
     * Removes every newline from a nickname, and null gives an empty string. For example
     * "Ann\nLee" becomes "AnnLee".
     */
    private static String getPureName(String nameStr) {
        return nameStr != null ? Pattern.compile("\n").matcher(nameStr).replaceAll("") : "";
    }

    /**
     * fragment的View重用
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On the first call a fresh layout is inflated without a parent and returned, and
        // onViewCreated then stores it as mRootView. On later calls the kept root is detached from
        // its old parent so it can be attached again, which keeps list contents and scroll state
        // across view recreation.
        if (mRootView == null) {// 当第一次显示的时候，view 是 null
            View v = inflater.inflate(R.layout.wdb_my_fragment, null);
            // Inflated with a null root, so a parent is normally absent; this only detaches one if
            // it exists.
            if ((v.getParent() != null)) {
                Log.i("MineInfoFragment", "onCreateView v.getParent()!=null");
                ((ViewGroup) v.getParent()).removeView(v);
            }
            return v;
        } else {
            if (mRootView != null && mRootView.getParent() != null) {
                Log.i("MineInfoFragment", "onCreateView mRootView.getParent()!=null");
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
            return mRootView;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only the first view gets its lookups, listeners, list setup and initial login-state
        // fill. Clearing the status bar state, registering and applying the theme run on every
        // view creation.
        if (mRootView == null) { // 这里做一个判断mRootView是不是null
            mRootView = view;
            mToolbar = mRootView.findViewById(R.id.toolbar);
            mTitleText = mRootView.findViewById(R.id.title);
            mUserAvatar = mRootView.findViewById(R.id.user_avatar_mine);

            mWdRecyclerView = mRootView.findViewById(R.id.ptr_recycler_view);
            mWdRecyclerView.getOnScrollListener().closeExposureFilter();
            mSeachWord = mRootView.findViewById(R.id.seach_word_fragment);
            mBackTopImg = mRootView.findViewById(R.id.back_top);
            // Back-to-top jumps to the first position, resets the scroll-derived toolbar and wall
            // state in scrollTop, reapplies the status bar theme, then hides itself until the
            // scroll listener shows it again.
            mBackTopImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WDUT.commitClickEvent("me_backtop");
                    scrollTop();
                    updateStatusBarTheme();
                    mBackTopImg.setVisibility(View.GONE);
                }
            });
            // Red dot in the toolbar. setReminderView toggles it together with reminderSetting
            // from the header.
            reminder = mToolbar.findViewById(R.id.unupdate_mention);
            mRootView.findViewById(R.id.setting).setOnClickListener(this);
            mRootView.findViewById(R.id.user_avatar_mine).setOnClickListener(this);
            mSeachWord.setOnClickListener(this);
            mTitleText.setOnClickListener(this);

            //初始化个人中心动态背景
            backgroundLayout = mRootView.findViewById(R.id.wall_background_layout);
            backgroundImageView = backgroundLayout.findViewById(R.id.iv_wall_background);
            lottieAnimationView = backgroundLayout.findViewById(R.id.lottie_wall);
            imageWallView = backgroundLayout.findViewById(R.id.iv_image_wall);
            // The listener is attached before any animation is set, so failures from the first
            // load are reported as well.
            lottieAnimationView.setFailureListener(lottieListener);

            // Must run before onLoginStateChange, which uses mineHeader, adapter and
            // mWdRecyclerView created here.
            initRecylerView();
            WDImmersiveHelper.installToolbar(mToolbar);
            // Fills the profile and wall for the current login state and loads the first
            // recommendation page.
            onLoginStateChange();
        }
        // Reset so that the next updateStatusBarTheme call reapplies the theme to the possibly new
        // activity window.
        clearStatusBarState();
        WDMessager.getInstance().register(this);

        //个人中心换肤信息
        applyTheme();
    }

    /**
     * Tries a cached config first. If none matches the current user, builds the default theme:
     * themeType 2 (Lottie), bundled Flutter asset paths, and a 225x183 dp foreground with right
     * and bottom margins of 0. It applies this map and then saves it to native preferences tagged
     * with the user id.
     */
    private void applyTheme() {
        if (!applyThemeByCache()) {
            //没有缓存，更新最新主题
            //默认主题
            int themeId = 0;
            // In setWallForeground, 2 selects the "lottie" key, and any other integer selects
            // "image".
            int themeType = 2;
            String themeName = "default";
            //默认主题的图片放在flutter工程的资源中，native直接引用
            String background = "/flutter_assets/packages/buyer_setting/assets/wall/default/background.png";
            String lottie = "/flutter_assets/packages/buyer_setting/assets/wall/default/lottie.json";
            // Empty but still a String, so setWallForeground passes it to setImageAssetsFolder.
            String lottieData = "";
            int lottieW = 225;
            int lottieH = 183;
            int lottieR = 0;
            int lottieB = 0;

            Map<String, Object> themeMap = new HashMap<>();
            themeMap.put("themeId", themeId);
            themeMap.put("themeType", themeType);
            themeMap.put("themeName", themeName);
            themeMap.put("background", background);
            themeMap.put("lottie", lottie);
            themeMap.put("lottieData", lottieData);
            themeMap.put("lottieW", lottieW);
            themeMap.put("lottieH", lottieH);
            themeMap.put("lottieR", lottieR);
            themeMap.put("lottieB", lottieB);

            // Applied first; saveWallConfig then adds userId to this same map before storing it.
            updateMyWallTheme(themeMap);
            saveWallConfig(themeMap);
        }
    }

    //设置主题
    @WDSubscribe(route = "change_my_wall_theme")
    public void changeMyWallTheme(WDMessage message) {
        // The sender is expected to provide a map with the keys used by applyTheme's default. A
        // null or empty value is ignored. The config is saved even when it cannot be applied yet,
        // for example before the view exists, so a later applyThemeByCache can pick it up.
        Map<String, Object> wallConfig = (Map<String, Object>) message.getValue();
        if (wallConfig == null || wallConfig.isEmpty()) {
            return;
        }
        updateMyWallTheme(wallConfig);
        saveWallConfig(wallConfig);
    }

    private int getStatusBarGap() {
        if (getContext() == null) {
            return 0;
        }
        // Example at density 3: a status bar of 72 px becomes 24 dp, and 39 - 24 gives 15 dp,
        // which is 45 px. A status bar taller than 39dp yields a negative gap.
        int statusHeightPx = WDBStatusBarUtils.getStatusBarHeight(getContext());
        int statusBarHeightDP = AppUtil.DensityUtil.px2dip(getContext(), statusHeightPx);
        return AppUtil.DensityUtil.dip2px(getContext(), NORMAL_TOP_PADDING_DP - statusBarHeightDP);
    }

    private boolean applyThemeByCache() {

        if (getContext() == null) {
            return false;
        }

        // Flutter's current theme takes priority, and the natively saved config is the fallback.
        // Either one counts only if parseCurrentUserWall accepts its userId.
        String wallConfigJson = getWallThemeFromFlutter();
        Log.i("applyThemeByCache", " applyThemeByCache flutter cache: " + wallConfigJson);
        JSONObject wallObject = parseCurrentUserWall(wallConfigJson);
        if (wallObject == null) {
            wallObject = parseCurrentUserWall(getWallThemeFromNative());
        }
        if (wallObject == null) {
            return false;
        }
        // A fastjson JSONObject is a Map<String, Object>, so parsed values reach
        // setWallForeground's instanceof checks as parsed types.
        updateMyWallTheme(wallObject);
        return true;
    }

    /** The parsed wall config when it belongs to the logged-in user, else null. */
    private JSONObject parseCurrentUserWall(String wallConfigJson) {
        // A null or empty string means there is no stored config.
        if (TextUtils.isEmpty(wallConfigJson)) {
            return null;
        }

        JSONObject wallObject = JSONObject.parseObject(wallConfigJson);
        if (wallObject == null) {
            return null;
        }
        String wallUserId = wallObject.getString("userId");
        // A config without a userId, or one stored for another account, counts as absent, so
        // applyTheme falls back to the default wall.
        if (TextUtils.isEmpty(wallUserId) || !wallUserId.equals(WdLogin.getInstance().getUserId())) {
            return null;
        }
        return wallObject;
    }

    /*
        读取Native默认定制主题
     */
    private String getWallThemeFromNative() {
        if (getContext() == null) {
            return "";
        }
        // App-private preferences named after the package. saveWallConfig writes this same key.
        return getContext().getSharedPreferences(getContext().getPackageName(),
                Context.MODE_PRIVATE).getString("my_wall_theme", "");
    }

    /*
        获取flutter当前主题的配置文件
     */
    private String getWallThemeFromFlutter() {
        if (getContext() == null) {
            return "";
        }
        // The key is read through the Flutter preferences helper; an empty string means Flutter
        // has stored no current wall.
        return FlutterSharedPreferencesHelper.Companion.getString(getContext(), "current_my_wall_theme_info", "");
    }

    /*
        保存主题配置到Native
     */
    private void saveWallConfig(Map<String, Object> wallConfig) {

        // The caller's map is modified: userId is added to it before it is serialized.
        if (getContext() == null || wallConfig == null || wallConfig.size() == 0) {
            return;
        }
        wallConfig.put("userId", WdLogin.getInstance().getUserId());
        String s = JSON.toJSONString(wallConfig);
        getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).
                edit().putString("my_wall_theme", s).apply();
    }

    /*
        更新封面
     */
    private void updateMyWallTheme(Map<String, Object> wallConfig) {

        // backgroundLayout is null until the first onViewCreated, so wall updates before that are
        // dropped here.
        if (backgroundLayout == null) {
            return;
        }
        Context context = backgroundLayout.getContext();
        // An invalid config leaves the current wall untouched, because neither the background nor
        // the foreground is reset before this check.
        if (!checkWallValid(wallConfig)) {
            return;
        }
        setWallBackground(context, (String) wallConfig.get("background"));
        setWallForeground(context, wallConfig);
    }

    /*
        加载背景图
     */
    private void setWallBackground(Context context, String background) {

        // checkWallValid has already ensured this is a non-empty bundled asset path or an existing
        // file.
        Log.e("mineInfo", background);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the image size is decoded into outWidth and outHeight;
        // no bitmap is kept, and it is only needed for the aspect ratio.
        options.inJustDecodeBounds = true;
        if (background.startsWith("/flutter_assets")) {
            // Stored asset paths begin with a slash, and the asset manager wants a relative path.
            // For example "/flutter_assets/packages/x.png" is opened as
            // "flutter_assets/packages/x.png".
            try (InputStream assetFile = context.getAssets().open(background.substring(1))) {
                BitmapFactory.decodeStream(assetFile, new Rect(), options);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        } else {
            BitmapFactory.decodeFile(background, options);
        }

        // Example: a 1080x720 image gives a ratio of 1.5, so on a 1080 px wide screen the height
        // is 720 px. At density 3 the top margin is 549 - 720 - 45 = -216, which places the
        // image's lower edge near the 183dp header line.
        float wallThemeImgRatio = (float) options.outWidth / options.outHeight;
        wallBgImageHeight = AppUtil.getScreenWidth(getContext()) / wallThemeImgRatio;
        RelativeLayout.LayoutParams backgroundLp = (RelativeLayout.LayoutParams) backgroundLayout.getLayoutParams();
        backgroundLp.height = (int) wallBgImageHeight;
        // 183dp is the base wall height. The pull-down listener uses the same figure, so both
        // places have to change together.
        int wallHeight = AppUtil.DensityUtil.dip2px(context, 183f);
        backgroundLp.topMargin = (int) (wallHeight - wallBgImageHeight - getStatusBarGap());
        backgroundImageView.getLayoutParams().height = (int) wallBgImageHeight;
        backgroundImageView.setAspectRatio(wallThemeImgRatio);
        if (background.startsWith("/flutter_assets")) {
            backgroundImageView.load("asset://" + background);
        } else {
            backgroundImageView.load("file://" + background);
        }

    }

    /*
        加载前景图
     */
    private void setWallForeground(Context context, Map<String, Object> wallConfig) {

        //释放上一次lottie的资源
        lottieAnimationView.cancelAnimation();
        // Both foreground views are hidden first, so every early return below leaves no foreground
        // showing. themeType must be an Integer: 2 reads a Lottie path from the "lottie" key, and
        // any other value reads an image file path from "image". Lottie paths may be bundled
        // assets starting with /flutter_assets or existing files; image paths must be existing
        // files.
        lottieAnimationView.setVisibility(View.GONE);
        imageWallView.setVisibility(View.GONE);

        if (!wallConfig.containsKey("themeType")) {
            return;
        }
        Object themeType = wallConfig.get("themeType");
        if (!(themeType instanceof Integer)) {
            return;
        }
        boolean isLottieWall = (int) themeType == 2;
        String wallTypeName = isLottieWall ? "lottie" : "image";
        if (!wallConfig.containsKey(wallTypeName)) {
            return;
        }
        Object wallUrlObj = wallConfig.get(wallTypeName);
        if (!(wallUrlObj instanceof String)) {
            return;
        }
        String wallUrl = (String) wallUrlObj;
        if (TextUtils.isEmpty(wallUrl)) {
            return;
        }

        try {

            // Recorded before loading, so a failure reported by lottieListener describes this
            // config rather than the previous one.
            if (isLottieWall) {
                lastLottieMap.clear();
                lastLottieMap.putAll(wallConfig);
            }
            if (isLottieWall) {
                InputStream inputStream;
                if (wallUrl.startsWith("/flutter_assets")) {
                    inputStream = context.getAssets().open(wallUrl.substring(1));
                } else {
                    File lottieFile = new File(wallUrl);
                    if (!lottieFile.exists()) {
                        return;
                    }
                    inputStream = new FileInputStream(lottieFile);
                }
                lottieAnimationView.cancelAnimation();//重置取消上次动画
                // The stream comes either from the asset manager or from the file just checked for
                // existence.
                lottieAnimationView.setAnimation(inputStream, null);
                Object lottieData = wallConfig.get("lottieData");
                if (lottieData instanceof String) {
                    // lottieData names the images folder used by the animation. applyTheme's
                    // default passes an empty string.
                    lottieAnimationView.setImageAssetsFolder((String) lottieData);
                }
                lottieAnimationView.setRepeatMode(LottieDrawable.RESTART);
                lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
                // Parked on frame 0 even though it is set to repeat forever: only the pull-down
                // listener calls playAnimation, when the pull distance is positive.
                lottieAnimationView.setFrame(0); //停在第一帧，然后点击才下拉刷新才会重新动画
                lottieAnimationView.setVisibility(View.VISIBLE);
            } else {
                File wallImageFrontFile = new File(wallUrl);
                if (!wallImageFrontFile.exists()) {
                    return;
                }
                imageWallView.load(Uri.fromFile(wallImageFrontFile));
                imageWallView.setVisibility(View.VISIBLE);
            }
            // All four of lottieW, lottieH, lottieR and lottieB must be present, or the view keeps
            // its current size and margins. This applies to both the Lottie view and the image
            // view.
            String wallTypeRect = "lottieW";
            if (!wallConfig.containsKey(wallTypeRect) || !wallConfig.containsKey("lottieH") ||
                    !wallConfig.containsKey("lottieR") || !wallConfig.containsKey("lottieB")) {
                return;
            }
            FrameLayout.LayoutParams lp;
            if (isLottieWall) {
                lp = (FrameLayout.LayoutParams) lottieAnimationView.getLayoutParams();
            } else {
                lp = (FrameLayout.LayoutParams) imageWallView.getLayoutParams();
            }
            // Each value is cast to int, so it must be an Integer. Another type throws
            // ClassCastException, which the catch below handles. Example: lottieW 225 at density 3
            // gives 675 px.
            lp.width = AppUtil.DensityUtil.dip2px(context, (int) wallConfig.get("lottieW"));
            lp.height = AppUtil.DensityUtil.dip2px(context, (int) wallConfig.get("lottieH"));
            lp.rightMargin = AppUtil.DensityUtil.dip2px(context, (int) wallConfig.get("lottieR"));
            lp.bottomMargin = AppUtil.DensityUtil.dip2px(context, (int) wallConfig.get("lottieB"));
        } catch (Exception e) {
            // Asset, file and cast errors are only printed; the visibility changes made before the
            // failure stay in place.
            e.printStackTrace();
        }
    }

    /*
        校验主题配置是否合法
     */
    private boolean checkWallValid(Map<String, Object> wallConfig) {

        // A valid config needs themeId, themeType and background keys. themeId is only checked for
        // presence, and background must be a non-empty string that is either a bundled asset path
        // or an existing file.
        if (wallConfig == null) {
            return false;
        }
        if (!wallConfig.containsKey("themeId")) {
            return false;
        }
        if (!wallConfig.containsKey("themeType")) {
            return false;
        }
        if (!wallConfig.containsKey("background")) {
            return false;
        }
        String backgroundStr = (String) wallConfig.get("background");
        if (backgroundStr == null || TextUtils.isEmpty(backgroundStr)) {
            return false;
        }
        return backgroundStr.startsWith("/flutter_assets") || new File(backgroundStr).exists();
    }

    private void initRecylerView() {
        // Mode BOTH enables pull-down refresh, which routes to onPullDownToRefresh, and pull-up
        // loading, which routes to onPullUpToRefresh.
        mWdRecyclerView.setOnRefreshListener(this);
        mWdRecyclerView.setMode(WdPullToRefreshBase.Mode.BOTH);
        mWdRecyclerView.openPreLoading(4);
        adapter = new ProductCardAdapter();
        mWdRecyclerView.setAdapter(adapter);
        // Two vertical staggered columns; the spacing decoration below is built for the same
        // column count of 2.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mWdRecyclerView.setLayoutManager(gridLayoutManager);
        mWdRecyclerView.removeDefaultItemDecoration();
        GridSpacingDecoration decoration = new GridSpacingDecoration(getContext(), 2);
        mWdRecyclerView.setItemDecoration(decoration);
        mWdRecyclerView.openPreLoading(8);

        final int mStatusHeight = WDBStatusBarUtils.getStatusBarHeight(getContext());
        final int mToolBarHeight = AppUtil.DensityUtil.dip2px(getContext(), 50f);

        ((ReportRecycleView) mWdRecyclerView.getContentView()).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Zero-dy callbacks at the top are ignored, so layout passes do not touch the
                // toolbar or the wall.
                if (mTotalScrolled <= 0 && dy == 0) {
                    return;
                }
                mTotalScrolled += dy;
                /**
                 * 状态栏透明度的控制规则
                 * 1、顶部可见区域为消失 渐变显示
                 * 2、可见区符合规则后 彻底显示
                 */
                if (mTotalScrolled > 130) {
                    // Example: at 200 px, 200/400 + 0.1 = 0.6; from 360 px on, the value reaches
                    // 1. At exactly 130 px or less the toolbar is hidden instead.
                    float alpha = Math.abs((mTotalScrolled) / 400f);
                    alpha += 0.1f;//额外加0.1的初始透明度，方便显示
                    alpha = (alpha > 1f) ? 1f : alpha;
                    mToolbar.setAlpha(alpha);
                    mToolbar.setVisibility(View.VISIBLE);
                } else {
                    hideTitleBar();
                }
                // The status bar theme is reapplied only for real movement.
                if (dy != 0) {
                    updateStatusBarTheme();
                }
                // The back-to-top button appears after three screen heights, for example 7020 px
                // on a 2340 px tall screen, and hides again below that.
                if (mTotalScrolled >= AppUtil.getScreenHeight(getContext()) * 3) {
                    mBackTopImg.setVisibility(View.VISIBLE);
                } else {
                    mBackTopImg.setVisibility(View.GONE);
                }
                // The wall moves up by the same running total, so it scrolls with the header
                // content.
                backgroundLayout.setTranslationY(-mTotalScrolled);
            }
        });

        mWdRecyclerView.setTriggerRecycleToReportListener(new TriggerRecycleToReport() {
            @Override
            public void triggerReport(int startPos, int endPos) {
                // Reports each recommendation card between startPos and endPos, inclusive, at most
                // once per item through its exposed flag. Other data types are skipped, and errors
                // such as an index past the data list are swallowed.
                if (adapter == null) {
                    return;
                }
                for (int i = startPos; i <= endPos; i++) {
                    try {
                        Object object = adapter.getData().get(i);
                        if (object instanceof RecommendItemModelV2 && object != null) {
                            RecommendItemModelV2 item = (RecommendItemModelV2) object;
                            if (!item.exposed) {
                                //防止重复曝光
                                GuessLikeUtil.commitExposureWithTag(item, i, spm());
                                item.exposed = true;
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        });

        // circlePage is advanced before the request, so listJoinedCircles asks for the next page;
        // refreshCircleState puts it back to 1.
        mineHeader = new MineInfoHeader(getContext());
        reminderSetting = mineHeader.getReminderView();
        mineHeader.setLoadMoreListener(new MineCircleView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                circlePage++;
                listJoinedCircles();
            }
        });
        mWdRecyclerView.addHeaderView(mineHeader);
        // The tip lives inside the header. Clicks go to onClick, which scrolls to the coupon card.
        mRedEnvelopeTipView = mineHeader.findViewById(R.id.red_evl_tip);
        mRedEnvelopeTipView.setOnClickListener(this);

        ((View) mRedEnvelopeTipView.getParent()).post(new Runnable() {
            @Override
            public void run() {
                Rect delegateArea = new Rect();
                mRedEnvelopeTipView.setEnabled(true);
                mRedEnvelopeTipView.getHitRect(delegateArea);
                delegateArea.top -= 150;
                delegateArea.bottom += 150;
                delegateArea.left -= 250;
                TouchDelegate touchDelegate = new TouchDelegate(delegateArea, mRedEnvelopeTipView);
                ((View) mRedEnvelopeTipView.getParent()).setTouchDelegate(touchDelegate);
            }
        });

        MineHeaderLoadingView loadingView = new MineHeaderLoadingView(getContext());
        // The loading view reports the pull distance posY, and this listener stretches and moves
        // the wall to follow it.
        loadingView.setChangeListener(new MineHeaderLoadingView.PositionChangeListener() {
            @Override
            public void onPosYChanged(int posY) {
                //视图高度适配
                try {
                    RelativeLayout.LayoutParams backgroundLp = (RelativeLayout.LayoutParams) backgroundLayout.getLayoutParams();

                    // Uses the same formula as setWallBackground's topMargin. posY moves the wall
                    // down, capped at 0; for example, a base of -216 with posY 100 gives -116, and
                    // posY 300 gives 0.
                    int nameTopMargin = (int)(AppUtil.DensityUtil.dip2px(getContext(), 183f) - wallBgImageHeight - getStatusBarGap());
                    backgroundLp.topMargin = Math.min(nameTopMargin + posY, 0);
                    //动态拉伸倍数
                    float heightScale = Math.max((AppUtil.DensityUtil.dip2px(getContext(), 183f) + posY) / wallBgImageHeight, 1.0f); //起始高度183dp
                    if (heightScale > 1) {
                        backgroundLayout.getLayoutParams().height = AppUtil.DensityUtil.dip2px(getContext(), 183f) + posY;
                        backgroundImageView.setScaleX((float) Math.pow(heightScale, 2));
                        backgroundImageView.setScaleY((float) Math.pow(heightScale, 2));
                    } else {
                        backgroundLayout.getLayoutParams().height = (int) wallBgImageHeight;
                        backgroundImageView.setScaleX(heightScale);
                        backgroundImageView.setScaleY(heightScale);
                    }
                    // Pulling starts the looping animation only if it is visible and idle. After
                    // release, a running animation gets a repeat count of 1, so it ends instead of
                    // looping forever.
                    if (posY > 0) {
                        if (!lottieAnimationView.isAnimating() && lottieAnimationView.getVisibility() == View.VISIBLE) {
                            lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
                            lottieAnimationView.playAnimation();
                        }
                    } else {
                        if (lottieAnimationView.isAnimating()) {
                            lottieAnimationView.setRepeatCount(1);
                        }
                    }
                } catch (Exception exception) {
                    // For example, failing layout-param casts are only printed, and the wall keeps
                    // its last size.
                    exception.printStackTrace();
                }
            }
        });
        mWdRecyclerView.setHeaderLoadingView(loadingView);

    }

    private void hideTitleBar() {
        mToolbar.setAlpha(0f);
        // INVISIBLE keeps the toolbar's layout space, so hiding it does not shift the content.
        mToolbar.setVisibility(View.INVISIBLE);
    }

    private void loadGuessLikeData() {
        // Requests page gussLikePage with a fixed source tag. A failure leaves the counter
        // unchanged, so the next pull-up retries the same page.
        GuessYouLikeReq mReq = new GuessYouLikeReq();
        mReq.page = gussLikePage;
        mReq.source = "wd_mypage_glike";
        AresService service = ThorManager.getInstance().getService(AresService.class);
        service.guessULikeNewest(mReq, new ThorCallback<RecommendRespV2>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, RecommendRespV2 recommendResp) {
                handleGuessLikeResponse(thorStatus, recommendResp);
            }

            public void handleGuessLikeResponse(ThorStatus thorStatus, RecommendRespV2 recommendResp) {
                // The callback can arrive after the fragment has left its activity; nothing is
                // touched then.
                if (isDetached()) {
                    return;
                }
                if (mWdRecyclerView == null) {
                    return;
                }
                // The pull indicator is ended before paging is decided, so it stops for every
                // response that reaches this point.
                mWdRecyclerView.onRefreshComplete();
                // A first page lets loading resume; lastPage, or a null response, stops automatic
                // loading of further pages.
                if (gussLikePage == 1) {
                    mWdRecyclerView.reopenPullUp();
                }
                if (recommendResp == null || recommendResp.lastPage) {
                    mWdRecyclerView.pauseAutoLoading();
                }
                if (recommendResp == null) {
                    return;
                }

                // These are static fields, so the limits apply to every recommendation card
                // holder, not only to this list.
                StaggeredRecommendV1ViewHolder.showSimilarRecommendLimitTime = recommendResp.showSimilarItemsTime;
                StaggeredRecommendV1ViewHolder.showSimilarRecommendMaxLimitTime = recommendResp.showSimilarMaxTime;

                List<RecommendItemModelV2> items = recommendResp.items;
                // An empty page changes no cards, but the counter below still advances.
                if (!CollectionUtil.isEmpty(items)) {
                    if (gussLikePage == 1) {
                        initGuessLikeHeadView();
                        // Order matters: initAdHeadView first puts a placeholder at index 0, and
                        // insertFilterItem then counts its position with that placeholder
                        // included. For example, listShowIdx 4 lands after 3 recommended items.
                        initAdHeadView(items);//第一组猜你喜欢推荐，再插入红包白条营销条
                        insertFilterItem(recommendResp);//插入推荐筛选顶氛围入口item
                        // Page 1 replaces all cards; later pages are appended.
                        adapter.setCards(recommendHolderFactory.filterUnknownItem(items));
                    } else {
                        adapter.appendCards(recommendHolderFactory.filterUnknownItem(items));//上拉加载
                    }
                }
                // Advances after every non-null response, including an empty page.
                gussLikePage++;
            }

            private void insertFilterItem(RecommendRespV2 recommendResp) {
                //默认配置空或者没配置过滤信息则不显示入口
                if (recommendResp.filterInfo == null || recommendResp.filterInfo.filterShowInfo == null
                        || CollectionUtil.isEmpty(recommendResp.filterInfo.filterList)
                        || recommendResp.filterInfo.filterShowInfo.listShow == false) {
                    return;
                }
                RecommendItemModelV2 item = new RecommendItemModelV2();
                // Cards are picked by viewType. 10006 marks this filter entry, and
                // updateCouponCard uses 10007.
                item.viewType = 10006;
                item.filterList = recommendResp.filterInfo.filterList;
                //因为需求方的配置可能会超过列表长度，防止IndexOutOfBoundsException
                int insertPosition = Math.min(recommendResp.filterInfo.filterShowInfo.listShowIdx, recommendResp.items.size());
                recommendResp.items.add(insertPosition, item);
            }

            @Override
            public void onFailure(ThorException e) {
                if (isDetached()) {
                    return;
                }
                if (mWdRecyclerView == null) {
                    return;
                }
                // On failure only the pull indicator ends; the loaded cards and the page number
                // stay as they were.
                mWdRecyclerView.onRefreshComplete();
            }
        });
    }

    /**
     * 顶部推荐工具见的内容
     */
    private void initAdHeadView(List<RecommendItemModelV2> list) {
        // Rebuilt for each first page. A tap scrolls to the coupon card and hides the floating
        // tip.
        redEnvelopeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToRedEnvelopeView();
                if (mRedEnvelopeTipView != null) {
                    mRedEnvelopeTipView.hide();
                }
            }
        };
        requestListener = new RequestListener() {
            @Override
            public void onResponse(CouponResp couponResp) {
                // Coupon data always goes to the adapter. The tip is shown, and an exposure
                // tracked, only when the response has at least one cash coupon; otherwise the tip
                // is hidden.
                adapter.setCouponData(couponResp);
                if (couponResp == null || couponResp.cashCouponDetailList == null || couponResp.cashCouponDetailList.isEmpty()) {
                    hideRedEvlTipView();
                } else {
                    if (mRedEnvelopeTipView != null) {
                        mRedEnvelopeTipView.show();
                        Map exposure = new HashMap<>(1);
                        exposure.put("name", "icon_redpacket");
                        WDUT.trackExposure(exposure, spm());
                    }
                }
            }
        };
        if (adHeadHolder == null) {
            // Created once and reused by later first pages and by loadAd.
            adHeadHolder = new NewRedEnvelopeViewHolder((ViewGroup) mWdRecyclerView.getContentView(), LayoutInflater.from(getContext()));
        }

        // The placeholder goes into the response list, so the card list begins with the
        // red-envelope slot.
        list.add(0, new RedEnvelopItemModel());
        adapter.setClickListener(redEnvelopeClickListener);

        loadAd();
    }

    private void loadAd() {
        // loadAd does nothing until a first page with items has created the holder, so early calls
        // from onLoginStateChange or a pull refresh are skipped.
        if (adHeadHolder == null) {
            return;
        }
        adHeadHolder.load("mine", redEnvelopeClickListener, requestListener);
    }

    private void scrollToRedEnvelopeView() {
        // The padding is the status bar height plus the 50dp toolbar, so the first card after the
        // headers lands just below the toolbar.
        int mScrollPadding = WDBStatusBarUtils.getStatusBarHeight(getContext()) + AppUtil.DensityUtil.dip2px(getContext(), 50f);
        StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) ((ReportRecycleView) mWdRecyclerView.getContentView()).getLayoutManager();
        manager.scrollToPositionWithOffset(adapter.getHeaderLayoutCount(), mScrollPadding);
        if (adapter.getHeaderLayout() != null) {
            // The running scroll total is set to match the jump, keeping the toolbar alpha and
            // back-to-top logic consistent. For example, a 1500 px header with a 222 px padding
            // gives 1278.
            mTotalScrolled = adapter.getHeaderLayout().getMeasuredHeight() - mScrollPadding;
        }
        onFastScroll();
    }

    private void initGuessLikeHeadView() {
        // The header is added once; later calls only refresh its title.
        if (gLikeHeadHolder == null) {
            gLikeHeadHolder = LayoutInflater.from(getContext()).inflate(R.layout.wdb_my_view_guess_title, mWdRecyclerView, false);
            mWdRecyclerView.addHeaderView(gLikeHeadHolder);
        }
        changeGuessTitle();
    }

    @Override
    public Context getContext() {
        // When detached, this falls back to the application context, so helpers using getContext()
        // keep working; the null checks elsewhere trigger only if that fallback is null too.
        Context context = super.getContext();
        if (context == null) {
            context = Framework.app();
        }
        return context;
    }

    private void changeGuessTitle() {
        if (gLikeHeadHolder == null) {
            return;
        }
        TextView text = gLikeHeadHolder.findViewById(R.id.text_title);
        // The title text depends on the login state at the time of the call. onLoginStateChange
        // calls this again after every login change.
        if (WdLogin.getInstance().isLogin()) {
            text.setText("大家都喜欢");
        } else {
            text.setText("随便逛逛");
        }

    }

    public void myInfoCache() {
        // Runs when the profile request fails. The cached response is used only if its userID
        // matches the current login. Otherwise a logged-in user gets default entries with zero
        // counts, and a logged-out user gets nothing.
        String cache = FileUtil.loadString(getContext(), SP_HEAD_DATA_KEY);
        MyInfoResponse result = null;
        if (!TextUtils.isEmpty(cache)) {
            result = FastJsonUtil.fromJson(cache, MyInfoResponse.class);
        }
        if (result != null && WdLogin.getInstance().getUserInfo() != null && TextUtils.equals(result.userID, WdLogin.getInstance().getUserInfo().userId)) {
            onSuccessMyInfo(result);
        } else {
            if (WdLogin.getInstance().isLogin()) {
                onSuccessMyInfo(attachDefaultUI());
            }
        }
    }

    private MyInfoResponse attachDefaultUI() {
        MyInfoResponse result;
        result = new MyInfoResponse();
        // Each entry holds a title, a target route or page and a count of "0".
        result.collectItemInfo = new MyInfoResponse.FinancesInfo("收藏", "weidianbuyer://wdb/product_collect", "0");
        result.collectShopInfo = new MyInfoResponse.FinancesInfo("关注", "weidianbuyer://wdb/my_collect_shop", "0");
        result.footer = new MyInfoResponse.FinancesInfo("浏览记录", "weidianbuyer://wdb/wdb_footprint", "0");
        result.cardBag = new MyInfoResponse.FinancesInfo("卡券包", "https://h5.shop.example/m/wallet/my-card.html", "0");
        // Set from the current login so that onSuccessMyInfo caches it under the right owner.
        result.userID = WdLogin.getInstance().getUserInfo().userId;
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The reminder dot is recomputed on every start, because the agreement and update state
        // may have changed while away.
        setReminder();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!WdLogin.getInstance().isLogin()) {
            scrollY = 0;
        }
        // Each resume reapplies the status bar theme, reloads profile data, restores the tip and
        // refreshes the nickname and avatar.
        updateStatusBarTheme();
        freshOrderState();
        if (mRedEnvelopeTipView != null) {
            mRedEnvelopeTipView.showIfVisible();
        }
        updateUserInfoUI();
        try {
            // initParam fills the inherited mParams from the activity intent; failures, for
            // example with no activity, are only printed.
            super.initParam(getActivity().getIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Page properties are copied into a NullMap before being passed to tracking.
        Map<String, Object> params = new NullMap();
        if (mParams != null && !mParams.isEmpty()) {
            params.putAll(mParams);
        }
        WDUT.appendPageProperty(this, params);

        WdLogin.getInstance().isLogin();
    }

    private void updateUserInfoUI() {
        // Only non-empty values overwrite the title and avatar. A logged-out state leaves them
        // unchanged here; updateInfo sets the defaults.
        try {
            if (WdLogin.getInstance().isLogin()) {
                LoginResponse mLoginResponse = WdLogin.getInstance().getUserInfo();
                if (mLoginResponse != null && mLoginResponse.info != null) {
                    final LoginResponse.UserInfo info = mLoginResponse.info;
                    if (!TextUtils.isEmpty(info.nickName)) {
                        mTitleText.setText(getPureName(info.nickName));
                    }
                    if (!TextUtils.isEmpty(info.headImgUrl)) {
                        mUserAvatar.load(info.headImgUrl);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void freshOrderState() {
        // Loads header profile data and the search hint for the logged-in user, and does nothing
        // when logged out.
        if (AuthorityManager.isLogin(getContext())) {
            getInfoFromServer(AuthorityManager.getFenvolinUserInfo(getContext()).loginResponse.userId);
        }
    }

    private void refreshCircleState() {
        if (!WdLogin.getInstance().isLogin()) {
            return;
        }
        // Restarts paging, so bindCircleView replaces rather than appends.
        circlePage = 1;
        listJoinedCircles();
    }

    private void setReminder() {
        // The local flag "minor_Setting_Key_"+userId defaults to true. If the server reports
        // checkAgreement for the first user, the flag is saved as false and the dot stays off from
        // this source; otherwise the local flag decides. A failure, an empty reply or a logged-out
        // state passes false.
        if (WdLogin.getInstance().isLogin()) {
            final String userId = WdLogin.getInstance().getUserId();
            final Boolean isSettingReminder = FileUtil.loadBoolean(getActivity(), "minor_Setting_Key_" + userId, true);
            Map<String, String> params = new HashMap<>(2);
            params.put("userIds", userId);
            // Sent as the string "32".
            params.put("options", "" + (1 << 5));
            AresService service = ThorManager.getInstance().getService(AresService.class);
            service.getUserInfo(params, new ThorCallback<MedusaUserInfo>() {
                @Override
                public void onSuccess(ThorStatus thorStatus, MedusaUserInfo userInfo) {
                    handleUserInfo(thorStatus, userInfo);
                }

                public void handleUserInfo(ThorStatus thorStatus, MedusaUserInfo userInfo) {
                    if (userInfo != null && userInfo.users != null && userInfo.users.size() > 0 && userInfo.users.get(0) != null) {
                        if (userInfo.users.get(0).checkAgreement) {
                            FileUtil.saveBoolean(getActivity(), "minor_Setting_Key_" + userId, false);
                            setReminderView(false);
                        } else {
                            setReminderView(isSettingReminder);
                        }
                    } else {
                        setReminderView(false);
                    }
                }

                @Override
                public void onFailure(ThorException e) {
                    setReminderView(false);
                }
            });

        } else {
            setReminderView(false);
        }


    }


    private void setReminderView(boolean isSettingReminder) {
        // The dot shows when an update reminder is pending for a version other than the one stored
        // under app_update_key, or when the setting flag is true. For example, update "B" with
        // stored "A" shows the dot even if the flag is false.
        Boolean isShowReminder = false;
        if (WdUpdateFacade.checkUpdateReminder(getContext())) {
            String version = WdUpdateFacade.getUpdateVersion(getContext());
            String lastVersion = FileUtil.loadString(getActivity(), "app_update_key");
            isShowReminder = !TextUtils.isEmpty(version) && !lastVersion.equals(version);
        }
        isShowReminder = isShowReminder || isSettingReminder;
        reminder.setVisibility(isShowReminder ? View.VISIBLE : View.GONE);
        reminderSetting.setVisibility(isShowReminder ? View.VISIBLE : View.GONE);
    }

    public void getInfoFromServer(String userId) {
        // Sends the last-visit thresholds for the fans and follow lists for this user. The
        // lifecycle callbacks bind this fragment to the request.
        HashMap<String, Object> params = new HashMap<>(3);
        params.put("lastFansTime", LocalVisitThreshold.loadThreshold(getContext(), "FANS", userId));
        params.put("lastCollectTime", LocalVisitThreshold.loadThreshold(getContext(), "FOLLOW", userId));
        AresService service = ThorManager.getInstance().getService(AresService.class);
        service.getMyInfo(params, new ThorLifecycleCallback<MyInfoResponse>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, MyInfoResponse myInfoResponse) {
                handleMyInfo(thorStatus, myInfoResponse);
            }

            public void handleMyInfo(ThorStatus thorStatus, MyInfoResponse myInfoResponse) {
                // The response replaces the header data and is cached by onSuccessMyInfo.
                onSuccessMyInfo(myInfoResponse);
            }

            @Override
            public void onFailureWithLifecycle(ThorException e) {
                myInfoCache();//请求失败 尝试读取缓存
                ToastManager.appDefaultToast(getContext(), e.getDescription());
            }
        });

        AresService searchService = ThorManager.getInstance().getService(AresService.class);
        // The search hint is fetched together with the profile. On failure the hint keeps its
        // current text.
        searchService.shadeWord(new ThorCallback<ShadeWordBean>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, ShadeWordBean shadeWordBean) {
                handleShadeWord(thorStatus, shadeWordBean);
            }

            public void handleShadeWord(ThorStatus thorStatus, ShadeWordBean shadeWordBean) {
                setShadeWord(shadeWordBean);
            }

            @Override
            public void onFailure(ThorException e) {
                //没有也不要在界面上显示
            }
        });
    }

    /**
     * 卡券包数据
     */
    public void getWallet(final MineWalletResponse.EntrancesBean entrance) {
        try {
            // While the app is under examination, the wallet is hidden and no request is made. Any
            // error is only printed.
            if (!AppExamineUtil.Companion.getInstance().isAppExamine()) {
                requestWallet(entrance);
            } else {
                mineHeader.setWalletVisible(false);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * 请求钱包入口数据
     */
    private void requestWallet(final MineWalletResponse.EntrancesBean entrance) {
        MineWalletReq req = new MineWalletReq();
        req.from = "Android";
        AresService service = ThorManager.getInstance().getService(AresService.class);
        service.getWallet(req, new ThorCallback<MineWalletResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, MineWalletResponse mineWalletResponse) {
                handleWallet(thorStatus, mineWalletResponse);
            }

            public void handleWallet(ThorStatus thorStatus, MineWalletResponse mineWalletResponse) {
                if (mineWalletResponse == null) {
                    return;
                }
                // The card-bag entry built from the profile goes first, ahead of the server's
                // entries.
                if (entrance != null) {
                    List<MineWalletResponse.EntrancesBean> entrances = new ArrayList<>();
                    entrances.add(entrance);
                    entrances.addAll(mineWalletResponse.entrances);
                    mineWalletResponse.entrances = entrances;
                }
                mineHeader.bindWalletView(mineWalletResponse);
            }

            @Override
            public void onFailure(ThorException e) {
                // On failure the wallet view keeps whatever it showed before.
                LogUtil.getLogger().d(e.getMessage());
            }
        });
    }

    public void listJoinedCircles() {
        MineCircleReq req = new MineCircleReq();
        // Requests 20 circles per page for the current circlePage.
        req.limit = 20;
        req.page = circlePage;
        AresService service = ThorManager.getInstance().getService(AresService.class);
        service.listJoinedCircles(req, new ThorCallback<MineCircleResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, MineCircleResponse mineCircleResponse) {
                handleCircles(thorStatus, mineCircleResponse);
            }

            public void handleCircles(ThorStatus thorStatus, MineCircleResponse mineCircleResponse) {
                if (mineCircleResponse == null) {
                    return;
                }
                // The flag is true only for page 1, read when the response arrives, and lets the
                // header replace its list rather than append.
                mineHeader.bindCircleView(mineCircleResponse, circlePage == 1);
            }

            @Override
            public void onFailure(ThorException e) {
                e.printStackTrace();
            }
        });
    }

    public void setShadeWord(ShadeWordBean info) {
        // With no keyword, the default hint is shown and the tag cleared, so a search click sends
        // no shadow-word params. A new keyword updates the hint and stores the bean as the tag for
        // onClick.
        if (info == null || TextUtils.isEmpty(info.showKeyword)) {
            mSeachWord.setHint("寻找商品、店铺");
            mSeachWord.setTag(null);
        } else if (!TextUtils.equals(info.showKeyword, mSeachWord.getHint())) {
            mSeachWord.setHint(info.showKeyword);
            mSeachWord.setTag(info);
        }
        // The header receives the same bean, including null.
        mineHeader.setShadeWord(info);
    }

    private void onSuccessMyInfo(MyInfoResponse result) {
        if (result == null) {
            return;
        }
        if (WdLogin.getInstance().getUserInfo() != null) {
            // Stamps the current login id before caching, which myInfoCache checks later; this
            // also re-saves data that came from the cache.
            result.userID = WdLogin.getInstance().getUserInfo().userId;
            FileUtil.saveString(getActivity(), SP_HEAD_DATA_KEY, FastJsonUtil.toJson(result));
        }
        mineHeader.bindMyInfo(result);
        // Maps the profile's card bag onto a wallet entry: redirectUrl becomes detailUrl, desc
        // becomes downMemo, content becomes upMemo and title becomes name. It is then placed ahead
        // of the fetched wallet entries.
        if (result.cardBag != null) {//更新了券包入口，重新请求一次
            MineWalletResponse.EntrancesBean cardBag = new MineWalletResponse.EntrancesBean();
            cardBag.detailUrl = result.cardBag.redirectUrl;
            cardBag.downMemo = result.cardBag.desc;
            cardBag.upMemo = result.cardBag.content;
            cardBag.name = result.cardBag.title;
            getWallet(cardBag);
        } else {
            getWallet(null);
        }
    }

    @Override
    public void onDestroyView() {
        // The kept root is detached so the next onCreateView can reattach it. Unregistering here
        // matches the register in onViewCreated.
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        //注销传播者
        WDMessager.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id. The title and avatar share one action, and the red
        // envelope tip scrolls to the coupon card.
        int viewId = v.getId();
        if (viewId == R.id.setting) {
            WDUT.commitClickEvent("me_set");
            mineHeader.onSettingClick(getActivity());
        } else if (viewId == R.id.title || viewId == R.id.user_avatar_mine) {
            mineHeader.onUserInfoClick();
        } else if (viewId == R.id.seach_word_fragment) {
            // The search click is tracked with location "1". If a shadow word is set, its keyword,
            // type, redirect, material key and material id go to both the stats report and the
            // search route.
            Map<String, String> ctx = new HashMap<>();
            ctx.put("location", "1");
            WDUT.commitClickEvent("me_search", ctx);
            Map<String, Object> params = new HashMap<>();
            ShadeWordBean shadeWordBean = (ShadeWordBean) mSeachWord.getTag();
            if (shadeWordBean != null) {
                params.put("shadowWord", shadeWordBean.getShowKeyword());
                params.put("type", shadeWordBean.getType() + "");
                params.put("redirectUrl", shadeWordBean.getRedirectUrl());
                params.put("materialKey", shadeWordBean.materialKey);
                params.put("materialId", String.valueOf(shadeWordBean.materialId));
            }
            SearchHelper.searchStatParams.report(params);
            WDBRoute.searchNew(getContext(), params);
        } else if (viewId == R.id.red_evl_tip) {
            scrollToRedEnvelopeView();
            WDUT.trackClickEvent("icon_redpacket");
        }
    }

    public void updateInfo() {
        final String nickName;
        String thumbnail;
        // When logged in, the nickname and avatar are set when present and the wall is shown. When
        // logged out, a default nickname and avatar are used and the wall is hidden.
        if (AuthorityManager.isLogin(getContext())) {
            LoginResponse.UserInfo loginResponse = WdLogin.getInstance().getUserInfo().info;
            if (loginResponse != null && loginResponse.nickName != null) {
                nickName = loginResponse.nickName;
                mTitleText.setText(getPureName(nickName));
            }
            if (loginResponse != null && loginResponse.headImgUrl != null) {
                thumbnail = WdLogin.getInstance().getUserInfo().info.headImgUrl;
                mUserAvatar.load(thumbnail);
            }
            backgroundLayout.setVisibility(View.VISIBLE);
        } else {
            nickName = UserNameUtil.getUserNickname(null);
            mTitleText.setText(getPureName(nickName));
            mUserAvatar.load(R.drawable.wdb_my_default_user_avatar);
            backgroundLayout.setVisibility(View.GONE);
        }

        // The header refreshes in both states.
        mineHeader.refresh();
    }

    private void scrollTop() {
        // The list is put at position 0, and the running scroll total, wall offset and toolbar are
        // reset to match the top.
        mWdRecyclerView.setSelection(0);
        mTotalScrolled = 0;
        backgroundLayout.setTranslationY(-mTotalScrolled);
        hideTitleBar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK (-1) refreshes the nickname and avatar.
        if (requestCode == 1 && resultCode == -1) {
            updateInfo();
        }
    }

    @WDSubscribe(route = "update_user_info")
    public void onUpdateUserInfoEvent(WDMessage wdMessage) {
        // Fired on the message bus when profile data changes elsewhere.
        updateInfo();
    }

    @Override
    protected void changeLoginStatusNotify(LoginStatusNotificationCenter.STATUS status) {
        super.changeLoginStatusNotify(status);
        // Each status is queued as message 0 or 1. FragmentHandler runs onLoginStateChange for
        // either one, and only once a root view exists.
        if (status == LoginStatusNotificationCenter.STATUS.LOGOUT_STATUS) {
            mHandler.sendEmptyMessage(0);
        } else if (status == LoginStatusNotificationCenter.STATUS.LOGIN_STATUS) {
            mHandler.sendEmptyMessage(1);
        }
    }

    private void updateExamined() {
        // Stores an app-wide "examined" flag. It is false with no login info, with no such key or
        // on a parse error; it is the parsed value otherwise. An empty infoMap leaves the stored
        // value unchanged.
        LoginResponse loginResponse = WdLogin.getInstance().getUserInfo();
        if (loginResponse == null) {
            FileUtil.saveBoolean(Globals.getApplication(), "examined", false);
            return;
        }
        HashMap<String, String> map = loginResponse.infoMap;
        if (map == null || map.isEmpty()) {
            return;
        }
        if (map.containsKey("examined")) {
            try {
                // parseBoolean returns true only for "true", case ignored; any other text gives
                // false.
                boolean examined = Boolean.parseBoolean(map.get("examined"));
                FileUtil.saveBoolean(Globals.getApplication(), "examined", examined);
                // When the flag is false, the nickname from the current login is copied into the
                // stored login info.
                if (!examined) {
                    //同步昵称到本地登录信息
                    AuthorityManager.FenvolinUserInfo fenvoLinUserInfo = AuthorityManager.getFenvolinUserInfo(Globals.getApplication());
                    LoginResponse mLoginResponse = fenvoLinUserInfo.loginResponse;
                    if (fenvoLinUserInfo != null && fenvoLinUserInfo.loginResponse != null) {
                        mLoginResponse.info.nickName = "" + loginResponse.info.nickName;
                    }
                }
                Log.e("MineExamine", "ee:" + examined);
                FileUtil.saveBoolean(Globals.getApplication(), "examined", examined);
            } catch (Exception e) {
                FileUtil.saveBoolean(Globals.getApplication(), "examined", false);
            }
        } else {
            FileUtil.saveBoolean(Globals.getApplication(), "examined", false);
        }
    }

    private void clearStatusBarState() {
        // Makes the next updateStatusBarTheme call reapply the theme.
        preStatusState = -1;
    }

    /**
     * Last applied status bar theme code. The instance initializer sets it to -1 before any view
     * exists.
     */
    private int preStatusState;

    /**
     * 更新消息栏主题
     */
    private void updateStatusBarTheme() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (AuthorityManager.isLogin(activity)) {
            float alpha = mToolbar.getAlpha();
        }

        // Applies the light translucent theme with black only when the cached state differs, so
        // repeat calls from scrolling do nothing until clearStatusBarState.
        if (STATUS_BAR_LIGHT != preStatusState) {
            preStatusState = STATUS_BAR_LIGHT;
            if (preStatusState == STATUS_BAR_LIGHT) {
                WDBStatusBarUtils.setLightThemeTranslucent(getActivity(), 0, Color.BLACK);
            } else {
                WDBStatusBarUtils.setDarkThemeTranslucent(activity,0);
            }
        }
    }

    /**
     * 快速滚动
     */
    private void onFastScroll() {
        // The light theme is applied directly and the cache is left at -1, so the next
        // updateStatusBarTheme call applies it again.
        clearStatusBarState();
        if (getActivity() == null) {
            return;
        }
        WDBStatusBarUtils.setLightThemeTranslucent(getActivity(), 0, Color.BLACK);
    }

    @Override
    public void onPullDownToRefresh() {
        // Page 1 makes the response handler reopen pull-up and replace all cards.
        gussLikePage = 1;
        refreshCircleState();
        freshOrderState();
        mWdRecyclerView.clearExpouseFilter();//避免正在滑动刷新，导致曝光过滤器不工作咯
        loadGuessLikeData();
        loadAd();
        loadHeaderBanner();
        WDUT.trackClickEvent("me_refresh");
        // The list is back at the top, so the running scroll total starts again from 0.
        mTotalScrolled = 0;
    }

    @Override
    public void onPullUpToRefresh() {
        // gussLikePage already points to the next page because the previous response advanced it.
        loadGuessLikeData();
    }

    private void onLoginStateChange() {
        // Runs for both login and logout. The profile UI and title are updated first, the list and
        // scroll state are reset, and then the ads, recommendations, banner and circles are
        // reloaded. loadAd runs before the new first page, so it uses the holder from an earlier
        // first page, or does nothing.
        updateInfo();
        changeGuessTitle();
        scrollTop();
        updateExamined();
        hideRedEvlTipView();
        loadAd();
        resetGussBundle();
        loadHeaderBanner();
        refreshCircleState();
        // The wall is hidden when logged out, so its theme is reloaded only for a logged-in user.
        if (AuthorityManager.isLogin(getContext())) {
            applyTheme();
        }
    }

    private void loadHeaderBanner() {
        // A logged-out user gets no request, and the banner keeps what it showed.
        if (!WdLogin.getInstance().isLogin()) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("exhibitCode", "wdb_mine_header_banner");
        params.put("spaceCodeList", new String[]{"mine_top_banner"});
        PoseidonService service = ThorManager.getInstance().getService(PoseidonService.class);
        service.getBanner(params, new ThorLifecycleCallback<String>(this) {
            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, String response) {
                handleBanner(thorStatus, response);
            }

            public void handleBanner(ThorStatus thorStatus, String response) {
                // The raw response string goes to the header as is. A failure passes null instead.
                mineHeader.bindTopBanner(response);
            }

            @Override
            public void onFailureWithLifecycle(ThorException e) {
                mineHeader.bindTopBanner(null);
            }
        });
    }

    private void hideRedEvlTipView() {
        if (mRedEnvelopeTipView != null) {
            mRedEnvelopeTipView.hide();
        }
    }


    private void resetGussBundle() {
        // Resets paging and reloads page 1 of the recommendations.
        gussLikePage = 1;
        loadGuessLikeData();
    }

    /**
     * Holds the fragment weakly and ignores messages once it is gone or before its first view is
     * created.
     */
    private static class FragmentHandler extends WeakHandler<MineInfoFragment> {

        public FragmentHandler(MineInfoFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            if (getReference() == null) {
                return;
            }
            if (((MineInfoFragment) getReference()).mRootView == null) {
                return;
            }
            switch (message.what) {
                case USER_LOGON:
                    ((MineInfoFragment) getReference()).onLoginStateChange();
                    break;
                case USER_LOGOUT:
                    ((MineInfoFragment) getReference()).onLoginStateChange();
                    break;
                default:
                    break;
            }
        }
    }

    @WDSubscribe(route = "coupon_card_update")
    public void updateCouponCard(WDMessage message) {
        // Acts only for events from this fragment's own context. The clicked item is found by
        // identity, and a viewType 10007 coupon card is inserted right after its first match. With
        // no match nothing changes; after an insert, the list is redrawn and exposures are
        // reported.
        CouponCardUpdateEvent event = (CouponCardUpdateEvent) message.getValue();
        // A cleared reference gives null, which never equals the context, so such events are
        // ignored.
        if (event.activityRef.get() != getContext()) {
            return;
        }
        RecommendItemModel clickedItem = event.recommendItemClicked;
        RecommendResp.ItemCouponCard cardInfo = event.itemCouponCard;
        RecommendItemModelV2 aewModel = new RecommendItemModelV2();
        aewModel.viewType = 10007;
        aewModel.itemCouponCard = cardInfo;

        boolean hasInsertCard = false;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i) == clickedItem) {
                adapter.getData().add(i + 1, aewModel);
                hasInsertCard = true;
                break;
            }
        }

        if (hasInsertCard) {//在被点击的商品后插入了券卡，刷新列表
            adapter.notifyDataSetChanged();
            mWdRecyclerView.getOnScrollListener().callReportForce();
        }
    }

    @WDSubscribe(route = "event_commodity_negative")
    public void removeNegativeCommodity(WDMessage message) {
        // The sender is matched by comparing context strings. The first card with the given itemId
        // is removed from the adapter's list through the iterator, the list is redrawn, and the
        // loop stops there.
        CommodityNegativeEvent event = (CommodityNegativeEvent) message.getValue();
        String activityString = event.activityString;
        String itemId = event.itemId;
        if (TextUtils.isEmpty(activityString) || !activityString.equals(getContext().toString())) {
            return;
        }

        Iterator<ProductCard> iterator = adapter.getData().iterator();
        while (iterator.hasNext()) {
            ProductCard item = iterator.next();
            if (!(item instanceof RecommendItemModel)) {
                continue;
            }
            RecommendItemModel card = (RecommendItemModel) item;
            if (!TextUtils.isEmpty(card.itemId) && card.itemId.equals(itemId)) {
                iterator.remove();
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public String spm() {
        // Page tag "me", used for exposure tracking in this fragment.
        return "me";
    }

}
