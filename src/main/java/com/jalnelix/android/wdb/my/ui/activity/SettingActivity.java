/*
 * Settings screen that shows the app version, image cache size and unread feedback count, and
 * entries that depend on login. One onClick dispatcher sends each tapped row to a page, dialog or
 * action. onCreate binds the views, starts an update check with no popup, registers LogoutReceiver
 * and reads the online service URL from remote config; onResume refreshes the logout row and
 * fetches the unread count. Logout runs from confirmLogout to a progress dialog to the logout
 * broadcast, which LogoutReceiver turns into closing the screen. profileRequested keeps a profile
 * tap pending across login until changeLoginStatusNotify opens the profile page.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.fenvolin.nav.Nav;
import com.fenvolin.qualator.buyer.appconfig.ConfigAgent;
import com.fenvolin.qualator.buyer.appconfig.ConfigUtil;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.fenvolin.qualator.buyer.util.BPluginDebugUtil;
import com.fenvolin.qualator.buyer.util.Builder;
import com.fenvolin.qualator.buyer.util.FileUtil;
import com.fenvolin.qualator.buyer.util.LogUtil;
import com.fenvolin.qualator.buyer.util.LoginStatusNotificationCenter;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorBuilder;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.ui.ProcessDialog;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.util.DebugUriHandler;
import com.jalnelix.android.wdb.my.util.LoginJumpUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.search.util.SearchCacheAgent;
import com.jalnelix.android.wdb.wdbupdate.IUpdatePlugInListener;
import com.jalnelix.android.wdb.wdbupdate.WdUpdateFacade;
import com.jalnelix.login.WdLogin;
import com.jalnelix.login.constants.LoginConstants;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;
import com.qualator.framework.util.ZUtil;
import com.qualator.wdimage.imagelib.WdImage;
import com.qualator.wdimage.imagelib.util.WdImageCacheManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingActivity extends DefaultActivity implements View.OnClickListener {
    private TextView checkUpdateView;
    private TextView versionView;
    private TextView copyRightView;
    private TextView cacheSizeView;
    private TextView msgNumView;
    private View saveTrafficView;
    private View logoutView;
    private ScrollView scrollView;

    /**
     * showProgress creates this dialog lazily and dismissProgress sets it back to null, so at most
     * one dialog is held at a time.
     */
    private ProcessDialog progressDialog = null;
    /**
     * Offset restored by scrollToSavedPosition. onDestroy captures it, and only a positive value
     * triggers a scroll.
     */
    private int scrollPosition = 0;
    private LogoutReceiver logoutReceiver = new LogoutReceiver();


    private String onlineServiceUrl;
    /**
     * Runs on the main thread and ignores the message content: any message opens onlineServiceUrl
     * if one was loaded. The online service row hands it to LoginJumpUtil.checkLogin.
     */
    private Handler urlHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(TextUtils.isEmpty(onlineServiceUrl)){
                return true;
            }
            HybridClient.request(SettingActivity.this, onlineServiceUrl);
            return true;
        }
    });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_my_setting_activity);
        scrollView = (ScrollView) this.findViewById(R.id.scrollview);
        saveTrafficView = findViewById(R.id.save_traffic);
        // The traffic-saving row mirrors the image library's current setting through its selected
        // state.
        saveTrafficView.setSelected(WdImage.getInstance().isTrafficSaveEnable());
        logoutView = findViewById(R.id.logout);
        checkUpdateView = this.findViewById(R.id.check_update_view);
        versionView = (TextView) this.findViewById(R.id.version);
        copyRightView = this.findViewById(R.id.copyRight);
        msgNumView = this.findViewById(R.id.msg_num);
        cacheSizeView = this.findViewById(R.id.cache_size);
        if(BPluginDebugUtil.isDebug()) {
            copyRightView.setVisibility(View.VISIBLE);
        } else {
            copyRightView.setVisibility(View.GONE);
        }
        logoutView.setOnClickListener(this);
        findViewById(R.id.copyRight).setOnClickListener(this);
        findViewById(R.id.save_traffic_view).setOnClickListener(this);
        findViewById(R.id.clean_cache_view).setOnClickListener(this);
        findViewById(R.id.wdb_server_protocol).setOnClickListener(this);
        findViewById(R.id.wdb_jalnelix_rule).setOnClickListener(this);
        findViewById(R.id.jiaoyijiufenguanlibanfa).setOnClickListener(this);
        findViewById(R.id.violations_record).setOnClickListener(this);
        findViewById(R.id.yijianfankui).setOnClickListener(this);
        findViewById(R.id.current_version).setOnClickListener(this);
        findViewById(R.id.notify_info).setOnClickListener(this);
        findViewById(R.id.ll_online_server).setOnClickListener(this);
        findViewById(R.id.my_info).setOnClickListener(this);
        findViewById(R.id.ll_manage_honor).setOnClickListener(this); //企业资质
        versionView.setText(getString(R.string.wdb_my_currentversion,
                ZUtil.getAppVersion(this)));
        // false shows the current disk cache size instead of blanking it.
        refreshCacheSize(false);
        scrollToSavedPosition();
        // false asks for no automatic update popup; the result still updates the version row
        // label.
        checkForUpdate(false);
        dismissProgress();

        // Listens only for the login library's logout action; onDestroy unregisters the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(LoginConstants.ACTION_LOGOUT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(logoutReceiver, filter);
        // The config value is read as a JSON object with a url field. A missing value, bad JSON or
        // a missing key is caught and leaves onlineServiceUrl null. The online service row and
        // urlHandler then do nothing.
        String onlineService = ConfigAgent.getConfigParams("onlineService");
        try {
            JSONObject object = new JSONObject(onlineService);

            onlineServiceUrl = object.getString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugUriHandler.bindTitleClick(this);
        refreshViolationsEntry();
    }

    private void refreshViolationsEntry() {
        // 违规记录入口只对登录状态开放
        boolean isLogin = WdLogin.getInstance().isLogin();
        if (isLogin) {
            findViewById(R.id.violations_record).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.violations_record).setVisibility(View.GONE);
        }
    }

    private void scrollToSavedPosition() {
        if (scrollPosition > 0) {
            // The scroll is posted so it runs after the ScrollView has been laid out and has
            // content height to scroll into.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, scrollPosition);
                }
            });
        }
    }

    private long resumeTimeMillis = 0;
    @Override
    public void onResume() {
        super.onResume();
        // Holds the animation-clock time of the latest resume. onPause resets it to 0, so a
        // nonzero value means the screen is currently resumed.
        resumeTimeMillis = AnimationUtils.currentAnimationTimeMillis();
        updateLogoutVisibility();
        // Fetches the unread feedback count on every resume. The callback is delivered on the UI
        // thread, so msgNumView can be set directly.
        ThorBuilder.newThorBuilder()
                .setScope("houtu")
                .setName("feedback.unreadFeedbackCount")
                .setVersion("1.0")
                .setCallbackOnUI(true)
                .executeAsync(new ThorCallback<Integer>() {

                    @Override
                    public void onSuccess(ThorStatus thorStatus, Integer integer) {
                        // A count above zero is shown as is, e.g. 3 gives "3条未读"; zero or a
                        // negative value shows the 0 text. onFailure leaves the previous text in
                        // place.
                        if(integer > 0){
                            msgNumView.setText(integer + "条未读");
                        } else{
                            msgNumView.setText("0条未读");
                        }
                    }

                    @Override
                    public void onFailure(ThorException e) {

                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumeTimeMillis = 0;
        pluginPresenter.onPause();
    }

    /**
     * true blanks the label after a clear; false shows the image disk cache size in MB as the
     * cache manager reports it.
     */
    public void refreshCacheSize(boolean isClean) {
        if(!isClean) {
            cacheSizeView.setText(
                WdImageCacheManager.getInstance().getUsedDiskCacheSizeWithMB());
        } else {
            cacheSizeView.setText("");
        }
    }

    private void updateLogoutVisibility() {
        // The logout row follows whether a stored token exists, not the login library's own state.
        if (!TextUtils.isEmpty(AuthorityManager.getFenvolinToken(this))) {
            logoutView.setVisibility(View.VISIBLE);
        } else {
            logoutView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch logs its own click event name before it acts.
        if(view.getId() == R.id.my_info) {
            WDUT.commitClickEvent("me_set_profile");
            // Marks a pending profile request. If checkLogin returns false,
            // changeLoginStatusNotify opens the profile once login arrives.
            profileRequested = 1;
            if (!LoginJumpUtil.checkLogin((Context) this, (Handler) null)) {
                return;
            }
            openUserInfo();
        } else if (view.getId() == R.id.notify_info) {
            WDBRoute.notifySetting(this);
        } else if(view.getId() == R.id.save_traffic_view) {
            WDUT.commitClickEvent("me_set_sll");

            // Flips the current selection, stores it in the image library and mirrors it on the
            // row.
            boolean selected = !saveTrafficView.isSelected();
            WdImage.getInstance().setTrafficSaveEnable(selected);
            saveTrafficView.setSelected(selected);
        } else if (view.getId() == R.id.clean_cache_view) {
            WDUT.commitClickEvent("me_set_qchc");
            showClearCacheDialog();
        } else if (view.getId() == R.id.wdb_server_protocol) {
            openServiceProtocol();
        } else if (view.getId() == R.id.wdb_jalnelix_rule) {
            openRules();
        } else if (view.getId() == R.id.jiaoyijiufenguanlibanfa) {
            WDUT.commitClickEvent("me_set_jyjf");
            openTradeRules();
        } else if (view.getId() == R.id.violations_record) {
            WDUT.trackClickEvent("me_set_wgjl");
            openViolationRecord();
        } else if (view.getId() == R.id.yijianfankui) {
            WDUT.commitClickEvent("me_set_yjfk");
            // Feedback opens through an app deep link rather than a static page.
            Nav.from(view.getContext()).toUri("weidianbuyer://vdfb/feedback_list");
        } else if (view.getId() == R.id.current_version) {
            WDUT.commitClickEvent("me_sz_dqbb");
            checkForUpdate(true);
        } else if (view.getId() == R.id.logout) {
            WDUT.commitClickEvent("me_set_logout");
            confirmLogout();
        } else if (view.getId() == R.id.copyRight) {
            if (BPluginDebugUtil.isDebug()) {
                openDebugPanel();
            }
        } else if(view.getId() == R.id.ll_online_server) {
            // Clears any pending profile request, so a login started from this row does not also
            // open the profile page.
            profileRequested = 0;
            if(LoginJumpUtil.checkLogin(this, urlHandler)){
                if(TextUtils.isEmpty(onlineServiceUrl)) {
                    return;
                }
                HybridClient.request(this, onlineServiceUrl);
            }
        } else if (view.getId() == R.id.ll_manage_honor) {
            openHonorPage();
        }
    }

    /**
     * 1 while a profile tap waits for login, otherwise 0; changeLoginStatusNotify reads it and
     * clears it.
     */
    private int profileRequested = 0;

    private void openUserInfo() {
        // Opens the profile page with request code 101.
        WDBRoute.userInfoPage(SettingActivity.this, 101);
    }

    @Override
    public void onDestroy() {
        dismissProgress();
        // Captures the scroll offset before teardown; scrollToSavedPosition reads this field.
        scrollPosition = scrollView.getScrollY();
        // The null check and the reset keep unregisterReceiver from running twice for the same
        // receiver.
        if (logoutReceiver != null) {
            unregisterReceiver(logoutReceiver);
            logoutReceiver = null;
        }
        // Clears the update listener so a late result cannot reach this destroyed activity's
        // views.
        WdUpdateFacade.setUpdatePlugInListener(null);
        super.onDestroy();
        pluginPresenter.onDestroy();
    }


    /**
     * 显示清除缓存确认对话框
     */
    private void showClearCacheDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
        builder.setTitle("温馨提示");
        builder.setMessage("确定要清除缓存吗?");
        // Confirm clears the image disk cache, the search cache and three stored values. It then
        // blanks the size label and reports completion in a Snackbar.
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        WdImageCacheManager.getInstance().clearDiskCaches();
                        SearchCacheAgent.getInstance().clearAllCache(getApplicationContext());
                        FileUtil.clearValue(getApplicationContext(), "cache_banner");
                        FileUtil.clearValue(getApplicationContext(), "cache_wtg_jysq");
                        FileUtil.clearValue(getApplicationContext(), "home_first_load");
                        refreshCacheSize(true);
                        Snackbar.make(getWindow().getDecorView(), "清理完成", Snackbar.LENGTH_SHORT).show();
                    }
                });
        builder.setNegativeButton("取消", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void checkForUpdate(final boolean needPopup) {
        // The progress dialog is skipped once the row already reads as up to date, so repeat
        // checks stay silent.
        if (!TextUtils.equals("已是最新版本", checkUpdateView.getText().toString())) {
            showProgress(false, "升级检查...");
        }
        WdUpdateFacade.setDebug(Builder.isDebug());
        // The listener sits in a single static slot, replaced on each check and cleared in
        // onDestroy. Status 0 shows a failure toast, 1 greys the row as up to date and 2 shows a
        // red upgrade label. Any other value only dismisses the progress.
        WdUpdateFacade.setUpdatePlugInListener(new IUpdatePlugInListener() {
            @Override
            public void onUpdateReturn(int updateStatus) {
                dismissProgress();
                switch (updateStatus) {
                    case 0:
                        ToastManager.appDefaultToast(SettingActivity.this, "检查升级失败，请稍后再试！");
                        break;
                    case 1:
                        checkUpdateView.setText("已是最新版本");
                        checkUpdateView.setTextColor(Color.parseColor("#FFAAAAAA"));
                        break;
                    case 2:
                        checkUpdateView.setText("升级");
                        checkUpdateView.setTextColor(getResources().getColor(R.color.wdb_my_red00));
                        break;
                    default:
                        break;
                }
            }
        });
        // needPopup is true only for a tap on the version row; the check from onCreate passes
        // false.
        WdUpdateFacade.setUpdateAutoPopup(needPopup);
        try {
            WdUpdateFacade.update();
        } catch (Exception e) {
            // If the check throws, the error is logged, the update row is hidden and the progress
            // dismissed.
            LogUtil.getLogger().w(e.getMessage(), e);
            checkUpdateView.setVisibility(View.GONE);
            dismissProgress();
        }
    }

    //服务协议
    private void openServiceProtocol(){
        // Each static page reads its URL from the staticUrl config group and falls back to a
        // built-in address when the value is empty.
        String url = ConfigUtil.getConfig("staticUrl",
                "protocolUrl");
        HybridClient.toStaticH5(this, (TextUtils.isEmpty(url) ? "https://shop.example/service-protocol.html" : url), "商城服务协议");
    }

    //平台规则
    private void openRules(){

        String url = ConfigUtil.getConfig("staticUrl",
                "ruleUrl");
        url = TextUtils.isEmpty(url) ? "https://shop.example/rules" : url;
        Map<String,String> params = new HashMap<>();
        params.put("url",url);
        // Logs the URL actually opened, whether it came from config or the fallback.
        WDUT.trackClickEvent("me_set_rule",params);
        HybridClient.toStaticH5(this, url, "商城规则");
    }

    //交易纠纷管理办法
    private void openTradeRules() {
        String url = ConfigUtil.getConfig("staticUrl",
                "trade_desc");
        HybridClient.toStaticH5(this, (TextUtils.isEmpty(url) ? "https://shop.example/others/rules/manageDispute.html"  : url), "交易纠纷管理办法");

    }

    /**
     * 打开违规记录
     */
    private void openViolationRecord() {
        String url = ConfigUtil.getConfig("staticUrl",
                "violation_record");
        HybridClient.toStaticH5(this, (TextUtils.isEmpty(url) ? "https://shop.example/m/appeal-center/index.html#/list" : url), "违规记录");
    }

    private void openHonorPage() {
        WDUT.commitClickEvent("me_set_qyzz");
        String url = ConfigUtil.getConfig("staticUrl",
                "manage_honor");
        HybridClient.toStaticH5(this, (TextUtils.isEmpty(url) ? "https://shop.example/company-honor.html" : url), "企业资质");

    }

    private void openDebugPanel() {
        try {
            // The debug panel is found by reflection, and its static toDebug(Context) is called
            // with the application context. If the class or method is absent, the exception is
            // printed and nothing opens.
            Class wdbDebugClass = Class.forName("com.jalnelix.android.wdb.debug.WDBDebug");
            Method todebug = wdbDebugClass.getDeclaredMethod("toDebug", Context.class);
            todebug.setAccessible(true);
            todebug.invoke(null, getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every received broadcast refreshes the logout row's visibility; only the logout
            // action closes the screen.
            updateLogoutVisibility();
            if (LoginConstants.ACTION_LOGOUT.equals(intent.getAction())) {
                exitAfterLogout();
            }
        }
    }

    private void confirmLogout() {
        CommonDialog.newInstance().isShowTitle(false)
            .setBodyTextById(this, R.string.wdb_my_logout_tip)
            .setCommonButtonText("确定")
            .setLeftButtonText("取消")
            .setCommonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress stays up until LogoutReceiver gets the logout broadcast and
                    // exitAfterLogout dismisses it.
                    showProgress(false, "退出中...");
                    WdLogin.getInstance().logout();
                }
            })
            .showDialog(this);
    }

    private void exitAfterLogout() {
        updateLogoutVisibility();
        dismissProgress();
        finish();
    }

    /**
     * cancelable only takes effect when the dialog is first created. On a non-cancelable dialog,
     * the first Back press closes the whole activity, not just the dialog; repeated key events are
     * passed on.
     */
    private void showProgress(boolean cancelable, String tip) {
        if(progressDialog == null) {
            progressDialog = new ProcessDialog(this);
            progressDialog.setCancelable(cancelable);
        }
        if (!cancelable) {
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        finish();
                        return true;
                    }
                    return false;
                }
            });
        }
        progressDialog.showMessage(tip);
    }

    private void dismissProgress() {
        // Nulling the field makes the next showProgress build a new dialog.
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void changeLoginStatusNotify(LoginStatusNotificationCenter.STATUS status) {
        super.changeLoginStatusNotify(status);
        // A null status is ignored, and only LOGIN_STATUS is acted on.
        if(status == null){
            return;
        }
        switch (status){
            case LOGIN_STATUS:
                updateLogoutVisibility();
                // Completes a profile tap that had to wait for login, and resets the flag so the
                // page opens once.
                if (profileRequested == 1) {
                    profileRequested = 0;
                    openUserInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Initialised during construction, so it already exists when attachBaseContext and onCreate
     * use it.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);

    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    public void finish() {
        super.finish();
        ActivityStore.detectAppTask(this);
    }

    public void setTheme(int resid) {
        // A returned theme of 0 keeps the requested resid.
        int theme = pluginPresenter.getTheme(resid);
        super.setTheme(theme == 0 ? resid : theme);
    }

    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the Intent first; ActivityStore records the start after it is issued.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
