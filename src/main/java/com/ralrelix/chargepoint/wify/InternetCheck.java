package com.ralrelix.chargepoint.wify;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

//网络检查
public class InternetCheck {

	// the charge center that connect calls
	private static final String CENTER_HOST = "chargepoint.example";
	private static final int CENTER_PORT = 8080;
	private static final int PING_TIMEOUT = 3000;

	/**
	 * Whether the device has a connected network.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Whether the charge center accepts a connection within the timeout. Blocks, so call it off
	 * the UI thread.
	 */
	public static boolean ping() {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(CENTER_HOST, CENTER_PORT), PING_TIMEOUT);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
