/*
 * Stand-in for the DMP player SDK's factory (see DmpPlayer): it makes stand-in players and keeps
 * the last one, so the stream's side can be driven.
 */
package com.huawei.playerinterface;

import android.content.Context;

public class MediaFactory {
    private static DmpPlayer last;

    public static DmpPlayer create(Context context, int type, Object param) {
        last = new DmpPlayer(type);
        return last;
    }

    public static DmpPlayer last() {
        return last;
    }
}
