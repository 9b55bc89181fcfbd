/*
 * Each instance keeps a flavour and build type fixed at construction. The static version code and
 * name are shared by the whole process: they read as "" until their setters run, and then keep the
 * last value set.
 */
package com.norvarel.qukan.env;

/**
 * The build's flavour and type, and the app version published at start-up.
 */
public class EnvConfig {

    private static String versionCode = "";
    private static String versionName = "";

    private final String flavor;
    private final String buildType;

    public EnvConfig(String flavor, String buildType) {
        this.flavor = flavor;
        this.buildType = buildType;
    }

    public String getFlavor() {
        return flavor;
    }

    public String getBuildType() {
        return buildType;
    }

    public static void setVersionCode(String code) {
        versionCode = code;
    }

    public static void setVersionName(String name) {
        versionName = name;
    }

    public static String getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }
}
