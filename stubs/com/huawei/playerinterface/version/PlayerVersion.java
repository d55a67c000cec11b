/*
 * Stand-in for the DMP player SDK's version (see DmpPlayer).
 */
package com.huawei.playerinterface.version;

public class PlayerVersion {
    public static String getVersion() {
        return "stand-in";
    }
}
