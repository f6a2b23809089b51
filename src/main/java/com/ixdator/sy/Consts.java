/*
 * Plain static fields with no locking, read and written directly.
 */
package com.ixdator.sy;

/**
 * Mutable state the tasks share.
 */
public class Consts {
    public static boolean IS_THIRD_PART = false;
    /** User id of the last login check. */
    public static String CUR_UID = "";
}
