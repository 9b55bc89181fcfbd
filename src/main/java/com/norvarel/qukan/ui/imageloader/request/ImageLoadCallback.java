package com.norvarel.qukan.ui.imageloader.request;

/**
 * 图片加载回调
 */

public interface ImageLoadCallback {
    //加载成功
    void onSuccess();

    //加载失败
    void onError(String errorMessage);

}
