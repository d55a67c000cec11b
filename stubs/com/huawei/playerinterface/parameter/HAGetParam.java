/*
 * Stand-in for the DMP player SDK's query keys (see DmpPlayer): the keys the app reads.
 */
package com.huawei.playerinterface.parameter;

public enum HAGetParam {
    DOLBY_DAA_END_POINT,
    DOLBY_DAA_DAP_ONOFF,
    DOLBY_DAA_DIALOG_ENHANCEMENT,
    DOWNLOADED_SIZE,
    BUFFER_LENTH,
    PLAYER_CHUNCK_SOURCE_IP,
    GET_VIDEO_FRAM
}
