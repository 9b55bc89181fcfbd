/*
 * JSON model of the startup configuration, annotated for Gson. Its ad_config section holds ad slot
 * ids, platform values and timing values. Config.getExtra reads the JSON string in extra once,
 * keeps only the keys listed in extraTag, caches them in gc_extraMap and answers later lookups
 * from that cache.
 */
package com.quaveza.gcenter.sdk.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norvarel.platform.log.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class GCStartModel {
    /**
     * The only keys getExtra copies out of the extra JSON; any other key in that JSON always reads
     * back as "".
     */
    public static final String[] extraTag = new String[]{"tpid","paster_slotId"};
    /**
     * Stays null when the JSON has no ad_config object, so callers must check it before reading
     * slots.
     */
    @SerializedName("ad_config")
    public Config ad_config;

    /**
     * Has no SerializedName, so Gson matches it by the field name tabVisibility.
     */
    public boolean tabVisibility = true;

    @Override
    public String toString() {
        return "GCStartModel{" +
                "ad_config=" + ad_config +
                ", tabVisibility=" + tabVisibility +
                '}';
    }

    /**
     * A non-static inner class, so each Config belongs to a GCStartModel instance.
     */
    public class Config {
        //开屏推广位黑名单
        @SerializedName("ad_screen_blacklist")
        public String ad_screen_blacklist;

        /**
         * Every id and slot is kept as a string exactly as the JSON gives it; nothing is parsed or
         * checked.
         */
        @SerializedName("app_id")
        public String app_id;
        @SerializedName("banner_ad_slot")
        public String banner_ad_slot;
        @SerializedName("category")
        public String category;
        @SerializedName("cpc_adid")
        public String cpc_adid;
        @SerializedName("csj_code_id")
        public String csj_code_id;
        //推广位额外参数（json），如 tpid
        @SerializedName("extra")
        public String extra;
        /**
         * A lazy cache that is null until the first getExtra call. It has no SerializedName, but
         * Gson still maps it by field name if the JSON has a gc_extraMap key.
         */
        public HashMap<String, String> gc_extraMap = null;

        @SerializedName("gdt_appid")
        public String gdt_appid;
        @SerializedName("interactive_ad_slot")
        public String interactive_ad_slot;
        @SerializedName("screen_ad_slot")
        public String screen_ad_slot;
        @SerializedName("video_ad_slot")
        public String video_ad_slot;
        //平台
        @SerializedName("platform_name")
        public String platform_name;
        //开屏广告倒计时时长
        @SerializedName("screen_ad_countdown")
        public long screen_ad_countdown = 0;

        //开屏广告点击后倒计时时长
        @SerializedName("screen_ad_countdown_close")
        public long screen_ad_countdown_close = 0;

        //开屏点击跳过计数
        @SerializedName("screen_ad_skip")
        public long screen_ad_skip = 0;

        //启动过渡页加载超时时长
        @SerializedName("game_loading_time")
        public long game_loading_time = 0;

        //进度条时间
        @SerializedName("process_bar_time")
        public long process_bar_time = 0;


        /**
         * The first call creates the cache and fills it, and every later call reads only the
         * cache. For example, with extra set to {"tpid":"12","x":"y"}, the cache becomes
         * {tpid=12}: getExtra("tpid") returns "12" and getExtra("x") returns "". A parse failure
         * leaves the cache empty but non-null, so it is not retried and every key then yields "".
         * Changing extra after the first call has no effect.
         */
        public String getExtra(String key) {
            if (gc_extraMap == null) {
                gc_extraMap = new HashMap<>();
                try {
                    // A null or empty extra leaves the cache empty without trying to parse it.
                    if (!TextUtils.isEmpty(extra)) {
                        JSONObject jsonObject = new JSONObject(extra);
                        for (String tag : extraTag) {
                            // A missing key gives "", and empty values are skipped, so the cache
                            // holds only non-empty strings.
                            String optString = jsonObject.optString(tag, "");
                            if (!TextUtils.isEmpty(optString)) {
                                gc_extraMap.put(tag, optString);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures are logged under the GCenterSdkLog-Adc tag and swallowed, so
                    // callers never see the exception.
                    Logger.info("GCenterSdkLog-Adc", e.getMessage());
                    e.printStackTrace();
                }
            }
            // Keys absent from the cache read as "" instead of null.
            return gc_extraMap.containsKey(key) ? gc_extraMap.get(key) : "";
        }

        /**
         * Prints the raw extra string but leaves out the parsed gc_extraMap cache.
         */
        @Override
        public String toString() {
            return "Config{" +
                    "ad_screen_blacklist='" + ad_screen_blacklist + '\'' +
                    ", app_id='" + app_id + '\'' +
                    ", banner_ad_slot='" + banner_ad_slot + '\'' +
                    ", category='" + category + '\'' +
                    ", cpc_adid='" + cpc_adid + '\'' +
                    ", csj_code_id='" + csj_code_id + '\'' +
                    ", extra='" + extra + '\'' +
                    ", gdt_appid='" + gdt_appid + '\'' +
                    ", interactive_ad_slot='" + interactive_ad_slot + '\'' +
                    ", screen_ad_slot='" + screen_ad_slot + '\'' +
                    ", video_ad_slot='" + video_ad_slot + '\'' +
                    ", platform_name='" + platform_name + '\'' +
                    ", screen_ad_countdown=" + screen_ad_countdown +
                    ", screen_ad_countdown_close=" + screen_ad_countdown_close +
                    ", screen_ad_skip=" + screen_ad_skip +
                    ", game_loading_time=" + game_loading_time +
                    ", process_bar_time=" + process_bar_time +
                    '}';
        }
    }
}
