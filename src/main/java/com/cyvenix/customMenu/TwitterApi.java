/*
 * Sends authenticated form POSTs to Twitter's HTTP API. followingTwitter and sendTweet each build
 * a path and a body, hand them to post, and show their Toast only after post returns without
 * throwing. post opens a fresh connection on each call, writes the body and reads the status, so a
 * caller's catch receives network failures and refusals alike. The context kept at construction is
 * used only to show those Toasts.
 */
package com.cyvenix.customMenu;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Follows the maker's account and posts statuses through Twitter's HTTP API, with basic
 * authentication. An answer other than 2xx throws an IOException whose message begins with "HTTP "
 * and the status, as "HTTP 403"; success is confirmed with a Toast.
 */
public class TwitterApi {

	private static final String ACCOUNT = "cyvenix";
	/**
	 * Format string with one %s, which post fills with the API path, such as statuses/update.xml.
	 */
	private static final String URL = "http://twitter.com/%s";

	private Context context;

	public TwitterApi(Context context) {
		this.context = context;
	}

	public void followingTwitter(String user, String password) throws IOException {
		// The account to follow travels in the path, so the body is empty and only the
		// Authorization header matters.
		post(user, password, "friendships/create/" + ACCOUNT + ".xml", "");
		Toast.makeText(context, "You are now following " + ACCOUNT, Toast.LENGTH_SHORT).show();
	}

	public void sendTweet(String user, String password, String msg) throws IOException {
		// URLEncoder turns spaces into '+', so "hi hi hi" goes out as status=hi+hi+hi, and a form
		// decoder reads it back with spaces.
		post(user, password, "statuses/update.xml", "status=" + URLEncoder.encode(msg, "UTF-8"));
		Toast.makeText(context, "Tweet sent", Toast.LENGTH_SHORT).show();
	}

	private void post(String user, String password, String path, String body) throws IOException {
		HttpURLConnection urlConnection = (HttpURLConnection) new URL(String.format(URL, path)).openConnection();
		try {
			// NO_WRAP keeps the encoded credentials on one line, since a line break would end the
			// header value.
			String credentials = Base64.encodeToString((user + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP);
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Authorization", "Basic " + credentials);
			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			urlConnection.setDoOutput(true);
			OutputStream os = urlConnection.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();
			// For example, 403 gives 403 / 100 = 4, which is not 2, so post throws and the caller
			// never reaches its Toast.
			int response = urlConnection.getResponseCode();
			if (response / 100 != 2) {
				throw new IOException("HTTP " + response + " " + urlConnection.getResponseMessage());
			}
		} finally {
			// Runs whether the request succeeded or threw, so each call releases its own
			// connection.
			urlConnection.disconnect();
		}
	}

}
