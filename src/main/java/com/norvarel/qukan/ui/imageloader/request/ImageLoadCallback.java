package com.norvarel.qukan.ui.imageloader.request;

/**
 * 图片加载回调
 */

public interface ImageLoadCallback {
    //开始加载
    void onStart();

    //加载失败
    void onError(String errorMessage);

}
