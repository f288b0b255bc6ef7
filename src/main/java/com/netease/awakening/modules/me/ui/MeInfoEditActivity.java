/*
 * Edits one text field of the user's profile and hands the saved text back to the screen that
 * opened it. `start` puts the field type and the current text into the intent, and also uses the
 * type as the request code. `initListeners` reads both back, fills the field and sets the title,
 * the hint and the character counter for the type. The confirm menu item checks nicknames, shows
 * progress and calls `ProfilePresenter.updateField`. On success the presenter's callback finishes
 * the screen with `RESULT_OK` and a "message" extra; on failure it shows a toast and the screen
 * stays open for another try.
 */
package com.netease.awakening.modules.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.netease.awakeing.base.ui.BaseActivity;
import com.netease.awakening.R;
import com.netease.awakening.app.App;
import com.netease.awakening.modules.me.bean.ProvinceBean;
import com.netease.awakening.modules.me.callback.ProfileView;
import com.netease.awakening.modules.me.presenter.ProfilePresenter;
import com.netease.vopen.utils.ToastUtil;
import com.netease.vopen.text.StringUtils;
import com.netease.vopen.utils.display.DensityUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * @desc 编辑个人信息页面，包括修改昵称和编写个性签名(需要输入框数字提示)
 */
public class MeInfoEditActivity extends BaseActivity implements ProfileView {
  /**
   * Text passed in under "content"; it may be null when the caller has no value yet.
   */
  private String initialContent;
  /**
   * Field type shared with `ProfilePresenter.updateField` and used as an index into
   * `me_info_array`. A value of 1 selects the nickname layout; any other value gets the signature
   * layout.
   */
  private int editType;

  @BindView(R.id.edit_content)
  protected EditText editContent = null;
  @BindView(R.id.count_view)
  protected TextView editCount = null;
  private ProfilePresenter presenter;

  public static void start(Activity activity, int type, String content) {
    Intent intent = new Intent(activity, MeInfoEditActivity.class);
    intent.putExtra("operator", type);
    intent.putExtra("content", content);
    // The type is the request code, so the caller can tell from `onActivityResult` which field the
    // returned "message" belongs to. `MeInfoFragment` passes 1 (nickname) and 5 (signature).
    activity.startActivityForResult(intent, type);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_info_edit;
  }

  @Override
  protected void initData() {
    // Returning true for the Done action or an Enter key event consumes it, so the editor's
    // default handling does not run. Saving happens only through the confirm menu item.
    editContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE
            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
          return true;
        }
        return false;
      }

    });
  }

  @Override
  protected void initListeners() {
    // A missing extra gives 0, which falls into the signature branch below.
    editType = getIntent().getIntExtra("operator", 0);
    initialContent = getIntent().getStringExtra("content");
    // Whitespace-only text is not put into the field. When text is set, the cursor goes to its end
    // so typing continues after it.
    if (initialContent != null && !TextUtils.isEmpty(initialContent.trim())) {
      editContent.setText(initialContent);
      editContent.setSelection(initialContent.length());
    }
    if (editType == 1) {
      // Nicknames show no counter; their length is checked in GBK bytes on confirm instead.
      editCount.setVisibility(View.GONE);
      setTitle(R.string.me_info_nike_name);
    } else {
      editContent.setHint(R.string.me_info_signature_hint);
      setTitle(R.string.me_info_person_sign);
      // Caps the signature at 100 characters, the same limit shown as the counter's denominator.
      editContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
      editContent.addTextChangedListener(countWatcher);
      // Sets the counter before any typing, since the watcher fires only on edits. For example,
      // "hello" shows "5/100". Whitespace-only content was not filled in, so it shows "0/100".
      // Null content leaves the layout's own counter text.
      if (initialContent != null) {
        editCount.setText(editContent.getText().length() + "/100");
      }
    }
    // Created after the views are set up; `onOptionsItemSelected` needs it to submit.
    presenter = new ProfilePresenter(this);
  }

  /**
   * Registered only in signature mode. It is built when the activity object is constructed, so it
   * already exists when `initListeners` adds it.
   */
  TextWatcher countWatcher = new TextWatcher() {

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

      // Counts the text after the length filter has applied, so the number never exceeds 100.
      int count = s.length();
      editCount.setText(count + "/100");
    }
  };

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_confirm_ok, menu);
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    MenuItem item = menu.findItem(R.id.action_confirm);
    item.setVisible(true);
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_confirm:
        String content = editContent.getText().toString();
        if (editType == 1) {
          // An invalid nickname returns without a request; `isValidNickname` has already shown the
          // toast that says why.
          if (!isValidNickname(content)) {
            return super.onOptionsItemSelected(item);
          }
        }
        // Signatures skip validation, so an empty signature is sent as well. The progress shown
        // here is dismissed in `onModifySuccess` or `onModifyFailed`.
        showProgress(editType == 1 ? R.string.setting_nick : R.string.setting_signature);
        presenter.updateField(editType, content);
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Returns true only for a non-empty name of at most 16 GBK bytes made of Chinese characters,
   * digits, letters or '_'. Each failing case shows its own toast and returns false.
   */
  private boolean isValidNickname(String displayname) {
    boolean isValid = false;
    if (!StringUtils.isEmpty(displayname)) {
      // If encoding throws, the length check is skipped and only the character check below
      // applies.
      try {
        // GBK uses two bytes per Chinese character and one per ASCII character. So 8 Chinese
        // characters (16 bytes) pass, 9 (18 bytes) fail, and 16 ASCII letters pass.
        if (displayname.getBytes("GBK").length > 16) {
          ToastUtil.showShortToastByResId(App.appContext, R.string.nick_length);
          return isValid;
        }
      } catch (UnsupportedEncodingException e) {
      } catch (Exception e) {
      }
      // Any other character, such as a space or an emoji, stops the check at the first offender.
      // For example, "ab_1" passes and "a b" fails at index 1.
      for (int i = 0; i < displayname.length(); i++) {
        char curChar = displayname.charAt(i);
        if (StringUtils.isChinese(curChar) || StringUtils.isDigit(curChar)
            || StringUtils.isLetter(curChar) || Character.toString(curChar).equals("_")) {
        } else {
          ToastUtil.showShortToastByResId(App.appContext, R.string.nick_emoji);
          return isValid;
        }
      }
      return true;
    }
    ToastUtil.showShortToastByResId(App.appContext, R.string.nick_null);
    return isValid;
  }

  @Override
  public void onModifySuccess(int type, String message) {
    // The new value goes back as the "message" extra; the opener's `onActivityResult` reads it
    // with the request code as the field type.
    dismissProgressDialog();
    Intent intent = new Intent();
    intent.putExtra("message", message);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  @Override
  public void onModifyFailed(int type) {
    dismissProgressDialog();
    // The type indexes `me_info_array` to name the field in the failure text.
    String failedStr = getString(R.string.me_info_modify_failed, getResources().getStringArray(R.array.me_info_array)[type]);
    ToastUtil.showShortToast(this, failedStr);
  }

  @Override
  public void onAvatarUploaded(String url) {

  }

  @Override
  public void onProvinceListLoaded(List<ProvinceBean> provinceBeanList) {

  }

  @Override
  protected void onPause() {
    // Hides the soft keyboard before the screen leaves the foreground.
    DensityUtils.hideKeyboard(this, editContent);
    super.onPause();
  }

  @Override
  public void onShowLoading(String url) {

  }

  @Override
  public void onShowToast(String toast) {

  }
}
