/*
 * Connects AccountLoginViewHolder to its layout. The base binding first fills the agreement and
 * other-way views, then this one looks up the two inputs and the button. It sends both inputs'
 * focus changes to focusChange and the button's clicks to login. unbind undoes this and then lets
 * the base clear its part.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;

public class AccountLoginViewHolder_ViewBinding extends V2BaseLoginViewHolder_ViewBinding {
  private AccountLoginViewHolder target;

  public AccountLoginViewHolder_ViewBinding(final AccountLoginViewHolder target, View source) {
    super(target, source);
    this.target = target;

    // findRequiredViewAsType throws when the layout lacks the id or the view has another type; the
    // text names the field in that message.
    target.edtAccount = Utils.findRequiredViewAsType(source, LoginResources.Id.edt_login_account, "field 'edtAccount' and method 'focusChange'", ClearEditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, LoginResources.Id.edt_login_password, "field 'edtPassword' and method 'focusChange'", ClearEditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, LoginResources.Id.btn_account_login, "field 'btnLogin' and method 'login'", Button.class);
    // One listener serves both inputs; focusChange tells them apart by the view it is given.
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    };
    target.edtAccount.setOnFocusChangeListener(focusListener);
    target.edtPassword.setOnFocusChangeListener(focusListener);
    // DebouncingOnClickListener drops repeat clicks that arrive in the same frame, so a double tap
    // sends one login.
    target.btnLogin.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login();
      }
    });
  }

  @Override
  public void unbind() {
    AccountLoginViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Subclass views are released first; super.unbind then clears the inherited ones.
    target.edtAccount.setOnFocusChangeListener(null);
    target.edtPassword.setOnFocusChangeListener(null);
    target.btnLogin.setOnClickListener(null);
    target.edtAccount = null;
    target.edtPassword = null;
    target.btnLogin = null;

    super.unbind();
  }
}
