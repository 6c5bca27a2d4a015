/*
 * Declares getTimeStamp, whose body comes from a native library rather than from Java.
 */
package com.garvavia.quran.api;

public final class ApiInterfaceKt {
    public static final native String getTimeStamp();
}
