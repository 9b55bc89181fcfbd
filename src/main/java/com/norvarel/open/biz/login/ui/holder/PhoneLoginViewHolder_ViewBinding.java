/*
 * Wires the phone-and-code page. After the base binding, ten views are looked up. Five of them get
 * a click handler each that picks the page method by view id, and both inputs share one text
 * watcher and get focus handlers. The arrays and the watcher are kept in fields because unbind
 * must detach exactly these objects before it clears the page's fields and hands over to the base
 * unbind.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;

/**
 * Binds the views and handlers declared in PhoneLoginViewHolder; the base binding does the
 * inherited ones.
 */
public class PhoneLoginViewHolder_ViewBinding extends V2BaseLoginViewHolder_ViewBinding {
  private PhoneLoginViewHolder target;

  /**
   * The five clickable views, in the order they are wired; unbind walks the same array.
   */
  private View[] clickViews;
  private TextView[] inputs;
  /**
   * One watcher instance for both inputs; removeTextChangedListener needs this same object back.
   */
  private TextWatcher textWatcher;

  public PhoneLoginViewHolder_ViewBinding(final PhoneLoginViewHolder target, View source) {
    super(target, source);
    this.target = target;

    target.btnConfirm = Utils.findRequiredViewAsType(source, LoginResources.Id.btn_login, "field 'btnConfirm' and method 'loginByPhone'", Button.class);
    target.edtLoginPhone = Utils.findRequiredViewAsType(source, LoginResources.Id.edt_login_phone, "field 'edtLoginPhone', method 'focusChange', and method 'afterTextChanged'", ClearEditText.class);
    target.edtLoginCaptcha = Utils.findRequiredViewAsType(source, LoginResources.Id.edt_login_captcha, "field 'edtLoginCaptcha', method 'focusChange', and method 'afterTextChanged'", ClearEditText.class);
    target.tvNotGetCaptcha = Utils.findRequiredViewAsType(source, LoginResources.Id.tv_not_get_captcha, "field 'tvNotGetCaptcha' and method 'showDialog'", TextView.class);
    target.tvToPwdLogin = Utils.findRequiredViewAsType(source, LoginResources.Id.tv_to_pwd_login, "field 'tvToPwdLogin' and method 'toPwdLogin'", TextView.class);
    target.tvGetCaptcha = Utils.findRequiredViewAsType(source, LoginResources.Id.tv_get_captcha, "field 'tvGetCaptcha' and method 'getCaptcha'", TextView.class);
    // The two lines and the title are bound without any handler.
    target.viewLine1 = Utils.findRequiredView(source, LoginResources.Id.view_line_1, "field 'viewLine1'");
    target.viewLine2 = Utils.findRequiredView(source, LoginResources.Id.view_line_2, "field 'viewLine2'");
    target.loginTitle = Utils.findRequiredViewAsType(source, LoginResources.Id.tv_login_title, "field 'loginTitle'", TextView.class);
    target.btnOtherLogin = Utils.findRequiredViewAsType(source, LoginResources.Id.btn_other_login, "field 'btnOtherLogin' and method 'showOtherLogin'", Button.class);

    // Each view gets its own DebouncingOnClickListener, but all run the same id switch, so a new
    // clickable view needs both an entry in this array and a branch below.
    clickViews = new View[]{target.btnConfirm, target.tvNotGetCaptcha, target.tvToPwdLogin, target.tvGetCaptcha, target.btnOtherLogin};
    for (View view : clickViews) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          int id = v.getId();
          if (id == LoginResources.Id.btn_login) {
            target.loginByPhone();
          } else if (id == LoginResources.Id.tv_not_get_captcha) {
            target.showDialog();
          } else if (id == LoginResources.Id.tv_to_pwd_login) {
            target.toPwdLogin();
          } else if (id == LoginResources.Id.tv_get_captcha) {
            target.getCaptcha();
          } else {
            // Only btnOtherLogin is left among the five, so the final branch needs no id test; a
            // view added to clickViews without its own branch would land here too.
            target.showOtherLogin();
          }
        }
      });
    }

    textWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // The watcher passes only the Editable, so afterTextChanged runs for both inputs and
        // cannot learn from this call which one changed.
        target.afterTextChanged(s);
      }
    };
    inputs = new TextView[]{target.edtLoginPhone, target.edtLoginCaptcha};
    for (TextView input : inputs) {
      // A fresh focus listener per input; focusChange gets the input itself and can tell the two
      // apart.
      input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
          target.focusChange(v, hasFocus);
        }
      });
      input.addTextChangedListener(textWatcher);
    }
  }

  @Override
  public void unbind() {
    PhoneLoginViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Listeners come off before the fields are nulled, while the arrays still point at the views.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    for (TextView input : inputs) {
      input.setOnFocusChangeListener(null);
      input.removeTextChangedListener(textWatcher);
    }
    clickViews = null;
    inputs = null;
    textWatcher = null;

    target.btnConfirm = null;
    target.edtLoginPhone = null;
    target.edtLoginCaptcha = null;
    target.tvNotGetCaptcha = null;
    target.tvToPwdLogin = null;
    target.tvGetCaptcha = null;
    target.viewLine1 = null;
    target.viewLine2 = null;
    target.loginTitle = null;
    target.btnOtherLogin = null;

    super.unbind();
  }
}
