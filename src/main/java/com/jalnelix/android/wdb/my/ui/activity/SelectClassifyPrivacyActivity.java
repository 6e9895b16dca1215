/*
 * Lets the user mark a collect group as hidden or public and saves that choice to the server.
 * onCreate reads the group id and name from the launching Intent and shows the name. It wires the
 * update button to updateGroup and the empty area to finish. updateGroup builds an
 * UpdateCollectGroupRequest from those fields and the checkbox, logs a click event and sends the
 * request through AresService; a successful reply closes the screen. The remaining overrides pass
 * lifecycle, theme and activity-start events to a PluginPresenter and to ActivityStore.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.configmap.EmptyViewConfig;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.IForbidPage;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.common.group.collect.bean.SimpleResponse;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.model.collect.UpdateCollectGroupRequest;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

import java.util.HashMap;
import java.util.Map;

public class SelectClassifyPrivacyActivity extends DefaultActivity implements IForbidPage {

    /**
     * Group id and display name come from the "classifyId" and "tagName" Intent extras and are
     * sent unchanged in every update request.
     */
    private String classifyId;
    private String tagName;
    private TextView titleName;
    private AppCompatCheckBox checkBox;
    private View emptyView;
    private TextView updateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is told about creation before super.onCreate runs. The field is usable
        // here because field initializers run during construction, before any lifecycle call.
        pluginPresenter.onCreate();
        // The screen slides in from the left and the previous screen gets no exit animation;
        // finish() switches animations off for closing.
        overridePendingTransition(android.R.anim.slide_in_left, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_my_activity_select_classify_set_privacy);
        classifyId = getIntent().getStringExtra("classifyId");
        tagName = getIntent().getStringExtra("tagName");
        // A missing or empty id or name closes the screen, because the request would have no group
        // to update.
        if (TextUtils.isEmpty(classifyId) || TextUtils.isEmpty(tagName)) {
            finish();
        }
        titleName = (TextView) findViewById(R.id.title_name);
        checkBox = (AppCompatCheckBox) findViewById(R.id.check_box);
        emptyView = findViewById(R.id.empty_view);
        updateButton = findViewById(R.id.update_btn);
        titleName.setText(tagName);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateGroup();
            }
        });
        // Tapping the empty area dismisses the screen without saving.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends one request per tap, and each tap uses the checkbox state at that moment.
     */
    private void updateGroup(){
        // These tracking parameters are separate from the request: groupId, plus hideType copied
        // from request.hide once it is chosen.
        Map<String,String> params = new HashMap<>();
        params.put("groupId", classifyId);
        UpdateCollectGroupRequest request = new UpdateCollectGroupRequest();
        request.groupId = classifyId;
        request.groupName = tagName;
        // The type is sent as "0" for every group.
        request.type = "0";
        // A checked box means hidden. Ticked sends hide "1" and logs hideType "1"; unticked sends
        // and logs "0".
        if (checkBox.isChecked()) {
            // 隐藏，公开是 0 隐藏是 1
            request.hide = "1";
        } else {
            request.hide = "0";
        }
        params.put("hideType", request.hide);
        WDUT.commitClickEvent("sugcate_hide",params);
        AresService aresService = ThorManager.getInstance().getService(AresService.class);
        aresService.updateCollectGroup(request,new ThorCallback<SimpleResponse>() {
            @Override
            public void onSuccess(ThorStatus status, SimpleResponse simpleResponse) {
                // Only a reply with success set shows the confirmation toast and closes the
                // screen; any other reply leaves the user on it.
                if (simpleResponse.success) {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(),
                            "\u6dfb\u52a0\u6210\u529f-\u53ef\u5230\u201c\u6211\u7684\u201d\u4e2d\u67e5\u770b");
                    finish();
                }
            }

            @Override
            public void onFailure(ThorException e) {
                // Shows the server's description when there is one. A null exception or a blank
                // description falls back to the configured generic request-error hint.
                if (e != null && !TextUtils.isEmpty(e.getDescription())) {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), e.getDescription());
                } else {
                    ToastManager.appDefaultToast(SelectClassifyPrivacyActivity.this
                            .getApplicationContext(), EmptyViewConfig.getConfig().requestErrorHint);
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The activity's base context is the one the presenter builds from newBase.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    PluginPresenter pluginPresenter = new PluginPresenter(this);

    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    public void finish() {
        super.finish();
        // Turns off the close animation, then tells ActivityStore once the activity is marked
        // finishing.
        overridePendingTransition(0, 0);
        ActivityStore.detectAppTask(this);
    }

    public void setTheme(int resid) {
        // A presenter theme of 0 means no replacement, so the requested resid is kept.
        int theme = pluginPresenter.getTheme(resid);
        super.setTheme(theme == 0 ? resid : theme);
    }

    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the Intent before it is started.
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
