package com.jalnelix.android.wdb.my.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.configmap.EmptyViewConfig;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.model.collect.CreateClassifyResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.ReqCreateClassifyBean;
import com.jalnelix.android.wdb.my.thor.request.UpdateShopToClassifyRequest;

/**
 * disc: 创建店集接口回调
 */
class CreateClassifyActivity$2$1$1  extends ThorCallback<CreateClassifyResponse> {
    /**
     * bean is the create request as sent; its name, image, description and visibility are reused
     * for the broadcast extras.
     */
    final ReqCreateClassifyBean bean;
    final CreateClassifyActivity$2$1 parent;

    CreateClassifyActivity$2$1$1(CreateClassifyActivity$2$1 parent, ReqCreateClassifyBean bean) {
        this.parent = parent;
        this.bean = bean;
        // Becomes true only when a non-empty, non-"0" originalClassifyId is sent; the move
        // callback reads it.
        hasOriginalGroup = false;
    }

    boolean hasOriginalGroup;

    @Override
    public void onSuccess(ThorStatus status, CreateClassifyResponse result) {
        handleCreateResponse(status, result);
    }

    public void handleCreateResponse(ThorStatus status, CreateClassifyResponse result) {
        // Re-enabled before the null check, so a null result still leaves the button usable.
        parent.listener.activity.finishView.setEnabled(true);
        if (result == null) {
            return;
        }
        Log.e("CreateClassify", "groupId:" + result.groupId + ",mClassifyShopId:" + parent.listener.activity.shopId);
        // Success is a non-"0" groupId or isSuccess. The activity finishes first. Then, with an
        // empty shopId, it broadcasts "new_classify_success"; otherwise it moves the shop, using
        // originalGroupId "0" when there is no original group.
        if (!"0".equals(result.groupId) || result.isSuccess) {
            parent.listener.activity.finish();
            if (TextUtils.isEmpty(parent.listener.activity.shopId)) {
                Intent intentBack = new Intent("new_classify_success");
                intentBack.putExtra("classifyId", result.groupId);
                intentBack.putExtra("classifyName", bean.groupName);
                intentBack.putExtra("classifyImage", bean.groupImage);
                intentBack.putExtra("classifyDescription", bean.groupDescription);
                intentBack.putExtra("privacy", bean.groupPublicVisual);

                LocalBroadcastManager.getInstance(parent.listener.activity).sendBroadcast(intentBack);
            } else {
                final UpdateShopToClassifyRequest request = new UpdateShopToClassifyRequest();
                request.shopId = parent.listener.activity.shopId;
                request.groupId = result.groupId;
                request.originalGroupId = "0";
                if (!TextUtils.isEmpty(parent.listener.activity.originalClassifyId) && !"0".equals(parent.listener.activity.originalClassifyId)) {
                    hasOriginalGroup = true;
                    request.originalGroupId = parent.listener.activity.originalClassifyId;
                }
                ThorManager.getInstance().getService(AresService.class).moveShopClassify(request, new CreateClassifyActivity$2$1$1$1(this, request));
            }
        }
    }

    @Override
    public void onFailure(ThorException e) {
        parent.listener.activity.finishView.setEnabled(true);
        if (e != null && !TextUtils.isEmpty(e.getDescription())) {
            ToastManager.appDefaultToast(parent.listener.activity.getApplicationContext(), e.getDescription());
        } else {
            ToastManager.appDefaultToast(parent.listener.activity.getApplicationContext(), EmptyViewConfig.getConfig().requestErrorHint);
        }
    }
}
