/*
 * Inflates the profile-page header and switches it between a logged-in and a logged-out layout. It
 * binds server responses into child views: member info, community counts, orders, assets, wallet,
 * circle feed, function grid and growth level. It also runs the skin-change entry's Lottie, tip
 * and like-panel animations. The constructor wires the listeners, refresh() toggles the
 * login-dependent views, and bindMyInfo() fans out to the bind helpers and ends by starting an
 * async config request that fills the grid, falling back to a file cache on failure. Shared fields
 * carry state between calls (wallThemeVersion, memberInfoH5Url, functionList,
 * changeSkinTipAnimator), and one-time UI is gated by boolean flags kept in SharedPreferences.
 */
package com.jalnelix.android.wdb.my.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.fenvolin.nav.Nav;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.fenvolin.qualator.buyer.util.FileUtil;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.media.base.util.ScreenUtils;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.FastJsonUtil;
import com.jalnelix.android.wdb.business.tool.FontUtils;
import com.jalnelix.android.wdb.business.tool.NumberParser;
import com.jalnelix.android.wdb.business.tool.collection.NonNullList;
import com.jalnelix.android.wdb.business.tool.examine.AppExamineUtil;
import com.jalnelix.android.wdb.business.ui.helper.WDImmersiveHelper;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.PoseidonService;
import com.jalnelix.android.wdb.my.thor.model.collect.MineCircleResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.MineWalletResponse;
import com.jalnelix.android.wdb.my.thor.model.my.MineFunctionBean;
import com.jalnelix.android.wdb.my.thor.model.my.MineFunctionListResponse;
import com.jalnelix.android.wdb.my.thor.model.my.MineGVData;
import com.jalnelix.android.wdb.my.thor.model.my.MyInfoResponse;
import com.jalnelix.android.wdb.my.thor.model.poseidon.RecyclerBanner;
import com.jalnelix.android.wdb.my.thor.model.search.ShadeWordBean;
import com.jalnelix.android.wdb.my.util.AppInstallUtil;
import com.jalnelix.android.wdb.my.util.GuessLikeUtil;
import com.jalnelix.android.wdb.my.util.LoginJumpUtil;
import com.jalnelix.android.wdb.my.util.SearchHelper;
import com.jalnelix.android.wdb.my.util.UserNameUtil;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.wdbupdate.WdUpdateFacade;
import com.jalnelix.login.WdLogin;
import com.qualator.configcenter.ConfigCenter;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;

public class MineInfoHeader extends LinearLayout implements View.OnClickListener {

    /**
     * The three-argument constructor does the setup; the other two chain into it, so initViews
     * runs once per instance whichever constructor the layout inflater uses.
     */
    public MineInfoHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public MineInfoHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineInfoHeader(Context context) {
        this(context, null);
    }


    /**
     * Removes every "\n" so a multi-line nickname renders on one line, and maps null to "" so
     * callers can pass the result straight to setText. Example: "Ann\nLee" becomes "AnnLee". The
     * pattern is compiled anew on each call.
     */
    private static String removeNewlines(String content) {
        return content != null ? Pattern.compile("\n").matcher(content).replaceAll("") : "";
    }


    private WdImageView avatarView;
    private WdImageView avatarVibeView;//形象装扮视图
    private BreakTextView nameView;
    private WdImageView growthLevelView;//成长等级
    private TextView memberNameView;//会员名称
    private WdImageView bannerView;
    private LottieAnimationView wallView;
    private ViewGroup wallLayout;
    private View homeView;
    private ImageView settingView;
    private ImageView searchView;
    private ViewGroup communityInfoLayout;
    private View changeSkinTipView;//换肤提示
    private ViewGroup changeSkinLayout;//点赞组件
    private AnimatorSet changeSkinTipAnimator;//换肤提示动效

    /**
     * Set by setMemberInfo during bindMyInfo and read by onVipClick; until a response carrying
     * memberInfo arrives, a logged-in tap on the badge opens nothing.
     */
    String memberInfoH5Url;
    /**
     * Filled from the config center in updateWallThemeState; it stays 0 until a config is read.
     * hideWallEntry persists it as the local version only when it is non-zero.
     */
    private int wallThemeVersion;//壁纸配置version

    /**
     * Set in initViews from AppInstallUtil.isWeishopInstalled. It is passed to gridView.bindData
     * and checked in resolveFunctionBean; loadFunctionList declares its own local isExamine from
     * AppExamineUtil, which shadows this field there.
     */
    boolean isExamine;
    /**
     * Starts empty and is replaced only when a response carries appConf.dataList, so a response
     * without that list rebuilds the grid from the previously stored beans.
     */
    List<MineFunctionBean> functionList = new ArrayList<>();
    /**
     * Held here until bindCircleView hands it to the circle view, so setLoadMoreListener must be
     * called before bindCircleView to take effect.
     */
    MineCircleView.LoadMoreListener loadMoreListener;

    private void initViews(Context context) {
        // Inflates the header layout into this view and caches child views. Most clicks route to
        // this class's onClick by view id; the avatar, name and member-name views get their own
        // listeners.
        LayoutInflater.from(context).inflate(R.layout.wdb_my_header, this);
        memberNameView = (TextView) findViewById(R.id.tv_member_name);
        memberNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogin(v.getContext());
            }
        });
        avatarView = (WdImageView) findViewById(R.id.user_avatar);
        avatarVibeView = (WdImageView) findViewById(R.id.user_avatar_vibe);
        nameView = (BreakTextView) findViewById(R.id.tv_name);
        nameView.setTypeface(FontUtils.getBoldFontTypeFace());
        growthLevelView = findViewById(R.id.growth_level);
        bannerView = (WdImageView) findViewById(R.id.head_banner_img);
        homeView = findViewById(R.id.ll_my_home);
        homeView.setOnClickListener(this);
        wallView = findViewById(R.id.wall_view);
        wallLayout = findViewById(R.id.wall_layout);
        wallLayout.setOnClickListener(this);
        communityInfoLayout = (ViewGroup) findViewById(R.id.my_community_info_layout);
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WDUT.commitClickEvent("me_icon");
                onUserInfoClick();
                if (WdLogin.getInstance().isLogin()) {
                    // After a logged-in tap, "show_change_name_tip" in the "wdbuyer" preferences
                    // is written as false; a logged-out tap only opens login and leaves the flag
                    // alone.
                    getContext().getSharedPreferences("wdbuyer", Context.MODE_PRIVATE).edit()
                            .putBoolean("show_change_name_tip", false).apply();
                }
            }
        });
        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInfoClick();
                if (WdLogin.getInstance().isLogin()) {
                    getContext().getSharedPreferences("wdbuyer", Context.MODE_PRIVATE).edit()
                            .putBoolean("show_change_name_tip", false).apply();
                }
            }
        });
        // The right compound drawable (index 2 of left, top, right, bottom) is the small V badge.
        // Touches landing on it go to onVipClick and are consumed, so the name's click listener
        // does not also run; other touches return false and fall through to the normal click.
        nameView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //小V标识的点击用于跳转。
                if (nameView.getCompoundDrawables()[2] == null) {
                    return false;
                }
                // The hit test measures from the right edge. Example: a 300 px wide name with a 40
                // px badge routes any touch with x > 260 to onVipClick. It fires for whatever
                // MotionEvent action arrives first, including ACTION_DOWN.
                if (event.getX() > (nameView.getWidth() - nameView.getCompoundDrawables()[2].getBounds().width())) {
                    onVipClick(v);
                    return true;
                }
                return false;
            }
        });
        // Lets the immersive helper size the top padding view for the status bar area.
        WDImmersiveHelper.installToolbar(findViewById(R.id.view_top_padding));
        isExamine = AppInstallUtil.isWeishopInstalled(context);
        settingView = (ImageView) findViewById(R.id.img_setting);
        settingView.setOnClickListener(this);
        searchView = (ImageView) findViewById(R.id.seach_view);
        searchView.setOnClickListener(this);
        // This listener is attached only here, and only if the user is logged in at construction
        // time; the logged-out branch of updateLoginState detaches it.
        if (WdLogin.getInstance().isLogin()) {
            findViewById(R.id.view_top_layout).setOnClickListener(this);
        }
        // Both skin helpers run before the listeners below so changeSkinLayout and
        // changeSkinTipView are assigned before any later method touches them.
        initChangeSkinLayout();//点赞组件
        initChangeSkinTipView();//换肤提示
        findViewById(R.id.user_info_layout).setOnClickListener(this);//形象装扮组件的监听
        findViewById(R.id.click_hot_area1).setOnClickListener(this);
        findViewById(R.id.click_hot_area2).setOnClickListener(this);
    }


    /**
     * 初始化-换肤提示
     */
    private void initChangeSkinTipView() {
        changeSkinTipView = findViewById(R.id.change_skin_tip);
    }

    /**
     * 展示换肤提示
     */
    private void showChangeSkinTip() {
        //第一次展示时，提示动效，以后不展示
        if (getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("hasShowChangeSkinTip", false)) {
            return;
        }
        // This point is reached only while "hasShowChangeSkinTip" in the package-named preferences
        // is still false. hideWallEntry sets it after its fade-out ends, so the tip comes back on
        // every logged-in refresh until then. The pivot of 110dp by 19dp is the point the tip
        // scales out from.
        changeSkinTipView.setPivotX(AppUtil.DensityUtil.dip2px(getContext(), 110));
        changeSkinTipView.setPivotY(AppUtil.DensityUtil.dip2px(getContext(), 19));
        changeSkinTipView.setVisibility(View.VISIBLE);
        // The grow-in animation is posted to start 1000 ms after the view is made visible.
        changeSkinTipView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //放大动效
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(changeSkinTipView, "scaleX", 0.2f, 1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(changeSkinTipView, "scaleY", 0.2f, 1f);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(changeSkinTipView, "alpha", 0f, 1f);
                //不断抖动动效
                ObjectAnimator translationY = ObjectAnimator.ofFloat(changeSkinTipView, "translationY", 0f, -2f, 0f, 2f, 0f);
                // Because AnimatorSet.setDuration(300) applies to every child, each shake cycle
                // lasts 300 ms. With INFINITE repeats the set never ends on its own; hideWallEntry
                // and the logged-out branch of updateLoginState cancel it through
                // changeSkinTipAnimator.
                translationY.setRepeatCount(ObjectAnimator.INFINITE);
                translationY.setRepeatMode(ObjectAnimator.RESTART);
                //设置动效组合
                if (changeSkinTipAnimator != null) {
                    changeSkinTipAnimator.cancel();
                }
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(scaleX).with(scaleY).with(alpha).with(translationY);
                animatorSet.setDuration(300);
                changeSkinTipAnimator = animatorSet;
                animatorSet.start();
            }
        }, 1000);
    }


    /**
     * 隐藏换肤入口的提示与动效
     */
    public void hideWallEntry() {
        // Runs after the user opens the wall picker from onClick: it hides the mention text, stops
        // the Lottie entry and fades out the tip. The preference writes happen only inside the
        // fade-out end callback, so if the tip is not visible nothing is recorded, not even
        // wallThemeVersion.
        getWallMentionView().setVisibility(GONE);
        if (wallView != null) {
            wallView.cancelAnimation();
        }
        //隐藏换肤tip
        if (changeSkinTipView.getVisibility() == View.VISIBLE) {
            changeSkinTipView.post(new Runnable() {
                @Override
                public void run() {
                    //消失动画
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(changeSkinTipView, "alpha", 1f, 0f);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(alpha);
                    animatorSet.setDuration(300);
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The infinite shake is cancelled before the view goes GONE. The
                            // writes below make showChangeSkinTip return early from now on and
                            // make updateWallThemeState treat the current theme as seen.
                            SharedPreferences sharedPreferences = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
                            if (changeSkinTipAnimator != null) {
                                changeSkinTipAnimator.cancel();
                            }
                            changeSkinTipView.setVisibility(View.GONE);
                            //写入换肤提示展示过的标记
                            sharedPreferences.edit().putBoolean("hasShowChangeSkinTip", true).apply();
                            // Example: with config version 3, the value 3 is stored locally. If
                            // the config later reports 4, the check 4 > 3 in updateWallThemeState
                            // replays the entry animation.
                            if (wallThemeVersion != 0) {
                                //记录本地壁纸版本
                                sharedPreferences.edit().putInt("LocalWallThemeVersion", wallThemeVersion).apply();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animatorSet.start();
                }
            });
        }


    }


    /**
     * 初始化-点赞组件
     */
    private void initChangeSkinLayout() {
        // The close, like and unlike buttons each track "skinBackground" with type 2, 1 and 0
        // respectively, then collapse the panel through hideChangeSkinLayout.
        changeSkinLayout = findViewById(R.id.change_skin_layout);
        changeSkinLayout.findViewById(R.id.change_skin_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> valueMap = new HashMap<>(1);
                valueMap.put("type", 2);
                WDUT.trackClickEvent("skinBackground", valueMap);
                hideChangeSkinLayout();
            }
        });
        findViewById(R.id.change_skin_like).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> valueMap = new HashMap<>(1);
                valueMap.put("type", 1);
                WDUT.trackClickEvent("skinBackground", valueMap);
                ToastManager.appDefaultToast(v.getContext(), "蟹蟹你的喜欢～\uD83D\uDE18");
                hideChangeSkinLayout();
            }
        });
        findViewById(R.id.change_skin_unlike).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> valueMap = new HashMap<>(1);
                valueMap.put("type", 0);
                WDUT.trackClickEvent("skinBackground", valueMap);
                // The unlike path opens a survey page through Nav before the panel collapses.
                Nav.from(v.getContext()).toUri("https://h5.survey.example/m/survey-schema/index.html?id=74715");
                hideChangeSkinLayout();
            }
        });
    }

    /**
     * 隐藏-点赞组件
     */
    private void hideChangeSkinLayout() {
        // The panel shrinks to 0.2 scale and fades toward the 89dp by 65dp pivot. It becomes GONE
        // and "hasShowSkinLike" is recorded only when the 300 ms animation ends.
        changeSkinLayout.setPivotX(AppUtil.DensityUtil.dip2px(getContext(), 89));
        changeSkinLayout.setPivotY(AppUtil.DensityUtil.dip2px(getContext(), 65));
        // Posting defers the animation to the view's message queue, after any pending layout pass.
        changeSkinLayout.post(new Runnable() {
            @Override
            public void run() {
                //消失动画
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(changeSkinLayout, "scaleX", 1f, 0.2f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(changeSkinLayout, "scaleY", 1f, 0.2f);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(changeSkinLayout, "alpha", 1f, 0f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(scaleX).with(scaleY).with(alpha);
                animatorSet.setDuration(300);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        changeSkinLayout.setVisibility(View.GONE);
                        //记录点赞组件已展示过
                        getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("hasShowSkinLike", true).apply();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animatorSet.start();

            }
        });

    }

    public TextView getReminderView() {
        // Looks the view up by id on every call rather than caching it.
        return (TextView) findViewById(R.id.unupdate_mention);
    }

    public TextView getWallMentionView() {
        // Used by updateWallThemeState and hideWallEntry to show or hide the mention next to the
        // skin entry.
        return (TextView) findViewById(R.id.wall_mention);
    }

    private void onVipClick(View v) {
        // A logged-out user is sent to login instead; a logged-in user gets the member H5 page
        // only when bindMyInfo has already supplied a non-empty URL.
        if (WdLogin.getInstance().isLogin()) {
            WDUT.commitClickEvent("me_vip");
            if (!TextUtils.isEmpty(memberInfoH5Url)) {
                HybridClient.request(v.getContext(), String.valueOf(memberInfoH5Url));
            }
        } else {
            openLogin(v.getContext());
        }
    }

    @Override
    public void onClick(final View v) {
        // Dispatches by view id. The two paths into the wall picker differ only in the tracked
        // toType: 1 for the entry button, 0 for the blank background areas.
        int id = v.getId();
        if (id == R.id.seach_view) {
            // The tag is whatever setShadeWord stored last, possibly null; in that case the search
            // opens without preset shade-word parameters. Location is always 0 from this path.
            searchWithLocation(0, (ShadeWordBean) v.getTag());
        } else if (id == R.id.img_setting) {
            WDUT.trackClickEvent("me_set");
            onSettingClick(getContext());
        } else if (id == R.id.wall_layout) {
            HashMap<String, Object> valueMap = new HashMap<>(1);
            valueMap.put("toType", 1);//从1是从三点位置进入去换肤，
            WDUT.trackClickEvent("changeSkin", valueMap);
            Nav.from(v.getContext()).toUri("weidianbuyer://wdb/my_wall_picker");
            hideWallEntry();
        } else if (id == R.id.user_info_layout) {
            HashMap<String, Object> valueMap = new HashMap<>(1);
            valueMap.put("url", "weidianbuyer://wdb/seller_profile");
            WDUT.trackClickEvent("my_page", valueMap);
            onUserInfoClick();
        } else if (id == R.id.click_hot_area1 || id == R.id.click_hot_area2) {
            // The background hot areas lead to the picker only while the wall entry is visible,
            // which the logged-out branch of updateLoginState prevents by hiding wallLayout.
            if (wallLayout != null && wallLayout.getVisibility() == View.VISIBLE) {
                //跳转到换肤页
                HashMap<String, Object> valueMap = new HashMap<>(1);
                valueMap.put("toType", 0);//从0是点背景空白处去换肤，
                WDUT.trackClickEvent("changeSkin", valueMap);
                Nav.from(v.getContext()).toUri("weidianbuyer://wdb/my_wall_picker");
                hideWallEntry();
            }
        }
    }

    public void setShadeWord(ShadeWordBean shadeWord) {
        if (shadeWord != null) {
            if (!TextUtils.isEmpty(shadeWord.showKeyword)) {
            }
        }
        // The bean, or null, is stored as the search icon's tag so onClick can read it back
        // without a field.
        searchView.setTag(shadeWord);
    }

    private void searchWithLocation(int location, ShadeWordBean shadeWordBean) {
        // The location is tracked as a string, for example 0 becomes "0".
        Map<String, String> utMap = new HashMap<>();
        utMap.put("location", location + "");
        WDUT.commitClickEvent("me_search", utMap);

        Map<String, String> map = new HashMap<>();
        // Only a non-null bean adds shadowWord, type (converted to a string) and redirectUrl; the
        // stat parameters are appended in every case before routing.
        if (shadeWordBean != null) {
            map.put("shadowWord", shadeWordBean.getShowKeyword());
            map.put("type", shadeWordBean.getType() + "");
            map.put("redirectUrl", shadeWordBean.getRedirectUrl());
        }
        SearchHelper.SearchStatParams.appendStatParams(map);
        WDBRoute.searchNew(getContext(), map);
    }

    private void setMemberInfo(MyInfoResponse myInfoResponse) {
        // A null response or null memberInfo leaves the previously stored URL in place.
        if (myInfoResponse != null && myInfoResponse.memberInfo != null) {
            memberInfoH5Url = myInfoResponse.memberInfo.memberInfoH5Url;
        }
    }

    public void onUserInfoClick() {
        // Login here is checked through AuthorityManager, while most other methods in this class
        // ask WdLogin.
        if (AuthorityManager.isLogin(getContext())) {
            openSellerProfile(getContext());
        } else {
            openLogin(getContext());
        }
    }

    public void refresh() {
        // refresh delegates entirely to updateLoginState.
        updateLoginState();
    }

    /**
     * 更新登录态下所有元素
     */
    private void updateLoginState() {
        // The logged-in layout needs both a login and non-null user info; if isLogin is true but
        // getUserInfo returns null, the logged-out layout is shown.
        if (WdLogin.getInstance().isLogin() && WdLogin.getInstance().getUserInfo() != null) {
            if (WdLogin.getInstance().getUserInfo().info != null && WdLogin.getInstance().getUserInfo().info.headImgUrl != null) {
                avatarView.load(WdLogin.getInstance().getUserInfo().info.headImgUrl);
            }
            // The nickname comes from the AuthorityManager user info, not from WdLogin's info used
            // for the avatar above.
            String userName = removeNewlines(UserNameUtil.getUserNickname(AuthorityManager.getFenvolinUserInfo(getContext())));
            if (TextUtils.isEmpty(userName)) {
                userName = "";
            }
            nameView.setText(userName);
            nameView.setVisibility(VISIBLE);
            findViewById(R.id.order_view).setVisibility(VISIBLE);
            memberNameView.setVisibility(GONE);
            findViewById(R.id.login_tipview).setVisibility(GONE);
            findViewById(R.id.un_login_dev).setVisibility(GONE);
            // The wall theme state is computed before wallLayout becomes visible, and
            // showChangeSkinTip runs last so the tip appears over an already visible entry.
            updateWallThemeState();
            wallLayout.setVisibility(VISIBLE);
            searchView.setImageResource(R.drawable.wdb_my_ic_home_search_white);
            settingView.setImageResource(R.drawable.wdb_my_ic_home_setting_white);
            growthLevelView.setVisibility(VISIBLE);//成长等级
            showChangeSkinTip();//换肤提示
        } else {
            // The logged-out branch hides every data-bound child through resetHeaderViews and
            // stops both the Lottie entry and the tip animator so neither keeps running
            // off-screen.
            avatarView.load(R.drawable.wdb_my_default_user_avatar);
            avatarVibeView.setVisibility(GONE);//虚拟形象装扮视图隐藏
            growthLevelView.setVisibility(GONE);//成长等级隐藏
            nameView.setText(UserNameUtil.getUserNickname(null));
            nameView.setVisibility(INVISIBLE);
            memberNameView.setVisibility(VISIBLE);
            findViewById(R.id.login_tipview).setVisibility(VISIBLE);
            findViewById(R.id.un_login_dev).setVisibility(VISIBLE);
            resetHeaderViews();
            wallView.cancelAnimation();
            wallLayout.setVisibility(View.GONE);
            if (changeSkinTipAnimator != null) {
                changeSkinTipAnimator.cancel();
            }
            changeSkinTipView.setVisibility(View.GONE);//退出登录后隐藏换肤tip
            searchView.setImageResource(R.drawable.wdb_my_ic_home_search_black);
            settingView.setImageResource(R.drawable.wdb_my_ic_home_setting_black);

            findViewById(R.id.view_top_layout).setOnClickListener(null);
        }
    }


    /**
     * 更新壁纸主题入口的动效状态
     */
    private void updateWallThemeState() {
        //换肤组件
        wallView.setAnimation("lottie/skin_button_lottie.json");
        // Lottie's repeatCount works like ValueAnimator's, so 3 means four plays in total.
        wallView.setRepeatCount(3);
        // Removing old listeners first keeps repeated refreshes from piling up listeners on the
        // same LottieAnimationView. The listener added next rewinds to frame 0 when the animation
        // ends or is cancelled, so the entry rests on its first frame.
        wallView.removeAllAnimatorListeners();
        wallView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                wallView.setFrame(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                wallView.setFrame(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The split yields the config group name ("MyWallThemeConfig") and the field name read
        // from it ("version").
        String[] configSearchData = "MyWallThemeConfig:version".split(":");
        JSONObject config = ConfigCenter.getInstance().getConfigSync(getContext(), configSearchData[0], JSONObject.class);

        if (config != null) {
            // When the config is missing, wallThemeVersion keeps its previous value, which is 0 on
            // first use.
            wallThemeVersion = config.getIntValue(configSearchData[1]);
        }

        //本地壁纸版本不低于配置版本时不再播放动效
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        int localWallThemeVersion = sharedPreferences.getInt("LocalWallThemeVersion", 0);
        // Users who saw the tip before any local version was recorded adopt the current config
        // version. Example: tip shown, local 0, config 5 → local becomes 5, and 5 > 5 is false, so
        // the animation does not replay.
        if (sharedPreferences.getBoolean("hasShowChangeSkinTip", false) && localWallThemeVersion == 0) {
            //已展示过入口动效
            localWallThemeVersion = wallThemeVersion;
            sharedPreferences.edit().putInt("LocalWallThemeVersion", localWallThemeVersion).apply();
        }

        // The animation plays when no local version is recorded or the config is newer. Example:
        // local 3, config 4 plays; local 4, config 4 rests on frame 0 with the mention hidden.
        if (localWallThemeVersion == 0 || wallThemeVersion > localWallThemeVersion) {
            wallView.playAnimation();
            getWallMentionView().setVisibility(VISIBLE);
        } else {
            wallView.setFrame(0);
            getWallMentionView().setVisibility(GONE);
        }
    }

    /**
     * 功能Grid的绑定
     */
    private void bindFunctionGrid(final MineGridView gridView, final MyInfoResponse resp, final MineFunctionListResponse functionListResp) {
        // The grid items are rebuilt on every call. The first loop only finds the "openShop" bean,
        // because the second loop needs it as the fallback target for the customer-service item.
        NonNullList<MineGVData> funcItems = new NonNullList<>();
        //存储功能配置列表数据
        if (functionListResp != null && functionListResp.data != null && functionListResp.data.appConf != null
                && functionListResp.data.appConf.dataList != null) {
            functionList = functionListResp.data.appConf.dataList;
        }
        if (functionList != null && functionList.size() > 0) {
            //找到开店项作为打底跳转
            MineFunctionBean openShopBean = null;
            for (int i = 0; i < functionList.size(); i++) {
                MineFunctionBean mineFunctionBean = functionList.get(i);
                // renderDataJson is dereferenced without a null check, so every bean in the list
                // must carry one.
                if (!TextUtils.isEmpty(mineFunctionBean.renderDataJson.identifier) && "openShop".equals(mineFunctionBean.renderDataJson.identifier)) {
                    openShopBean = mineFunctionBean;
                    break;
                }
            }
            // The "openShop" item itself is left out of the grid. "imSeller" is rewritten before
            // it is added, "microScore" gets a label built from resp.vpointDiscount, and items
            // with an empty identifier are added with "" as their identifier.
            for (int i = 0; i < functionList.size(); i++) {
                MineFunctionBean mineFunctionBean = functionList.get(i);
                if (!TextUtils.isEmpty(mineFunctionBean.renderDataJson.identifier)) {
                    if (!"openShop".equals(mineFunctionBean.renderDataJson.identifier)) {
                        if ("imSeller".equals(mineFunctionBean.renderDataJson.identifier)) {//客服跳转链接做特殊处理
                            resolveFunctionBean(mineFunctionBean, getContext(), openShopBean);
                        }
                        if ("microScore".equals(mineFunctionBean.renderDataJson.identifier)) {
                            // The discount is formatted by GuessLikeUtil.formatCount and inserted
                            // into the "积分抵%s元" label in place of the configured name.
                            funcItems.add(new MineGVData(mineFunctionBean.renderDataJson.iconUrl,
                                    String.format("积分抵%s元", GuessLikeUtil.formatCount(resp.vpointDiscount)),
                                    mineFunctionBean.renderDataJson.identifier,
                                    mineFunctionBean.renderDataJson.desc,
                                    mineFunctionBean.renderDataJson.contentUrl));
                        } else {
                            funcItems.add(new MineGVData(mineFunctionBean.renderDataJson.iconUrl,
                                    mineFunctionBean.renderDataJson.name,
                                    mineFunctionBean.renderDataJson.identifier,
                                    mineFunctionBean.renderDataJson.desc,
                                    mineFunctionBean.renderDataJson.contentUrl
                            ));
                        }
                    }
                } else {
                    funcItems.add(new MineGVData(mineFunctionBean.renderDataJson.iconUrl,
                            mineFunctionBean.renderDataJson.name,
                            "",
                            mineFunctionBean.renderDataJson.desc,
                            mineFunctionBean.renderDataJson.contentUrl));
                }

            }
        }
        // A non-empty grid is shown and also saved as JSON under "KEY_GRID_VIEW_CACHE", which
        // loadCachedFunctionGrid reads when the request fails. An empty result hides the grid and
        // leaves the cache untouched.
        if (!funcItems.isEmpty()) {
            gridView.setVisibility(View.VISIBLE);
            gridView.bindData(funcItems, isExamine);
            FileUtil.saveString(getContext(), "KEY_GRID_VIEW_CACHE", FastJsonUtil.toJson(funcItems));
        } else {
            gridView.setVisibility(View.GONE);
        }
    }

    /**
     * 读取缓存的功能列表
     */
    private void loadCachedFunctionGrid(final MineGridView gridView) {
        // Falls back to the last successfully bound grid. If nothing is cached or the JSON yields
        // an empty list, the grid is hidden.
        String funcItemsJson = FileUtil.loadString(getContext(), "KEY_GRID_VIEW_CACHE");
        if (!TextUtils.isEmpty(funcItemsJson)) {
            NonNullList<MineGVData> funcItems = FastJsonUtil.fromJson(funcItemsJson, new TypeReference<NonNullList<MineGVData>>() {
            });
            if (funcItems != null && !funcItems.isEmpty()) {
                gridView.setVisibility(View.VISIBLE);
                gridView.bindData(funcItems, isExamine);
            } else {
                gridView.setVisibility(View.GONE);
            }
        } else {
            gridView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载功能列表
     */
    private void loadFunctionList(final MyInfoResponse resp, final boolean needUpdate) {
        // The grid is requested only for a logged-in user outside review mode. The request asks
        // the Poseidon service for the "appConf" space of the "myTab" exhibit; success binds the
        // response and failure shows the cached grid. Otherwise the grid is hidden at once.
        final MineGridView gridView = (MineGridView) findViewById(R.id.gridView);
        //审核时候不展示后台配置功能列表
        boolean isExamine = AppExamineUtil.Companion.getInstance().isAppExamine();
        if (WdLogin.getInstance().isLogin() && !isExamine) {
            HashMap<String, Object> checkMap = new HashMap<>(2);
            checkMap.put("exhibitCode", "myTab");
            checkMap.put("spaceCodeList", new String[]{"appConf"});
            PoseidonService poseidonService = ThorManager.getInstance().getService(PoseidonService.class);
            poseidonService.getConfig(checkMap, new ThorCallback<MineFunctionListResponse>() {
                @Override
                public void onSuccess(ThorStatus status, MineFunctionListResponse mineFunctionListResponse) {
                    onResponse(status, mineFunctionListResponse);
                }

                // This is a plain method of the anonymous callback, called from onSuccess; it is
                // not an override.
                public void onResponse(ThorStatus thorStatus, final MineFunctionListResponse mineFunctionListResponse) {
                    bindFunctionGrid(gridView, resp, mineFunctionListResponse);
                }

                @Override
                public void onFailure(ThorException e) {
                    loadCachedFunctionGrid(gridView);
                }
            });
        } else {
            gridView.setVisibility(View.GONE);
        }
    }

    /**
     * 替换客服跳转链接、默认跳转店铺页、兼容性处理
     */
    private MineFunctionBean resolveFunctionBean(MineFunctionBean mineFunctionBean, Context context, MineFunctionBean openShopBean) {
        //客服跳转默认地址为店铺页
        mineFunctionBean.renderDataJson.contentUrl = mineFunctionBean.renderDataJson.shopAppUrl;
        // The bean is changed in place, so the rewrite persists in functionList. The contentUrl
        // first becomes shopAppUrl; when not in review and an openShop bean exists, it takes
        // openShop's URL instead. The name also becomes openShop's unless the user is logged in
        // and is a Qualator seller.
        if (!isExamine && openShopBean != null) {
            //客服跳转替换为开店页的拦截跳转
            mineFunctionBean.renderDataJson.contentUrl = openShopBean.renderDataJson.contentUrl;
            // The name is replaced unless the user is logged in and is a Qualator seller.
            if (WdLogin.getInstance().isLogin() && AuthorityManager.isQualatorSeller(context)) {
                //卖家保留原标题
            } else {
                //默认开店的标题
                mineFunctionBean.renderDataJson.name = openShopBean.renderDataJson.name;
            }
        }
        return mineFunctionBean;
    }

    private void bindOrderView(MyInfoResponse resp) {
        MineOrderView orderView = (MineOrderView) findViewById(R.id.order_view);
        // The order view gets the counts before it is made visible.
        orderView.updateOrderCounts(resp);
        orderView.setVisibility(View.VISIBLE);
    }


    /**
     * 绑定钱包组件
     */
    public void bindWalletView(MineWalletResponse mineWalletResponse) {
        MineWalletView walletView = (MineWalletView) findViewById(R.id.wallet_view);
        // The wallet is shown before its data is set; setWalletVisible toggles the same view
        // without rebinding it.
        walletView.setVisibility(View.VISIBLE);
        walletView.setData(mineWalletResponse);
    }

    public void setWalletVisible(boolean isVisible) {
        MineWalletView walletView = (MineWalletView) findViewById(R.id.wallet_view);
        walletView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }


    public void setLoadMoreListener(MineCircleView.LoadMoreListener loadMoreListener) {
        // Only stores the listener; it is applied to the circle view on the next bindCircleView.
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 绑定圈子动态卡片
     */
    public void bindCircleView(MineCircleResponse mineCircleResponse, boolean isRecycleShowInMyPag) {
        MineCircleView circleView = (MineCircleView) findViewById(R.id.circle_view);
        // The response is dereferenced without a null check below. A true flag means a fresh first
        // page: the view is shown and replaced if there are circles or a create entrance,
        // otherwise hidden. A false flag appends a load-more page, only when non-empty, and leaves
        // visibility unchanged.
        circleView.setLoadMoreListener(loadMoreListener);

        if (isRecycleShowInMyPag) {//这个开关影响的是我的圈子view的展现，而不是数据
            if ((mineCircleResponse.circleList != null && mineCircleResponse.circleList.size() > 0)
                    || mineCircleResponse.createEntrance != null) {
                circleView.setVisibility(View.VISIBLE);
                circleView.setNewData(mineCircleResponse);
            } else {
                circleView.setVisibility(View.GONE);
            }
        } else {//加载更多
            if (mineCircleResponse.circleList != null && mineCircleResponse.circleList.size() > 0) {
                circleView.setData(mineCircleResponse);
            }
        }
    }

    /**
     * 跳转到个性店铺主页
     */
    private void openSellerProfile(Context context) {
        // Navigation needs a non-empty token, an Activity as host context (for the result code)
        // and a login; if any is missing, the tap does nothing. A null user id is sent as "".
        if (!TextUtils.isEmpty(AuthorityManager.getFenvolinToken(context)) && (getContext() instanceof Activity) && WdLogin.getInstance().isLogin()) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", "" + (WdLogin.getInstance().getUserId() == null ? "" : WdLogin.getInstance().getUserId()));
            RouteUtils.route(context, RouteUtils.getRouteURL("seller_profile", map), Activity.RESULT_FIRST_USER);
        }
    }

    private void openLogin(Context context) {
        LoginJumpUtil.openLoginPage(context);
    }


    private void bindAssetsView(final MyInfoResponse resp) {
        // When the response is null or all four sections are null, the method returns without
        // touching the assets view, so its previous visibility stays.
        if (resp == null) {
            return;
        }
        if (resp.collectItemInfo == null &&
                resp.collectShopInfo == null &&
                resp.cardBag == null &&
                resp.footer == null) {
            return;
        }
        MineAssetsView mineAssetsView = (MineAssetsView) findViewById(R.id.assets_view);
        mineAssetsView.setVisibility(VISIBLE);
        mineAssetsView.bindProductCollect(resp.collectItemInfo);
        mineAssetsView.bindSyveVan(resp.collectShopInfo);
        mineAssetsView.bindFootprint(resp.footer);

        // The cart tile is built locally and bound even when the count is 0. Counts above 99 are
        // capped: 120 shows "99+", 99 shows "99".
        MyInfoResponse.FinancesInfo cartInfo = new MyInfoResponse.FinancesInfo();
        String cartNumStr = String.valueOf(resp.cartNum);
        cartInfo.num = resp.cartNum > 99 ? "99+" : cartNumStr;
        cartInfo.content = "购物车";
        mineAssetsView.bindCart(cartInfo);
    }

    private void resetHeaderViews() {
        // Hides every data-bound child so a logged-out header shows none of the previous user's
        // data; later bind calls make them visible again.
        findViewById(R.id.order_view).setVisibility(GONE);
        //重置收藏资产组件
        findViewById(R.id.assets_view).setVisibility(GONE);
        //重置钱包组件
        findViewById(R.id.wallet_view).setVisibility(GONE);
        //重置圈子组件
        findViewById(R.id.circle_view).setVisibility(GONE);
        //重置功能Grid
        MineGridView gridView = (MineGridView) findViewById(R.id.gridView);
        gridView.setVisibility(GONE);
        //热门广告初始化
        bannerView.setVisibility(GONE);
        //社区信息重置
        communityInfoLayout.setVisibility(GONE);
        //主页入口重置
        homeView.setVisibility(GONE);
    }

    /**
     * 绑定会员信息
     */
    public void bindMyInfo(final MyInfoResponse myInfoResponse) {

        // When a vibe image exists, it is overlaid and the avatar's border is removed. Otherwise
        // the avatar gets a 1dp light-gray circular border.
        if (myInfoResponse != null && myInfoResponse.vibe != null && !TextUtils.isEmpty(myInfoResponse.vibe.img)) {
            //有装扮图片则显示
            avatarVibeView.setVisibility(VISIBLE);
            //形象装扮中的头像图片
            avatarVibeView.load(myInfoResponse.vibe.img);
            //无外框
            avatarView.setRoundAsCircle(0, 0);
        } else {
            avatarVibeView.setVisibility(GONE);
            //有外框
            avatarView.setRoundAsCircle(Color.parseColor("#FFECECEC"), AppUtil.DensityUtil.dip2px(getContext(), 1));
        }

        //粉丝获赞
        //防止两个条件均不成立时候view无法隐藏


        TextView fansTv = (TextView) findViewById(R.id.my_community_info_fans);
        View dividerView = findViewById(R.id.my_community_info_divide);
        TextView likedNumTv = (TextView) findViewById(R.id.my_community_info_zan);
        //粉丝数
        boolean fansVisiable = false;
        // myInfoResponse is dereferenced from here on. Fans show only when above 0. Likes show
        // when either count is above 0, so fans 5 with likes 0 displays "获赞 0" beside the fans.
        if (myInfoResponse.fansNum > 0l) {
            fansTv.setVisibility(View.VISIBLE);
            fansVisiable = true;
            fansTv.setText(String.format("粉丝 %s", NumberParser.formatLong(myInfoResponse.fansNum)));
            fansTv.setTypeface(FontUtils.getBoldFontTypeFace());
        } else {
            fansTv.setVisibility(View.GONE);
        }
        //获赞
        if (myInfoResponse.likedNum > 0l) {
            // The divider appears only when both counts are positive. With fans 0 and likes 3, the
            // likes line shows alone.
            if (fansVisiable) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }
            likedNumTv.setVisibility(View.VISIBLE);
        } else {
            if (fansVisiable) {
                likedNumTv.setVisibility(View.VISIBLE);
            } else {
                likedNumTv.setVisibility(View.GONE);
            }
        }
        likedNumTv.setText(String.format("获赞 %s", NumberParser.formatLong(myInfoResponse.likedNum)));
        likedNumTv.setTypeface(FontUtils.getBoldFontTypeFace());

        // The whole community row appears only for a logged-in user with at least one positive
        // count.
        if ((myInfoResponse.fansNum > 0l || myInfoResponse.likedNum > 0l) && WdLogin.getInstance().isLogin()) {
            communityInfoLayout.setVisibility(View.VISIBLE);
        } else {
            communityInfoLayout.setVisibility(GONE);
        }
        // Synchronous bindings run first; loadFunctionList starts the async grid request, and its
        // result arrives after this method returns.
        setFinances(myInfoResponse);
        bindOrderView(myInfoResponse);
        bindAssetsView(myInfoResponse);
        setMemberInfo(myInfoResponse);
        loadFunctionList(myInfoResponse, myInfoResponse.recycleShowInMyPag);
        bindGrowthLevel(myInfoResponse);
    }

    /**
     * 绑定成长等级(和VIP等级是分开的)
     */
    private void bindGrowthLevel(MyInfoResponse myInfoResponse) {
        // A present userGrowthLevel with a null levelTag changes nothing, while a missing
        // userGrowthLevel clears the image. Each successful bind reports an exposure, and the cast
        // requires the host context to be an Activity.
        if (myInfoResponse != null && myInfoResponse.userGrowthLevel != null) {
            if (myInfoResponse.userGrowthLevel.levelTag != null) {
                //成长等级展示
                growthLevelView.load(myInfoResponse.userGrowthLevel.levelTag);
                //成长等级标识点击
                growthLevelView.setOnClickListener(v -> onGrowthLevelClick(myInfoResponse, v));
                //用户名太长的时候需要主动截断
                nameView.setMaxWidth(ScreenUtils.dp2px(getContext(), 133));
                //成长等级埋点
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                try {
                    jsonObject.put("levelTag", myInfoResponse.userGrowthLevel.levelTag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //进入页面时即展示，主动上报曝光
                WDUT.trackExposure(jsonObject, WDUT.getPageName((Activity) getContext()), "dollCircleLabel");

            }
        } else {
            //为空时清除成长等级图片
            growthLevelView.clear();
        }
    }

    /**
     * 成长等级标识点击跳转并埋点
     */
    private void onGrowthLevelClick(MyInfoResponse myInfoResponse, View view) {
        // Opens the level's jumpUrl, then tracks the click with the same levelTag payload used for
        // the exposure.
        Nav.from(getContext()).toUri(myInfoResponse.userGrowthLevel.jumpUrl);
        //成长等级埋点
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("levelTag", myInfoResponse.userGrowthLevel.levelTag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDUT.trackClickEvent("dollCircleLabel", jsonObject);
    }


    private void setFinances(final MyInfoResponse resp) {

    }

    /**
     * Reads data.mine_top_banner.dataList and parses it into RecyclerBanner items. A missing key
     * or a parse error is caught and printed, so a bad payload has no effect beyond the log.
     */
    public void bindTopBanner(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            org.json.JSONObject resObject = new org.json.JSONObject(result);
            resObject = resObject.getJSONObject("data");
            org.json.JSONObject mss = resObject.getJSONObject("mine_top_banner");
            String dataList = mss.getString("dataList");
            ArrayList<RecyclerBanner> banners = FastJsonUtil.fromJson(dataList, new TypeReference<ArrayList<RecyclerBanner>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSettingClick(Context context) {
        // For a logged-in user, the per-user "minor_Setting_Key_" + userId flag is written false
        // before navigation.
        if (WdLogin.getInstance().isLogin()) {
            String userId = WdLogin.getInstance().getUserId();
            FileUtil.saveBoolean(getContext(), "minor_Setting_Key_" + userId, false);
        }

        // When an update reminder is pending, its version is stored under "app_update_key" before
        // the settings page opens.
        if (WdUpdateFacade.checkUpdateReminder(getContext())) {
            String version = WdUpdateFacade.getUpdateVersion(getContext());
            FileUtil.saveString(getContext(), "app_update_key", version);
        }
        WDBRoute.setting(context);

    }
}
