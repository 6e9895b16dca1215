/*
 * Screen that creates a new shop collection ("店集") or edits an existing one. The page starts in
 * create mode and switches to edit mode only when the launch parameters carry both a classifyId
 * and a classifyName. Submitting validates the name and description, uploads a newly picked cover
 * image if there is one, and then sends either a create request or an update request through
 * AresService. Results reach other screens through local broadcasts and, in edit mode, through
 * setResult. A successful create with a shopId then moves that shop into the new group with a
 * second request. The static nested classes build the same create-then-move chain as objects that
 * each keep a reference back to the activity.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.fenvolin.qualator.buyer.upload.WDBUploadAgent;
import com.fenvolin.qualator.buyer.util.FileUtil;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.configmap.EmptyViewConfig;
import com.jalnelix.android.lib.media.CreativeFacade;
import com.jalnelix.android.lib.media.base.AssetInterface;
import com.jalnelix.android.lib.media.base.WDMediaAssetType;
import com.jalnelix.android.lib.media.callback.AssetsCallback;
import com.jalnelix.android.lib.media.image.data.EditPhotoAsset;
import com.jalnelix.android.lib.media.state.params.ExtraCropModeParams;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.common.group.collect.bean.MoveClassifyResponse;
import com.jalnelix.android.wdb.business.common.group.collect.bean.SimpleResponse;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WindowSoftInputManager;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.model.collect.CreateClassifyResponse;
import com.jalnelix.android.wdb.my.thor.model.collect.ReqCreateClassifyBean;
import com.jalnelix.android.wdb.my.thor.model.collect.UpdateCollectGroupRequest;
import com.jalnelix.android.wdb.my.thor.request.UpdateShopToClassifyRequest;
import com.jalnelix.android.wdb.my.thor.model.collect.WeishopCollectShopBean;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.android.lib.navcpt.NavAuth;
import com.qualator.framework.bundle.PluginPresenter;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述： 添加店集   编辑店集
 */
@NavAuth
public class CreateClassifyActivity  extends DefaultActivity {
    private TextView titleView;
    private ImageView cancelView;
    TextView finishView;
    private ImageView clearView;
    /**
     * The selected state of this view is the hidden flag that submit handlers read: selected means
     * the group is hidden.
     */
    private ImageView hideSwitchView;
    private WdImageView headImageView;
    /**
     * Set from the followNum parameter in edit mode: true only when it parses to a positive
     * number.
     */
    private boolean hasFollowers;
    private String followNum;
    /**
     * Static, so the 500 ms click window is shared by every instance of this activity rather than
     * kept per screen.
     */
    private static long lastClickTime;
    /**
     * Holds the same value as hideSwitchView's selected state, because the switch click listener
     * and initFromParams update both together. The inline create handler reads the view, while
     * CreateImageCallback reads this field.
     */
    boolean isHidden;

    EditText nameEdit;
    EditText descriptionEdit;
    /**
     * When non-empty, a successful create is followed by a request that moves this shop into the
     * new group.
     */
    String shopId;
    /**
     * Source group for that move. An empty value or "0" means the shop was not in a group, and the
     * move then sends originalGroupId "0".
     */
    String originalClassifyId;
    /**
     * Bare file path of the cover picked in this session. When it is non-empty, uploadImage
     * uploads the file before any request is sent.
     */
    String localImagePath;
    /**
     * Remote cover URL sent as groupImage. In edit mode it starts as the existing cover, and a
     * successful upload replaces it. In create mode it stays null until an upload succeeds.
     */
    String imageUrl;
    PluginPresenter pluginPresenter = new PluginPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is notified before super.onCreate, while attachBaseContext and setTheme
        // have already gone through it.
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_my_activity_create_classify);

        // mParams is filled by the DefaultActivity base class and already holds the launch
        // parameters once super.onCreate has returned.
        shopId= mParams.get("shopId");
        originalClassifyId= mParams.get("originalClassifyId");


        // Order matters here. initListeners sets the create-mode submit listener and clears the
        // hide switch, and initFromParams then replaces both in edit mode. Running them in the
        // other order would leave an edit screen that submits a create request.
        initViews();
        initListeners();

        initFromParams();
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        cancelView = findViewById(R.id.tv_cancel);
        finishView = findViewById(R.id.tv_finish);
        clearView = findViewById(R.id.img_clear);
        nameEdit = findViewById(R.id.edt_classify_name);
        hideSwitchView = findViewById(R.id.switch_box);
        descriptionEdit = findViewById(R.id.edt_classify_description);
        headImageView = findView(R.id.head_img);
    }

    /**
     * Returns true when it is called less than 500 ms after the last accepted call. A rejected
     * call does not move lastClickTime. Example: an accepted click at t=1000, then t=1300 is
     * rejected, and t=1600 is accepted because 600 ≥ 500.
     */
    public static synchronized boolean isRapidClick() {
        long time = System.currentTimeMillis();

        if (time - lastClickTime < 500) { // 500 毫秒内重复点击
            return true;
        }

        lastClickTime = time;
        return false;
    }

    /**
     * Switches the screen to edit mode. If either classifyId or classifyName is empty it returns
     * at once, so the screen stays in create mode with the listeners from initListeners.
     */
    private void initFromParams() {
        String classifyId=mParams.get("classifyId");
        String classifyName=mParams.get("classifyName");
        String classifyImage=mParams.get("classifyImage");
        String classifyDescription=mParams.get("classifyDescription");
        String privacy=mParams.get("isPrivacy");
        if (TextUtils.isEmpty(classifyId) || TextUtils.isEmpty(classifyName)) {
            return;
        }

        // A missing value leaves hasFollowers false. A non-numeric value such as "abc" is caught
        // and also gives false, and "0" gives false because the test is num > 0.
        followNum = mParams.get("followNum");
        if (!TextUtils.isEmpty(followNum)) {
            try {
                long num = Long.parseLong(followNum);
                hasFollowers = (num > 0);

            } catch (Exception e) {
                hasFollowers = false;
            }
        }

        titleView.setText("编辑店集");
        setTextWithCursor(nameEdit, classifyName);
        setTextWithCursor(descriptionEdit,classifyDescription);
        // The raw isPrivacy string is turned into a boolean by the bean's helper, and the switch
        // shows that state.
        isHidden = WeishopCollectShopBean.isHideGroup(privacy);
        hideSwitchView.setSelected(isHidden);
        // Only the remote URL is stored here, not localImagePath, so a submit without a new pick
        // sends this URL unchanged and uploads nothing.
        if(!TextUtils.isEmpty(classifyImage)){
            imageUrl = classifyImage;
            headImageView.load(classifyImage);
        }
        // Replaces the create listener set in initListeners, so in edit mode a submit updates the
        // existing group instead of creating a new one.
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRapidClick()) {
                    return;
                }

                if (!validateInput()) {
                    return;
                }

                // Disabled until the update request answers. If the upload step never calls back,
                // the button stays disabled.
                finishView.setEnabled(false);
                uploadImage(new ImageCallback() {
                    @Override
                    public void onImageReady(String imgUrl) {
                        // Effectively final so that the response handler can copy the sent values
                        // into the result intent and the broadcast.
                        final UpdateCollectGroupRequest request = new UpdateCollectGroupRequest();
                        request.groupId = classifyId;
                        // The type value "0" is sent as is, with no other value used anywhere in
                        // this class.
                        request.type = "0";
                        request.groupDescription = descriptionEdit.getText().toString().trim();
                        request.groupName = nameEdit.getText().toString().trim();
                        request.groupImage = imgUrl;
                        // A selected switch maps to "1"; the create path instead sends
                        // groupPublicVisual 0 for a hidden group.
                        request.hide = hideSwitchView.isSelected() ? "1" : "0";
                        AresService service = ThorManager.getInstance().getService(AresService.class);
                        service.updateCollectGroup(request, new ThorLifecycleCallback<SimpleResponse>(CreateClassifyActivity.this) {
                            @Override
                            public void onSuccessWithLifecycle(ThorStatus status, SimpleResponse result) {
                                handleUpdateResponse(status, result);
                            }

                            public void handleUpdateResponse(ThorStatus status, SimpleResponse result) {
                                finishView.setEnabled(true);
                                // Only a success flag in the response closes the screen. When it
                                // is false, a toast is shown and the form stays open with the
                                // button enabled again for another try.
                                if (result.success) {
                                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "更新店集成功~");
                                    // The result intent goes back to the screen that opened this
                                    // one for a result, and carries privacy as the String "1" for
                                    // hidden or "0" for visible.
                                    Intent intentBack = new Intent();
                                    intentBack.putExtra("classifyName", request.groupName);
                                    intentBack.putExtra("classifyImage", request.groupImage);
                                    intentBack.putExtra("classifyDescription", request.groupDescription);
                                    intentBack.putExtra("privacy", request.hide);
                                    setResult(RESULT_OK, intentBack);

                                    // Screens that are not waiting for a result learn of the
                                    // change through this local broadcast, which carries the same
                                    // fields plus the group id.
                                    Intent gIntent = new Intent("update_classify_success");
                                    gIntent.putExtra("classifyId", request.groupId);
                                    gIntent.putExtra("classifyName", request.groupName);
                                    gIntent.putExtra("classifyImage", request.groupImage);
                                    gIntent.putExtra("classifyDescription", request.groupDescription);
                                    gIntent.putExtra("privacy", request.hide);
                                    LocalBroadcastManager.getInstance(CreateClassifyActivity.this).sendBroadcast(gIntent);
                                    WindowSoftInputManager.closeSoftInput(CreateClassifyActivity.this);
                                    finish();

                                } else {
                                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "更新店集失败~");
                                }
                            }

                            @Override
                            public void onFailureWithLifecycle(ThorException e) {
                                // Re-enables the button first, so the user can retry after any
                                // failure message.
                                finishView.setEnabled(true);
                                if (e != null && !TextUtils.isEmpty(e.getDescription())) {
                                    ToastManager.appDefaultToast(AppUtil.getAppContext(), e.getDescription());
                                } else {
                                    ToastManager.appDefaultToast(getApplicationContext(), EmptyViewConfig.getConfig().requestErrorHint);
                                }
                            }
                        });
                    }
                });


            }
        });
    }


    /**
     * Sets the text and moves the cursor to its end. For null or empty text it only sets the text,
     * because setSelection on an empty value would have no position to move to.
     */
    private void setTextWithCursor(EditText editText, String text) {
        editText.setText(text);
        if (!TextUtils.isEmpty(text)) {
            editText.setSelection(text.length());
        }
    }

    /**
     * The name is required and may have at most 10 characters. The description is optional and may
     * have at most 50. Lengths are counted in Java chars, so "店集" counts as 2. Example: an
     * 11-character name fails with a toast, and an empty description passes.
     */
    final boolean validateInput() {
        CharSequence nameInputStr = nameEdit.getText();
        if (TextUtils.isEmpty(nameInputStr)) {
            Toast.makeText(this, "请填写店集名称~", Toast.LENGTH_SHORT).show();
            return false;
        } else if (nameInputStr.length() > 10) {
            ToastManager.appDefaultToast(this, "店集名称超出10个字数");
            return false;
        }

        CharSequence descInputStr = descriptionEdit.getText();
        if(!TextUtils.isEmpty(descInputStr)){
            if(descInputStr.length()>50){
                ToastManager.appDefaultToast(this, "店集简介超出50个字数");
                return false;
            }
        }
        return true;
    }

    private void initListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextWithCursor(nameEdit, "");
            }
        });

        headImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is only opened when external storage is ready; otherwise a toast says
                // storage is unavailable.
                if (FileUtil.isSdcardReady()) {
                    Map<String, String> extraParams = new HashMap<>();
                    // Crop settings are passed to the media library as a JSON string under the key
                    // "extraCrop".
                    ExtraCropModeParams params = new ExtraCropModeParams();
                    params.setSingleTabIndex(1);
                    params.setHasCrop(true);
                    params.setCropMode(4);
                    params.setCircleCrop(false);
                    extraParams.put("extraCrop", JSON.toJSONString(params));
                    // Ends any creation flow still open before starting a new one. The new flow
                    // accepts exactly one image in the "shopSetEdit" scope.
                    CreativeFacade.getInstance().finishCreateFlow();
                    CreativeFacade.getInstance().startCreateFlow(CreativeFacade.getInstance().createBusinessConfig()
                            .setSelectMode(2)
                            .setMediaAssetType(WDMediaAssetType.IMAGE)
                            .setMaxTotalCount(1)
                            .setMaxImageCount(1)
                            .setScope("shopSetEdit"));

                    CreativeFacade.getInstance().addAssets(CreateClassifyActivity.this, WDMediaAssetType.IMAGE, extraParams, new AssetsCallback() {
                        @Override
                        public void onResult(List<AssetInterface> assets) {
                            // An empty or null list changes nothing, but the flow is still
                            // finished below.
                            if (assets != null && assets.size() > 0) {
                                AssetInterface assetInterface = assets.get(0);
                                // The first asset is cast to EditPhotoAsset, so the picker is
                                // expected to return that type.
                                EditPhotoAsset assetEditPhoto = (EditPhotoAsset) assetInterface;
                                String pathImg = "";
                                // Path priority is the edited file, then the cropped file, then
                                // the original file. If all three are empty, pathImg stays "" and
                                // localImagePath is cleared.
                                if (!TextUtils.isEmpty(assetEditPhoto.getNewLocalPath())) {
                                    pathImg = assetEditPhoto.getNewLocalPath();
                                } else if (!TextUtils.isEmpty(assetEditPhoto.getCropPath())) {
                                    pathImg = assetEditPhoto.getCropPath();
                                } else if (!TextUtils.isEmpty(assetEditPhoto.getRawPath())) {
                                    pathImg = assetEditPhoto.getRawPath();
                                }
                                if (!TextUtils.isEmpty(pathImg) && pathImg.indexOf(":") == -1) {
                                    localImagePath = pathImg;
                                    pathImg = "file://" + pathImg;
                                } else {
                                    localImagePath = pathImg;
                                }

                                headImageView.load(pathImg);
                            }
                            // All three outcomes (result, failure and cancel) end the flow, so the
                            // next tap on the image starts a fresh one.
                            CreativeFacade.getInstance().finishCreateFlow();
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMessage) {
                            CreativeFacade.getInstance().finishCreateFlow();
                        }

                        @Override
                        public void onCancel() {
                            CreativeFacade.getInstance().finishCreateFlow();
                        }
                    });
                } else {
                    ToastManager.appDefaultToast(AppUtil.getAppContext(), "外部存储不可用");
                }

            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the name field has text.
                if (TextUtils.isEmpty(editable.toString())) {
                    clearView.setVisibility(View.GONE);
                } else {
                    // Cuts any name longer than 10 characters back to its first 10. The
                    // setTextWithCursor call triggers this watcher again with 10 characters, which
                    // then only shows the clear button.
                    if (editable.toString().length() > 10) {
                        setTextWithCursor(nameEdit, editable.toString().substring(0, 10));
                        ToastManager.appDefaultToast(CreateClassifyActivity.this, "已超过10个字，请简化");
                    }

                    clearView.setVisibility(View.VISIBLE);
                }
            }
        });

        descriptionEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    if (editable.toString().length() > 50) {
                        setTextWithCursor(descriptionEdit, editable.toString().substring(0, 50));
                        ToastManager.appDefaultToast(CreateClassifyActivity.this, "已超过50个字，请简化");
                    }
                }
            }
        });

        // The filter rejects input only when the field already holds more than 10 characters, so a
        // paste can still push the text past 10. Example: 9 characters plus a 5-character paste
        // gives 14, which the watcher above then cuts to 10.
        nameEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (dest.length() > 10) {
                    ToastManager.appDefaultToast(CreateClassifyActivity.this, "已超过10个字，请简化");
                    return "";
                }
                return null;
            }
        }
        });

        // Flips the field and the view's selected state together, so both always show the same
        // state.
        hideSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHidden = !isHidden;
                hideSwitchView.setSelected(isHidden);
            }
        });

        // Clears the switch for create mode. In edit mode initFromParams runs later and sets the
        // saved state.
        hideSwitchView.setSelected(false);

        // Same scheme as the name filter with a limit of 50. The filter also puts the cursor back
        // at the end, and the description watcher trims any overflow.
        descriptionEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (dest.length() > 50) {
                    ToastManager.appDefaultToast(CreateClassifyActivity.this, "已超过50个字，请简化");
                    descriptionEdit.setSelection(descriptionEdit.getText().length());
                    return "";
                }
                return null;
            }
        }
        });


        // Create-mode submit. It rejects rapid repeat clicks and invalid input before the button
        // is disabled, so neither case locks the button.
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止重复点击
                if (isRapidClick()) {
                    return;
                }

                if (!validateInput()) {
                    return;
                }

                //禁用按钮防重复点击
                finishView.setEnabled(false);
                // The bean is only built after the upload step, so groupImage is the newly
                // uploaded URL or, if there was no pick or the upload failed, the previous
                // imageUrl.
                uploadImage(new ImageCallback() {
                    @Override
                    public void onImageReady(final String imgUrl) {
                        final ReqCreateClassifyBean bean = new ReqCreateClassifyBean();
                        bean.groupDescription  = descriptionEdit.getText().toString().trim();
                        bean.groupName  = nameEdit.getText().toString().trim();
                        bean.groupImage  = imgUrl;
                        // In this create request groupPublicVisual is 1 for visible and 0 for
                        // hidden, which is the inverse of the update path's hide value.
                        bean.groupPublicVisual = hideSwitchView.isSelected() ? 0 : 1;
                        AresService service = ThorManager.getInstance().getService(AresService.class);
                        service.createClassify(bean, new ThorCallback<CreateClassifyResponse>() {
                            // Set only when the shop had a real previous group. It chooses between
                            // the "updated" and "added" success messages in the move handler.
                            boolean hasOriginalGroup = false;

                            @Override
                            public void onSuccess(ThorStatus status, CreateClassifyResponse result) {
                                handleCreateResponse(status, result);
                            }

                            public void handleCreateResponse(ThorStatus status, CreateClassifyResponse result) {
                                // Re-enabled before the null check, so a null response leaves the
                                // form usable without any message.
                                finishView.setEnabled(true);
                                if (result == null) {
                                    return;
                                }
                                Log.e("CreateClassify", "groupId:" + result.groupId + ",mClassifyShopId:" + shopId);
                                // The create counts as successful when the group id is anything
                                // other than "0", or when isSuccess is true. Example: groupId
                                // "123" with isSuccess false succeeds; groupId "0" with isSuccess
                                // false shows nothing. A null groupId also passes, because
                                // "0".equals(null) is false.
                                if (!"0".equals(result.groupId) || result.isSuccess) {
                                    // finish is called before the broadcast or the move request is
                                    // sent. Those steps then run while the activity is already
                                    // finishing; the move callback is a plain ThorCallback, not a
                                    // lifecycle one.
                                    finish();
                                    // Without a shopId, the new group is only announced. Here
                                    // privacy is the int groupPublicVisual (1 visible, 0 hidden),
                                    // unlike the String hide value sent by the edit path.
                                    if (TextUtils.isEmpty(shopId)) {
                                        Intent intentBack = new Intent("new_classify_success");
                                        intentBack.putExtra("classifyId", result.groupId);
                                        intentBack.putExtra("classifyName", bean.groupName);
                                        intentBack.putExtra("classifyImage", bean.groupImage);
                                        intentBack.putExtra("classifyDescription", bean.groupDescription);
                                        intentBack.putExtra("privacy", bean.groupPublicVisual);

                                        LocalBroadcastManager.getInstance(CreateClassifyActivity.this).sendBroadcast(intentBack);
                                    } else {
                                        // With a shopId, the shop is moved into the newly created
                                        // group.
                                        final UpdateShopToClassifyRequest request = new UpdateShopToClassifyRequest();
                                        request.shopId = shopId;
                                        request.groupId = result.groupId;
                                        request.originalGroupId = "0";
                                        // An empty or "0" original id is sent as "0", meaning no
                                        // previous group; any other value is passed on and marks
                                        // the move as an update.
                                        if (!TextUtils.isEmpty(originalClassifyId) && !"0".equals(originalClassifyId)) {
                                            hasOriginalGroup = true;
                                            request.originalGroupId = originalClassifyId;
                                        }

                                        AresService aresService = ThorManager.getInstance().getService(AresService.class);
                                        aresService.moveShopClassify(request, new ThorCallback<MoveClassifyResponse>() {
                                            @Override
                                            public void onSuccess(ThorStatus status, MoveClassifyResponse result) {
                                                handleMoveResponse(status, result);
                                            }

                                            public void handleMoveResponse(ThorStatus status, MoveClassifyResponse result) {
                                                if (result != null && result.success) {
                                                    // This toast and the broadcast come only when the
                                                    // response is non-null and successful; a failed
                                                    // response does nothing at all.
                                                    String message = hasOriginalGroup ? "更新店集成功~" : "添加成功-可到“我的”中查看";
                                                    ToastManager.appDefaultToast(getApplicationContext(), message);
                                                    Intent intentBack = new Intent();
                                                    // The group name is read again from the field at
                                                    // this point instead of from the request that was
                                                    // sent, and the broadcast tells the caller to remove
                                                    // the shop from its old group.
                                                    intentBack.putExtra("groupName", nameEdit.getText().toString().trim());
                                                    intentBack.putExtra("groupId", request.groupId);

                                                    intentBack.putExtra("shopId", shopId);
                                                    intentBack.setAction("remove_classify_success");
                                                    LocalBroadcastManager.getInstance(CreateClassifyActivity.this).sendBroadcast(intentBack);

                                                    finish();
                                                }
                                            }

                                            @Override
                                            public void onFailure(ThorException e) {
                                                if (e != null && !TextUtils.isEmpty(e.getDescription())) {
                                                    ToastManager.appDefaultToast(getApplicationContext(), e.getDescription());
                                                } else {
                                                    ToastManager.appDefaultToast(getApplicationContext(), EmptyViewConfig.getConfig().requestErrorHint);
                                                }
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onFailure(ThorException e) {
                                finishView.setEnabled(true);
                                if (e != null && !TextUtils.isEmpty(e.getDescription())) {
                                    ToastManager.appDefaultToast(getApplicationContext(), e.getDescription());
                                } else {
                                    ToastManager.appDefaultToast(getApplicationContext(), EmptyViewConfig.getConfig().requestErrorHint);
                                }
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Receives the cover URL to submit once the upload step is over; the value may be null when no
     * cover exists.
     */
    public interface ImageCallback {
        void onImageReady(String imgUrl);
    }

    /**
     * Always calls back exactly once per upload attempt, even on failure. On failure it passes the
     * previous imageUrl and shows a toast, so the request still goes out with the old cover.
     * localImagePath is not cleared, so a later submit uploads the same file again.
     */
    final void uploadImage(final ImageCallback callback) {
        // Nothing was picked, so the current URL (null, or the existing cover in edit mode) is
        // used right away without any upload.
        if (TextUtils.isEmpty(localImagePath)) {
            callback.onImageReady(imageUrl);
            return;
        }
        WDBUploadAgent.uploadImage(getApplicationContext(), "classify", new File(localImagePath), new WDBUploadAgent.Callback<String>() {
            @Override
            public void onSuccess(String result, Map<String, String> extra) {
                handleUploadResult(result, extra);
            }

            protected void handleUploadResult(String result,Map<String, String> extra) {
                // An empty result is treated like an error: the old URL is kept and a generic
                // error toast is shown after the callback.
                if (result == null || TextUtils.isEmpty(result)) {
                    callback.onImageReady(imageUrl);
                    ToastManager.appDefaultToast(getApplicationContext(), EmptyViewConfig.getConfig().requestErrorHint);
                    return;
                }
                // The new URL is stored in the field so that a later submit without a new pick
                // reuses it.
                imageUrl = result;
                callback.onImageReady(imageUrl);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // The callback runs before the error toast, so the request is sent even though the
                // upload failed.
                callback.onImageReady(imageUrl);
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastManager.appDefaultToast(getApplicationContext(), errorMessage);
                } else {
                    ToastManager.appDefaultToast(getApplicationContext(), EmptyViewConfig.getConfig().requestErrorHint);
                }
            }
        }, null);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource and system lookup of this activity goes through the context that the
        // presenter builds around the base one.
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
        // A return value of 0 means the presenter supplies no theme for this id.
        int themeResid = pluginPresenter.getTheme(resid);
        if (themeResid == 0) {
            themeResid = resid;//插件未提供theme时使用传入的theme
        }
        super.setTheme(themeResid);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the intent before the launch; the call is then recorded with
        // ActivityStore.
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
        // Recorded before the launch, whatever the return value turns out to be.
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    /**
     * Object form of the create submit: it validates, disables the button and hands a
     * CreateImageCallback to uploadImage. Unlike the inline listener, it does not call
     * isRapidClick.
     */
    static class CreateClickListener
      implements View.OnClickListener
    {
      final CreateClassifyActivity activity;

      CreateClickListener(CreateClassifyActivity activity)
      {
        this.activity = activity;
      }

      public void onClick(View view)
      {
        if (!this.activity.validateInput()) {
          return;
        }
        this.activity.finishView.setEnabled(false);
        // The callback keeps this listener so that the whole chain can reach the activity through
        // listener.activity.
        this.activity.uploadImage(new CreateImageCallback(this));
      }
    }

    static class CreateImageCallback
      implements CreateClassifyActivity.ImageCallback
    {
      final CreateClickListener listener;

      CreateImageCallback(CreateClickListener listener)
      {
        this.listener = listener;
      }

      @Override
      public void onImageReady(String groupImage)
      {
        // Builds the same create request as the inline handler, but takes visibility from the
        // isHidden field instead of the switch's selected state. Example: hidden true gives
        // publicVisual 0.
        ReqCreateClassifyBean bean = new ReqCreateClassifyBean();
        bean.groupName = this.listener.activity.nameEdit.getText().toString().trim();
        boolean hidden = this.listener.activity.isHidden;
        int publicVisual = 1;
        if (hidden) {
          publicVisual = 0;
        }
        bean.groupPublicVisual = publicVisual;
        bean.groupDescription = this.listener.activity.descriptionEdit.getText().toString().trim();
        bean.groupImage = groupImage;
        ThorManager.getInstance().getService(AresService.class).createClassify(bean, new CreateClassifyCallback(this, bean));
      }
    }

    /**
     * disc: 创建店集接口回调
     */
    static class CreateClassifyCallback  extends ThorCallback<CreateClassifyResponse> {
        /**
         * The request that was sent is kept so that the success broadcast can repeat its name,
         * image, description and visibility.
         */
        final ReqCreateClassifyBean bean;
        final CreateImageCallback parent;

        CreateClassifyCallback(CreateImageCallback parent, ReqCreateClassifyBean bean) {
            this.parent = parent;
            this.bean = bean;
            hasOriginalGroup = false;
        }

        /**
         * Written in handleCreateResponse before the move starts, and read later by
         * MoveShopCallback through its createCallback reference.
         */
        boolean hasOriginalGroup;

        @Override
        public void onSuccess(ThorStatus status, CreateClassifyResponse result) {
            handleCreateResponse(status, result);
        }

        /**
         * Same decision as the inline create handler. It re-enables the button, returns silently
         * on a null response, treats any groupId other than "0" or an isSuccess flag as success,
         * finishes the activity, and then either broadcasts the new group or starts the move.
         */
        public void handleCreateResponse(ThorStatus status, CreateClassifyResponse result) {
            parent.listener.activity.finishView.setEnabled(true);
            if (result == null) {
                return;
            }
            Log.e("CreateClassify", "groupId:" + result.groupId + ",mClassifyShopId:" + parent.listener.activity.shopId);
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
                    // The original group is set only when the id is non-empty and not "0";
                    // otherwise the request keeps "0".
                    if (!TextUtils.isEmpty(parent.listener.activity.originalClassifyId) && !"0".equals(parent.listener.activity.originalClassifyId)) {
                        hasOriginalGroup = true;
                        request.originalGroupId = parent.listener.activity.originalClassifyId;
                    }
                    // This callback is passed along so that the move handler can read
                    // hasOriginalGroup and reach the activity.
                    ThorManager.getInstance().getService(AresService.class).moveShopClassify(request, new MoveShopCallback(this, request));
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

    /**
     * disc: 移动店铺分类
     */
    static class MoveShopCallback extends ThorCallback<MoveClassifyResponse> {
        /**
         * Last link of the chain. On a successful move it toasts, broadcasts
         * remove_classify_success with the current name, new group id and shop id, and finishes. A
         * failed move only shows a toast and does not re-enable the button.
         */
        final CreateClassifyCallback createCallback;
        final UpdateShopToClassifyRequest request;
        MoveShopCallback(CreateClassifyCallback createCallback, UpdateShopToClassifyRequest request) {
            this.createCallback = createCallback;
            this.request = request;
        }

        @Override
        public void onSuccess(ThorStatus status, MoveClassifyResponse result) {
            handleMoveResponse(status, result);
        }

        public void handleMoveResponse(ThorStatus status, MoveClassifyResponse result) {
            if (result != null && result.success) {
                // A shop that had a real previous group gets the "updated" message; one that had
                // none gets the "added, see it under My" message.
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
            if (e != null && !TextUtils.isEmpty(e.getDescription())) {
                ToastManager.appDefaultToast(createCallback.parent.listener.activity.getApplicationContext(), e.getDescription());
            } else {
                ToastManager.appDefaultToast(createCallback.parent.listener.activity.getApplicationContext(), EmptyViewConfig.getConfig().requestErrorHint);
            }
        }
    }
}
