/*
 * Static and mutable. draviRelRequestUrl copies requestUrl only once, at class load, so later
 * changes to requestUrl alone don't move it.
 */
package com.ixdator.sy;

/**
 * Base URLs of the SY platform server. Placeholders: runs and tests repoint all three with
 * SYSDK.setDebugUrl.
 */
public class SyConfig {
    public static String requestUrl = "https://api.sy.example";
    public static String requestBackUrl = "https://api-back.sy.example";
    /** The base URL in use; HttpTask toggles it between the primary and the backup. */
    public static String draviRelRequestUrl = requestUrl;
}
