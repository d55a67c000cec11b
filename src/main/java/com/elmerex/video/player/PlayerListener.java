/*
 * Bundles the DmpPlayer prepared, completion, buffering, error, info, video-size and seek
 * callbacks into one package-private interface.
 */
package com.elmerex.video.player;

import com.huawei.playerinterface.DmpPlayer;

interface PlayerListener extends DmpPlayer.OnPreparedListener,
        DmpPlayer.OnCompletionListener,
        DmpPlayer.OnBufferingUpdateListener,
        DmpPlayer.OnErrorListener,
        DmpPlayer.OnInfoListener,
        DmpPlayer.OnVideoSizeChangedListener,
        DmpPlayer.OnSeekListener {

}
