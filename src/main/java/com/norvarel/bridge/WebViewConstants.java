package com.norvarel.bridge;

public class WebViewConstants {
    /**
     * Directory for files the H5 helpers write (compressed upload images); set by QApp.init.
     */
    public static String tempDir;
}
