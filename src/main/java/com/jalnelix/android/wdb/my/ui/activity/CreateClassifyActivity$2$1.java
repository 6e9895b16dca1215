package com.jalnelix.android.wdb.my.ui.activity;

import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.model.collect.ReqCreateClassifyBean;

/**
 * Receives the uploaded image reference from uploadImage and builds the create request from the
 * current form values.
 */
class CreateClassifyActivity$2$1
  implements CreateClassifyActivity.ImageCallback
{
  final CreateClassifyActivity$2 listener;
  
  CreateClassifyActivity$2$1(CreateClassifyActivity$2 listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void onImageReady(String groupImage)
  {
    ReqCreateClassifyBean bean = new ReqCreateClassifyBean();
    bean.groupName = this.listener.activity.nameEdit.getText().toString().trim();
    boolean hidden = this.listener.activity.isHidden;
    // Visibility is inverted from isHidden: hidden sends 0, otherwise 1.
    int publicVisual = 1;
    if (hidden) {
      publicVisual = 0;
    }
    bean.groupPublicVisual = publicVisual;
    bean.groupDescription = this.listener.activity.descriptionEdit.getText().toString().trim();
    bean.groupImage = groupImage;
    ThorManager.getInstance().getService(AresService.class).createClassify(bean, new CreateClassifyActivity$2$1$1(this, bean));
  }
}
