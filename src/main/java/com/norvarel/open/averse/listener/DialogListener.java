package com.norvarel.open.averse.listener;

/**
 * 弹框事件回调
 */
public interface DialogListener {

    /**
     * 确认回调
     */
    void onClick(int which);

    /**
     * 取消回调
     */
    void onCancel();
}
