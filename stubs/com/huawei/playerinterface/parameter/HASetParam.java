/*
 * Stand-in for the DMP player SDK's property keys (see DmpPlayer): the keys the app sets.
 */
package com.huawei.playerinterface.parameter;

public enum HASetParam {
    VIDEO_TYPE,
    HISTORY_PLAY_POINT,
    SET_LOCALCACHE,
    SET_LOCALCACHE_PARAM,
    SET_LOCALCACHE_THREAD_NUM,
    SET_BUFFERING_TIME,
    SCALE_MODE,
    ASPECT_RATIO_USER,
    SET_SURFACE_SIZE,
    SET_VR_USE_GYROSCOPE,
    USE_VR_SURFACE,
    SWITCH_VR_ROTATION,
    SET_DOLBY_DAA_END_POINT,
    SET_DOLBY_DAA_DAP_ONOFF,
    SET_DOLBY_DAA_DIALOG_ENHANCEMENT
}
