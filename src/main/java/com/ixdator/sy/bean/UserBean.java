/*
 * Holds one user from a login check answer, with every field a string that stays null until set.
 */
package com.ixdator.sy.bean;

/**
 * The user a login check answered with.
 */
public class UserBean {
    private String token;
    private String uid;
    private String sdkUid;
    private String userName;
    private String activeTime;
    private String extraParam;

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getSdkUid() { return sdkUid; }
    public void setSdkUid(String sdkUid) { this.sdkUid = sdkUid; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setActiveTime(String activeTime) { this.activeTime = activeTime; }
    /** JSON text the channel plug-in reads, e.g. {"CallBackContent":"{\"sid\":\"...\"}"}. */
    public String getExtraParam() { return extraParam; }
    /**
     * Stored as text, and readers parse it themselves; as the example shows, it can nest JSON text
     * inside JSON.
     */
    public void setExtraParam(String extraParam) { this.extraParam = extraParam; }
}
