/*
 * Holds the shared settings for the feedback screen and opens it. Callers get the single instance
 * through getInstance, set an optional avatar, header flag, colors, guide text, first message and
 * send interceptor, then open the screen with toFeedback. WDFeedbackActivity reads these settings
 * back through the getters in initView, during onCreate, so values must be set before the screen
 * is created. When a value was never set, the getters fall back to library or app resources.
 * Network calls go through one FeedbackService, fetched lazily and shared by
 * getUnreadFeedbackCount, getService and the activity.
 */
package com.jalnelix.android.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalnelix.android.feedback.thor.FeedbackService;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

public class WDFeedback {
    /**
     * Six color resource ids for the refresh spinner, used whenever setColorSchemeResources has
     * not been given a non-null array.
     */
    private static final int[] DEFAULT_COLOR_SCHEME = { //默认颜色值
            R.color.wdfeedback_swipe_refresh_layout_progress_1,
            R.color.wdfeedback_swipe_refresh_layout_progress_2,
            R.color.wdfeedback_swipe_refresh_layout_progress_3,
            R.color.wdfeedback_swipe_refresh_layout_progress_4,
            R.color.wdfeedback_swipe_refresh_layout_progress_5,
            R.color.wdfeedback_swipe_refresh_layout_progress_6
    };

    /**
     * volatile so that the double-checked lookup in getInstance never hands another thread a
     * reference to a half-built object.
     */
    private static volatile WDFeedback mInstance = null;
    /**
     * Stays null until checkService first runs; after that the same reference is reused.
     */
    private FeedbackService mService;
    private OnSendInterceptor onSendInterceptor; //发送拦截器

    private String userAvatar = null; //用户头像
    private boolean showHeader = true; //是否显示Header
    private int[] colorSchemeResources; //颜色值
    private CharSequence defaultFirstMessage = null;

    /**
     * -1 means no resource was set: the activity then shows the app icon instead.
     * mOfficialGuideResId uses the same -1 marker in getOfficialGuide.
     */
    private int mOfficialAvatar = -1;
    private int mOfficialGuideResId = -1;
    /**
     * When non-empty, this text takes priority over mOfficialGuideResId in getOfficialGuide.
     */
    private String mOfficialGuide = null;

    private WDFeedback(){

    }

    /**
     * 获取实例对象
     * @return
     */
    public static WDFeedback getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (WDFeedback.class) {
                if (mInstance == null) {
                    mInstance = new WDFeedback();
                }
            }
        }
        return mInstance;
    }

    public OnSendInterceptor getOnSendInterceptor() {
        return onSendInterceptor;
    }

    /**
     * 发送拦截器
     * @param onSendInterceptor
     */
    public void setOnSendInterceptor(OnSendInterceptor onSendInterceptor) {
        this.onSendInterceptor = onSendInterceptor;
    }

    /**
     * 获取未读数量
     * @param callback
     */
    public void getUnreadFeedbackCount(final UnreadCallback callback){
        // Makes sure mService exists before the call. With a null callback the result is dropped.
        checkService();
        mService.getUnreadFeedbackCount(new ThorCallback<Integer>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, Integer integer) {
                // A null count and a failed call are both reported as -1, so callers can tell an
                // error apart from zero unread messages.
                if (null != callback) {
                    //返回 -1 表示失败
                    if (integer == null) {
                        callback.onUnread(-1);
                    } else {
                        callback.onUnread(integer);
                    }
                }
            }

            @Override
            public void onFailure(ThorException e) {
                if (null != callback) {
                    callback.onUnread(-1);
                }
            }
        });
    }

    /**
     * 获取Service
     * @return
     */
    public FeedbackService getService(){
        checkService();
        return mService;
    }

    /**
     * Looks the service up from ThorManager only on first use and caches it in mService.
     */
    private void checkService(){
        if(null == mService){
            mService = ThorManager.getInstance().getService(FeedbackService.class);
        }
    }

    /**
     * 跳转到反馈页面
     * @param context
     */
    public void toFeedback(Context context) {
        if (null == context) {
            return;
        }

        Intent intent = new Intent(context, WDFeedbackActivity.class);
        // A context that is not an Activity has no task to launch into, so Android needs
        // FLAG_ACTIVITY_NEW_TASK here or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 跳转到反馈页面(带头像)
     * @param context
     */
    public void toFeedback(Context context, String userAvatar){
        if(null == context){
            return;
        }
        // Stored on the shared instance so the screen can read it. It stays set for later
        // launches, including launches through the one-argument toFeedback.
        this.userAvatar = userAvatar;
        Intent intent = new Intent(context, WDFeedbackActivity.class);
        if(!(context instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 是否显示Header
     * @return
     */
    public boolean isShowHeader() {
        return showHeader;
    }

    /**
     * 设置Header显示
     * @param showHeader
     */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    /**
     * 获取程序标志
     * @param context
     * @return
     */
    public int getAppIcon(Context context){
        if(null == context){
            return R.drawable.wdfeedback_logo_default;
        }

        // ApplicationInfo.icon is 0 when the app declares no icon; in that case the library logo
        // is returned.
        int icon = context.getApplicationInfo().icon;
        //如果获取不到就给默认的
        return icon > 0 ? icon : R.drawable.wdfeedback_logo_default;
    }

    /**
     * 获取程序title
     * @param context
     * @return
     */
    public int getAppName(Context context){
        if(null == context){
            return R.string.wdfeedback_header_title;
        }

        // labelRes is 0 when the label is a literal string or missing, so the library title
        // resource is used instead.
        int labelRes = context.getApplicationInfo().labelRes;
        return labelRes > 0 ? labelRes : R.string.wdfeedback_header_title;
    }

    /**
     * 设置颜色值
     * @param colorSchemeResources
     */
    public void setColorSchemeResources(int[] colorSchemeResources){
        this.colorSchemeResources = colorSchemeResources;
    }

    /**
     * 获取设置的颜色值
     * @return
     */
    public int[] getColorSchemeResources(){
        // Returns the stored array itself, not a copy. A null array selects DEFAULT_COLOR_SCHEME.
        return null != colorSchemeResources ? colorSchemeResources : DEFAULT_COLOR_SCHEME;
    }

    /**
     * 头像是否有效
     *
     * @return
     */
    public boolean isUserAvatarValid(){
        // TextUtils.isEmpty counts both null and "" as no avatar.
        return !TextUtils.isEmpty(userAvatar);
    }

    /**
     * 设置Avatar
     * @param userAvatar
     */
    public void setUserAvatar(String userAvatar){
        this.userAvatar = userAvatar;
    }

    /**
     * 获取Avatar
     * @return
     */
    public String getUserAvatar(){
        return this.userAvatar;
    }

    public void setOfficialAvatar(int resId){
        mOfficialAvatar = resId;
    }

    public int getOfficialAvatar(){
        return mOfficialAvatar;
    }

    /**
     * Order of choice: a non-empty custom string, then a custom resource id, then the library
     * description. Example: after setOfficialGuide(R.string.x), with no string set, this returns
     * context.getString(R.string.x).
     */
    public String getOfficialGuide(Context context){
        if(!TextUtils.isEmpty(mOfficialGuide)){
            return mOfficialGuide;
        }
        return context.getString(mOfficialGuideResId != -1 ? mOfficialGuideResId : R.string.wdfeedback_header_desc);
    }

    public void setOfficialGuide(int resId){
        mOfficialGuideResId = resId;
    }

    public void setOfficialGuide(String value){
        mOfficialGuide = value;
    }

    public CharSequence getDefaultFirstMessage(Context context){
        // A null or empty message falls back to a library string. The activity calls toString on
        // the result to fill its first item.
        return TextUtils.isEmpty(defaultFirstMessage) ? context.getString(R.string.wdfeedback_tip_first_item) : defaultFirstMessage;
    }

    /**
     * 设置默认的feedback item
     * @param message
     */
    public void setDefaultFirstMessage(CharSequence message){
        defaultFirstMessage = message;
    }

    //拦截器
    public interface OnSendInterceptor{
        /**
         * 返回true表示拦截，返回false表示让其往下执行
         * @param value
         * @return
         */
        boolean intercept(String value);
    }

    //未读回调
    public interface UnreadCallback{
        /**
         * Gets -1 when the count could not be obtained; otherwise it gets the server's count.
         */
        void onUnread(int count);
    }
}
