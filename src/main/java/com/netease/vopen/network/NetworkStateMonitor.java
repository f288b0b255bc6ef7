/*
 * Watches connectivity broadcasts and tells registered listeners the current network name when the
 * connection really changes. getInstance returns the shared monitor, and init stores the Context
 * and registers the receiver, so init must run before any callback can fire. Each broadcast passes
 * three filters. It must arrive in the process named like the package, it must differ in state or
 * type from the last one seen, and its type must match the active network when one exists.
 */
package com.netease.vopen.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.utils.common.FileSizeFormatter;
import com.netease.vopen.utils.log.Logger;
import com.netease.vopen.utils.network.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class NetworkStateMonitor {

	private static NetworkStateMonitor instance = null;
	private Context context = null;
	private BroadcastReceiver receiver;
	private NetworkInfo.State lastState;
	private int lastType;
	private List<NetworkListener> listeners = new ArrayList<NetworkListener>();

	public static NetworkStateMonitor getInstance() {
		if (instance == null) {
			synchronized (NetworkStateMonitor.class) {
				instance = new NetworkStateMonitor();
			}
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		registerNetworkReceiver();
	}

	private void registerNetworkReceiver() {
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String processName = FileSizeFormatter.getProcessName(context);
				// Continues only when the process name equals the package name; a receiver
				// registered in any other process of the app returns at once.
				if (TextUtils.isEmpty(processName) || !processName.equals(NetworkStateMonitor.this.context.getPackageName())) {
					return;
				}
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
					Bundle bundle = intent.getExtras();
					if (bundle == null) {
						Logger.warn("NetworkStatusChange", "bundle == null");
					} else {
						NetworkInfo netInfo = (NetworkInfo) bundle.get(ConnectivityManager.EXTRA_NETWORK_INFO);
						//网络状态
						NetworkInfo.State state = netInfo.getState();
						int type = netInfo.getType();
						// The first broadcast only seeds lastState and lastType and still goes on
						// to notify; later ones are dropped when both values match the previous
						// pair.
						if (lastState == null) {
							lastState = state;
							lastType = type;
						} else {
							if (lastState == state && lastType == type) {
								Logger.debug("NetworkStatusChange", "state : " + state.name() + " -- " + netInfo.getTypeName() + " : " + netInfo.getType());
								Logger.debug("NetworkStatusChange", " 相同 状态广播  ");
								return;
							}
						}

						NetworkInfo activeNetInfo = NetworkUtils.getActiveNetworkInfo(NetworkStateMonitor.this.context);
						if (activeNetInfo != null) {
							// For example, a WiFi CONNECTED broadcast while the active network is
							// still mobile is logged and skipped. Its state is still stored below,
							// so an identical repeat is then treated as a duplicate.
							if(activeNetInfo.getType() != type) { //处于过度状态  还未连上对应的网络类型   例如 上一个状态 是wifi 广播为连接状态  但是当前 获取的网络是 移动网络
								Logger.debug("NetworkStatusChange", "类型不同 判断处于中间状态  ：  不处理 ");
							} else {
								// Iterates over a copy so that a listener which throws can be
								// removed from listeners inside the loop; such a listener gets no
								// further callbacks.
								for (NetworkListener networkListener : new ArrayList<NetworkListener>(listeners)) {
									try {
										networkListener.onNetworkChanged(NetworkUtils.getNetworkName(NetworkStateMonitor.this.context));
									} catch (Exception e) {
										listeners.remove(networkListener);
									}
								}
								Logger.debug("NetworkStatusChange", "执行回调操作state : " + state.name() + " -- " + netInfo.getTypeName() + " : "
									+ netInfo.getType());
							}
						} else {
							for (NetworkListener networkListener : new ArrayList<NetworkListener>(listeners)) {
								try {
									networkListener.onNetworkChanged(NetworkUtils.getNetworkName(NetworkStateMonitor.this.context));
								} catch (Exception e) {
									listeners.remove(networkListener);
								}
							}
							Logger.debug("NetworkStatusChange", "activeNetInfo == null ");
						}

						lastState = state;
						lastType = type;
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
	}

	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		return context.registerReceiver(receiver, filter);
	}

	public void addListener(NetworkListener networkListener) {
		listeners.add(networkListener);
	}

	public void removeListener(NetworkListener networkListener) {
		listeners.remove(networkListener);
	}

	public interface NetworkListener {
		void onNetworkChanged(String networkName);
	}
}
