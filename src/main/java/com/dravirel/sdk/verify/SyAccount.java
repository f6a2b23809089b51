/*
 * Mutable holder with no checks; every field is null until set. SyToken copies userID, username,
 * sdkUserID and token from it and leaves extraParam out. Values set after that copy don't reach
 * the token.
 */
package com.dravirel.sdk.verify;

import org.json.JSONObject;

/**
 * A channel account on its way through the login check: the channel's token first, then the
 * SY platform's user once the check answered.
 */
public class SyAccount {
    private String userID;
    private String username;
    private String sdkUserID;
    private String token;
    /**
     * Kept by reference, so the account shares this object with whoever set it.
     */
    private JSONObject extraParam;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public JSONObject getExtraParam() {
        return extraParam;
    }

    public void setExtraParam(JSONObject extraParam) {
        this.extraParam = extraParam;
    }
}
