/*
 * Builds a fresh HttpTask for each request and executes it immediately.
 */
package com.ixdator.sy.http;

import java.util.Map;

public class HttpUtils {
    /** Starts an HttpTask; call it on the main thread. */
    public static void post(String url, Map<String, String> params, HttpListener listener) {
        new HttpTask(url, params, listener).execute();
    }
}
