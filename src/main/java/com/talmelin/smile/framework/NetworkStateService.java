/*
 * Listens for connectivity broadcasts only while this service runs: onCreate registers a
 * NetworkStateReceiver built with this service, and onDestroy unregisters it. onBind returns null,
 * so the service can be started but not bound.
 */
package com.talmelin.smile.framework;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

/**
 * 网络状态监控服务：注册NetworkStateReceiver监听网络变化
 */
public class NetworkStateService extends Service {

	ConnectivityManager connectivityManager;
	NetworkInfo networkInfo;
	boolean wifiConnected;
	private NetworkStateReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new NetworkStateReceiver(this);
		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
