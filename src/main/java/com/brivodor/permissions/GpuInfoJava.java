/*
 * Loads the native gpuinfo library when the class initializes and declares a native query that
 * returns GpuInfoData; isVulkanRecommended returns false whatever the preferences hold.
 */
package com.brivodor.permissions;

import android.content.SharedPreferences;

public class GpuInfoJava {
    final public static String LOGCAT_TAG = "GpuInfoJava";

    private static native GpuInfoData cppGetGpuName();

    public static boolean isVulkanRecommended(SharedPreferences prefs) {
        return false;
    }

    static {
        // Runs once at class initialization, so the library is loaded before cppGetGpuName can be
        // called.
        System.loadLibrary("gpuinfo");
    }
}
