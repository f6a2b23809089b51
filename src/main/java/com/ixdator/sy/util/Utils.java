/*
 * Helpers for building requests: a user-agent string and a signature over form params.
 */
package com.ixdator.sy.util;

import android.os.Build;

import com.dravirel.sdk.utils.EncryptUtils;

import java.util.Map;
import java.util.TreeMap;

public class Utils {
    /** The platform's HTTP user agent, or one built from the OS version and model. */
    public static String getUserAgent() {
        // The platform fills http.agent with its default agent; when that is null or "", the
        // result reads "Android <release>; <model>".
        String agent = System.getProperty("http.agent");
        return StringUtils.isEmpty(agent) ? "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL : agent;
    }

    /**
     * MD5 (lower-case hex) of the params sorted by key as key=value joined with '&', "sign" left
     * out and null sent as "". For example {b=2, a=1, sign=x} hashes "a=1&b=2".
     */
    public static String getParamsSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts by String.compareTo, so upper-case keys come first: {a=1, B=2} signs
        // "B=2&a=1". A null key throws NullPointerException here.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            // The match is exact, so a key "Sign" is still signed.
            if ("sign".equals(entry.getKey())) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return EncryptUtils.md5(sb.toString());
    }
}
