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

			// Any available network turns auto-play on. isVibrate follows the Wi-Fi state only
			// while sound is disabled, and is otherwise left as is. With no network, auto-play
			// goes off and vibrate is unchanged.
			if (service.networkInfo != null && service.networkInfo.isAvailable()) {
				String currentNetworkName = service.networkInfo.getTypeName();

				AppConfig.isAutoPlay = true;
				if (!AppConfig.isSoundEnabled) {
					service.wifiConnected = service.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
							.isConnectedOrConnecting();
					if (service.wifiConnected) {
						AppConfig.isVibrate = true;
					} else {
						AppConfig.isVibrate = false;
					}
				}
			} else {
				AppConfig.isAutoPlay = false;
			}
		}
	}
}
