/*
 * Describes a game role (id, name, levels, server, sect, timestamps and an extension string) for a
 * role create, login or info report. Values are gathered in the nested Builder. Any field the
 * caller never sets keeps a placeholder default: "-1" for ids and levels, "unknow" for names, "0"
 * for times and "" for extension. After build(), the instance has only getters. toMap() flattens
 * it into a string map whose keys match the field names.
 */
package com.quaveza.gcenter.sdk.entity;

import java.util.HashMap;

/**
 * 角色api
 *
 */

public class GCenterRoleInfo {

    /**
     * These three strings are the values meant for infoType; role_create, role_login and role_info
     * tell the receiver which kind of role event is being reported.
     */
    public static final String TYPE_LOGON = "role_create";
    public static final String TYPE_LOGIN = "role_login";
    public static final String TYPE_INFO = "role_info";
    /**
     * Placeholder values that the Builder uses for fields the caller leaves unset, so a report
     * carries a fixed marker instead of null.
     */
    public static final String ID_UNKNOW = "-1";
    public static final String LEVEL_UNKNOW = "-1";
    public static final String NAME_UNKNOW = "unknow";


    /**
     * All fields are strings, numbers and times included, and every one is copied once from the
     * builder at construction.
     */
    private String infoType;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String vipLevel;
    private String serverID;
    private String serverName;
    private String sectID;
    private String sectName;
    private String roleCreateTime;
    private String roleLevelUpTime;
    private String extension;

    /**
     * Package-private, so code outside this package has to go through Builder.build().
     */
    GCenterRoleInfo(Builder builder) {
        this.infoType = builder.infoType;
        this.roleID = builder.roleID;
        this.roleName = builder.roleName;
        this.roleLevel = builder.roleLevel;
        this.vipLevel = builder.vipLevel;
        this.serverID = builder.serverID;
        this.serverName = builder.serverName;
        this.sectID = builder.sectID;
        this.sectName = builder.sectName;
        this.roleCreateTime = builder.roleCreateTime;
        this.roleLevelUpTime = builder.roleLevelUpTime;
        this.extension = builder.extension;
    }


    public String getExtension() {
        return extension;
    }

    public String getInfoType() {
        return infoType;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getSectID() {
        return sectID;
    }

    public String getSectName() {
        return sectName;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getVipLevel() {
        return vipLevel;
    }


    /**
     * Each field starts at a placeholder. A builder that is only given a role id still produces a
     * complete record, for example infoType role_info, roleName unknow and roleLevel -1.
     */
    public static class Builder {
        String infoType = TYPE_INFO;
        String roleID = ID_UNKNOW;
        String roleName = NAME_UNKNOW;
        String roleLevel = LEVEL_UNKNOW;
        /**
         * vipLevel falls back to the id placeholder "-1", not to LEVEL_UNKNOW, although the two
         * hold the same string.
         */
        String vipLevel = ID_UNKNOW;
        String serverID = ID_UNKNOW;
        String serverName = NAME_UNKNOW;
        String sectID = ID_UNKNOW;
        String sectName = NAME_UNKNOW;
        /**
         * Both times default to the string "0", not an empty string.
         */
        String roleCreateTime = "0";
        String roleLevelUpTime = "0";
        String extension = "";

        public Builder() {

        }

        /**
         * Each call returns a new instance made from the builder's current values, so one builder
         * can be changed and built again.
         */
        public GCenterRoleInfo build() {
            return new GCenterRoleInfo(this);
        }

        public Builder setExtension(String extension) {
            this.extension = extension;
            return this;
        }

        /**
         * Any string is accepted here; nothing checks it against TYPE_LOGON, TYPE_LOGIN or
         * TYPE_INFO.
         */
        public Builder setInfoType(String infoType) {
            this.infoType = infoType;
            return this;
        }

        public Builder setRoleCreateTime(String roleCreateTime) {
            this.roleCreateTime = roleCreateTime;
            return this;
        }

        public Builder setRoleID(String roleID) {
            this.roleID = roleID;
            return this;
        }

        public Builder setRoleLevel(String roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        public Builder setRoleLevelUpTime(String roleLevelUpTime) {
            this.roleLevelUpTime = roleLevelUpTime;
            return this;
        }

        /**
         * A null passed to this or any other setter replaces the placeholder and reaches the built
         * object and toMap() as null.
         */
        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setSectID(String sectID) {
            this.sectID = sectID;
            return this;
        }

        public Builder setSectName(String sectName) {
            this.sectName = sectName;
            return this;
        }

        public Builder setServerID(String serverID) {
            this.serverID = serverID;
            return this;
        }

        public Builder setServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        public Builder setVipLevel(String vipLevel) {
            this.vipLevel = vipLevel;
            return this;
        }

    }

    /**
     * Builds a new map on every call with twelve entries, one per field, keyed by the exact field
     * name. Null field values are stored as null because HashMap allows them.
     */
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("infoType", infoType);
        map.put("roleID", roleID);
        map.put("roleName", roleName);
        map.put("roleLevel", roleLevel);
        map.put("vipLevel", vipLevel);
        map.put("serverID", serverID);
        map.put("serverName", serverName);
        map.put("sectID", sectID);
        map.put("sectName", sectName);
        map.put("roleCreateTime", roleCreateTime);
        map.put("roleLevelUpTime", roleLevelUpTime);
        map.put("extension", extension);

        return map;
    }

    /**
     * Lists every field in declaration order, which is useful for logging a role report.
     */
    @Override
    public String toString() {
        return "GCenterRoleInfo{" +
                "infoType='" + infoType + '\'' +
                ", roleID='" + roleID + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", sectID='" + sectID + '\'' +
                ", sectName='" + sectName + '\'' +
                ", roleCreateTime='" + roleCreateTime + '\'' +
                ", roleLevelUpTime='" + roleLevelUpTime + '\'' +
                ", extension='" + extension + '\'' +
                '}';
    }
}
