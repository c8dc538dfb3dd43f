/*
 * Stand-in for the crash-report service's client, which is not rebuilt here: it only records that
 * it was initialised. Nothing leaves the machine.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private static String appId;

    /**
     * Stores the id only; the real client starts reporting.
     */
    public static void initCrashReport(Context context, String id, boolean debug) {
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }
}
