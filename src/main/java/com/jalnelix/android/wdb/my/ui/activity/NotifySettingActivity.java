/*
 * Shows three switches, for push pop-ups, sound and vibration, and keeps each switch's selected
 * state equal to the matching setting stored in the IMNotifySetting singleton. onCreate reads each
 * setting once to seed the views. A click on a row is routed through onClick to a toggle, which
 * reads the stored value again, flips it and updates the view to match. The overridden start,
 * theme, finish and lifecycle methods call a PluginPresenter and ActivityStore around the
 * framework calls.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.im.extent.IMNotifySetting;
import com.jalnelix.android.wdb.my.R;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

public class NotifySettingActivity extends AppCompatActivity implements View.OnClickListener{

    private View pushStatusView;
    private View voiceStatusView;
    private View vibratorStatusView;


    /**
     * Created as a field initializer so it already exists when attachBaseContext runs, which the
     * framework calls before onCreate.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is swapped for the presenter's context before anything is looked up
        // through it.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the intent before the framework starts it, and the start is recorded
        // with ActivityStore afterwards.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        // Recorded before the super call, so the record is made whether or not super ends up
        // starting anything.
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void setTheme(int resid) {
        // falls back to the requested theme when the plugin supplies none
        int theme = pluginPresenter.getTheme(resid);
        if(theme != 0){
            resid = theme;
        }
        super.setTheme(resid);
    }

    @Override
    public void finish() {
        super.finish();
        // ActivityStore is told only after the framework has marked this activity as finishing.
        ActivityStore.detectAppTask(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter's onCreate runs before the superclass's, ahead of layout inflation.
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_my_activity_notify_setting);

        pushStatusView = findViewById(R.id.pushenable_status);
        voiceStatusView = findViewById(R.id.voice_status);
        vibratorStatusView = findViewById(R.id.vibrator_status);

        // A selected view means enabled; each view is seeded from the stored setting rather than
        // from saved instance state.
        pushStatusView.setSelected(IMNotifySetting.getInstance().enablePop(getApplicationContext()));
        voiceStatusView.setSelected(IMNotifySetting.getInstance().isSoundEnable(getApplicationContext()));
        vibratorStatusView.setSelected(IMNotifySetting.getInstance().isVibratorEnable(getApplicationContext()));


        // Clicks are taken on the enclosing rows, while the status views above only display state.
        findViewById(R.id.pushenable_view).setOnClickListener(this);
        findViewById(R.id.voice_view).setOnClickListener(this);
        findViewById(R.id.vibrator_view).setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        // Presenter teardown follows the superclass callback, the reverse of the order used in
        // onCreate.
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    private void togglePush(){
        // The branch follows the stored value, not the view's selected state, so a view that
        // drifted out of sync is corrected on the next click; for example, when pop-ups are stored
        // as enabled, the view is deselected and closePop is called.
        if(IMNotifySetting.getInstance().enablePop(getApplicationContext())){
            pushStatusView.setSelected(false);
            IMNotifySetting.getInstance().closePop(getApplicationContext());
        }
        else {
            pushStatusView.setSelected(true);
            IMNotifySetting.getInstance().openPop(getApplicationContext());
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.pushenable_view){
            // Only the push row commits a click event; the sound and vibration toggles are not
            // tracked.
            WDUT.commitClickEvent("me_set_yxtz");
            togglePush();
        }
        else if(id == R.id.voice_view){
            toggleSound();
        }
        else if(id == R.id.vibrator_view){
            toggleVibrator();
        }
    }

    private void toggleVibrator() {
        // Same pattern as togglePush: the stored vibration flag decides the direction, and the
        // view is updated before the setting is written.
        if(IMNotifySetting.getInstance().isVibratorEnable(getApplicationContext())){
            vibratorStatusView.setSelected(false);
            IMNotifySetting.getInstance().closeVibrator(getApplicationContext());
        }
        else {
            vibratorStatusView.setSelected(true);
            IMNotifySetting.getInstance().openVibrator(getApplicationContext());
        }
    }

    private void toggleSound() {
        // Mirrors toggleVibrator for sound, again driven by the stored flag rather than by the
        // view.
        if(IMNotifySetting.getInstance().isSoundEnable(getApplicationContext())){
            voiceStatusView.setSelected(false);
            IMNotifySetting.getInstance().closeSound(getApplicationContext());
        }
        else {
            voiceStatusView.setSelected(true);
            IMNotifySetting.getInstance().openSound(getApplicationContext());
        }
    }



}
