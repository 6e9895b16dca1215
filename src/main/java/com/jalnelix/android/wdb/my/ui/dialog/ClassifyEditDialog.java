/*
 * Presents a bottom-anchored action sheet for one collection group (店集) with edit, delete and
 * cancel actions. The group's fields travel as string fragment arguments from newInstance. The
 * edit path hands them unchanged to a route. The delete path first asks for confirmation in a
 * CommonDialog, then sends an update request through the Thor service. A successful delete backs
 * out of the host activity, shows a toast and sends the removed group id in a local broadcast
 * named "delete_classify_success".
 */
package com.jalnelix.android.wdb.my.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.configmap.EmptyViewConfig;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.group.collect.bean.SimpleResponse;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.model.collect.UpdateCollectGroupRequest;
import com.jalnelix.android.wdb.route.WDBRoute;

import java.util.HashMap;

public class ClassifyEditDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Every value, including the follower count, is stored as a String, so a followNum of 42
     * becomes "42"; editClassify later reads these keys back by the same names.
     */
    public static ClassifyEditDialog newInstance(String classifyId, String classifyName, String classifyDescription, String classifyImage, String isPrivacy, long followNum) {
        ClassifyEditDialog dialog = new ClassifyEditDialog();
        Bundle bundle = new Bundle();
        bundle.putString("classifyId", classifyId);
        bundle.putString("classifyName", classifyName);
        bundle.putString("classifyDescription", classifyDescription);
        bundle.putString("classifyImage", classifyImage);
        bundle.putString("isPrivacy", isPrivacy);
        bundle.putString("followNum", String.valueOf(followNum));
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a plain Dialog themed with the module's classify dialog style; its content comes
        // from onCreateView.
        return new Dialog(getActivity(), R.style.wdb_my_ClassifyDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wdb_my_dialog_classify_edit, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only these three views react to taps, and every tap is handled in onClick below.
        view.findViewById(R.id.rename).setOnClickListener(this);
        view.findViewById(R.id.delete).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window is sized here, after the dialog exists, pinning the sheet to the bottom edge
        // at full screen width and content height.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // An IllegalStateException from the framework's show is caught and discarded, so the call
        // returns without the dialog appearing and without the exception reaching the caller.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        //编辑
        if (id == R.id.rename) {
            // Edit opens the route first, then closes this sheet; each branch also records its own
            // click event name.
            editClassify();
            dismiss();
            WDUT.commitClickEvent("collect_shop_manage_edit");
        //删除
        } else if (id == R.id.delete) {
            // Delete leaves this sheet open while the confirmation dialog is shown; only that
            // dialog's confirm button leads to deleteClassify.
            showDeleteConfirm();
            WDUT.commitClickEvent("collect_shop_manage_delete");
        //取消
        } else if (id == R.id.cancel) {
            dismiss();
            WDUT.commitClickEvent("collect_shop_manage_cancel");
        }
    }

    private void showDeleteConfirm() {
        CommonDialog.newInstance()
                .setTitleText("删除店集")
                .setBodyText("该店集被删除后，店集中的店铺会移动到“未分类店铺”中")
                .setCommonButtonText("是，删除")
                .setLeftButtonText("暂不删除")
                .setCommonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteClassify();
                    }
                })
                .showDialog(getContext());
    }

    private void deleteClassify() {
        Bundle bundle = getArguments();
        UpdateCollectGroupRequest request = new UpdateCollectGroupRequest();
        request.groupId = bundle.getString("classifyId");
        // The delete uses the update-group request with type "1" and only the group id filled in.
        request.type = "1";
        // The application context is captured now because the callback may run after this fragment
        // is detached, when getContext() would return null; it is itself null only if the fragment
        // is already detached at this point.
        final Context appContext = getContext() != null ? getContext().getApplicationContext() : null;
        AresService service = ThorManager.getInstance().getService(AresService.class);
        service.updateCollectGroup(request, new ThorCallback<SimpleResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, SimpleResponse o) {
                handleDeleteResponse(thorStatus, (SimpleResponse) o);
            }

            public void handleDeleteResponse(ThorStatus status, SimpleResponse response) {
                // On success the host activity backs out first; the toast and broadcast then run
                // only if an application context was captured, and the broadcast carries the
                // deleted group id under "classifyId".
                if (response.success) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                    if (appContext != null) {
                        ToastManager.appDefaultToast(appContext, "删除成功");
                        Intent i = new Intent("delete_classify_success");
                        i.putExtra("classifyId", request.groupId);
                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(i);
                    }
                } else {
                    // A response with success false shows fixed failure text rather than any
                    // message from the server.
                    ToastManager.appDefaultToast(getContext(), "删除失败");
                }
            }

            @Override
            public void onFailure(ThorException e) {
                // Prefers the exception's own description; a null exception or an empty
                // description falls back to the configured generic request-error hint.
                if (e != null && !TextUtils.isEmpty(e.getDescription())) {
                    ToastManager.appDefaultToast(getContext(), e.getDescription());
                } else {
                    ToastManager.appDefaultToast(getContext(), EmptyViewConfig.getConfig().requestErrorHint);
                }
            }
        });
    }

    private void editClassify() {
        // Copies all six arguments into a map under the keys they were stored with, so the route
        // receives followNum as a string; request code 1 is passed along with them.
        HashMap<String, String> params = new HashMap<>();
        Bundle bundle = getArguments();
        params.put("classifyId", bundle.getString("classifyId"));
        params.put("classifyName", bundle.getString("classifyName"));
        params.put("classifyDescription", bundle.getString("classifyDescription"));
        params.put("classifyImage", bundle.getString("classifyImage"));
        params.put("isPrivacy", bundle.getString("isPrivacy"));
        params.put("followNum", bundle.getString("followNum"));
        WDBRoute.createClassify(getActivity(), params, 1);
    }
}
