package com.quaveza.gcenter.sdk.common;

public class Constants {
    /**
     * The new-user (拉新) deep-link report, on the new host.
     */
    public static final String URL_POST_LAXIN_REPORT = "/x/laxin/deeplink/report";
}
