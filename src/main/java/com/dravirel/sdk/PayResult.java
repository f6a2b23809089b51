package com.dravirel.sdk;

/**
 * Parameter type of SySdkListener.onPayResult.
 */
public class PayResult {
}
