package com.dravirel.sdk;

/**
 * Handed to SySdkListener.onInitResult once the SDK is ready.
 */
public class InitResult {
}
