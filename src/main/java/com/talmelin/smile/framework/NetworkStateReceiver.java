package com.talmelin.smile.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 监听网络状态变化，接受监听结果处理程序
 */
class NetworkStateReceiver extends BroadcastReceiver {

	final NetworkStateService service;

	NetworkStateReceiver(NetworkStateService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				ConnectivityManager.CONNECTIVITY_ACTION)) {
			service.connectivityManager = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
			service.networkInfo = service.connectivityManager.getActiveNetworkInfo();

			// Any available network sets isNetworkConnected. isWifiConnected follows the Wi-Fi state
			// only while isPicLoading is off, and is otherwise left as is. With no network,
			// isNetworkConnected goes off and isWifiConnected is unchanged.
			if (service.networkInfo != null && service.networkInfo.isAvailable()) {
				String currentNetworkName = service.networkInfo.getTypeName();

				AppConfig.isNetworkConnected = true;
				if (!AppConfig.isPicLoading) {
					service.wifiConnected = service.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
							.isConnectedOrConnecting();
					if (service.wifiConnected) {
						AppConfig.isWifiConnected = true;
					} else {
						AppConfig.isWifiConnected = false;
					}
				}
			} else {
				AppConfig.isNetworkConnected = false;
			}
		}
	}
}
