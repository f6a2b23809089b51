/*
 * A static lookup table from channel key to store id; each row is a two-element array with the key
 * first.
 */
package com.dravirel.qszc;

/**
 * Store ids of the game, one row per channel: the channel key, then its id in that channel's
 * store (SdkHelper.getAppstoreId).
 */
public class SyConfig {
    public static String[][] appstore_ids = {
            { "jiuyou", "1234567" },
            { "huawei", "C104856321" },
            { "vivo", "3158642" },
    };
}
