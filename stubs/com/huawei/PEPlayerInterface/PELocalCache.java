/*
 * Stand-in for the DMP player SDK's local cache settings (see
 * com.huawei.playerinterface.DmpPlayer): how long and where the player caches a stream.
 */
package com.huawei.PEPlayerInterface;

public class PELocalCache {
    public int cacheTime;
    public String cacheDir;
}
