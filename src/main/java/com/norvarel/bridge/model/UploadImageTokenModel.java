/*
 * Holds a parsed JSON response made of a status code, a message and a nested credential payload
 * with keys, a token, a bucket, an endpoint, a file name, a file domain and an expiry time. Its
 * getters read through to the payload and return null when the payload is absent. isValidResponse
 * combines the status check, field presence checks and isExpired to decide whether the credentials
 * can be used.
 */
package com.norvarel.bridge.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 图片上传 获取STS Token model
 */
public class UploadImageTokenModel implements Serializable {

    private static final long serialVersionUID = -5438939073657870626L;

    /**
     * Zero is the only code isValidResponse accepts as success.
     */
    private int code;
    private String msg;
    /**
     * Null when the response carried no payload, which every getter and both checks tolerate.
     */
    private TokenData data;


    /**
     * Each payload getter returns null rather than throwing when data is missing.
     */
    public String getAccessKeyId() {
        return data == null ? null : data.accessKeyId;
    }

    public String getAccessKeySecret() {
        return data == null ? null : data.accessKeySecret;
    }

    public String getBucketName() {
        return data == null ? null : data.bucketName;
    }

    public int getCode() {
        return code;
    }

    public String getEndPoint() {
        return data == null ? null : data.endPoint;
    }

    public String getFileDomain() {
        return data == null ? null : data.fileDomain;
    }

    public String getFileName() {
        return data == null ? null : data.fileName;
    }

    public String getSecurityToken() {
        return data == null ? null : data.securityToken;
    }

    /**
     * expiration is compared with System.currentTimeMillis, so it is read as epoch milliseconds.
     * With expiration = now + 4000 the difference 4000 is below 5000, so the token already counts
     * as expired. A missing payload also counts as expired.
     */
    public boolean isExpired() {
        //过期前5秒不再使用
        return data == null || (data.expiration - System.currentTimeMillis()) < 5 * 1000;
    }

    /**
     * Requires code 0, every string field non-null, a nonzero expiration and more than five
     * seconds of remaining life.
     */
    public boolean isValidResponse() {
        return code == 0
                && data != null
                && data.accessKeyId != null
                && data.accessKeySecret != null
                && data.expiration != 0
                && data.securityToken != null
                && data.bucketName != null
                && data.endPoint != null
                && data.fileName != null
                && data.fileDomain != null
                && !isExpired();
    }

    /**
     * Gson fills these fields from the snake_case keys named in each annotation.
     */
    private class TokenData {
        @SerializedName("access_key_id")
        private String accessKeyId;
        @SerializedName("bucket_name")
        private String bucketName;
        @SerializedName("end_point")
        private String endPoint;
        @SerializedName("file_name")
        private String fileName;
        @SerializedName("file_domain")
        private String fileDomain;
        @SerializedName("access_key_secret")
        private String accessKeySecret;
        /**
         * Stays 0 when the key is missing, which isValidResponse rejects.
         */
        @SerializedName("expiration")
        private long expiration;
        @SerializedName("security_token")
        private String securityToken;

    }
}
