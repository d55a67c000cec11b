/*
 * Stand-in for the DMP player SDK's player: the SDK is served by no registry and renders natively,
 * so this keeps only the state a player has and reports to its listeners. The stream's side
 * (duration, buffering, completion, errors, info codes, what only a stream knows) is driven from
 * outside through the report* methods.
 */
package com.huawei.playerinterface;

import android.view.Surface;
import android.view.TextureView;

import com.huawei.playerinterface.parameter.HAGetParam;
import com.huawei.playerinterface.parameter.HASetParam;

import java.util.EnumMap;
import java.util.Map;

public class DmpPlayer {

    public interface OnPreparedListener {
        void onPrepared(DmpPlayer mp);

        void onStartPlaying(DmpPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(DmpPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(DmpPlayer mp, int percent);
    }

    public interface OnErrorListener {
        boolean onError(DmpPlayer mp, int what, int extra, Object object);
    }

    public interface OnInfoListener {
        boolean onInfo(DmpPlayer mp, int info, int value, Object object);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(DmpPlayer mp, int width, int height);
    }

    public interface OnSeekListener {
        void onSeekStart(DmpPlayer mp);

        void onSeekComplete(DmpPlayer mp);
    }

    private final int type;
    private final Map<HASetParam, Object> properties = new EnumMap<>(HASetParam.class);
    private final Map<HAGetParam, Object> reported = new EnumMap<>(HAGetParam.class);
    private String dataSource;
    private boolean prepared, playing, paused, stopped, released, suspended;
    private int position, duration;
    private TextureView textureView;
    private Surface surface;

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnSeekListener seekListener;

    DmpPlayer(int type) {
        this.type = type;
        reported.put(HAGetParam.DOWNLOADED_SIZE, 0L);
    }

    public void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }
    public void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { bufferingListener = l; }
    public void setOnErrorListener(OnErrorListener l) { errorListener = l; }
    public void setOnInfoListener(OnInfoListener l) { infoListener = l; }
    public void setOnSeekListener(OnSeekListener l) { seekListener = l; }
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { }

    public void setProperties(HASetParam key, Object value) {
        properties.put(key, value);
    }

    /**
     * Dolby values are those set with the matching SET_ key (0 until set); the rest is what the
     * stream last reported.
     */
    public Object getProperties(HAGetParam key) {
        switch (key) {
            case DOLBY_DAA_END_POINT:
                return properties.getOrDefault(HASetParam.SET_DOLBY_DAA_END_POINT, 0);
            case DOLBY_DAA_DAP_ONOFF:
                return properties.getOrDefault(HASetParam.SET_DOLBY_DAA_DAP_ONOFF, 0);
            case DOLBY_DAA_DIALOG_ENHANCEMENT:
                return properties.getOrDefault(HASetParam.SET_DOLBY_DAA_DIALOG_ENHANCEMENT, 0);
            default:
                return reported.get(key);
        }
    }

    public void setDataSource(String url) {
        dataSource = url;
    }

    public void prepare() {
        prepared = true;
        if (preparedListener != null)
            preparedListener.onPrepared(this);
    }

    public void start() {
        playing = true;
        paused = false;
        stopped = false;
        if (preparedListener != null)
            preparedListener.onStartPlaying(this);
    }

    public void pause() {
        playing = false;
        paused = true;
    }

    public void stop() {
        playing = false;
        paused = false;
        stopped = true;
    }

    public void release() {
        playing = false;
        released = true;
    }

    public void suspend() {
        suspended = true;
    }

    /**
     * A negative position resumes where the player was.
     */
    public void resume(int positionMs) {
        suspended = false;
        if (positionMs >= 0)
            position = positionMs;
    }

    public void seekTo(int positionMs, int mode) {
        if (seekListener != null)
            seekListener.onSeekStart(this);
        position = positionMs;
        if (seekListener != null)
            seekListener.onSeekComplete(this);
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentPosition() {
        return position;
    }

    public int getDuration() {
        return duration;
    }

    public void setTextureView(TextureView view, Surface surface) {
        textureView = view;
        this.surface = surface;
    }

    // What the player was given, for whoever drives the stream's side.

    public int getType() { return type; }
    public String getDataSource() { return dataSource; }
    public Object getProperty(HASetParam key) { return properties.get(key); }
    public boolean isPrepared() { return prepared; }
    public boolean isPaused() { return paused; }
    public boolean isStopped() { return stopped; }
    public boolean isReleased() { return released; }
    public boolean isSuspended() { return suspended; }
    public TextureView getTextureView() { return textureView; }
    public Surface getSurface() { return surface; }

    // The stream's side.

    public void reportDuration(int durationMs) {
        duration = durationMs;
    }

    public void reportPosition(int positionMs) {
        position = positionMs;
    }

    public void reportProperty(HAGetParam key, Object value) {
        reported.put(key, value);
    }

    public void reportBuffering(int percent) {
        if (bufferingListener != null)
            bufferingListener.onBufferingUpdate(this, percent);
    }

    public void reportCompletion() {
        playing = false;
        if (completionListener != null)
            completionListener.onCompletion(this);
    }

    public void reportError(int what, int extra) {
        playing = false;
        if (errorListener != null)
            errorListener.onError(this, what, extra, null);
    }

    public void reportInfo(int info, int value) {
        if (infoListener != null)
            infoListener.onInfo(this, info, value, null);
    }
}
