// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): takes the page collection mode.
package com.umeng.analytics;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
