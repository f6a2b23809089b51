/*
 * Lazily created singleton over SDK. The constructor is private, so getInstance is the only way to
 * get one, and SyUser and SyPay read their parameters through it.
 */
package com.suyousdk;

import com.dravirel.sdk.SDK;

/**
 * The SDK as games call it; the one SDK instance.
 */
public class SySdk extends SDK {
    private static SySdk instance;

    private SySdk() {
    }

    public static SySdk getInstance() {
        if (instance == null) {
            instance = new SySdk();
        }
        return instance;
    }
}
