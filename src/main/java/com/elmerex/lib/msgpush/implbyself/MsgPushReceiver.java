/*
 * Shows push messages as status-bar notifications and restarts the push service after boot.
 * onReceive handles two actions: boot completion starts MsgPushService only when it is enabled in
 * the MsgPushDefinition preferences, and the show-notification action defined on MsgPushService
 * passes the intent extras to notify. notify stores the message in instance fields and then either
 * builds a standard notification at once or, when an image URL is present, hands off to
 * showWithPicture. That method's background download ends in showCustomView, which posts a
 * custom-layout notification with the picture or the drawable named icon. On both paths a tap
 * opens NotificationDetailsActivity, and both the PendingIntent and the notification are keyed by
 * the numeric MsgId.
 */
package com.elmerex.lib.msgpush.implbyself;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.elmerex.lib.msgpush.NotificationDetailsActivity;
import com.elmerex.video.Util;
import com.elmerex.video.VenusApplication;
import com.elmerex.video.addnumshortcut.AppShortCutUtil;
import com.ndgper.clfht.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MsgPushReceiver extends BroadcastReceiver {
	private static final String TAG = "MsgPushReceiver";
	private MsgPushService mService;
	private Context mContext = null;
	/**
	 * These fields hold the message being handled. notify fills them and showWithPicture copies
	 * them, so each call to notify overwrites the previous message's values.
	 */
	private String mMsgId = null;
	private String mTitle = null;
	private String mSummary = null;
	private String mUrl = null;
	/**
	 * Source of the notification settings. It is set from the service in the one-argument
	 * constructor or from the MsgPushDefinition file in the boot branch, and is left unset
	 * otherwise.
	 */
	private SharedPreferences mSharePrefs;
	
	public MsgPushReceiver() {
	}
	
	public MsgPushReceiver(MsgPushService service) {
		mService = service;
		mSharePrefs = mService.getSharedPreferences();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Util.Trace("[MsgPushReceiver] onReceive()...");
		String action = intent.getAction();
		Util.Trace("action=" + action);
		
		if( action.equals(Intent.ACTION_BOOT_COMPLETED) ){
			Util.Trace("MsgPushReceiver::onReceive: ACTION_BOOT_COMPLETED===IN");
			// Restart the push service after boot only if it was enabled
			mSharePrefs = context.getSharedPreferences("MsgPushDefinition", Context.MODE_PRIVATE);
			// The flag defaults to false, so a device that never stored it does not start the
			// service.
			boolean bServiceEnable = mSharePrefs.getBoolean("Enable", false);
			Intent msgPushIntent = new Intent(context,MsgPushService.class);
			if(bServiceEnable)
			{
				Util.Trace("MsgPushReceiver::onReceive: ACTION_BOOT_COMPLETED===IN==bServiceEnable=true=");
				context.startService(msgPushIntent);			
			}

		}else if( MsgPushService.ACTION_SHOW_NOTIFICATION.equals(action) ){
			// The extras carry MsgId, Title, Summary, MsgUri and, optionally, MsgImage.
			Bundle bundle = intent.getExtras();
			notify( context, bundle);
		}
	}
	
	private void notify(Context context, Bundle bundle) {

		mContext = context;
		mMsgId = bundle.getString("MsgId");
		Util.Trace("mMsgId: " + mMsgId);
		mTitle = bundle.getString("Title");
		Util.Trace("mTitle: " + mTitle);
		mSummary = bundle.getString("Summary");
		Util.Trace("mSummary: " + mSummary);
		mUrl = bundle.getString("MsgUri");
		Util.Trace("mUrl: " + mUrl);
		String msgImage = bundle.getString("MsgImage");
		Util.Trace("msgImage: " + msgImage);

		// An absent or empty MsgImage takes the plain notification path below.
		if(msgImage!=null&&!msgImage.equals(""))
		{
			// The image is downloaded first; the notification is shown once it arrives or fails
			Util.Trace("msgImage=======bigcontentview=======: ");
			showWithPicture(msgImage);
		}else{
			Util.Trace("msgImage=======null=======: ");
		Intent it = new Intent(context, NotificationDetailsActivity.class);
		it.putExtra("NOTIFICATION_ID", mMsgId);
		it.putExtra("NOTIFICATION_TITLE", mTitle);
		it.putExtra("NOTIFICATION_MESSAGE", mSummary);
		it.putExtra("NOTIFICATION_URI", mUrl);
		
		// NEW_TASK is needed to start an activity from a receiver context. SINGLE_TOP with
		// CLEAR_TOP makes a tap reuse an existing NotificationDetailsActivity instead of stacking
		// another one. NO_HISTORY with EXCLUDE_FROM_RECENTS keeps it out of the back stack and the
		// recent tasks.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		it.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// MsgId must be a decimal integer string, because it serves as the request code here and
		// as the notification id below. Messages with different ids therefore get separate
		// PendingIntents. When an id repeats, FLAG_UPDATE_CURRENT replaces the extras, so a second
		// message 42 updates both the tap target and the shown notification of the first.
		PendingIntent pi =  PendingIntent.getActivity(context, Integer.parseInt(mMsgId), it, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(VenusApplication.getInstance().getApplicationContext()).setContentTitle(mTitle)
				.setContentText(mSummary).setContentIntent(pi).build();	
		
		notification.icon = getNotificationIcon();
		// Lights are always on. When the preferences hold no value, sound defaults to on and
		// vibration to off.
		notification.defaults = Notification.DEFAULT_LIGHTS;
		if (isNotificationSoundEnabled()) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		if (isNotificationVibrateEnabled()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		
		// AUTO_CANCEL removes the notification once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();

		notification.tickerText = mSummary;
		
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(Integer.parseInt(mMsgId), notification);	
		Util.Trace("notificationManager:notify===hou ");
		}
		// Runs on both paths. In the picture case it runs right after the download starts, not
		// after the notification appears.
		AppShortCutUtil.addNumShortCut(VenusApplication.getInstance().getApplicationContext(), true, "1", true);
		
		
	}
	
	 public void showWithPicture(String pictureUrl) {
	    	// The current message values are copied into finals, so the background callback posts
	    	// this message even if notify runs again before the download ends.
	    	final Context context = mContext;
	    	final String msgId = mMsgId, title = mTitle, summary = mSummary, url = mUrl;
	    	AsyncTask<String, Void, Bitmap> download = new AsyncTask<String, Void, Bitmap>() {

	    		// Runs off the main thread. A bad URL, an I/O error or any response other than 200
	    		// leaves the result null. Only a connect timeout of 6000 ms is set.
	    		protected Bitmap doInBackground(String... params) {
	    			Util.Trace("doInBackground===params[0]=== "+params[0]);
	    			Bitmap bitmap = null;
	    			HttpURLConnection conn = null;
	    			InputStream is = null;
	    			URL url = null;
	    			try {
	    				url = new URL(params[0]);
	    				conn= (HttpURLConnection) url.openConnection();
	    				conn.setConnectTimeout(6000);
	    				conn.setDoInput(true);
	    				conn.setUseCaches(false);
	    				conn.connect();
	    				int code = conn.getResponseCode();
	    				if (code == HttpURLConnection.HTTP_OK) {
	    					is = conn.getInputStream();
	    					bitmap = BitmapFactory.decodeStream(is);
	    				}
	    			} catch (MalformedURLException e) {
	    				e.printStackTrace();
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    			} finally {
	    				// The stream and the connection are released whether or not decoding
	    				// succeeded.
	    				try {
	    					if (is != null)
	    						is.close();
	    				} catch (IOException e) {
	    				}
	    				if (conn != null)
	    					conn.disconnect();
	    			}
	    			return bitmap;
	    		}

	    		@Override
	    		protected void onPostExecute(Bitmap result) {
	    			super.onPostExecute(result);
	    			// Without a picture, showCustomView shows the app's icon.
	    			showCustomView(context,msgId,title, summary, result,url);
	    		}
	    	};
	    	download.execute(pictureUrl);
	    }
	    
	/**
	 * Builds a notification from two RemoteViews layouts and posts it under the numeric msgId,
	 * returning the NotificationManager it used. The compact layout shows the picture, title,
	 * content and current time; the expanded one shows the picture, title and content.
	 */
	private  NotificationManager showCustomView(Context context,String msgId,String title, String summary, Bitmap picture,String url) {
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.msgpush_notification);
        RemoteViews view_big = new RemoteViews(context.getPackageName(), R.layout.big_msgpush_notification);
         Bitmap bitmap;
        if (picture != null) {
        	bitmap = picture;
        }else{
        	// Falls back to the drawable named icon, looked up by name through getRes.
        	bitmap = getRes("icon");
        }
		view.setImageViewBitmap(com.elmerex.activity.R.id.news_pic, bitmap);
	              Intent reActivity = new Intent(context, NotificationDetailsActivity.class);
	              reActivity.putExtra("NOTIFICATION_ID", msgId);
	              reActivity.putExtra("NOTIFICATION_TITLE", title);
	              reActivity.putExtra("NOTIFICATION_MESSAGE", summary);
	              reActivity.putExtra("NOTIFICATION_URI", url);
	              // Uses the same id scheme as the plain path: msgId is parsed to an int for both
	              // the request code and the notification id, so it must be numeric.
	              PendingIntent pIntent = PendingIntent.getActivity(context, Integer.parseInt(msgId),
                          reActivity, PendingIntent.FLAG_UPDATE_CURRENT);
                
            view.setTextViewText(com.elmerex.activity.R.id.news_title, title);
            view.setTextViewText(com.elmerex.activity.R.id.news_content, summary);
            
            // HH:mm gives a 24-hour clock, for example 14:05 at five past two in the afternoon.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            String strTime = formatter.format(new Date());
            Util.Trace("showCustomView=@@@=strTime==="+strTime);
            view.setTextViewText(com.elmerex.activity.R.id.notification_Time,strTime);
            
            view_big.setImageViewBitmap(com.elmerex.activity.R.id.big_news_pic, bitmap);
            view_big.setTextViewText(com.elmerex.activity.R.id.big_news_title, title);
            view_big.setTextViewText(com.elmerex.activity.R.id.big_news_content, summary);
            // Uses the older Notification constructor with the icon drawable, a fixed ticker
            // string and the current time. The custom views set below replace the standard layout.
            Notification mNotification = new Notification(R.drawable.icon,"和新闻", System.currentTimeMillis()); 
            
        	mNotification.contentView = view;
        	mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
           
            
        	// Build.VERSION.SDK is the API level as a string, so it is parsed before the
        	// comparison.
        	String strSDK=Build.VERSION.SDK;
        	Util.Trace("Build.VERSION.SDK ===backgroundplayobserver=== "+strSDK);
        	// Expanded notification layouts exist from API level 16 on
        	if (Integer.parseInt(strSDK)>=Build.VERSION_CODES.JELLY_BEAN) {
	    	mNotification.bigContentView = view_big;
        	}
        	
	        mNotification.contentIntent = pIntent;// 将此通知与PendingIntent关联起来，这样用户点击通知栏的通知时，就可以启动您的应用程序Activity   
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	      
            notificationManager.notify( Integer.parseInt(msgId), mNotification);
            return notificationManager;
    }
	    	    
		/**
		 * Resolves a drawable by name at runtime through getIdentifier in the application's own
		 * package, then decodes it to a Bitmap.
		 */
		public Bitmap getRes(String picName) {
			ApplicationInfo appInfo = VenusApplication.getInstance().getApplicationInfo();
			int resID = VenusApplication.getInstance().getResources().getIdentifier(picName, "drawable", appInfo.packageName);
			return BitmapFactory.decodeResource(VenusApplication.getInstance().getResources(), resID);
		}	    
	    
	    /**
	     * Decodes an image file in two passes. The first pass, with inJustDecodeBounds, reads only
	     * the image size. The second decodes with a sample size taken from the larger of the two
	     * shrink ratios, and the result is then stretched to exactly w by h. For an 800 by 600
	     * file and a 200 by 200 target, the ratios are 4 and 3, so inSampleSize is 4. The decode
	     * gives 200 by 150, and createScaledBitmap stretches that to 200 by 200.
	     */
	    public Bitmap convertToBitmap(String path, int w, int h) {

	        BitmapFactory.Options opts = new BitmapFactory.Options();

	        opts.inJustDecodeBounds = true;

	        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

	       BitmapFactory.decodeFile(path,opts);

	       int width = opts.outWidth;

	        int height = opts.outHeight;

	       float scaleWidth = 0.f, scaleHeight = 0.f;

	       // If the file already fits, both ratios stay 0, giving an inSampleSize of 0, which the
	       // decoder treats as 1.
	       if (width > w || height > h) {

	           scaleWidth = ((float) width) / w;

	           scaleHeight = ((float) height) / h;

	        }

	        opts.inJustDecodeBounds = false;

	        float scale = Math.max(scaleWidth, scaleHeight);

	        // The cast truncates, so a ratio of 2.7 samples by 2. The decoder also rounds sample
	        // sizes down to a power of two.
	        opts.inSampleSize = (int)scale;

	        WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, opts));

	       return Bitmap.createScaledBitmap(weak.get(), w, h, true);
	    }
	
	/**
	 * Returns the stored icon resource id, or 0 when none was saved.
	 */
	private int getNotificationIcon() {
		return mSharePrefs.getInt( "Icon", 0);
	}
	
	private boolean isNotificationEnabled() {
		return mSharePrefs.getBoolean( "NotificationEnable", true);
	}
	
	private boolean isNotificationSoundEnabled() {
		return mSharePrefs.getBoolean( "NotificationSound", true);
	}
	
	private boolean isNotificationVibrateEnabled() {
		return mSharePrefs.getBoolean( "NotificationVibrate", false);
	}
	
	private boolean isNotificationToastEnabled() {
		return mSharePrefs.getBoolean( "NotificationToast", false);
	}

	
}
