/*
 * Routes action names from the LuaContent host to one shared video player object. execute matches
 * the action string, reads its arguments from the JSONArray, and calls a small wrapper that
 * forwards to the player. Window geometry is parsed as a float and cut to an int, and on/off flags
 * are true only for the string "1". Commands return null, while getters turn the player's int into
 * a result string. The player lives in a static field that the constructor creates, so an observer
 * must be built before any action runs, and every instance after the first shares that same
 * player.
 */
package com.elmerex.video.player;

import com.elmerex.lib.luatojava.base.LuaContent;
import com.elmerex.lib.luatojava.base.LuaResult;
import com.elmerex.video.Util;
import com.elmerex.video.VenusActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class DmpPlayerObserver extends LuaContent {

    /**
     * Shared by all instances and null until the first constructor call; the wrappers below use it
     * without a null check.
     */
    public static DmpPlayerClass player;

    public DmpPlayerObserver() {
        Util.Trace("MiguPlayerObserver================");
        // Only the first construction creates the player, so a later observer takes over the
        // existing playback and window.
        if (player == null)
            player = new DmpPlayerClass(VenusActivity.appContext, VenusActivity.appActivity,
                    VenusActivity.al);
    }

    private static final String ACTION_Create = "Create";
    private static final String ACTION_Open = "Open";
    private static final String ACTION_Show = "Show";
    private static final String ACTION_GetStatus = "GetStatus";
    private static final String ACTION_SetFullScreen = "SetFullScreen";
    private static final String ACTION_GetTotalTime = "GetTotalTime";
    private static final String ACTION_GetCurTime = "GetCurTime";
    private static final String ACTION_GetBufferPercent = "GetBufferPercent";
    private static final String ACTION_MoveWindow = "MoveWindow";
    private static final String ACTION_Seek = "Seek";
    private static final String ACTION_Play = "Play";
    private static final String ACTION_Pause = "Pause";
    private static final String ACTION_Stop = "Stop";
    private static final String ACTION_SetVRModePlay = "SetVRModePlay";
    private static final String ACTION_GetAlreadyBufferTime = "GetAlreadyBufferTime";
    private static final String ACTION_Snap = "Snap";
    private static final String ACTION_setResizeFormat = "setResizeFormat";

    // Actions without a value to report return null; getters and unknown actions return a result.
    @Override
    public LuaResult execute(String action, JSONArray args, String callbackId) {
        // resultString starts empty so that appending an int gives its decimal text; for example,
        // GetCurTime returning 42 yields "42".
        LuaResult result = null;
        LuaResult.Status status = LuaResult.Status.OK;
        String resultString = "";
        Util.Trace("==execute=action =" + action);
        try {
            if (action.equals(ACTION_Create)) {
                // Values arrive as strings that may hold fractions, and the cast cuts toward zero:
                // "120.7" becomes 120 and "-3.9" becomes -3. A non-numeric string throws
                // NumberFormatException, which the JSONException handler below does not catch.
                int x = (int) Float.parseFloat(args.getString(0));
                int y = (int) Float.parseFloat(args.getString(1));
                int width = (int) Float.parseFloat(args.getString(2));
                int height = (int) Float.parseFloat(args.getString(3));

                Create(x, y, width, height);
                return null;
            } else if (action.equals(ACTION_Open)) {
                // Index 1 is skipped: the URL is read from index 0 and the open type from index 2.
                OpenUrl(args.getString(0), args.getString(2));
                return null;
            } else if (action.equals(ACTION_Show)) {
                boolean flag = false;
                String value = args.getString(0);
                // Only the exact string "1" shows the player; "0", "true" or any other value hides
                // it.
                if ("1".equals(value))
                    flag = true;
                Show(flag);
                return null;
            } else if (action.equals(ACTION_GetStatus)) {
                resultString += GetStatus();
            } else if (action.equals(ACTION_SetFullScreen)) {
                boolean flag = false;
                String value = args.getString(0);
                if ("1".equals(value))
                    flag = true;
                FullScreen(flag);
                return null;
            } else if (action.equals(ACTION_GetTotalTime)) {
                resultString += GetTotalTime();
            } else if (action.equals(ACTION_GetCurTime)) {
                resultString += GetCurTime();
            } else if (action.equals(ACTION_GetBufferPercent)) {
                resultString += GetBufferPercent();
            } else if (action.equals(ACTION_MoveWindow)) {
                // The same truncation applies here. BasePlayer documents javaPlayerMoveWindow's
                // arguments as increments, not absolute geometry.
                int x = (int) Float.parseFloat(args.getString(0));
                int y = (int) Float.parseFloat(args.getString(1));
                int width = (int) Float.parseFloat(args.getString(2));
                int height = (int) Float.parseFloat(args.getString(3));

                MoveWindow(x, y, width, height);
                return null;
            }

            else if (action.equals(ACTION_Seek)) {
                // Unlike the geometry actions, this uses Integer.parseInt, so "12.5" throws
                // NumberFormatException instead of being truncated.
                int iTime = Integer.parseInt(args.getString(0));
                Seek(iTime);
                return null;
            }
            else if (action.equals(ACTION_Play)) {
                Play();
                return null;
            } else if (action.equals(ACTION_Pause)) {
                Pause();
                return null;
            } else if (action.equals(ACTION_Stop)) {
                Stop();
                return null;
            } else if (action.equals(ACTION_SetVRModePlay)) {
                // No player call is made here; the action only sets the shared
                // PlayerCommon.canUseVRView flag, which takes effect wherever that flag is next
                // read.
                Util.Trace("ACTION_SetVRModePlay====getString(0)===" + args.getString(0));
                boolean isVR = false;
                String value = args.getString(0);
                if ("1".equals(value))
                    isVR = true;

                if (isVR) {
                    Util.Trace("ACTION_SetVRModePlay====isVR=true==");
                    PlayerCommon.canUseVRView = true;
                } else {
                    PlayerCommon.canUseVRView = false;
                }
                return null;
            } else if (action.equals(ACTION_GetAlreadyBufferTime)) {
                resultString += GetAlreadyBufferTime();
            } else if (action.equals(ACTION_Snap)){
                Snap(args.getString(0));
                return null;
            } else if (action.equals(ACTION_setResizeFormat)) {
                setResizeFormat(args.getString(0));
                return null;
            }
            // Reached by the getter actions and by any action name not matched above, so an
            // unknown action gets status OK with an empty string.
            result = new LuaResult(status, resultString);
        } catch (JSONException e) {
            // args.getString throws this when an index is missing, for example Create sent with
            // only three values; the result then carries JSON_EXCEPTION and no text.
            result = new LuaResult(LuaResult.Status.JSON_EXCEPTION);
        }

        return result;
    }

    /**
     * Always returns true; the player's handling of the call has no effect on the return value.
     */
    public boolean Create(int x, int y, int cx, int cy) {
        Util.Trace("MiguPlayObserver ----Create--" + x + "," + y + "," + cx
                + "," + cy);
        player.javaPlayerCreate(x, y, cx, cy);
        return true;
    }

    public boolean MoveWindow(int x, int y, int cx, int cy) {
        player.javaPlayerMoveWindow(x, y, cx, cy);
        return true;
    }

    public boolean FullScreen(boolean bFullScreen) {
        int flag = bFullScreen ? 1 : 0;
        player.javaPlayerFullScreen(flag);
        return true;
    }

    public boolean OpenUrl(String strUrl, String breakPoint) {

        Util.Trace("DmpPlayObserver==OpenUrl ---strUrl-" + strUrl
                + "====breakPoint=======" + breakPoint);
        // breakPoint becomes the open type, where BasePlayer documents 1 as on-demand and 0 as
        // live; text that is not an integer throws NumberFormatException.
        player.javaPlayerOpen(strUrl,  Integer.parseInt(breakPoint));
        return true;
    }

    public boolean Play() {
        player.javaPlayerPlay();
        return true;
    }

    public boolean Pause() {
        Util.Trace("DmpPlayObserver ----Pause");
        player.javaPlayerPause();
        return true;
    }

    public boolean Stop() {
        player.javaPlayerStop();
        return true;
    }

    public boolean Seek(int iTime) {
        player.javaPlayerSeek(iTime);
        return true;
    }

    public void Snap(String filename) {
        player.javaPlayerSnap(filename);
    }

    public void setResizeFormat(String type) {
        player.javaPlayerSetResizeFormat(type);
    }






    /**
     * Like DrawPicture, EndShow and UpdateSurface, this returns true without any player call, and
     * execute never dispatches to it.
     */
    public boolean BeginShow() {
        return true;
    }

    public boolean DrawPicture(short[] DeviceName, int nSize, int[] nWidth,
                               int[] nHeight, int[] nNum, int[] nBierFullScreen) {
        return true;
    }

    public boolean EndShow() {
        return true;
    }

    public int GetCurTime() {
        return player.javaPlayerGetCurPosition();
    }

    public int GetTotalTime() {
        return player.javaPlayerGetDuration();
    }

    public int GetBufferPercent() {
        return player.javaPlayerGetBufferPercent();
    }

    public int GetStatus() {

        // The status is queried twice, once for the trace and once for the return value, so the
        // logged value can differ if playback changes between the calls.
        Util.Trace("DmpPlayObserver ----GetStatus--"
                + player.javaPlayerGetStatus());
        return player.javaPlayerGetStatus();
    }

    public boolean Show(boolean bShow) {
        int flag = bShow ? 1 : 0;
        player.javaPlayerShow(flag);
        return true;
    }

    public boolean UpdateSurface() {
        return true;
    }

    /**
     * Returns 0 for any handle without querying the player; GetRawPicture likewise leaves its
     * buffer untouched.
     */
    public int GetPlayerState2(int handle) {
        return 0;
    }

    public int GetRawPicture(int[] nRawBuffer) {
        return 0;

    }

    /**
     * Passes through the player's buffered-time figure, which BasePlayer documents in seconds.
     */
    public int GetAlreadyBufferTime(){
        return player.javaPlayerGetAlreadyBufferTime();
    }

    /**
     * Leaves the synchronous-or-not decision for every action to LuaContent.
     */
    @Override
    public boolean isSynch(String action) {
        return super.isSynch(action);
    }

}
