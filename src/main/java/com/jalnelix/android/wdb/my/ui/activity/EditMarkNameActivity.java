/*
 * Lets the user edit a note (mark name) for another user and save it through AresService as an
 * UpdateNoteRequest; the user's original nickname is shown alongside it. onCreate fits the
 * "markName" extra to a 32 weighted-length limit, and a TextWatcher copies the editor text into
 * markName and shows or hides the clear button. A save click resolves an empty note and calls
 * submitNote. Its callback passes the outcome to resultHandler, which either returns markName with
 * RESULT_OK or shows a failure toast. The lifecycle and start-activity overrides forward events to
 * pluginPresenter and ActivityStore.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.ui.origin.CommonTitlebar;
import com.jalnelix.android.wdb.business.ui.origin.LoadingInfoView;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.thor.AresService;
import com.jalnelix.android.wdb.my.thor.model.my.BoolResult;
import com.jalnelix.android.wdb.my.thor.request.UpdateNoteRequest;
import com.jalnelix.android.wdb.my.util.ByteLengthInputFilter;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

import java.util.regex.Pattern;

public class EditMarkNameActivity
  extends DefaultActivity
  implements View.OnClickListener
{
  private View clearButton;
  private EditText editText;
  /**
   * After the first text change this copies the editor text. It is sent to the server after
   * trimming, and it is returned as is in the "markName" result extra.
   */
  private String markName;
  private TextView originalNickNameView;
  /**
   * Used as the fallback for an empty note and as the label text; it is null when the extra is
   * missing.
   */
  private String originalNickname;
  private Handler resultHandler;
  private TextView saveView;
  private CommonTitlebar titlebar;
  private LoadingInfoView loadingView;
  PluginPresenter pluginPresenter = new PluginPresenter(this);
  
  protected void attachBaseContext(Context context)
  {
    super.attachBaseContext(this.pluginPresenter.createContext(context));
  }
  
  public void finish()
  {
    super.finish();
    ActivityStore.detectAppTask(this);
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    this.pluginPresenter.onCreate();
    super.onCreate(savedInstanceState);
    setContentView(R.layout.wdb_my_edit_mark_name);
    this.titlebar = ((CommonTitlebar)findView(R.id.titlebar));
    this.editText = ((EditText)findViewById(R.id.editor_nickname));
    this.clearButton = findViewById(R.id.clearbut);
    this.originalNickNameView = ((TextView)findViewById(R.id.ori_nick_name));
    this.loadingView = ((LoadingInfoView)findView(R.id.loadinginfoview));
    this.saveView = ((TextView)findView(R.id.save));
    this.saveView.setOnClickListener(this);
    this.clearButton.setOnClickListener(this);
    // Typed text is limited by ByteLengthInputFilter with the same limit of 32 that onCreate
    // applies to the prefilled note.
    this.editText.setFilters(new InputFilter[] { new ByteLengthInputFilter(32) });
    this.editText.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable editable)
      {
        // A null editable is stored as "", so later length and trim calls never see null.
        EditMarkNameActivity.this.markName = editable == null ? "" : editable.toString();
        // 0 is View.VISIBLE and 8 is View.GONE, so the clear button shows only while there is
        // text.
        EditMarkNameActivity.this.clearButton.setVisibility(EditMarkNameActivity.this.markName.length() > 0 ? 0 : 8);
      }
      
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      
      public void onTextChanged(CharSequence s, int start, int before, int count) {}
    });
    this.markName = getIntent().getStringExtra("markName");
    this.originalNickname = getIntent().getStringExtra("ori_nickname");
    // A missing original nickname shows as an empty label instead of the text "null".
    this.originalNickNameView.setText(String.format("原昵称:%s", new Object[] { TextUtils.isEmpty(this.originalNickname) ? "" : this.originalNickname }));
    if (!TextUtils.isEmpty(this.markName))
    {
      // Cutting to 32 characters first leaves the loop only the extra weight to remove. Example: a
      // 40-character extra becomes 32 characters; if countNonAsciiChars then returns 5, the total
      // is 37, and characters come off the end until length plus the recomputed count is at most
      // 32.
      if (this.markName.length() > 32) {
        this.markName = this.markName.substring(0, 32);
      }
      // Shorten until the weighted length fits the 32 limit
      while (this.markName.length() + ByteLengthInputFilter.countNonAsciiChars(this.markName) > 32) {
        this.markName = this.markName.substring(0, this.markName.length() - 1);
      }
      this.editText.setText(this.markName);
      this.editText.setSelection(this.markName.length());
    }
    else
    {
      // Keeps markName non-null when no extra was passed, so the later trim calls are valid.
      this.markName = "";
    }
    this.titlebar.setTitle("备注");
    // A main-thread handler. Message 0 means the server accepted the note, so the note is returned
    // with RESULT_OK (-1) and the activity closes. Message 1 shows the failure toast and leaves
    // the activity open.
    this.resultHandler = new Handler(new Handler.Callback()
    {
      public boolean handleMessage(Message message)
      {
        if (message.what == 0)
        {
          Intent intent = new Intent();
          intent.putExtra("markName", EditMarkNameActivity.this.markName);
          EditMarkNameActivity.this.setResult(-1, intent);
          EditMarkNameActivity.this.finish();
        }
        else
        {
          ToastManager.appDefaultToast(EditMarkNameActivity.this, "保存备注失败，服务端数据未更新，请稍后再试!");
        }
        return false;
      }
    });
    // The loading view stays hidden (GONE) until submitNote shows it.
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
      // An empty note falls back to the original nickname
      if ((TextUtils.isEmpty(this.markName)) || (TextUtils.isEmpty(this.markName.trim())))
      {
        // With no original nickname to fall back on, the save is refused with an error toast and
        // no request is sent.
        if (TextUtils.isEmpty(this.originalNickname))
        {
          ToastManager.appDefaultToast(this, "输入错误，请重新输入");
          return;
        }
        this.markName = this.originalNickname;
      }
      submitNote();
    }
    else if (id == R.id.clearbut)
    {
      // Clearing fires the watcher, which sets markName to "" and hides the clear button.
      this.editText.setText("");
    }
  }
  
  protected void onResume()
  {
    super.onResume();
    // On each resume, the editor is focused and the soft keyboard requested after a 500 ms delay.
    new Handler().postDelayed(new Runnable()
    {
      public void run()
      {
        EditMarkNameActivity.this.editText.setFocusableInTouchMode(true);
        EditMarkNameActivity.this.editText.requestFocus();
        ((InputMethodManager)EditMarkNameActivity.this.getSystemService("input_method")).showSoftInput(EditMarkNameActivity.this.editText, 0);
      }
    }, 500L);
  }
  
  public void setTheme(int resid)
  {
    // A non-zero theme from pluginPresenter replaces the requested one; 0 keeps resid.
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
  
  /**
   * Shows loading and disables save until a callback re-enables them. The note sent is markName
   * trimmed and with newlines removed, while the result extra later carries markName as stored.
   */
  private void submitNote()
  {
    this.loadingView.setVisibility(0);
    this.loadingView.showLoading();
    this.saveView.setClickable(false);
    UpdateNoteRequest request = new UpdateNoteRequest();
    // A missing "userId" extra is sent as "".
    request.setUserId(getTargetUserId());
    request.setNote(removeNewlines(this.markName.trim()));
    AresService service = ThorManager.getInstance().getService(AresService.class);
    service.updateNote(request, new ThorLifecycleCallback<BoolResult>(this)
    {
      public void handleResult(ThorStatus status, BoolResult result)
      {
        EditMarkNameActivity.this.loadingView.setVisibility(8);
        EditMarkNameActivity.this.saveView.setClickable(true);
        // A false result.result is treated like a failure on the server side: message 1 and the
        // generic toast.
        if (result.result)
        {
          EditMarkNameActivity.this.resultHandler.sendEmptyMessage(0);
          return;
        }
        EditMarkNameActivity.this.resultHandler.sendEmptyMessage(1);
      }
      
      public void onFailureWithLifecycle(ThorException exception)
      {
        EditMarkNameActivity.this.loadingView.setVisibility(8);
        EditMarkNameActivity.this.saveView.setClickable(true);
        // A failure with no description gets the generic note-failure message; otherwise the
        // description from the exception is shown.
        if (TextUtils.isEmpty(exception.getDescription()))
        {
          ToastManager.appDefaultToast(EditMarkNameActivity.this, "保存备注失败，服务端数据未更新，请稍后再试!");
          return;
        }
        ToastManager.appDefaultToast(EditMarkNameActivity.this, exception.getDescription());
      }
      
      // Success delegates to handleResult, so both paths reset the loading view and the save
      // button in one place.
      public void onSuccessWithLifecycle(ThorStatus status, BoolResult result)
      {
        handleResult(status, result);
      }
    });
  }
  
  private String getTargetUserId()
  {
    String userId = getIntent().getStringExtra("userId");
    return userId == null ? "" : userId;
  }
  
  /**
   * Removes only "\n" characters, so "\r" is kept, and null gives "". Example: "a\nb" becomes
   * "ab".
   */
  private static String removeNewlines(String text)
  {
    if (text != null) {
      return Pattern.compile("\n").matcher(text).replaceAll("");
    }
    return "";
  }
}
