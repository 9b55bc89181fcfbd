/*
 * Carries the outcome of a channel login (user id, token, guest flag and an extra string map).
 * Instances come only through the nested Builder. Its defaults are empty id and token strings,
 * false for guest, and a null map. The private constructor takes each value from the builder as it
 * stands, so the map is shared by reference rather than copied.
 */
package com.quaveza.gcenter.sdk.entity;

import java.util.HashMap;

/**
 * 渠道登录用户信息
 *
 */

public class ChannelUserInfo {

    private String channelUID;
    private String channelToken;
    private boolean isGuest;
    private HashMap<String, String> ext;

    public String getChannelToken() {
        return channelToken;
    }

    public String getChannelUID() {
        return channelUID;
    }

    /**
     * Returns null when the builder's setExt was never called, so callers must check before
     * reading entries.
     */
    public HashMap<String, String> getExt() {
        return ext;
    }

    public boolean isGuest() {
        return isGuest;
    }

    /**
     * Private, so Builder.build() is the only way to create an instance.
     */
    private ChannelUserInfo(Builder builder) {
        this.isGuest = builder.isGuest;
        this.channelToken = builder.channelToken;
        this.channelUID = builder.channelUID;
        this.ext = builder.ext;
    }

    public static class Builder {
        String channelUID = "";
        String channelToken = "";
        boolean isGuest = false;
        HashMap<String, String> ext = null;

        public ChannelUserInfo build() {
            return new ChannelUserInfo(this);
        }

        public Builder setChannelToken(String channelToken) {
            this.channelToken = channelToken;
            return this;
        }

        public Builder setChannelUID(String channelUID) {
            this.channelUID = channelUID;
            return this;
        }

        /**
         * The map is kept by reference, so later changes to it also show up in any instance
         * already built from this builder.
         */
        public Builder setExt(HashMap<String, String> ext) {
            this.ext = ext;
            return this;
        }

        public Builder setGuest(boolean guest) {
            isGuest = guest;
            return this;
        }
    }




}
