/*
 * Lets the user change their own nickname through WdLogin. onCreate fits the "nickname" extra to a
 * 32 weighted-length limit, and a TextWatcher copies the editor text into nickname and shows or
 * hides the clear button. The save click rejects empty input and the placeholder "未命名", then sends
 * the trimmed text with newlines removed. On success it updates the cached login info, returns the
 * nickname with RESULT_OK, posts "update_user_info" through WDMessager and finishes. The lifecycle
 * and start-activity overrides forward events to pluginPresenter and ActivityStore.
 */
package com.jalnelix.android.wdb.my.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.wdaccount.core.model.ACException;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.my.R;
import com.jalnelix.android.wdb.my.util.ByteLengthInputFilter;
import com.jalnelix.login.WdLogin;
import com.jalnelix.login.model.response.LoginResponse;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

import java.util.regex.Pattern;

public class EditNicknameActivity
  extends DefaultActivity
  implements View.OnClickListener
{
  private View clearButton;
  private EditText editText;
  /**
   * Null if the "nickname" extra is missing and nothing has been typed, because onCreate gives it
   * no default; the isEmpty check in onClick covers that case.
   */
  private String nickname;
  PluginPresenter pluginPresenter = new PluginPresenter(this);
  
  /**
   * Removes only "\n" characters and gives "" for null; for example "a\nb" becomes "ab".
   */
  private static String removeNewlines(String text)
  {
    if (text != null) {
      return Pattern.compile("\n").matcher(text).replaceAll("");
    }
    return "";
  }
  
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
    setContentView(R.layout.wdb_my_add_tag_name_new);
    this.editText = ((EditText)findViewById(R.id.editor_nickname));
    this.clearButton = findViewById(R.id.clearbut);
    findViewById(R.id.save).setOnClickListener(this);
    this.clearButton.setOnClickListener(this);
    // Typed text is held to the same limit of 32 that onCreate applies to the prefilled nickname.
    this.editText.setFilters(new InputFilter[] { new ByteLengthInputFilter(32) });
    this.editText.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable editable)
      {
        EditNicknameActivity.this.nickname = editable == null ? "" : editable.toString();
        // 0 is View.VISIBLE and 8 is View.GONE, so the clear button shows only while there is
        // text.
        EditNicknameActivity.this.clearButton.setVisibility(EditNicknameActivity.this.nickname.length() > 0 ? 0 : 8);
      }
      
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      
      public void onTextChanged(CharSequence s, int start, int before, int count) {}
    });
    this.nickname = getIntent().getStringExtra("nickname");
    if (!TextUtils.isEmpty(this.nickname))
    {
      // Cutting to 32 characters first leaves the loop only the extra weight to remove. Example: a
      // 40-character extra becomes 32 characters, then characters come off the end while length
      // plus countNonAsciiChars is over 32.
      if (this.nickname.length() > 32) {
        this.nickname = this.nickname.substring(0, 32);
      }
      // Shorten until the weighted length fits the 32 limit
      while (this.nickname.length() + ByteLengthInputFilter.countNonAsciiChars(this.nickname) > 32) {
        this.nickname = this.nickname.substring(0, this.nickname.length() - 1);
      }
      this.editText.setText(this.nickname);
      this.editText.setSelection(this.nickname.length());
    }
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
      // Null or empty input is refused with an error toast, and no update is sent.
      if (TextUtils.isEmpty(this.nickname))
      {
        ToastManager.appDefaultToast(this, "输入错误，请重新输入");
      }
      else if ("未命名".equals(this.nickname.trim()))
      {
        ToastManager.appDefaultToast(this, "输入错误，请重新输入");
      }
      else
      {
        WdLogin.getInstance().updateUserName(removeNewlines(this.nickname.trim())).doUpdate(new WdLogin.OnUpdateUserInfoListener()
        {
          public void onUpdateFail(ACException exception)
          {
            Log.e("EditNickname", "s," + exception.toString());
            // Error code 30007 makes AuthorityManager mark the username as under examination and
            // closes the screen; the description toast below still appears afterwards if there is
            // one.
            if (exception.getCode() == 30007)
            {
              AuthorityManager.markUserNameIsExamination();
              EditNicknameActivity.this.finish();
            }
            if (!TextUtils.isEmpty(exception.getDescription())) {
              ToastManager.appDefaultToast(EditNicknameActivity.this, exception.getDescription());
            }
          }
          
          public void onUpdateFinish(boolean success)
          {
            Log.e("EditNickname", "isSuccess:" + success);
            // The cached login nickname is overwritten only when the update reports success.
            AuthorityManager.FenvolinUserInfo fenvolinUserInfo = AuthorityManager.getFenvolinUserInfo(EditNicknameActivity.this);
            LoginResponse loginResponse = fenvolinUserInfo == null ? null : fenvolinUserInfo.loginResponse;
            // The cache and the result extra both receive the untrimmed nickname field, not the
            // text that was sent.
            if (success && (fenvolinUserInfo != null) && (fenvolinUserInfo.loginResponse != null)) {
              loginResponse.info.nickName = ("" + EditNicknameActivity.this.nickname);
            }
            // An update that finishes with false leaves the activity open and shows nothing.
            if (success)
            {
              Intent intent = new Intent();
              intent.putExtra("nickname", EditNicknameActivity.this.nickname);
              EditNicknameActivity.this.setResult(-1, intent);
              // Posts "update_user_info" through WDMessager before finishing, so listeners learn
              // of the change.
              WDMessager.getInstance().post("update_user_info");
              EditNicknameActivity.this.finish();
            }
          }
        });
      }
    }
    else if (id == R.id.clearbut)
    {
      // Clearing fires the watcher, which sets nickname to "" and hides the clear button.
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
        EditNicknameActivity.this.editText.setFocusableInTouchMode(true);
        EditNicknameActivity.this.editText.requestFocus();
        ((InputMethodManager)EditNicknameActivity.this.getSystemService("input_method")).showSoftInput(EditNicknameActivity.this.editText, 0);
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
    // This two-argument form tells pluginPresenter and records the start in ActivityStore; the
    // three-argument form only tells pluginPresenter.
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
