/*
 * Callback base for file downloads with empty methods, so callers override only the events they
 * need.
 */
package com.ixdator.sy.http;

import java.io.File;

public class DownloadListener {
    public void onProgress(int progress) {
    }

    public void onStart() {
    }

    public void onSuccess(File filePath) {
    }

    public void onFailure(File filePath) {
    }

    public void onFinish() {
    }
}
