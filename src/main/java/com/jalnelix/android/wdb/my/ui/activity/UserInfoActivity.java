/*
 * Shows the signed-in user's profile (avatar, nickname, gender, introduction, WeChat binding) and
 * opens the screens that edit each item, plus address, password, phone and bank card. onCreate
 * records the avatar URL at creation, then refreshUserInfo fills the views from the cached user
 * info and refreshWxBindStatus loads the binding state; refreshUserInfo runs again on every
 * restart. Each edit screen is started with its own request code, and onActivityResult updates the
 * views and sets infoUpdated. On leaving, finishWithResult reports RESULT_OK when something
 * changed and otherwise puts the recorded avatar back. The lifecycle, theme, context and
 * activity-start overrides pass through PluginPresenter and ActivityStore.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.payment.Protocol;
import com.fenvolin.qualator.buyer.appconfig.ConfigUtil;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.fenvolin.qualator.buyer.upload.WDBUploadAgent;
import com.fenvolin.qualator.buyer.util.Builder;
import com.fenvolin.qualator.buyer.util.LogUtil;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.wdaccount.core.model.ACException;
import com.jalnelix.android.lib.wdaccount.export.ACHelper;
import com.jalnelix.android.lib.wdaccount.export.callback.ACRequestDefault;
import com.jalnelix.android.lib.wdaccount.export.callback.ACRequestInterface;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.ProcessDialog;
import com.jalnelix.android.wdb.business.ui.origin.CommonTitlebar;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.util.ImageAdapter;
import com.jalnelix.android.wdb.my.util.NicknameUtil;
import com.jalnelix.android.wdb.my.util.PasswordHelper;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.imagechooser.imageChooser.bean.ImageItem;
import com.jalnelix.imagechooser.imageChooser.ui.ImageGridActivity;
import com.jalnelix.login.WdLogin;
import com.jalnelix.transaction.WdTransaction;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户资料页：头像、昵称、性别、简介、微信绑定等信息的展示与修改入口。
 */
public class UserInfoActivity extends DefaultActivity implements View.OnClickListener {
    private static final Logger logger = LogUtil.getLogger();
    private WdImageView avatarView;
    private TextView nicknameView;
    private TextView genderView;
    private TextView introductionView;
    private TextView weixinNameView;
    private Context context;
    private ViewGroup addressPanel;
    private RelativeLayout bankCardPanel;
    /**
     * Trimmed introduction text, or "" when it is empty; it is sent to the introduction editor as
     * the "signature" extra.
     */
    private String signature;
    private String introductionText;
    /**
     * Avatar URL read once in onCreate and never read again on restart; every failed avatar change
     * and every exit without updates rolls back to it.
     */
    private String avatarUrl;
    PluginPresenter pluginPresenter = new PluginPresenter(this);
    private ProcessDialog progressDialog = null;
    /**
     * True once any edit has succeeded, so the caller gets RESULT_OK; avatar upload failures reset
     * it to false. It survives recreation through the "mInfoUpdated" saved-state key.
     */
    private boolean infoUpdated = false;
    /**
     * Chooses what the WeChat row does: true opens the unbind screen, false starts binding.
     */
    private boolean wxBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        // The key is written only when the flag is true, so a missing key leaves the default
        // false.
        if(savedInstanceState != null && savedInstanceState.containsKey("mInfoUpdated")){
            infoUpdated = savedInstanceState.getBoolean("mInfoUpdated");
        }
        setContentView(R.layout.wdb_my_user_info_new);
        context = this;
        CommonTitlebar titlebar = ((CommonTitlebar) findViewById(R.id.titlebar));
        titlebar.setOnBackClickListener(new CommonTitlebar.OnBackClickListener() {
            @Override
            public void onBackClick(View v) {
                finishWithResult();
            }
        });
        avatarView = (WdImageView) findViewById(R.id.avatar);
        nicknameView = (TextView) findViewById(R.id.nickname);
        genderView = (TextView) findViewById(R.id.gender);
        introductionView = (TextView) findViewById(R.id.introduction);
        weixinNameView = (TextView) findViewById(R.id.user_name_weixin);
        findViewById(R.id.panel_user_icon).setOnClickListener(this);
        findViewById(R.id.panel_nickname).setOnClickListener(this);
        findViewById(R.id.panel_user_sexy).setOnClickListener(this);
        findViewById(R.id.panel_user_introduction).setOnClickListener(this);
        findViewById(R.id.panel_reset_phone).setOnClickListener(this);
        findViewById(R.id.panel_reset_pwd).setOnClickListener(this);
        findViewById(R.id.weixin_bind_view).setOnClickListener(this);
        addressPanel = (ViewGroup) findViewById(R.id.panel_receive_address);
        addressPanel.setOnClickListener(this);
        bankCardPanel = (RelativeLayout) findViewById(R.id.panel_bankcard);
        bankCardPanel.setOnClickListener(this);
        bankCardPanel.setVisibility(View.VISIBLE);
        // Both the user info and its info part are checked for null; if either is missing,
        // avatarUrl stays null and any later rollback uses null.
        if (WdLogin.getInstance().getUserInfo() != null && WdLogin.getInstance().getUserInfo().info != null) {
            avatarUrl = WdLogin.getInstance().getUserInfo().info.headImgUrl;
        }
        // Profile fields come from the cached login data, and the binding state comes from a
        // separate asynchronous request whose callback fills the WeChat row later.
        refreshUserInfo();
        refreshWxBindStatus();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from any child screen restarts this activity, so the rebuilt cache is read
        // again; this is how an edited introduction reaches the view.
        refreshUserInfo();
        Log.e("dev", "restart");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a true flag is saved, to match the containsKey check in onCreate.
        if(infoUpdated){
            outState.putBoolean("mInfoUpdated", infoUpdated);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Request codes used below: 1000 avatar picker, 1001 nickname, 100 gender, 1002
        // introduction, 1003 WeChat unbind; onActivityResult branches on the same numbers.
        final int viewId = v.getId();

        if (viewId == R.id.panel_user_icon) {
            WDUT.commitClickEvent("profile_icon");
            pickAvatar();
        } else if (viewId == R.id.panel_nickname) {
            WDUT.commitClickEvent("profile_nickname");
            // The nickname editor opens only when isUserNameExamined returns true; otherwise a
            // toast is shown and nothing is started.
            if (AuthorityManager.isUserNameExamined()) {
                Bundle data = new Bundle();
                data.putString("nickname", nicknameView.getText().toString());
                WDBRoute.editNickName(this, data, 1001);
            } else {
                ToastManager.appDefaultToast(AppUtil.getAppContext(), "内容正在审核中，暂时不能修改!");
            }
        } else if (viewId == R.id.panel_user_sexy) {
            WDUT.commitClickEvent("profile_gender");
            try {
                Bundle data1 = new Bundle();
                // An empty gender counts as 0. A missing user info or a non-numeric gender throws
                // here. The exception is printed and the gender screen is not opened.
                String gender = AuthorityManager.getFenvolinUserInfo(this).loginResponse.info.gender;
                data1.putInt("sexy", TextUtils.isEmpty(gender) ? 0 : Integer.parseInt(gender));
                // The gender screen gets the current value as "sexy", e.g. "1" becomes 1, and
                // returns its choice under the same key for case 100.
                WDBRoute.updateGender(this,data1,100);
            }catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.panel_user_introduction) {
            WDUT.commitClickEvent("sign_edit");
            Intent intent1 = new Intent(this, EditIntroductionActivity.class);
            intent1.putExtra("signature",signature);
            // The result for 1002 only sets infoUpdated; the introduction text on screen changes
            // when refreshUserInfo runs on restart.
            startActivityForResult(intent1, 1002);
        } else if (viewId == R.id.panel_receive_address) {
            WDUT.commitClickEvent("profile_add");
            openAddressList();
        } else if (viewId == R.id.panel_reset_pwd) {
            WDUT.commitClickEvent("profile_password");
            resetPassword();
        } else if(viewId == R.id.panel_bankcard) {
            WDUT.commitClickEvent("profile_bc");
            openBankCard();
        }else if (viewId == R.id.panel_reset_phone) {
            WDUT.commitClickEvent("profile_tel");
            resetPhone();
        } else if (viewId == R.id.weixin_bind_view) {
            bindWechat();
        }
    }

    /**
     * 设置收件地址
     */
    public void openAddressList() {
        WdTransaction.getInstance().showUserAddressList();
    }

    /**
     * 设置修改密码
     */
    public void resetPassword() {
        // Without a network a toast is shown and the password flow never starts.
        if (!AppUtil.hasNetWork(this)) {
            ToastManager.appDefaultToast(this, R.string.wdb_my_network_disable);
            return;
        }
        PasswordHelper.startResetPassword(this);
    }

    /**
     * 修改手机号
     */
    public void resetPhone() {
        if (!AppUtil.hasNetWork(this)) {
            ToastManager.appDefaultToast(this, R.string.wdb_my_network_disable);
            return;
        }
        // Without a "staticUrl" config object the method returns with no message; an empty
        // "modifyPhoneNumber" entry falls back to a fixed page address.
        JSONObject jsonObject = ConfigUtil.getConfig("staticUrl");
        if (jsonObject == null) {
            return;
        }
        String url = jsonObject.optString("modifyPhoneNumber");
        if (TextUtils.isEmpty(url)) {
            url = "https://h5.shop.example/m/buyer/update-phone/index.html";
        }
        HybridClient.toStaticH5(this, url, getString(R.string.wdb_my_mine_reset));
    }

    private void pickAvatar(){
        // The picker runs only when external storage is mounted; grid cells are a third of the
        // screen width, e.g. 1080 px gives 360 px cells.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            ImageAdapter.setItemSize(AppUtil.getScreenWidth(this) / 3);
            Intent intent = new Intent(this, ImageGridActivity.class);
            startActivityForResult(intent, 1000);
        }else{
            ToastManager.appDefaultToast(AppUtil.getAppContext(),"外部存储不可用");
        }
    }

    /**
     * Works in two steps: the picked file is uploaded, then the returned image URL is written to
     * the account through WdLogin. A failure at either step puts the view back on avatarUrl and
     * clears infoUpdated.
     */
    private void uploadAvatar(String url){
        WDBUploadAgent.uploadImage(getApplicationContext(), "login", new File(url),
                new WDBUploadAgent.Callback<String>() {
                    @Override
                    public void onSuccess(Object data, Map extras) {
                        uploadSuccess((String) data,extras);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        ToastManager.appDefaultToast(UserInfoActivity.this, TextUtils.isEmpty(errorMsg)
                                ? "头像上传失败" : errorMsg);
                        avatarView.showImgWithUri(avatarUrl);
                        // onActivityResult sets the flag to true before the upload finishes, so a
                        // failed upload must clear it again.
                        infoUpdated = false;
                    }

                    public void uploadSuccess(String url, Map<String, String> extras) {
                        WdLogin.getInstance().updateUserAvatar(url).doUpdate(new WdLogin.OnUpdateUserInfoListener() {

                            @Override
                            public void onUpdateFinish(boolean success) {
                                // The new avatar is read back from WdLogin's user info, and an
                                // "update_user_info" message is posted so other listeners can
                                // refresh.
                                Toast.makeText(context, "更新成功", Toast.LENGTH_SHORT).show();
                                avatarView.showImgWithUri(WdLogin.getInstance().getUserInfo().info.headImgUrl);
                                infoUpdated = true;
                                WDMessager.getInstance().post("update_user_info");
                            }

                            @Override
                            public void onUpdateFail(ACException e) {
                                if(!TextUtils.isEmpty(e.getDescription())){
                                    ToastManager.appDefaultToast(UserInfoActivity.this,e.getDescription());
                                }
                                avatarView.showImgWithUri(avatarUrl);
                                // On failure both copies of the avatar are rolled back: WdLogin's
                                // copy and the headImgUrl cached in FenvolinUserInfo, which is
                                // changed only when its chain of objects is non-null.
                                AuthorityManager.FenvolinUserInfo fenvolinUserInfo = AuthorityManager.getFenvolinUserInfo(UserInfoActivity.this);
                                WdLogin.getInstance().updateUserAvatar(avatarUrl);
                                if (fenvolinUserInfo != null && fenvolinUserInfo.loginResponse != null && fenvolinUserInfo.loginResponse.info != null) {
                                    fenvolinUserInfo.loginResponse.info.headImgUrl = avatarUrl;
                                }
                                infoUpdated = false;
                            }
                        });
                    }
                }, null);
    }

    private void bindWechat() {
        // Already bound: the unbind screen is opened and reports back under request code 1003.
        if (wxBound) {
            startActivityForResult(new Intent(this, UnBindWechatActivity.class), 1003);
        } else {
            // Not bound: after a successful phone-to-WeChat bind, the binding status is loaded
            // again so the row can show the WeChat nickname.
            ACHelper.phoneBindWx(new ACRequestInterface() {
                @Override
                public void onRequestSuccess() {

                    WdLogin.getInstance().loadWxBindStatus(new ACRequestDefault() {
                        @Override
                        public void onRequestSuccess(String response) {
                            //重新刷新下数据
                            weixinNameView.setText(WdLogin.getInstance().getUserInfo().info.wxNickName);
                            wxBound = true;
                            ToastManager.appDefaultToast(UserInfoActivity.this,"绑定成功");
                        }

                        @Override
                        public void onRequestFail(ACException exception) {
                            super.onRequestFail(exception);
                        }
                    });
                }

                @Override
                public void onRequestFail(ACException exception) {
                    ToastManager.appDefaultToast(UserInfoActivity.this,TextUtils.isEmpty(exception.getDescription())
                     ? "绑定失败请重新尝试" :exception.getDescription());
                }
            });
        }
    }

    private void refreshWxBindStatus() {
        // Sets the row and wxBound from the loaded status. On failure the base class handles the
        // error and wxBound keeps its earlier value (false at first).
        WdLogin.getInstance().loadWxBindStatus(new ACRequestDefault() {
            @Override
            public void onRequestSuccess(String response) {
                // A null user info is treated as not bound, so the row shows the bind prompt.
                if (WdLogin.getInstance().getUserInfo() != null && WdLogin.getInstance().getUserInfo().isBindWechat) {
                    weixinNameView.setText(WdLogin.getInstance().getUserInfo().info.wxNickName);
                    wxBound = WdLogin.getInstance().getUserInfo().isBindWechat;
                } else {
                    weixinNameView.setText("去绑定");
                    wxBound = false;
                }
            }

            @Override
            public void onRequestFail(ACException exception) {
                super.onRequestFail(exception);
            }
        });
    }

    private void refreshUserInfo() {
        // The shared cached user info is cleared before it is read, so each refresh (on creation
        // and on every restart) calls getFenvolinUserInfo again rather than reusing the old object.
        AuthorityManager.fenvolinUserInfo = null;
        AuthorityManager.FenvolinUserInfo fenvolinUserInfo = AuthorityManager.getFenvolinUserInfo(this);
        if(fenvolinUserInfo != null && fenvolinUserInfo.loginResponse != null && fenvolinUserInfo.loginResponse.info != null){
            try {
                // An empty gender is shown as 0 (not chosen); a non-numeric one throws, is caught,
                // and leaves the gender text as it was, while the other fields are still filled.
                showGender(TextUtils.isEmpty(fenvolinUserInfo.loginResponse.info.gender)  ? 0 : Integer.parseInt(fenvolinUserInfo.loginResponse.info.gender));
            }catch (Exception e) {
                e.printStackTrace();
            }
            nicknameView.setText(NicknameUtil.getNickname(fenvolinUserInfo));
            try {
                // The avatar comes from WdLogin's user info instead of FenvolinUserInfo; a missing
                // object there is logged and the rest of the refresh goes on.
                avatarView.showImgWithUri(WdLogin.getInstance().getUserInfo().info.headImgUrl);
            }catch (Exception e) {
                logger.e("userInfo headUrl exception",e);
            }
            // An empty introduction stays empty, and so does the "signature" extra passed later.
            // Otherwise the text is trimmed.
            signature = TextUtils.isEmpty(fenvolinUserInfo.loginResponse.info.introduction) ? "" : fenvolinUserInfo.loginResponse.info.introduction.trim();
            // An empty signature is shown as the "未添加" placeholder, but the signature field itself
            // stays "".
            introductionText = TextUtils.isEmpty(signature) ? "未添加" : signature;
            introductionView.setText(introductionText);
        }
        // This block runs even when no user info was found, so the address row and back handling
        // are always set up.
        addressPanel.setVisibility(View.VISIBLE);
        TextView addressTv = (TextView) addressPanel.findViewById(R.id.address_tv);
        addressTv.setText("收货地址");
        CommonTitlebar titlebar = ((CommonTitlebar) findViewById(R.id.titlebar));
        // Each refresh installs the same back handler again, routing title-bar back presses to
        // finishWithResult.
        titlebar.setOnBackClickListener(new CommonTitlebar.OnBackClickListener() {
            @Override
            public void onBackClick(View v) {
                finishWithResult();
            }
        });
    }

    /**
     * 1 shows male and 2 shows female; any other value, 0 included, shows "未选择".
     */
    private void showGender(int sex){
        if(sex == 1){
            genderView.setText("男");
        }else if(sex == 2){
            genderView.setText("女");
        }else {
            genderView.setText("未选择");
        }
    }

    private void openBankCard() {
        // The user info is read from the cache without clearing it first, so the object loaded by
        // the last refresh is used.
        AuthorityManager.FenvolinUserInfo fenvolinUserInfo = AuthorityManager.getFenvolinUserInfo(this);

        // 调试包切换到支付测试环境
        if (Builder.isDebug()) {
            // In debug builds the payment protocol is switched to its test environment before the
            // bank-card screen opens.
            Protocol.changeToTest();
        }
        // The bank-card screen opens only when a login response exists; it gets the userId and uss
        // values from it.
        if (fenvolinUserInfo != null && fenvolinUserInfo.loginResponse != null) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", fenvolinUserInfo.loginResponse.userId);
            bundle.putString("uss", fenvolinUserInfo.loginResponse.uss);
            WDBRoute.myBankCard(this, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 1000:
                // For the avatar picker only the "extra_result_items" extra is checked, not
                // resultCode, and only the first picked item is used.
                if(data != null && data.getSerializableExtra("extra_result_items") != null){
                    ArrayList<ImageItem> items = (ArrayList<ImageItem>)data.getSerializableExtra("extra_result_items");
                    ImageItem item = items.get(0);
                    if(item != null){
                        uploadAvatar(item.path);
                        // Set as soon as the upload starts; the upload callbacks clear it again if
                        // the upload fails.
                        infoUpdated = true;
                    }
                }
                break;
            case 1001:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String nickName = data.getStringExtra("nickname");
                    // An empty returned nickname is shown as "未命名".
                    nicknameView.setText(TextUtils.isEmpty(nickName) ? "未命名" : nickName);
                    logger.d("update nickname successfully, nickname=" + nickName);
                    infoUpdated = true;
                }
                break;
            case 100:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // When "sexy" is missing the default 2 is used, so the view shows female.
                    int sex = data.getIntExtra("sexy", 2);
                    showGender(sex);
                    infoUpdated = true;
                }
                break;
            case 1002:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String introduction = data.getStringExtra("signature");
                    // Only a non-empty returned introduction counts as an update.
                    if (!TextUtils.isEmpty(introduction)) {
                        infoUpdated = true;
                    }
                }
                break;
            case 1003:
                if (resultCode == Activity.RESULT_OK) {
                    ToastManager.appDefaultToast(this, "解绑成功");
                    // After a confirmed unbind the row goes back to the bind prompt and the next
                    // tap starts binding again.
                    wxBound = false;
                    weixinNameView.setText("去绑定");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // progressDialog is never assigned in this class, so this check only matters if it is set
        // some other way.
        if (this.progressDialog != null)
            this.progressDialog.dismiss();
        this.pluginPresenter.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also goes through finishWithResult before the default key handling runs.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithResult(){
        // RESULT_OK is sent only after a successful edit. Otherwise WdLogin's avatar is reset to
        // the value recorded at creation, dropping any avatar change that did not complete.
        if(infoUpdated){
            setResult(Activity.RESULT_OK);
        }else {
            WdLogin.getInstance().updateUserAvatar(avatarUrl);
        }
        finish();
    }

    @Override
    protected void attachBaseContext(Context context) {
        // The base context is wrapped by the plugin presenter before the activity uses it, so
        // resources and services come from the wrapped context.
        super.attachBaseContext(pluginPresenter.createContext(context));
    }

    /**
     * 插件生命周期相关方法
     */
    @Override
    public void finish() {
        super.finish();
        // After the activity finishes, ActivityStore inspects the app's task.
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        // The plugin may map the requested theme to another one; a result of 0 keeps the theme
        // that was asked for.
        int x = pluginPresenter.getTheme(resid);
        if (x != 0) {
            resid = x;
        }
        super.setTheme(resid);
    }


    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        // ActivityStore is told after each start that this activity launched the next one.
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The intent is first handed to the plugin presenter, which sees it before the base class
        // starts it.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }


    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        // Here the start is recorded before the base call runs, whether or not an activity is
        // actually started.
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
