/*
 * Stand-in for the DMP player SDK's logging switches (see DmpPlayer): it keeps the levels asked for.
 */
package com.huawei.dmpbase;

public class DmpBase {
    public static int logCatLevel = -1;
    public static int dmpLogLevel = -1;
    public static String dmpLogPath;

    public static void openLogCatLog(int level) {
        logCatLevel = level;
    }

    public static void switchDmpLog(int level, String path) {
        dmpLogLevel = level;
        dmpLogPath = path;
    }
}
