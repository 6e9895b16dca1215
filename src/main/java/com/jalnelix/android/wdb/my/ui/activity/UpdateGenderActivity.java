/*
 * Lets the user pick male or female, shows the pick through icon visibility and label colour, and
 * saves it to the account. A tap on the panel of the other gender sets pendingGender and calls
 * updateGender. updateGender switches gender and the cached login response right away, before the
 * server answers. The server listener posts to handler. On success the new gender goes back to the
 * caller as a RESULT_OK extra and the page finishes; on failure the cached text and the selection
 * are put back. The plugin presenter is fed this activity's lifecycle, context, theme and activity
 * starts.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.wdaccount.core.model.ACException;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.login.WdLogin;
import com.jalnelix.login.model.response.LoginResponse;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

/**
 * 修改性别页面
 */
public class UpdateGenderActivity extends DefaultActivity implements View.OnClickListener{
    PluginPresenter pluginPresenter = new PluginPresenter(this);
    /**
     * Extra key used both to read the starting gender and to return the saved one.
     */
    private  static final String GENDER_SEXY = "sexy";
    private static final int MALE=1;
    private static final int FEMALE=2;
    private static final int MSG_UPDATE_GENDER_SUCCESS = 0;
    private static final int MSG_UPDATE_GENDER_FAIL = 1;
    /**
     * 控件区
     */
    private ImageView maleIcon;
    private ImageView femaleIcon;
    private Handler handler;
    /**
     * Gender currently shown, 1 for male and 2 for female; updateGender changes it before the
     * server confirms, and the failure branch restores it.
     */
    private int gender;
    private TextView maleLabel;
    private TextView femaleLabel;
    /**
     * Gender being saved; 0 means none has been picked yet.
     */
    private int pendingGender =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_my_edit_sexy_activity);
        maleIcon = (ImageView) findViewById(R.id.male);
        femaleIcon = (ImageView) findViewById(R.id.female);
        maleLabel = (TextView)findViewById(R.id.genderman);
        femaleLabel = (TextView)findViewById(R.id.genderwoman);
        // A missing extra defaults to 2, so the page then opens with female selected.
        gender = getIntent().getIntExtra(GENDER_SEXY, 2);
        updateGenderView(gender);
        findViewById(R.id.male_pannel).setOnClickListener(this);
        findViewById(R.id.female_pannel).setOnClickListener(this);
        // The handler is created in onCreate on the main thread, so the update listener changes
        // views only through messages handled on that thread.
        handler= new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(msg.what == MSG_UPDATE_GENDER_SUCCESS){
                    Intent intent = new Intent();
                    // gender already holds the new value, because updateGender set it before the
                    // request.
                    intent.putExtra(GENDER_SEXY,gender);
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    // Clears the pending choice and restores the previous one. The toast is the only
                    // failure message, and the page stays open.
                    pendingGender = 0;
                    // arg1 carries the gender from before the tap, filled in by onUpdateFail.
                    gender = msg.arg1;
                    updateGenderView(gender);
                    ToastManager.appDefaultToast(UpdateGenderActivity.this,"修改性别失败，请稍后再试!");
                }
                return false;
            }
        });
    }

    /**
     * 修改性别所对应的界面状态
     */
    private void updateGenderView(int gender) {
        if (FEMALE == gender){
            maleIcon.setVisibility(View.INVISIBLE);
            femaleIcon.setVisibility(View.VISIBLE);
            femaleLabel.setTextColor(getResources().getColor(R.color.wdb_my_red00));
            maleLabel.setTextColor(getResources().getColor(R.color.wdb_my_gray23));
        }else if( MALE== gender){
            maleIcon.setVisibility(View.VISIBLE);
            femaleIcon.setVisibility(View.INVISIBLE);
            maleLabel.setTextColor(getResources().getColor(R.color.wdb_my_red00));
            femaleLabel.setTextColor(getResources().getColor(R.color.wdb_my_gray23));
        }else {
            maleIcon.setVisibility(View.INVISIBLE);
            femaleIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取性别信息
     */
    private int getGender(){
       return gender;
    }
    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.male_pannel) {
            // Tapping the panel that is already selected sends no request.
            if(getGender()!=MALE){
                pendingGender = MALE;
                updateGender();
            }
        } else if (id == R.id.female_pannel) {
            if(getGender()!=FEMALE){
                pendingGender = FEMALE;
                updateGender();
            }
        }
    }
    /**
     * 修改性别
     */
    private void updateGender() {
        // Kept for the failure path, which hands it back to the handler in the message's arg1.
        final int previousGender = gender;
        gender = pendingGender;
        AuthorityManager.FenvolinUserInfo info = AuthorityManager.getFenvolinUserInfo(this);
        // Cached server text, written back into the login response if the update fails.
        final String previousGenderText = ((info != null) && (info.loginResponse != null)) ? info.loginResponse.info.gender : null;
        if ((info != null) && (info.loginResponse != null)) {
            info.loginResponse.info.gender = ""+ gender;
            // Redraws from the string just written, so "1" parses to 1 and shows male.
            updateGenderView(TextUtils.isEmpty(info.loginResponse.info.gender) ? 0 : Integer.parseInt(info.loginResponse.info.gender));
        }
        if (info != null) {
            final  LoginResponse loginResponse = info.loginResponse;
            loginResponse.info.gender = String.valueOf(gender);
            // Sends the new gender as a decimal string, for example "2" for female.
            WdLogin.getInstance().updateUserGender(""+gender).doUpdate(new WdLogin.OnUpdateUserInfoListener(){

                @Override
                public void onUpdateFinish(boolean result) {
                    if (!result) {
                        // A false result is treated as a failure with no exception and takes the
                        // same rollback path.
                        onUpdateFail(null);
                        return;
                    }
                    // The cached response already holds the new gender, so saving it stores the
                    // change.
                    WdLogin.getInstance().saveUserInfo(loginResponse);
                    handler.sendEmptyMessage(MSG_UPDATE_GENDER_SUCCESS);
                }

                @Override
                public void onUpdateFail(ACException e) {
                    loginResponse.info.gender = previousGenderText;
                    // Sends previousGender in arg1 so the handler can redraw the old selection.
                    handler.obtainMessage(MSG_UPDATE_GENDER_FAIL, previousGender, 0).sendToTarget();
                }
            });
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by the plugin presenter before the activity uses it.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void finish() {
        super.finish();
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
        int themeId = pluginPresenter.getTheme(resid);
        // A theme id of 0 from the presenter means no override, so the requested theme is kept.
        super.setTheme(themeId != 0 ? themeId : resid);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        // recordStartNext runs after the start here, but before it in startActivityIfNeeded.
        ActivityStore.recordStartNext(this);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }
}
