package com.jalnelix.android.wdb.my.ui.activity;

import android.view.View;

class CreateClassifyActivity$2
  implements View.OnClickListener
{
  final CreateClassifyActivity activity;
  
  CreateClassifyActivity$2(CreateClassifyActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    if (!this.activity.validateInput()) {
      return;
    }
    // Disabled before the upload starts so repeat taps cannot start a second creation. A failed
    // validation returns with the button still enabled.
    this.activity.finishView.setEnabled(false);
    this.activity.uploadImage(new CreateClassifyActivity$2$1(this));
  }
}
