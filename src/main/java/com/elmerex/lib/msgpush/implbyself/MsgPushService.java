package com.elmerex.lib.msgpush.implbyself;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.elmerex.video.Util;
import com.ndgper.clfht.R;

/**
 * Keeps the push receiver that turns SHOW_NOTIFICATION broadcasts into notifications.
 */
public class MsgPushService extends Service {
	public static final String ACTION_SHOW_NOTIFICATION = "com.newspaper.client.msgpush.implbyself.SHOW_NOTIFICATION";
	private MsgPushReceiver mReceiver;

	public SharedPreferences getSharedPreferences() {
		return getSharedPreferences("MsgPushDefinition", MODE_PRIVATE);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Util.Trace("[MsgPushService] onCreate()...");
		// Enable brings the service back after boot; Icon is the text notification's icon.
		getSharedPreferences().edit().putBoolean("Enable", true).putInt("Icon", R.drawable.icon).apply();
		mReceiver = new MsgPushReceiver(this);
		registerReceiver(mReceiver, new IntentFilter(ACTION_SHOW_NOTIFICATION));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
