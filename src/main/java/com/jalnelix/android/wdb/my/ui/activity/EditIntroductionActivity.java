/*
 * Lets the user edit a profile signature of at most 40 characters and save it through WdLogin.
 * onCreate fills the editor from the "signature" extra, and a TextWatcher keeps the text within
 * the cap and refreshes the character counter. The save click sends the trimmed text, and the
 * update listener passes its outcome to resultHandler. That handler either returns the text to the
 * caller with RESULT_OK and finishes, or shows a failure toast. The lifecycle and start-activity
 * overrides forward events to pluginPresenter and ActivityStore.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.wdaccount.core.model.ACException;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.ui.origin.CommonTitlebar;
import com.jalnelix.android.wdb.business.ui.origin.LoadingInfoView;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.login.WdLogin;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

public class EditIntroductionActivity
  extends DefaultActivity
  implements View.OnClickListener
{
  private EditText editText;
  /**
   * Carries the save outcome from the update listener: message 0 means success and 1 means
   * failure, so the callbacks never set the result or finish directly.
   */
  private Handler resultHandler;
  /**
   * Holds the prefilled text until a save, then the trimmed text that was sent; this is the value
   * in the "signature" result extra, and onCreate makes it non-null.
   */
  private String signature;
  private TextView saveView;
  private CommonTitlebar titlebar;
  private LoadingInfoView loadingView;
  private TextView wordLengthView;
  PluginPresenter pluginPresenter = new PluginPresenter(this);
  
  /**
   * Shows the current character count as plain digits; the text color changes only when the count
   * is above 40.
   */
  private void updateWordCount(int length)
  {
    this.wordLengthView.setText(String.format("%s", new Object[] { Integer.valueOf(length) }));
    if (length > 40)
    {
      this.wordLengthView.setTextColor(Color.parseColor("#FF3F4F"));
      return;
    }
    this.wordLengthView.setTextColor(Color.parseColor("#CBCDD3"));
  }
  
  /**
   * The activity runs on whatever context pluginPresenter builds from the one the system passes
   * in.
   */
  protected void attachBaseContext(Context context)
  {
    super.attachBaseContext(this.pluginPresenter.createContext(context));
  }
  
  /**
   * Every close path, cancel and a successful save alike, ends here, so ActivityStore is notified
   * only after the activity is finished.
   */
  public void finish()
  {
    super.finish();
    ActivityStore.detectAppTask(this);
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    // pluginPresenter.onCreate runs before super.onCreate, so the presenter is set up before the
    // base activity starts.
    this.pluginPresenter.onCreate();
    super.onCreate(savedInstanceState);
    setContentView(R.layout.wdb_my_add_person_introduction);
    this.titlebar = ((CommonTitlebar)findView(R.id.titlebar));
    this.editText = ((EditText)findViewById(R.id.et_introduction));
    this.wordLengthView = ((TextView)findViewById(R.id.word_length));
    this.loadingView = ((LoadingInfoView)findView(R.id.loadinginfoview));
    this.saveView = ((TextView)findView(R.id.save));
    this.saveView.setOnClickListener(this);
    findViewById(R.id.cancel).setOnClickListener(this);
    this.editText.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable editable)
      {
        // The cursor position is read before trimming because deleting text can move it.
        int selectionEnd = EditIntroductionActivity.this.editText.getSelectionEnd();
        // Cap the text at 40 characters
        if (editable.length() > 40)
        {
          editable.delete(40, editable.length());
          // Setting the text fires this watcher again; the second pass finds at most 40
          // characters, skips this block and only refreshes the count. Example: pasting 10
          // characters at the end of 35 gives selectionEnd 45, the text is cut to 40, and the
          // cursor goes to 40.
          EditIntroductionActivity.this.editText.setText(editable);
          EditIntroductionActivity.this.editText.setSelection(Math.min(selectionEnd, 40));
        }
        EditIntroductionActivity.this.updateWordCount(editable.length());
      }
      
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      
      public void onTextChanged(CharSequence s, int start, int before, int count) {}
    });
    this.signature = getIntent().getStringExtra("signature");
    if (!TextUtils.isEmpty(this.signature))
    {
      // A longer extra is cut to the same 40-character cap before it is shown, so the editor never
      // starts over the limit.
      if (this.signature.length() > 40) {
        this.signature = this.signature.substring(0, 40);
      }
      this.editText.setText(this.signature);
      this.editText.setSelection(this.signature.length());
    }
    else
    {
      // Keeps the field non-null when no extra was passed.
      this.signature = "";
    }
    this.titlebar.setTitle("个人签名");
    // Created on the main thread in onCreate, so handleMessage runs on the main looper.
    this.resultHandler = new Handler(new Handler.Callback()
    {
      public boolean handleMessage(Message message)
      {
        if (message.what == 0)
        {
          Intent intent = new Intent();
          intent.putExtra("signature", EditIntroductionActivity.this.signature);
          // -1 is RESULT_OK, and the caller receives the trimmed signature under "signature".
          EditIntroductionActivity.this.setResult(-1, intent);
          EditIntroductionActivity.this.finish();
        }
        else
        {
          ToastManager.appDefaultToast(EditIntroductionActivity.this, "保存个性签名失败，服务端数据未更新，请稍后再试!");
        }
        return false;
      }
    });
    // 8 is View.GONE; the loading view stays hidden until a save starts.
    this.loadingView.setVisibility(8);
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    this.pluginPresenter.onDestroy();
  }
  
  protected void onPause()
  {
    super.onPause();
    this.pluginPresenter.onPause();
  }
  
  public void onClick(View view)
  {
    int id = view.getId();
    if (id == R.id.save)
    {
      // Loading is shown before the empty check and is hidden again if the trimmed text turns out
      // to be empty.
      this.loadingView.setVisibility(0);
      this.loadingView.showLoading();
      this.signature = this.editText.getText().toString().trim();
      if (TextUtils.isEmpty(this.signature))
      {
        this.loadingView.setVisibility(8);
        ToastManager.appDefaultToast(this, "个性签名不能为空");
        return;
      }
      // Save stays unclickable until one of the listener callbacks re-enables it, which stops a
      // second submission while one is pending.
      this.saveView.setClickable(false);
      WdLogin.getInstance().updateUserBio(this.signature).doUpdate(new WdLogin.OnUpdateUserInfoListener()
      {
        public void onUpdateFail(ACException exception)
        {
          EditIntroductionActivity.this.loadingView.setVisibility(8);
          EditIntroductionActivity.this.saveView.setClickable(true);
          // A failure with no description gets the generic failure message; otherwise the
          // description from the exception is shown.
          if (TextUtils.isEmpty(exception.getDescription()))
          {
            ToastManager.appDefaultToast(EditIntroductionActivity.this, "保存个性签名失败，服务端数据未更新，请稍后再试!");
            return;
          }
          ToastManager.appDefaultToast(EditIntroductionActivity.this, exception.getDescription());
        }
        
        public void onUpdateFinish(boolean success)
        {
          EditIntroductionActivity.this.loadingView.setVisibility(8);
          EditIntroductionActivity.this.saveView.setClickable(true);
          if (success)
          {
            EditIntroductionActivity.this.resultHandler.sendEmptyMessage(0);
            return;
          }
          // An update that finishes but reports false ends in the same generic failure toast, via
          // message 1.
          EditIntroductionActivity.this.resultHandler.sendEmptyMessage(1);
        }
      });
    }
    else if (id == R.id.cancel)
    {
      finish();
    }
  }
  
  protected void onResume()
  {
    super.onResume();
    // On each resume, a task is scheduled 500 ms later that makes the editor focusable, focuses it
    // and asks InputMethodManager to show the soft keyboard for it.
    new Handler().postDelayed(new Runnable()
    {
      public void run()
      {
        EditIntroductionActivity.this.editText.setFocusableInTouchMode(true);
        EditIntroductionActivity.this.editText.requestFocus();
        ((InputMethodManager)EditIntroductionActivity.this.getSystemService("input_method")).showSoftInput(EditIntroductionActivity.this.editText, 0);
      }
    }, 500L);
  }
  
  public void setTheme(int resid)
  {
    // A non-zero theme from pluginPresenter replaces the requested one; 0 means the requested
    // resid is used.
    int theme = this.pluginPresenter.getTheme(resid);
    if (theme != 0)
    {
      super.setTheme(theme);
      return;
    }
    super.setTheme(resid);
  }
  
  public void startActivities(Intent[] intents, Bundle options)
  {
    super.startActivities(intents, options);
    ActivityStore.recordStartNext(this);
  }
  
  public void startActivityForResult(Intent intent, int requestCode)
  {
    // This two-argument form tells pluginPresenter and records the start in ActivityStore. The
    // three-argument form below only tells pluginPresenter, and startActivityIfNeeded records the
    // start before launching.
    this.pluginPresenter.startActivityForResult(intent);
    super.startActivityForResult(intent, requestCode);
    ActivityStore.recordStartNext(this);
  }
  
  public void startActivityForResult(Intent intent, int requestCode, Bundle options)
  {
    this.pluginPresenter.startActivityForResult(intent);
    super.startActivityForResult(intent, requestCode, options);
  }
  
  public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options)
  {
    ActivityStore.recordStartNext(this);
    return super.startActivityIfNeeded(intent, requestCode, options);
  }
}
