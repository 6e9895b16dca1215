/*
 * Shows the WeChat account bound to the logged-in user and lets them unbind it after a
 * confirmation dialog. onCreate finishes at once unless a login with user info exists. It then
 * finds the views before filling them with the WeChat avatar and nickname. Confirming calls
 * ACHelper.unbindWx. Success returns RESULT_OK and closes the screen, and failure shows a toast
 * and stays. Lifecycle and start calls go to PluginPresenter, and starts and finish are reported
 * to ActivityStore.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.wdaccount.core.model.ACException;
import com.jalnelix.android.lib.wdaccount.export.ACHelper;
import com.jalnelix.android.lib.wdaccount.export.callback.ACRequestInterface;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.business.ui.origin.CommonTitlebar;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.login.WdLogin;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;
import com.qualator.wdimage.imagelib.view.WdImageView;

public class UnBindWechatActivity extends DefaultActivity {

    private CommonTitlebar titleBar;
    private WdImageView avatarView;
    private TextView nicknameView;
    private TextView ensureView;

    PluginPresenter pluginPresenter = new PluginPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_my_activity_un_bind_wechat);
        // This guard lets showWechatInfo dereference getUserInfo().info repeatedly without null
        // checks, at least at the moment onCreate runs.
        if (!WdLogin.getInstance().isLogin()
                || WdLogin.getInstance().getUserInfo() == null
                || WdLogin.getInstance().getUserInfo().info == null) {
            finish();
            return;
        }
        // Must follow initViews, because showWechatInfo writes to the title bar, avatar and
        // nickname fields that initViews assigns.
        initViews();
        showWechatInfo();
    }

    private void showWechatInfo() {
        titleBar.setTitle("绑定微信号");
        // If the WeChat avatar URL is null or empty, the account's own avatar is used instead. The
        // nickname below follows the same fallback rule.
        String wxHeadImg = WdLogin.getInstance().getUserInfo().info.wxHeadImgUrl;
        if (TextUtils.isEmpty(wxHeadImg)) {
            wxHeadImg = WdLogin.getInstance().getUserInfo().info.headImgUrl;
        }
        String wxNickName = WdLogin.getInstance().getUserInfo().info.wxNickName;
        if (TextUtils.isEmpty(wxNickName)) {
            wxNickName = WdLogin.getInstance().getUserInfo().info.nickName;
        }
        avatarView.load(wxHeadImg);
        nicknameView.setText(String.format("已绑定微信：%s", wxNickName));
    }

    private void initViews() {
        titleBar = (CommonTitlebar) findViewById(R.id.un_bind_wechat_titlebar);
        avatarView = (WdImageView) findViewById(R.id.un_bind_wechat_avatar);
        nicknameView = (TextView) findViewById(R.id.un_bind_wechat_nickname);
        ensureView = (TextView) findViewById(R.id.un_bind_wechat_ensure);
        titleBar.setOnBackClickListener(new CommonTitlebar.OnBackClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }
        });
        ensureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnbindDialog();
            }
        });
    }

    private void showUnbindDialog() {
        // The dialog has an empty title. Only the confirm button gets a listener, and that
        // listener is what triggers the unbind request.
        CommonDialog.newInstance().setTitleText("")
                .setBodyText("确定解绑微信号吗？")
                .setLeftButtonText("暂不解绑")
                .setCommonButtonText("解绑")
                .setCommonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ACHelper.unbindWx(new ACRequestInterface() {
                            @Override
                            public void onRequestSuccess() {
                                // RESULT_OK lets a caller that started this screen for a result
                                // know the unbind succeeded; the failure path sets no result.
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onRequestFail(ACException e) {
                                // The generic message is used when the exception is null or its
                                // description is empty; otherwise the server's description is
                                // shown.
                                String message = "解绑失败，请重新尝试";
                                if (e != null && !TextUtils.isEmpty(e.getDescription())) {
                                    message = e.getDescription();
                                }
                                ToastManager.appDefaultToast(UnBindWechatActivity.this, message);

                            }
                        });
                    }
                }).showDialog(this);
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
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void finish() {
        // The superclass finishes first, and then ActivityStore checks the app task.
        super.finish();
        ActivityStore.detectAppTask(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        // Only this two-argument overload records the start with ActivityStore; the three-argument
        // one does not.
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void setTheme(int resid) {
        // A return of 0 means no replacement theme, and the requested id is then kept.
        int theme = pluginPresenter.getTheme(resid);
        if (theme != 0) {
            super.setTheme(theme);
        } else {
            super.setTheme(resid);
        }
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        // Recorded before the superclass decides whether a launch is needed, so it is logged even
        // when nothing is started.
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
