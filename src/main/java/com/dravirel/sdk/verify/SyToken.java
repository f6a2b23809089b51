/*
 * Immutable snapshot: the constructor reads the four account fields once, so later changes to the
 * account don't show here.
 */
package com.dravirel.sdk.verify;

/**
 * The login result handed to the game, built from a checked account.
 */
public class SyToken {
    private final String userID;
    private final String username;
    private final String sdkUserID;
    private final String token;

    public SyToken(SyAccount account) {
        this.userID = account.getUserID();
        this.username = account.getUsername();
        this.sdkUserID = account.getSdkUserID();
        this.token = account.getToken();
    }

    /**
     * A login succeeded when it carries a token.
     */
    public boolean isSuc() {
        // Only null and "" fail; a token of spaces counts as success.
        return token != null && !token.equals("");
    }

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getToken() {
        return token;
    }
}
