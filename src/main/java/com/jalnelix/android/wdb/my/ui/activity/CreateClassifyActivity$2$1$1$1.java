package com.jalnelix.android.wdb.my.ui.activity;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.configmap.EmptyViewConfig;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.common.group.collect.bean.MoveClassifyResponse;
import com.jalnelix.android.wdb.my.thor.request.UpdateShopToClassifyRequest;

/**
 * disc: 移动店铺分类
 */
class CreateClassifyActivity$2$1$1$1 extends ThorCallback<MoveClassifyResponse> {
    /**
     * Result of moving the shop into the newly created group. The activity has already been
     * finished when this runs, but its fields are still read through
     * createCallback.parent.listener.activity.
     */
    final CreateClassifyActivity$2$1$1 createCallback;
    final UpdateShopToClassifyRequest request;
    CreateClassifyActivity$2$1$1$1(CreateClassifyActivity$2$1$1 createCallback, UpdateShopToClassifyRequest request) {
        this.createCallback = createCallback;
        this.request = request;
    }

    @Override
    public void onSuccess(ThorStatus status, MoveClassifyResponse result) {
        handleMoveResponse(status, result);
    }

    public void handleMoveResponse(ThorStatus status, MoveClassifyResponse result) {
        // hasOriginalGroup was set on createCallback before the request was sent, and it picks the
        // toast text. A false success does nothing.
        if (result != null && result.success) {
            String message = createCallback.hasOriginalGroup ? "更新店集成功~" : "添加成功-可到“我的”中查看";
            ToastManager.appDefaultToast(createCallback.parent.listener.activity.getApplicationContext(), message);
            Intent intentBack = new Intent();
            intentBack.putExtra("groupName", createCallback.parent.listener.activity.nameEdit.getText().toString().trim());
            intentBack.putExtra("groupId", request.groupId);
            intentBack.putExtra("shopId", createCallback.parent.listener.activity.shopId);
            intentBack.setAction("remove_classify_success");
            LocalBroadcastManager.getInstance(createCallback.parent.listener.activity).sendBroadcast(intentBack);
            createCallback.parent.listener.activity.finish();
        }
    }

    @Override
    public void onFailure(ThorException e) {
        // Falls back to the configured generic hint when the exception has no description.
        if (e != null && !TextUtils.isEmpty(e.getDescription())) {
            ToastManager.appDefaultToast(createCallback.parent.listener.activity.getApplicationContext(), e.getDescription());
        } else {
            ToastManager.appDefaultToast(createCallback.parent.listener.activity.getApplicationContext(), EmptyViewConfig.getConfig().requestErrorHint);
        }
    }
}
