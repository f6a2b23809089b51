/*
 * Wraps a Properties table read once from the sdk_params.properties asset. The getters return raw
 * strings or parsed ints, and put lets later config override file values, in memory only.
 */
package com.dravirel.sdk;

import android.content.Context;
import android.util.Log;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The SDK's parameters, shipped as assets/sdk_params.properties (UTF-8).
 */
public class SDKParams {
    private static final String FILE = "sdk_params.properties";
    private final Properties props = new Properties();

    void load(Context context) {
        // A UTF-8 Reader is used because Properties.load with an InputStream assumes ISO-8859-1; a
        // missing or unreadable file is logged and leaves the table empty.
        try (Reader reader = new InputStreamReader(context.getAssets().open(FILE), StandardCharsets.UTF_8)) {
            props.load(reader);
        } catch (Exception e) {
            Log.e(Constants.DEBUG_LOGTAG, "load " + FILE + " failed: " + e);
        }
    }

    /**
     * Null when the key is absent.
     */
    public String getString(String key) {
        return props.getProperty(key);
    }

    /**
     * 0 when the key is absent or not a number.
     */
    public int getInt(String key) {
        try {
            // Example: " 42 " gives 42 after trim, while "4.2" or an absent key, read as "", gives
            // 0.
            return Integer.parseInt(props.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void put(String key, String value) {
        props.setProperty(key, value);
    }
}
