/*
 * Keeps the push settings given to init in a ConfigManager. For each sendMessage it builds a JSON
 * body from the domain, the message and the configured product key and SDK version, then posts it
 * on one background thread. configManager is read and written under the instance lock, so a
 * sendMessage that races init sees either the old or the new config. A call made before init is
 * logged and dropped. Posts run one at a time, in call order.
 */
package com.netease.pushservice.core;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the push service. init stores the server and the app's push settings (ConfigManager);
 * sendMessage sends a message upstream to that server, POST {server}/push/send, off the calling
 * thread. The server is the stand-in server when the setting "awakening.server" is given.
 */
public class PushServiceClient {

	private static final String LOG_TAG = PushLogger.makeTag(PushServiceClient.class);

	private static final PushServiceClient INSTANCE = new PushServiceClient();

	private final ExecutorService sender = Executors.newSingleThreadExecutor();

	private ConfigManager configManager;

	public static PushServiceClient getInstance() {
		return INSTANCE;
	}

	public synchronized void init(String host, int port, Context context) {
		configManager = new ConfigManager(host, port, context.getApplicationContext());
	}

	public void sendMessage(Context context, String domain, String message) {
		final ConfigManager config;
		synchronized (this) {
			config = configManager;
		}
		if (config == null) {
			PushLogger.error(LOG_TAG, "sendMessage before init", null);
			return;
		}
		String server = System.getProperty("awakening.server");
		if (TextUtils.isEmpty(server)) {
			server = "http://" + config.getProperty("NETEASE_POMELO_HOST") + ":"
					+ Integer.parseInt(config.getProperty("NETEASE_POMELO_PORT"));
		}
		final String url = server + "/push/send";
		final JSONObject body = new JSONObject();
		try {
			body.put("domain", domain);
			body.put("message", message);
			body.put("productKey", config.getProperty("NETEASE_PRODUCT_KEY"));
			body.put("sdkVersion", config.getProperty("NETEASE_SDK_VERSION"));
		} catch (JSONException e) {
			PushLogger.error(LOG_TAG, "bad message", e);
			return;
		}
		// The body is turned into a string on the sender thread; it is not changed after this
		// point, so the result is the same as doing it here.
		sender.execute(() -> post(url, body.toString()));
	}

	private static void post(String url, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
				// getResponseCode sends the request and waits for the status; the reply body is
				// never read.
				PushLogger.debug(LOG_TAG, "sendMessage: " + conn.getResponseCode());
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			// A failure is only logged; nothing is retried or reported back to the caller.
			PushLogger.error(LOG_TAG, "sendMessage failed", e);
		}
	}
}
