/*
 * Connects the find-password activity's views to its fields and handlers. The constructor looks up
 * each required view in the source hierarchy and stores it on the target. It then attaches focus,
 * text and click listeners that forward events to the target's methods. The three edit fields
 * share one focus handler and one afterTextChanged handler, but each reports its text changes to
 * its own method. Views and watchers are also kept in this object's fields so that unbind can
 * detach the same instances later. unbind must follow the constructor and may run only once; a
 * second call throws.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;

public class JFFindPwdActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets this to null, and that null is how a repeated unbind is
   * detected.
   */
  private JFFindPwdActivity target;

  /**
   * View references are held here as well as on the target because unbind nulls the target's
   * fields first and still needs these views to detach listeners.
   */
  private View viewEdtFindPhone;

  /**
   * Kept so unbind can pass removeTextChangedListener the exact watcher instance that was added; a
   * newly built watcher would not match it.
   */
  private TextWatcher viewEdtFindPhoneTextWatcher;

  private View viewTvGetCaptcha;

  private View viewEdtFindCaptcha;

  private TextWatcher viewEdtFindCaptchaTextWatcher;

  private View viewEdtFindNewPwd;

  private TextWatcher viewEdtFindNewPwdTextWatcher;

  private View viewTvShowPwd;

  private View viewBtnConfirm;

  public JFFindPwdActivity_ViewBinding(JFFindPwdActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception that includes this description if the id is not in
    // the source hierarchy.
    view = Utils.findRequiredView(source, LoginResources.Id.edt_find_phone, "field 'edtFindPhone', method 'onFocusChange', method 'onPhoneTextChanged', and method 'afterTextChanged'");
    // castView checks that the found view is a ClearEditText and fails with the description if it
    // is not.
    target.edtFindPhone = Utils.castView(view, LoginResources.Id.edt_find_phone, "field 'edtFindPhone'", ClearEditText.class);
    viewEdtFindPhone = view;
    // All three edit fields forward focus changes to the same target.onFocusChange, passing the
    // view so that one handler serves every field.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChange(v, hasFocus);
      }
    });
    viewEdtFindPhoneTextWatcher = new TextWatcher() {
      // Nothing is forwarded before a change; only onTextChanged and afterTextChanged reach the
      // target.
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the current text is forwarded. start, before and count are dropped, so the target
        // sees the whole content rather than the edited range.
        target.onPhoneTextChanged(s);
      }

      @Override
      public void afterTextChanged(Editable s) {
        // All three fields call this same target method with only the Editable, so the field the
        // change came from is not passed along.
        target.afterTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(viewEdtFindPhoneTextWatcher);
    view = Utils.findRequiredView(source, LoginResources.Id.tv_get_captcha, "field 'tvGetCaptcha' and method 'getCaptcha'");
    target.tvGetCaptcha = Utils.castView(view, LoginResources.Id.tv_get_captcha, "field 'tvGetCaptcha'", TextView.class);
    viewTvGetCaptcha = view;
    // DebouncingOnClickListener drops further clicks until the main thread re-enables them, so a
    // quick double tap calls getCaptcha once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getCaptcha(v);
      }
    });
    view = Utils.findRequiredView(source, LoginResources.Id.edt_find_captcha, "field 'edtFindCaptcha', method 'onFocusChange', method 'onCaptchaTextChanged', and method 'afterTextChanged'");
    target.edtFindCaptcha = Utils.castView(view, LoginResources.Id.edt_find_captcha, "field 'edtFindCaptcha'", ClearEditText.class);
    viewEdtFindCaptcha = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChange(v, hasFocus);
      }
    });
    viewEdtFindCaptchaTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onCaptchaTextChanged(s);
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(viewEdtFindCaptchaTextWatcher);
    view = Utils.findRequiredView(source, LoginResources.Id.edt_find_new_pwd, "field 'edtFindNewPwd', method 'onFocusChange', method 'onPwdTextChanged', and method 'afterTextChanged'");
    target.edtFindNewPwd = Utils.castView(view, LoginResources.Id.edt_find_new_pwd, "field 'edtFindNewPwd'", ClearEditText.class);
    viewEdtFindNewPwd = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChange(v, hasFocus);
      }
    });
    viewEdtFindNewPwdTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onPwdTextChanged(s);
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(viewEdtFindNewPwdTextWatcher);
    view = Utils.findRequiredView(source, LoginResources.Id.tv_show_pwd, "field 'tvShowPwd' and method 'togglePwdVisibility'");
    target.tvShowPwd = Utils.castView(view, LoginResources.Id.tv_show_pwd, "field 'tvShowPwd'", TextView.class);
    viewTvShowPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.togglePwdVisibility(v);
      }
    });
    view = Utils.findRequiredView(source, LoginResources.Id.btn_confirm, "field 'btnConfirm' and method 'confirm'");
    target.btnConfirm = Utils.castView(view, LoginResources.Id.btn_confirm, "field 'btnConfirm'", Button.class);
    viewBtnConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm(v);
      }
    });
    // The divider views are bound as plain Views with no cast or listener, so unbind only has to
    // null the target fields for them.
    target.viewLine0 = Utils.findRequiredView(source, LoginResources.Id.view_line_0, "field 'viewLine0'");
    target.viewLine1 = Utils.findRequiredView(source, LoginResources.Id.view_line_1, "field 'viewLine1'");
    target.viewLine2 = Utils.findRequiredView(source, LoginResources.Id.view_line_2, "field 'viewLine2'");
  }

  @Override
  public void unbind() {
    // Copies target to a local and nulls the field before clearing anything, so a second unbind
    // throws instead of clearing again.
    JFFindPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity must not use its bound view fields.
    target.edtFindPhone = null;
    target.tvGetCaptcha = null;
    target.edtFindCaptcha = null;
    target.edtFindNewPwd = null;
    target.tvShowPwd = null;
    target.btnConfirm = null;
    target.viewLine0 = null;
    target.viewLine1 = null;
    target.viewLine2 = null;

    // Listeners are removed through the saved view references because the target's fields are
    // already null. The saved watchers let removeTextChangedListener find the objects added in the
    // constructor.
    viewEdtFindPhone.setOnFocusChangeListener(null);
    ((TextView) viewEdtFindPhone).removeTextChangedListener(viewEdtFindPhoneTextWatcher);
    viewEdtFindPhoneTextWatcher = null;
    viewEdtFindPhone = null;
    viewTvGetCaptcha.setOnClickListener(null);
    viewTvGetCaptcha = null;
    viewEdtFindCaptcha.setOnFocusChangeListener(null);
    ((TextView) viewEdtFindCaptcha).removeTextChangedListener(viewEdtFindCaptchaTextWatcher);
    viewEdtFindCaptchaTextWatcher = null;
    viewEdtFindCaptcha = null;
    viewEdtFindNewPwd.setOnFocusChangeListener(null);
    ((TextView) viewEdtFindNewPwd).removeTextChangedListener(viewEdtFindNewPwdTextWatcher);
    viewEdtFindNewPwdTextWatcher = null;
    viewEdtFindNewPwd = null;
    viewTvShowPwd.setOnClickListener(null);
    viewTvShowPwd = null;
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
  }
}
