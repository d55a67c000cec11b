/*
 * Wraps a DmpPlayer engine behind the PlayerCommon entry points (create, open, play, pause, seek,
 * stop, suspend/resume, get/set params) and draws video onto a TextureView. javaPlayerOpen creates
 * the player if none exists and installs a surface-texture listener. When the surface becomes
 * available, that listener attaches this object as the player's listener, pushes properties once,
 * sets the data source and prepares; onPrepared then starts playback. The player, view, surface
 * and state flags are static, so every instance shares them, and releasePlayer resets them
 * together; stop, completion and error all call it. Losing the surface suspends the player, and
 * getting it back resumes it.
 */
package com.elmerex.video.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.elmerex.video.Util;
import com.elmerex.video.VenusActivity;
import com.elmerex.video.VenusApplication;
import com.huawei.PEPlayerInterface.PELocalCache;
import com.huawei.dmpbase.DmpBase;
import com.huawei.playerinterface.DmpPlayer;
import com.huawei.playerinterface.MediaFactory;
import com.huawei.playerinterface.parameter.HAGetParam;
import com.huawei.playerinterface.parameter.HASetParam;
import com.huawei.playerinterface.version.PlayerVersion;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DmpPlayerClass extends PlayerCommon implements PlayerListener {
	/**
	 * Video type codes accepted by javaPlayerSetVideoType; the stored one is sent as VIDEO_TYPE in
	 * setPlayerProperties.
	 */
	private static final int Enum_Video_Type_VOD = 0;
	private static final int Enum_Video_Type_TV = 1;
	private static final int Enum_Video_Type_TSTV = 2;
	private static final int Enum_Video_Type_AD = 3;
	private static final int Enum_Video_Type_OTHER = 4;
	
	/**
	 * Static, so a type set before open carries over to every later player until changed. For TV,
	 * onPrepared does not read the duration.
	 */
	private static int mVideoType = Enum_Video_Type_VOD;
	
    /**
     * Scaling choice kept for a player that does not exist yet; setPlayerProperties applies it
     * with the same 0..4 mapping as javaPlayerSetResizeFormat.
     */
    private static int mResizeFormat = 0;
    
	private static TextureView mTextureView;
	private static Surface mSurface;
	private static SurfaceHolder.Callback mCallback;
	private static DmpPlayer mPlayer;
	
    private static final int Enum_In_No_Player_Scene = 0;
    private static final int Enum_In_Player_Scene = 1;
        
    /**
     * onInfo code that clears isHardDecoding. Snapshots and surface sizing then switch from the
     * TextureView and video resolution to the player frame and view size.
     */
    private static final int Enum_In_Soft_Decoding = 814;

    /**
     * Values of the argument to javaPlayerSuspendOrResume.
     */
    public static final int Enum_Suspend_Player = 0;
    public static final int Enum_Resume_player = 1;
    
    /**
     * Set by javaPlayerShow; a resume request is honoured only while this is Enum_In_Player_Scene.
     */
    private static int isInPlayerScene = Enum_In_No_Player_Scene;
    
    /**
     * True once initialPlayer has attached the listeners; onSurfaceTextureAvailable uses it to
     * tell a first surface from a returning one.
     */
    public static boolean isDmpPlayerInitialized = false;
    /**
     * Guards setPlayerProperties so data source and prepare run once per player;
     * javaPlayerSuspendOrResume also waits for it.
     */
    public static boolean isSettedPlayerProperties = false;
    
    /**
     * Set whenever suspend() is called and cleared on resume or open, so suspend and resume are
     * never issued twice in a row.
     */
    public static boolean isPlayerSuspended = false;
   	/**
   	 * Makes initPlayer's logging setup run once until releasePlayer clears it.
   	 */
   	public static boolean isDMPInit = false;
   	
   	/**
   	 * Cache settings filled by javaPlayerSetLocalCacheParam and handed to each player by
   	 * setPlayerProperties.
   	 */
   	private static PELocalCache mLocalCache = new PELocalCache();
   	
	private boolean mIsPlayStart = false;
	private boolean mIsRebufferEnd = true;
	
    /**
     * Starts true and returns to true in initialPlayer and releasePlayer; only onInfo sets it to
     * false.
     */
    private static boolean isHardDecoding = true;
	
	static Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message message) {
            switch (message.what) {
            default:
                break;
            }
        }
    };
    
    /**
     * Last display rotation seen. The player is told only when the rotation differs from this.
     */
    private int lastOrientation = 0;   
    private OrientationEventListener orientListener;
	/**
	 * Starts the orientation listener as soon as the object exists, before any player is created.
	 */
	public DmpPlayerClass(Context ctx, Activity a, ViewGroup view) {
		super(ctx, a, view);
		registListener();
	}
  
    /**
     * Sensor callbacks arrive often with angles in degrees. Instead of using the angle, the
     * callback reads the display rotation and forwards only real changes, which keeps the property
     * calls rare.
     */
    private void registListener(){
    	orientListener = new OrientationEventListener(VenusActivity.appContext) {

            @Override
            public void onOrientationChanged(int rotation) {

                if (rotation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // The display rotation, not the sensor angle, is what is compared and sent.
                int newOrientation = VenusActivity.appActivity.getWindowManager().getDefaultDisplay().getRotation();

                if (lastOrientation != newOrientation) {

                    // With no player, only lastOrientation is updated. A later player gets the
                    // current rotation through SET_VR_USE_GYROSCOPE in setPlayerProperties
                    // instead.
                    if (!assertPlayer()) {
                        mPlayer.setProperties(HASetParam.SWITCH_VR_ROTATION, newOrientation);
                    }
                    lastOrientation = newOrientation;
                }
            }
        };
        if (orientListener.canDetectOrientation()) {
            orientListener.enable();
        }
        // Seeds the last rotation so the first sensor event does not resend a rotation that has
        // not changed.
        lastOrientation = VenusActivity.appActivity.getWindowManager().getDefaultDisplay().getRotation();
    }

	/**
	 * The orientation sensor is released while the activity is paused and taken again on resume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		orientListener.disable();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Same check as at registration, so the listener is not enabled on devices that cannot
		// detect orientation.
		if (orientListener.canDetectOrientation()) {
			orientListener.enable();
		}
	}

	@Override
	public void initPlayer() {
   		// Runs on each javaPlayerCreate but acts only once until releasePlayer clears isDMPInit. A
   		// "debug" resource equal to "1" selects level 0 logging; otherwise level 10 is set through
   		// both calls.
   		if(!isDMPInit)
   		{
            if ("1".equalsIgnoreCase(VenusApplication.getInstance().getResString("debug"))) {
                Util.Trace("openLogCatLog===LOG_DEBUG=======");
        		DmpBase.openLogCatLog(0);
        		handler.sendEmptyMessageDelayed(0, 3000);
            } else {
                DmpBase.openLogCatLog(10);
                DmpBase.switchDmpLog(10, "");
            }
        		
	   		isDMPInit = true;
       }
	}

	@Override
	public void javaPlayerSnap(String imgPath) {
		Util.Trace("javaPlayerSnap===filename======= " +imgPath );
		

		// Splits at the last slash: "/sdcard/a/b.png" gives path "/sdcard/a/" and name "b.png".
		// With no slash, lastIndexOf is -1, so the path is empty and the name is the whole string.
		String strPhotoPath = imgPath.substring(0,imgPath.lastIndexOf("/") + 1);
		String strPhotoName = imgPath.substring(imgPath.lastIndexOf("/") + 1);
		
		Util.Trace("javaPlayerSnap===DmpPlayer===strPhotoPath======= " + strPhotoPath  	);
		Util.Trace("javaPlayerSnap===DmpPlayer===strPhotoName======= " + strPhotoName  	);
		
		
		if (!assertPlayer()) {
			final Bitmap bmp;
			
			// Under hard decoding the frame is read back from the TextureView; under soft decoding
			// it is fetched from the player with GET_VIDEO_FRAM.
			if(isHardDecoding)
				bmp = mTextureView.getBitmap();
			else
				bmp= (Bitmap) mPlayer.getProperties(HAGetParam.GET_VIDEO_FRAM);
			
			// Called whether or not a frame was obtained.
			VenusActivity.getInstance(mActivity).resetVenusView();
			
			if (bmp != null) {
				Util.Trace(
						"javaPlayerSnap===bmp != null======= ");
				final File f = new File(strPhotoPath, strPhotoName);
				// Encoding and writing run on a new thread so the caller does not wait on file
				// I/O; the bitmap and file are captured as finals.
				new Thread(new Runnable() {
					@Override
					public void run() {
						saveBitmapAsPng(bmp, f);
					}
				}).start();
			}
		}
	}
	
	@Override
	public void javaPlayerSetResizeFormat(String nvalue) 
	{
		// A non-numeric string throws NumberFormatException before anything is changed.
		int nValue = Integer.parseInt(nvalue);
		Util.Trace("javaPlayerSetResizeFormat===nValue======= " +nValue );
		
		// The value is stored only when no player exists. When one does, the value is applied at
		// once but not stored, so the next player uses the older stored format.
		if (mPlayer == null){
			Util.Trace("javaPlayerSetResizeFormat===mPlayer == null======= " );
			mResizeFormat = nValue;
		}
		else
		{
	        // 0 and 2 pick SCALE_MODE 0 and 1, 3 and 4 set user aspect ratios 16:9 and 4:3, and 1
	        // or unknown values change nothing.
	        switch ( nValue )
	        {
	                case 0:
	                    mPlayer.setProperties(HASetParam.SCALE_MODE, 0);
	                    break;
	                case 1:
	                    break;
	                case 2:
	                    mPlayer.setProperties(HASetParam.SCALE_MODE, 1);
	                    break;
	                case 3:
	                	mPlayer.setProperties(HASetParam.ASPECT_RATIO_USER, 1.7777778f);
	                    break;
	                case 4:
	                	mPlayer.setProperties(HASetParam.ASPECT_RATIO_USER, 1.3333334f);
	                    break;
				default:
					break;
	        }		
		}
	}
	
	@Override
	public void javaPlayerCreate(int left, int top, int width, int height) {
		super.javaPlayerCreate(left, top, width, height);
		initPlayer();
		
		if (assertPlayer()) {
			if(!canUseVRView)
				mPlayer = MediaFactory.create(mContext, 0, null);
			else
			{
				mPlayer = MediaFactory.create(mContext, 2, null);
			}
		}
	}

  	/**
  	 * Called from onSurfaceTextureAvailable before setPlayerProperties, so every listener is
  	 * attached before prepare starts.
  	 */
  	private void initialPlayer()
  	{
		isDmpPlayerInitialized = true;
		isHardDecoding = true;
  		
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnBufferingUpdateListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnInfoListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnSeekListener(this);
		mPlayer.setOnVideoSizeChangedListener(this);
	}
  	
  	/**
  	 * The flag is set first, so a second surface callback does not prepare again. All properties
  	 * are set before setDataSource and prepare, the order in which they reach the player.
  	 */
  	private void setPlayerProperties()
  	{
		if(!isSettedPlayerProperties)
		{
			isSettedPlayerProperties = true;
	        //设置播放类型
			Util.Trace("mVideoType: " + mVideoType);
			mPlayer.setProperties(HASetParam.VIDEO_TYPE,
					mVideoType);
			
			// A start position of 0 sends no history point, so playback begins from the start.
			if (mPosTime != 0)
				mPlayer.setProperties(HASetParam.HISTORY_PLAY_POINT,
						mPosTime);

			mPlayer.setProperties(HASetParam.SET_LOCALCACHE, 1);
			mPlayer.setProperties(HASetParam.SET_LOCALCACHE_PARAM,
					mLocalCache);
			
            switch ( mResizeFormat )
            {
                    case 0:
                        mPlayer.setProperties(HASetParam.SCALE_MODE, 0);
                        break;
                    case 1:
                        break;
                    case 2:
                        mPlayer.setProperties(HASetParam.SCALE_MODE, 1);
                        break;
                    case 3:
                    	mPlayer.setProperties(HASetParam.ASPECT_RATIO_USER, 1.7777778f);
                        break;
                    case 4:
                    	mPlayer.setProperties(HASetParam.ASPECT_RATIO_USER, 1.3333334f);
                        break;
    				default:
    					break;		
            }

			mPlayer.setProperties(
					HASetParam.SET_LOCALCACHE_THREAD_NUM, 1);

			mPlayer.setProperties(HASetParam.SET_BUFFERING_TIME,
					mPlayerParams.getMaxBufferTime());
			
			// For VR, the current display rotation is passed with SET_VR_USE_GYROSCOPE, and
			// USE_VR_SURFACE is 1; otherwise it is -1.
			if (canUseVRView)
			{
				mPlayer.setProperties(HASetParam.SET_VR_USE_GYROSCOPE,
						VenusActivity.appActivity.getWindowManager()
								.getDefaultDisplay().getRotation());
				mPlayer.setProperties(HASetParam.USE_VR_SURFACE, 1);
			}
			else
				mPlayer.setProperties(HASetParam.USE_VR_SURFACE, -1);
			
			Util.Trace("setPlayerProperties==setDataSource====mUrl=====: " + mUrl);
			mPlayer.setDataSource(mUrl);
			mPlayer.prepare();
		}  		
  	}
  	
  	/**
  	 * Resets every flag so the next open runs initialPlayer and setPlayerProperties again.
  	 * Listeners are cleared before release so no callbacks arrive for the released player.
  	 */
  	private void releasePlayer() 
	{
		if (!assertPlayer()) 
		{
			// The TextureView object stays referenced but hidden; the next javaPlayerOpen replaces
			// it with a new one.
			newLayout(1,1,0,0);
			mTextureView.setVisibility(View.GONE);
			mCallback = null;
			isSettedPlayerProperties = false;
			isDmpPlayerInitialized = false;
			isHardDecoding = true;
			isDMPInit = false;
			mIsPlayStart = false;
			mIsRebufferEnd = true;
			
			mPlayer.setOnPreparedListener(null);
			mPlayer.setOnBufferingUpdateListener(null);
			mPlayer.setOnCompletionListener(null);
			mPlayer.setOnInfoListener(null);
			mPlayer.setOnErrorListener(null);
			mPlayer.setOnSeekListener(null);
			mPlayer.setOnVideoSizeChangedListener(null);
			
			mPlayer.release();
			mPlayer = null;
		}
	}
  	
  	
  	/**
  	 * Reads the Location header without following redirects. It returns that header only if it
  	 * begins with "http"; with no header, another value, or an IOException, it returns the input
  	 * URL unchanged. The 5000 ms limit applies to connecting only.
  	 */
  	private  String requestRedirectUrl(String videoUrl) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(videoUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setInstanceFollowRedirects(false);
			conn.setConnectTimeout(5000);
			String location = conn.getHeaderField("Location");
			if (location != null && location.startsWith("http")) {
					return location;
			}
		} catch (IOException e) {
		} finally {
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e2) {
				}
			}
		}
		return videoUrl;
	}
  	
	@Override
	public void javaPlayerOpen(String url, int posTime) {
			// Reuses an existing player; otherwise it creates one with the same VR choice as
			// javaPlayerCreate.
			if (assertPlayer()) {
				if(!canUseVRView)
					mPlayer = MediaFactory.create(mContext, 0, null);
				else
				{
					mPlayer = MediaFactory.create(mContext, 2, null);
				}
			}

	    if (url.startsWith("/"))
	      url = "file://" + url;
		
		isPlayerSuspended = false;
		// A new view is made on each open. Preparing happens in onSurfaceTextureAvailable once
		// this view's surface exists, not in this method.
		mTextureView = new TextureView(mContext);
		mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			
			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {
			}
			
			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {	
				// Hard decoding reports the video resolution as the surface size, while soft
				// decoding reports the view's own pixel size.
				if (!assertPlayer()) {
					if(isHardDecoding)
					{
    					Rect rect = new Rect(0,0,mVideoResolutionWidth,mVideoResolutionHeight);
    					mPlayer.setProperties(HASetParam.SET_SURFACE_SIZE, rect);
					}
					else
					{
    					Rect rect = new Rect(0,0,mTextureView.getWidth(),mTextureView.getHeight());
    					mPlayer.setProperties(HASetParam.SET_SURFACE_SIZE, rect);
					}
				}	
			}
			
			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				if(!assertPlayer()) 
				{
					// Only video resources are suspended, and only when the player has been set up
					// and is not already suspended.
					if(DmpPlayerClass.isDmpPlayerInitialized && !isPlayerSuspended &&(DmpPlayerClass.mResType == Enum_Res_Type_Video))
					{
						Util.Trace("player suspend...");
						isPlayerSuspended = true;
						mPlayer.suspend();
					}
				}

				// Returning false tells TextureView not to release the SurfaceTexture itself.
				return false;
			}
			
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
					int height) {
				if (!assertPlayer()) 
				{ 		
					// The first surface sets up the player; a returning surface after a suspend
					// resumes a video.
					if (!isDmpPlayerInitialized) 
					{
						initialPlayer(); 
					} 
					else if (isPlayerSuspended && (DmpPlayerClass.mResType == Enum_Res_Type_Video)) 
					{
						Util.Trace("player resume...");
						isPlayerSuspended = false;
						mPlayer.resume(-1);
					}

					if (!isSettedPlayerProperties) 
					{
						setPlayerProperties();
					}

					// Each callback wraps the current texture in a new Surface and hands it to the
					// player with the view.
					Surface newSurface = new Surface(
							mTextureView.getSurfaceTexture());
					mPlayer.setTextureView(mTextureView, newSurface);
					// The player now draws on the new surface, so the one it had before is released.
					if (mSurface != null)
						mSurface.release();
					mSurface = newSurface;
				}
			}
		});
  		
  		super.javaPlayerOpen(url, posTime);
	}
	
	@Override
	public void javaPlayerSetVideoType(int nType) 
	{
		// nType 3 (AD) and unknown codes match no case and leave mVideoType unchanged. Because of
		// the isSettedPlayerProperties guard, a change reaches only the next player.
		switch (nType) 
		{	
		case Enum_Video_Type_VOD:
	    	mVideoType = Enum_Video_Type_VOD;
	    	break;
		case Enum_Video_Type_TV:
			mVideoType = Enum_Video_Type_TV;
			break;
	    case Enum_Video_Type_TSTV:
	    	mVideoType = Enum_Video_Type_TSTV;
	      	break;
	    case Enum_Video_Type_OTHER:
	    	mVideoType = Enum_Video_Type_OTHER;
	    	break;
	    }
	}

	@Override
	public void javaPlayerSetParam(int nType, int nValue) 
	{
		Util.Trace("javaPlayerSetParam type: " + nType + " value: " + nValue);
		// Most values are only stored in mPlayerParams; of these, this class reads only the max
		// buffer time, in setPlayerProperties. The three Dolby values are also applied at once
		// when a player exists.
		switch (nType) 
		{
		case Enum_Set_Player_Param_Thread_Num:
			mPlayerParams.setThreadNum(nValue);
			break;
		case Enum_Set_Player_Param_HLS_PlayList_Size_Limit:
			mPlayerParams.setHlsSize(nValue);
			break;
		case Enum_Set_Player_Param_Audio_Fade_Out:
			mPlayerParams.setAudilFadeOut(nValue);
			break;
		case Enum_Set_Player_Param_Max_Buffer_Time:
			mPlayerParams.setMaxBufferTime(nValue);
			break;
		case Enum_Set_Player_Param_Dolby_Daa_End_Point:
			mPlayerParams.setDolbyPoint(nValue);
			if (!assertPlayer()) {
				mPlayer.setProperties(
						HASetParam.SET_DOLBY_DAA_END_POINT, nValue);
			}
			break;
		case Enum_Set_Player_Param_Dolby_Daa_Dap_OnOff:
			mPlayerParams.setDolbyOnOff(nValue);
			if (!assertPlayer()) {
				mPlayer.setProperties(
						HASetParam.SET_DOLBY_DAA_DAP_ONOFF, nValue);
			}
			break;
		case Enum_Set_Player_Param_Dolby_Daa_Enhancement:
			mPlayerParams.setDolbyLevel(nValue);
			if (!assertPlayer()) {
				mPlayer.setProperties(
						HASetParam.SET_DOLBY_DAA_DIALOG_ENHANCEMENT,
						nValue);
			}
			break;
		case Enum_Set_Player_Param_Http_Long_Connection:
			mPlayerParams.setHttpConnection(nValue);
			break;
		case Enum_Set_Player_Param_Buffer_Size_Limit:
			mPlayerParams.setBufferSizeLimit(nValue);
			break;
		case Enum_Set_Player_Param_Default_Buffer_Time:
			mPlayerParams.setDefaultBufferTime(nValue);
			break;
		// The mapping differs from javaPlayerSetResizeFormat: 0 is SCALE_MODE 0, 1 is 16:9, 2 is
		// 3.2 width to height, 3 is 4:3. Nothing is stored when no player exists.
		case Enum_Set_Player_Param_View_Scale_Type:
			// video aspect ratio
			if (!assertPlayer()) 
			{
				switch (nValue) 
				{
				case 0:
					mPlayer.setProperties(HASetParam.SCALE_MODE, 0);
					break;
				case 1:
					mPlayer.setProperties(HASetParam.ASPECT_RATIO_USER, 1.7777778f);
					break;
				case 2:
					mPlayer.setProperties(HASetParam.ASPECT_RATIO_USER, 3.2f);
					break;
				case 3:
					mPlayer.setProperties(HASetParam.ASPECT_RATIO_USER, 1.3333334f);
					break;				
				}
			}
			
			break;
		}
	}

	@Override
	public Object javaPlayerGetParam(int nType) {
		Util.Trace("javaPlayerGetParam type: " + nType);
		// Stays -1 with no player or an unknown type; the screenshot path type always yields an
		// empty string.
		Object result = -1;
		if (assertPlayer()) {
			result = -1;
		} else {
			switch (nType) {
			case Enum_Get_Player_Param_Player_Steam_IP:
				result = mPlayer.getProperties(HAGetParam.PLAYER_CHUNCK_SOURCE_IP);
				Util.Trace("ip: "+result);
				break;
			case Enum_Get_Player_Param_Screen_Shot_Path:
				result = "";
				break;
			default:
				Util.Trace("result: " + result);
				break;
			}
		}
		return result;
	}

	@Override
	public int javaPlayerGetParam2(int nType) {
		Util.Trace("javaPlayerGetParam2 type: " + nType);
		// Each value is read as an object and parsed from its string form, so a non-numeric result
		// throws.
		int result = -1;
		if (assertPlayer()) {
			result = -1;
		} else {
			switch (nType) {			
			case Enum_Get_Player_Param_Dolby_Daa_End_Point:
				result = Integer.parseInt(mPlayer.getProperties(
						HAGetParam.DOLBY_DAA_END_POINT).toString());
				break;			
			case Enum_Get_Player_Param_Dolby_Daa_Dap_OnOff:
				result = Integer.parseInt(mPlayer.getProperties(
						HAGetParam.DOLBY_DAA_DAP_ONOFF).toString());
				break;		
			case Enum_Get_Player_Param_Dolby_Daa_Enhancement:
				result = Integer.parseInt(mPlayer.getProperties(
						HAGetParam.DOLBY_DAA_DIALOG_ENHANCEMENT).toString());
				break;		
			case Enum_Get_Player_Param_Downloaded_Size:
				// Bytes to whole kilobytes, e.g. 5,242,880 gives 5120; the quotient is then
				// narrowed to int.
				result =(int) (Long.parseLong(mPlayer.getProperties(HAGetParam.DOWNLOADED_SIZE).toString())/1024);
				break;
			}
			Util.Trace("result: " + result);
		}
		return result;
	}

	@Override
	public void javaPlayerPause() {
		if (!assertPlayer()) 
		{
			// A suspended player is not paused, and the base class is not told either.
			if(isPlayerSuspended)
				return;
			
			super.javaPlayerPause();
			mPlayer.pause();
		}
	}

	@Override
	public void javaPlayerPlay() {
		if (!assertPlayer()) 
		{
			super.javaPlayerPlay();
			mPlayer.start();		
		}
	}

	@Override
	public void javaPlayerSeek(int position) {
		if (!assertPlayer()) {
			super.javaPlayerSeek(position);
			// Seconds become milliseconds: 12 becomes 12000.
			mPlayer.seekTo(position*1000,-1);
		}
	}
	
	@Override
	public void javaPlayerShow(int isVisible) {
		super.javaPlayerShow(isVisible);
		// 0 leaves the player scene; any other value enters it, which allows later resume
		// requests.
		if(isVisible == 0)
			isInPlayerScene = Enum_In_No_Player_Scene;
		else
			isInPlayerScene = Enum_In_Player_Scene;
	}
	
	@Override
	public void javaPlayerStop() {
		if (!assertPlayer()) {
			super.javaPlayerStop();
			mPlayer.stop();
			// After release, most entry points do nothing until javaPlayerCreate or javaPlayerOpen
			// makes a new player.
			releasePlayer();
		}
	}

	@Override
	public int javaPlayerGetStatus() {
    	Util.Trace("javaPlayerGetStatus");
		if (!assertPlayer()) {
			// Can only raise the status to Playing. When the player is not playing, the last
			// status set by a callback is returned.
			if(mPlayer.isPlaying()){
				mPlayerStatus = PlayerStatus.Player_Status_Playing;
			}
		}
		return mPlayerStatus.getStatus();
	}

	@Override
	public int javaPlayerGetCurPosition() {
		if (!assertPlayer()) { 
			// Milliseconds to whole seconds by integer division: 59,999 gives 59.
			return mPlayer.getCurrentPosition() / 1000;
		}else
			return 0;
	}

	@Override
	public int javaPlayerGetAlreadyBufferTime() {
		if (!assertPlayer() ) 
		{
			Object result= mPlayer.getProperties(HAGetParam.BUFFER_LENTH);
			if(result != null){
				// Buffer length in ms becomes seconds. When the property is null, the last stored
				// value is returned again.
				mAlreadBufferTime= (Integer.parseInt(result.toString())/1000);
				Util.Trace("mAlreadBufferTime: " + mAlreadBufferTime);
			}
			return mAlreadBufferTime;
		}
		return 0;
	}

	@Override
	public String javaPlayerGetVersion() {
		String ver = "DMPPlayer_" + PlayerVersion.getVersion();
        Util.Trace("Player Version is " + ver);
		return ver;
	}

	@Override
	public void javaPlayerSuspendOrResume(int shouldSuspendPlayer) {
        Util.Trace("javaPlayerSuspendOrResume shouldSuspendPlayer: " + shouldSuspendPlayer + " mPlayer: " + mPlayer);
		// Acts only after properties are set and not for audio resources. Resume also needs the
		// activity unpaused and the player scene shown.
		if (!assertPlayer() && isSettedPlayerProperties && (mResType != Enum_Res_Type_Audio)) 
		{
			Util.Trace("javaPlayerSuspendOrResume isPlayerSuspended: " + isPlayerSuspended);
			if (shouldSuspendPlayer == Enum_Suspend_Player && !isPlayerSuspended) 
			{
				isPlayerSuspended = true;
				Util.Trace("player suspend.");
				mPlayer.suspend();
			} 
			else if(shouldSuspendPlayer == Enum_Resume_player && isPlayerSuspended && !VenusActivity.bActivityPaused && isInPlayerScene == Enum_In_Player_Scene) 
			{
				Util.Trace("player resume.");
				isPlayerSuspended = false;
				mPlayer.resume(-1);
			}
		}
	}

	@Override
	public void javaPlayerSetLocalCacheParam(int cacheTime, String cacheDir) {
        Util.Trace("javaPlayerSetLocalCacheParam cacheTime: " + cacheTime + " cacheDir: " + cacheDir);
		// Stored here; setPlayerProperties hands it to the next player.
		mLocalCache.cacheTime = cacheTime;
		mLocalCache.cacheDir = cacheDir;
	}

	@Override
	public void onPrepared(DmpPlayer mp) {
    	Util.Trace("onPrepared");

		if (!assertPlayer()) {
			// TV streams keep the previous mDuration; other types read it from the player.
			if (mVideoType != Enum_Video_Type_TV)
				mDuration = mPlayer.getDuration();
			Util.Trace("mDuration: " + mDuration);
			// Playback starts as soon as preparation ends, with no wait for a separate play call.
			mPlayer.start();
			mPlayerStatus = PlayerStatus.Player_Status_Ready;
		}
	}

	@Override
	public void onStartPlaying(DmpPlayer mp) {
		Util.Trace("onStartPlaying");
	}

	@Override
	public void onCompletion(DmpPlayer mp) {
		Util.Trace("onCompletion");
		mPlayerStatus = PlayerStatus.Player_Status_Finished;
		
    	if (!assertPlayer()) {
    		// The view is removed before the player is stopped and released.
    		addOrRemoveView(getPlayView(), false);
    		mPlayer.stop();
    		releasePlayer();
    	}
	}

	@Override
	public void onBufferingUpdate(DmpPlayer mp, int percent) {
    	Util.Trace("onBufferingUpdate percent: " + percent);
		mBufferPercent = percent;
		// Values above 100 are clamped, e.g. 120 becomes 100. Every update marks the status
		// Buffering, including 100.
		if (mBufferPercent >= 100)
			mBufferPercent = 100;
    	mPlayerStatus = PlayerStatus.Player_Status_Buffering;
	}

	private void onSpeedSDKBufferUpdate(int bufferPercent)
	{
		Util.Trace("onSpeedSDKBufferUpdate");
	}
	
	@Override
	public boolean onError(DmpPlayer mp, int what, int extra, Object object) {
		Util.Trace("onError what: " + what + " extra: " + extra);
    	mPlayerStatus = PlayerStatus.Player_Status_Error;
    	
		// The error codes are kept after the player is released, with the status left at Error.
		mErrorInfo = what;
		mErrorSpec = extra;
		if (!assertPlayer()) {
			mPlayer.stop();
			releasePlayer();
		}
		return false;
	}

	@Override
	public boolean onInfo(DmpPlayer mp, int info, int value, Object object) {
		Util.Trace("onInfo what: " + info + " extra: " + value + " value: " + object);
		// Only the soft-decoding code changes state; other info codes are just logged.
		if(Enum_In_Soft_Decoding == info)
			isHardDecoding = false;
		return true;
	}

	@Override
	public void onSeekStart(DmpPlayer mp) {
	}

	@Override
	public void onVideoSizeChanged(DmpPlayer mp, int width, int height) {
        Util.Trace("onVideoSizeChanged width: " + width + " height: " + height);
	}

	@Override
	public void onSeekComplete(DmpPlayer mp) {
    	Util.Trace("onSeekComplete");
	}

	@Override
	public View getPlayView() {
		return mTextureView;
	}

	@Override
	public boolean assertPlayer() {
		return mPlayer == null;
	}
}
