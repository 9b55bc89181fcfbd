/*
 * Carries one g_token string in a public field, null until set.
 */
package com.quaveza.gcenter.sdk.model;

public class GTokenModel {
    public String g_token;
}
