/*
 * Callback base with empty bodies for dialog dismissal and for one or several operation
 * selections, so subclasses override only the events they need.
 */
package com.norvarel.framework.ui.listener;

import android.content.DialogInterface;

import com.norvarel.framework.ui.dialog.DialogOperationBean;

import java.util.List;

public class DialogListener {

    public void onDismiss(DialogInterface dialog) {

    }
    public void onOperation(DialogOperationBean bean){
    }
    public void onOperations(List<DialogOperationBean> data){}
}
