/*
 * Base class for the video players: it keeps the play view's window position, size, status and
 * tuning values, and places that view in a parent ViewGroup using AbsoluteLayout positions.
 * Subclasses supply the view through getPlayView and a guard through assertPlayer; newLayout and
 * addOrRemoveView depend on both, and most public calls route through those two. Calls are
 * expected in this order: javaPlayerCreate to record the window, javaPlayerOpen to attach the view
 * and lay it out, then any show, full-screen, move or stop calls. The activity, context, status,
 * parameters and several flags are static, so every instance shares them, and the most recently
 * constructed instance decides the activity. A Handler bound to the constructing thread's looper
 * postpones pausing until the player can be paused, and it also applies delayed relayouts.
 */
package com.elmerex.video.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.elmerex.video.Util;
import com.elmerex.video.VenusActivity;
import com.elmerex.video.luatojava.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;

public abstract class PlayerCommon implements BasePlayer
{
    protected static Activity mActivity;
    protected static Context mContext;

    /**
     * Resource-type values stored in mResType by javaPlayerSetResType; video (0) is the default.
     */
    protected static final int Enum_Res_Type_Video = 0;
    protected static final int Enum_Res_Type_Audio = 1;
    //支持通用播放器(0)、Dmp播放器(1)、以及Miguplayer(2)
    public static final int PLAYER_TYPE_SYSTEMPLAYER = 0;
    public static final int PLAYER_TYPE_DMPPLAYER = 1;
    public static final int PLAYER_TYPE_MIGUPLAYER = 2;

    /**
     * Codes for javaPlayerSetParam; this base class acts only on
     * Enum_Set_Player_Param_IS_VR_Source and ignores every other code here.
     */
    protected static final int Enum_Set_Player_Param_Thread_Num = 0x00;
    protected static final int Enum_Set_Player_Param_HLS_PlayList_Size_Limit = 0x01;
    protected static final int Enum_Set_Player_Param_Audio_Fade_Out = 0x02;
    protected static final int Enum_Set_Player_Param_Max_Buffer_Time = 0x03;
    protected static final int Enum_Set_Player_Param_Dolby_Daa_End_Point = 0x04;
    protected static final int Enum_Set_Player_Param_Dolby_Daa_Dap_OnOff = 0x05;
    protected static final int Enum_Set_Player_Param_Dolby_Daa_Enhancement = 0x06;
    protected static final int Enum_Set_Player_Param_Http_Long_Connection = 0x07;
    protected static final int Enum_Set_Player_Param_Buffer_Size_Limit = 0x08;
    protected static final int Enum_Set_Player_Param_Default_Buffer_Time = 0x09;
    protected static final int Enum_Set_Player_Param_View_Scale_Type = 0x0a;
    protected static final int Enum_Set_Player_Param_IPV6_Surpported = 0x0b;
    protected static final int Enum_Set_Player_Param_Clear_Bytes = 0x0c;

    protected static final int Enum_Set_Player_Param_VR_Switch_Display_Mode = 0x0d;
    protected static final int Enum_Set_Player_Param_VR_Switch_Interactive_Mode = 0x0e;
    protected static final int Enum_Set_Player_Param_IS_VR_Source = 0x0f;
    //获取视频详细信息
    protected static final int Enum_Get_Player_Param_Dolby_Daa_End_Point = 0x00;
    protected static final int Enum_Get_Player_Param_Dolby_Daa_Dap_OnOff = 0x01;
    protected static final int Enum_Get_Player_Param_Dolby_Daa_Enhancement = 0x02;
    protected static final int Enum_Get_Player_Param_Downloaded_Size = 0x03;
    protected static final int Enum_Get_Player_Param_Player_Steam_IP = 0x04;
    protected static final int Enum_Get_Player_Param_Is_Using_Dolby = 0x05;
    protected static final int Enum_Get_Player_Param_Screen_Shot_Path = 0x06;
    protected static final int Enum_Get_Player_Param_Mobile_Bytes = 0x07;
    protected static final int Enum_Get_Player_Param_Wifi_Bytes = 0x08;

    protected static final int Enum_Get_Player_Param_VR_Display_Mode = 0x09;
    protected static final int Enum_Get_Player_Param_VR_Interactive_Mode = 0x0a;

    /**
     * Window recorded by javaPlayerCreate and used by javaPlayerOpen for the first layout; the
     * stored width is never smaller than the stored height.
     */
    protected int nLeft;
    protected int nTop;
    private int nWidth;
    private int nHeight;

    /**
     * Portrait window, filled by javaPlayerCreate only when the activity requested portrait, or by
     * javaPlayerSavePortraitData; javaPlayerFullScreen(0) restores it, and while it is still zero
     * newLayout ignores the restore.
     */
    private int mPortraitLeft = 0;
    private int mPortraitTop = 0;
    private int mPortraitWidth = 0;
    private int mPortraitHeight = 0;

    /**
     * Full-screen size, measured on the first javaPlayerFullScreen(1) and then cached; a nonzero
     * preset skips the measurement.
     */
    protected int mFullWidth = 0;
    protected int mFullHeight = 0;

    public static boolean canUseVRView = false; //当前视频源是否可以使用VR

    /**
     * Static, so every player instance shares one set of tuning values.
     */
    protected static PlayerParams mPlayerParams = new PlayerParams();
    protected static String mPicPath = "";
    /**
     * Start position in milliseconds; javaPlayerOpen multiplies the seconds it receives by 1000.
     */
    protected static int mPosTime = 0;
    protected static int mBufferPercent = 0;
    protected static boolean mIsPortrait = false;
    public static boolean isPlayerOpened = false;
    protected static int mResType = Enum_Res_Type_Video; // 默认为视频资源

    protected ViewGroup mParent;
    protected static AbsoluteLayout.LayoutParams mLayoutParams;
    /**
     * Shared across instances; open, pause and stop write it, and the pause Handler and onResume
     * read it.
     */
    protected static PlayerStatus mPlayerStatus = PlayerStatus.Player_Status_Idle;
    /**
     * Render size copied from VenusActivity by resizeSurfaceView and applied later by Handler
     * message 1.
     */
    public int renderWidth = 0;
    public int renderHeight = 0;

    protected File mPicLocation;

    protected String mUrl = "";

    /**
     * Duration in milliseconds, reset to 0 on every open.
     */
    protected int mDuration = 0;
    protected int mAlreadBufferTime = 0;
    protected boolean isInPlayingState = true;

    /**
     * Stays -1 until an error code is stored; the error getters return it unchanged.
     */
    protected int mErrorInfo = -1;
    protected int mErrorSpec = -1;
    

    /*最近一次布局时播放窗口的宽高*/
    protected int mVideoResolutionWidth;
    protected int mVideoResolutionHeight;

    public interface PlayerListener {
        public void onPlayerBuffering();
        public void onPlayerOpened();
        public void onPlayerPlaying();
        public void onPlayerPaused();
        public void onPlayerCreated();
    }

    /**
     * Player lifecycle states; getStatus exposes each state's numeric code.
     */
    enum PlayerStatus {
        Player_Status_Idle(0),
        Player_Status_Connecting(1),
        Player_Status_Ready(2),
        Player_Status_Buffering(3),
        Player_Status_Playing(4),
        Player_Status_Paused(5),
        Player_Status_Stopped(6),
        Player_Status_Finished(7),
        Player_Status_Error(8);

        private int nStatus;

        PlayerStatus(int status) {
            nStatus = status;
        }

        protected int getStatus() {
            return nStatus;
        }
    }

    public PlayerCommon(Context context) {
        this(context, null);
    }

    public PlayerCommon(Context context, Activity activity) {
        this(context, activity, null);
    }

    /**
     * Every constructor ends here, overwriting the static activity and context for all instances
     * and recomputing the shared screenshot directory. A null parent is accepted, but
     * addOrRemoveView dereferences mParent, so open, show and stop need a non-null parent.
     */
    public PlayerCommon(Context context, Activity activity, ViewGroup parent) {
        mContext = context;
        mActivity = activity;
        mParent = parent;

        // 初始化截图保存路径，放在CMScreenShot文件夹下
        mPicPath = new StorageUtils().getStoragePathByType(0).concat("CMScreenShot/");
    }

    /**
     * Default tuning values, held in one static instance; the setters store values without any
     * range check.
     */
    static class PlayerParams {
        int nThreadNum = 1;
        int nHlsSize = 3;
        int nAudilFadeOut = 0;
        int nMaxBufferTime = 120;
        int nDolbyPoint = 0;
        int nDolbyOnOff = 0;
        int nDolbyLevel = 0;
        int nHttpConnection = 0;
        /**
         * Has no initializer, so it defaults to 0.
         */
        int nBufferSizeLimit;
        int nDefaultBufferTime = 1000;

        public PlayerParams() {}

        public int getThreadNum() {
            return nThreadNum;
        }

        public void setThreadNum(int nNum) {
            nThreadNum = nNum;
        }

        public int getHlsSize() {
            return nHlsSize;
        }

        public void setHlsSize(int nSize) {
            nHlsSize = nSize;
        }

        public int getAudilFadeOut() {
            return nAudilFadeOut;
        }

        public void setAudilFadeOut(int nFadeOut) {
            nAudilFadeOut = nFadeOut;
        }

        public int getMaxBufferTime() {
            return nMaxBufferTime;
        }

        public void setMaxBufferTime(int nTime) {
            nMaxBufferTime = nTime;
        }

        public int getDolbyPoint() {
            return nDolbyPoint;
        }

        public void setDolbyPoint(int nPoint) {
            nDolbyPoint = nPoint;
        }

        public int getDolbyOnOff() {
            return nDolbyOnOff;
        }

        public void setDolbyOnOff(int nOnOff) {
            nDolbyOnOff = nOnOff;
        }

        public int getDolbyLevel() {
            return nDolbyLevel;
        }

        public void setDolbyLevel(int nLevel) {
            nDolbyLevel = nLevel;
        }

        public int getHttpConnection() {
            return nHttpConnection;
        }

        public void setHttpConnection(int nConnection) {
            nHttpConnection = nConnection;
        }

        public int getBufferSizeLimit() {
            return nBufferSizeLimit;
        }

        public void setBufferSizeLimit(int nLimit) {
            nBufferSizeLimit = nLimit;
        }

        public int getDefaultBufferTime() {
            return nDefaultBufferTime;
        }

        public void setDefaultBufferTime(int nTime) {
            nDefaultBufferTime = nTime;
        }

    }

    @Override
    public void initPlayer() {
    }

    @Override
    public void javaPlayerCreate(int left, int top, int width, int height) {
        int tmp; //保证宽度不小于高度

        // For example, a call with 720 by 1280 is stored as 1280 by 720.
        if(width < height){
            tmp = width;
            width = height;
            height = tmp;
        }


        isInPlayingState = true;
        javaPlayerGetVersion();
        Util.Trace("javaPlayerCreate left: " + left + " top: " + top + " width: " + width + " height: " + height);
        nLeft = left;
        nTop = top;
        nWidth = width;
        nHeight = height;

        // 保存竖屏时的播放器窗口数据
        Util.Trace("javaPlayerCreate orientation: " + mActivity.getRequestedOrientation());
        // Keeps the screen awake while a player exists; javaPlayerStop clears this flag.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Only a portrait request records the portrait window, and the recorded size is the
        // swapped one; in any other orientation the earlier portrait data is kept.
        if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            mPortraitLeft = left;
            mPortraitTop = top;
            mPortraitWidth = width;
            mPortraitHeight = height;
        }
    }

    @Override
    public void javaPlayerOpen(String url, int posTime) {
        Util.Trace("javaPlayerOpen url: " + url + "; posTime: " + posTime);
        // Resets buffering progress, duration and buffered time so values from an earlier stream
        // do not carry over into the new one.
        mPlayerStatus = PlayerStatus.Player_Status_Connecting;
        mUrl = url;
        mPosTime = posTime * 1000;
        mBufferPercent = 0;
        mDuration = 0;
        mAlreadBufferTime = 0;

        isPlayerOpened = true;
        // Attaches the view, then sizes it to the window saved by javaPlayerCreate; if that saved
        // size is zero, newLayout leaves the layout as it was.
        addOrRemoveView(getPlayView() , true);
        newLayout(nWidth, nHeight, nLeft, nTop);
    }

    @Override
    public void javaPlayerPause() {
        Util.Trace("javaPlayerPause");
        // Only the status changes here; onResume reads it to decide whether to start playing
        // again.
        mPlayerStatus = PlayerStatus.Player_Status_Paused;
    }

    @Override
    public void javaPlayerPlay() {
        Util.Trace("javaPlayerPlay");
    }

    @Override
    public void javaPlayerSeek(int nPosTime) {
        Util.Trace("javaPlayerSeek");
    }

    @Override
    public void javaPlayerShow(int isVisible) {
        Util.Trace("javaPlayerShow isVisible: " + isVisible);
        // A true result from assertPlayer returns before getPlayView is touched.
        if(assertPlayer()) return;

        if (isVisible == 0) {
            // While the activity is paused, a hide request is ignored and the view stays attached.
            if(!VenusActivity.bActivityPaused) {
                getPlayView().setVisibility(View.GONE);
                addOrRemoveView(getPlayView(), false);
            }
        } else {
            // Repeated show calls are harmless because addOrRemoveView checks whether the view is
            // already attached.
            addOrRemoveView(getPlayView(), true);
            getPlayView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void javaPlayerFullScreen(int isFullScreen) {
        Util.Trace("javaPlayerFullScreen isFullScreen: " + isFullScreen);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Values other than 0 and 1 only set the keep-screen-on flag.
        if (isFullScreen == 0) {
            // Leaving full screen restores the configured status-bar state and the saved portrait
            // window.
            VenusActivity.getInstance().setBarVisibility(VenusActivity.getInstance().mHaveStatusBar);
            mIsPortrait = true;
            newLayout(mPortraitWidth, mPortraitHeight, mPortraitLeft, mPortraitTop);

        } else if (isFullScreen == 1) {
            mIsPortrait = false;
            VenusActivity.getInstance().setBarVisibility(false);

            if (mFullWidth == 0 || mFullHeight == 0) {
                Util.Trace("javaPlayerFullScreen ======111=======mFullWidth: " + mFullWidth + "===mFullHeight:" + mFullHeight);
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = mActivity.getWindowManager();
                wm.getDefaultDisplay().getMetrics(dm);
                Util.Trace("javaPlayerFullScreen ======111=======dm.widthPixels: " + dm.widthPixels + "===dm.heightPixels:" + dm.heightPixels);

                // Ordering the metrics keeps the stored size landscape in any rotation; for
                // example, 1080 by 2340 becomes width 2340 and height 1080.
                mFullWidth = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
                mFullHeight = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
            }
            Util.Trace("javaPlayerFullScreen ========222=======mFullWidth: " + mFullWidth + "===mFullHeight:" + mFullHeight);
            newLayout(mFullWidth, mFullHeight, 0, 0);
        }
    }

    @Override
    public void javaPlayerStop() {
        Util.Trace("javaPlayerStop");
        // With isPlayerOpened false, a pending pause message in the Handler exits without posting
        // itself again.
        isInPlayingState = true;
        isPlayerOpened = false;
        canUseVRView = false;
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        addOrRemoveView(getPlayView(), false);
        mPlayerStatus = PlayerStatus.Player_Status_Stopped;
    }

    @Override
    public void javaPlayerMoveWindow(int left, int top, int width, int height) {
        Util.Trace("javaPlayerMoveWindow left: " + left + " top: " + top + " width: " + width + " height: " + height);
        newLayout(width, height, left, top);
    }

    @Override
    public int javaPlayerGetDuration() {
        // Integer division truncates, so 125900 ms is reported as 125 seconds.
        return mDuration / 1000;
    }

    @Override
    public int javaPlayerGetBufferPercent() {
        return mBufferPercent;
    }

    @Override
    public void javaPlayerSavePortraitData(int left, int top, int width, int height) {
        Util.Trace("javaPlayerSavePortraitData width: " + width + " height: " + height);
        // Unlike javaPlayerCreate, this does not swap width and height, so the caller's order is
        // kept.
        mPortraitLeft = left;
        mPortraitTop = top;
        mPortraitWidth = width;
        mPortraitHeight = height;
    }

    public void javaPlayerSwitchBPS(String strUrl) {

    }

    public void javaPlayerRecording(int wantToRecording, String path) {

    }

    @Override
    public Object javaPlayerGetParam(int param) {
        Object object;
        // Returns an empty string for the stream-IP and screenshot-path codes and Integer 0 for
        // every other code, unknown codes included; the get codes reuse the same numbers as the
        // set codes, so a code means something only together with the method that receives it.
        switch (param) {
            case Enum_Get_Player_Param_Player_Steam_IP:
                object = "";
                break;
            case Enum_Get_Player_Param_Screen_Shot_Path:
                object = "";
                break;
            default:
                object = 0;
                break;
        }
        return object;
    }

    @Override
    public int javaPlayerGetParam2(int i) {
        return 0;
    }

    @Override
    public void javaPlayerSetParam(int type, int value) {
        // Any nonzero value enables VR.
        switch (type) {
            case Enum_Set_Player_Param_IS_VR_Source:
                if (0 == value) {
                    canUseVRView = false;
                } else {
                    canUseVRView = true;
                }

                break;
        }
    }

    @Override
    public int javaPlayerGetErrorInfo() {
        return mErrorInfo;
    }

    @Override
    public int javaPlayerGetErrorSpec() {
        return mErrorSpec;
    }


	/*设置资源类型（视频或音频）*/
    @Override
    public void javaPlayerSetResType(int inResType){

        // Stores any int without checking it against the two resource-type constants.
        mResType = inResType;
    }
	
    public void onTouchEvent(MotionEvent event) {

    }

    public void onConfigurationChanged(boolean isPor) {
        Util.Trace("onConfigurationChanged isPor: " + isPor);
        // Only records the orientation; the layout is left unchanged here.
        mIsPortrait = isPor;
    }

    public void resizeSurfaceView() {
        Util.Trace("resizeSurfaceView mIsPortrait: " + mIsPortrait);
        // Acts only in landscape and when VenusActivity reports display mode 1; the render size is
        // captured now and applied 100 ms later by Handler message 1.
        if (!mIsPortrait && VenusActivity.getInstance().mDispalyMode == 1) {

            renderWidth = VenusActivity.getInstance().javaGetRenderWidth();
            renderHeight = VenusActivity.getInstance().javaGetRenderHeight();
            playerHandler.sendEmptyMessageDelayed(1 , 100);
        }
    }

    protected void newLayout(int width, int height, int left, int top) {
        if(assertPlayer()) return;
        Util.Trace("layout width: " + width + " height: " + height);
        // A zero width or height leaves both the layout and the recorded resolution unchanged, for
        // example when the portrait window was never saved.
        if (width != 0 && height != 0) {
            // mLayoutParams is static, so it holds the latest layout made by any instance.
            mLayoutParams = new AbsoluteLayout.LayoutParams(width, height, left, top);
            getPlayView().setLayoutParams(mLayoutParams);
            mVideoResolutionHeight = height;
            mVideoResolutionWidth = width;
        }
    }

    protected void addOrRemoveView(View view, boolean isToAdd) {
        // indexOfChild gives -1 when the view is not a child, which makes a repeated add or remove
        // do nothing.
        int nIndex = mParent.indexOfChild(view);
        if (isToAdd) {
            if (nIndex == -1) {
                mParent.addView(view);
            }
            Util.Trace("addOrRemoveView===add==: ");
        } else {
            if (nIndex != -1) {
                mParent.removeView(view);
            }
        }
    }

    /**
     * Writes a full-quality PNG to the given file; try-with-resources closes the stream, and any
     * failure, including a null bitmap, is only printed.
     */
    public static void saveBitmapAsPng(Bitmap bitmap, File saveLocation) {
        try (FileOutputStream outStream = new FileOutputStream(saveLocation)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Reads the field while holding this instance's monitor.
     */
    public Handler getPlayerHandler() {
        synchronized (this) {
            return playerHandler;
        }
    }

    /**
     * Posts message 0, which pauses the player once it is Playing or Buffering.
     */
    public void onPause(){
        getPlayerHandler().sendEmptyMessage(0);
    }

    public void onResume(){
        // The status does not record who paused the player, so a pause made by the user is also
        // resumed here.
        if(mPlayerStatus == PlayerStatus.Player_Status_Paused){
            javaPlayerPlay();
        }
    }

    /**
     * Message 0 checks again every 200 ms until the player can be paused, and stops once the
     * player is paused, closed, or the activity is no longer paused. Message 1 lays the view out
     * at the stored render size, one pixel narrower, at the origin.
     */
    public Handler playerHandler = new Handler(){
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 界面暂停后，等到播放器进入播放或缓冲状态再暂停
                    if(!isPlayerOpened || !VenusActivity.bActivityPaused) break;
                    if(mPlayerStatus == PlayerStatus.Player_Status_Playing
                        || mPlayerStatus == PlayerStatus.Player_Status_Buffering){
                        javaPlayerPause();
                    }else if(mPlayerStatus != PlayerStatus.Player_Status_Paused){
                        sendEmptyMessageDelayed(0 , 200);
                    }
                    break;
                case 1:
                    newLayout(renderWidth - 1, renderHeight, 0, 0);
                    break;
                default:break;
            }
        }
    };

    /**
     * Called many times, so it should return the same view each time; otherwise addOrRemoveView
     * cannot find the view it attached.
     */
    public abstract View getPlayView();

    /**
     * A true result makes javaPlayerShow and newLayout return immediately.
     */
    public abstract boolean assertPlayer();
}
