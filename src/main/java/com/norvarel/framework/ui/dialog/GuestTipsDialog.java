/*
 * Fills the base builder's content, message and button views from its own layout.
 */
package com.norvarel.framework.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.norvarel.framework.ui.R;

/**
 * A message with one confirming button, shown to a guest user.
 */
public class GuestTipsDialog extends AbstractDialogBuilder {

    public GuestTipsDialog(Context context) {
        super(context, R.style.LoginAlertDialog);
    }

    @Override
    protected void initViews() {
        // The views are looked up inside this layout, so login_dialog_guest_tips must have both
        // ids.
        contentView = inflater.inflate(R.layout.login_dialog_guest_tips, null);
        messageView = contentView.findViewById(R.id.tv_guest_message);
        positiveButton = contentView.findViewById(R.id.tv_guest_positive);
    }

    @Override
    public GuestTipsDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // Returns this typed as GuestTipsDialog so that calls can chain.
        setPositiveAction(text, listener);
        return this;
    }
}
