/*
 * Computes MD5 digests as lower-case hex; Utils.getParamsSign uses it for request signatures.
 */
package com.dravirel.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {
    /**
     * Hex MD5 of the UTF-8 bytes, lower case.
     */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x on a byte always prints two digits, negative bytes included, so the 16
                // digest bytes give 32 characters; (byte) -1 becomes "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm; wrapping the checked exception spares
            // callers a catch.
            throw new IllegalStateException(e);
        }
    }
}
