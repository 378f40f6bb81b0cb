/*
 * Posts the three run arguments as the device_id, account and password form fields to serverUrl on
 * a background thread. The parsed answer then goes to the callback on the main thread. A network
 * failure becomes a ResultInfo with connected false and code -1.
 */
package com.zz.sdk2;

import android.os.AsyncTask;

import com.zz.sdk2.listener.Callback;
import com.zz.sdk2.model.ResultInfo;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.cyritra.hdc.util.HttpClientFactory;

/**
 * Run with (device id, account, password): posts them as a form to the account server and hands
 * its answer, as a ResultInfo, to the callback.
 */
public class RegisterTask extends AsyncTask<Object, Void, ResultInfo> {

	/**
	 * Static and shared by all tasks; doInBackground reads it when it runs, so setServerUrl
	 * affects every later request.
	 */
	private static String serverUrl = "https://account.example/api/register";

	private final Callback callback;

	public static void setServerUrl(String url) {
		serverUrl = url;
	}

	public RegisterTask(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected ResultInfo doInBackground(Object... params) {
		FormBody body = new FormBody.Builder()
				.add("device_id", String.valueOf(params[0]))
				.add("account", String.valueOf(params[1]))
				.add("password", String.valueOf(params[2]))
				.build();
		Request request = new Request.Builder().url(serverUrl).post(body).build();
		// try-with-resources closes the response after its body is read.
		try (Response response = HttpClientFactory.createHttpClient().newCall(request).execute()) {
			return ResultInfo.fromJson(response.body().string());
		} catch (IOException e) {
			return new ResultInfo(false, -1, null, null);
		}
	}

	@Override
	protected void onPostExecute(ResultInfo result) {
		callback.onCall(result);
	}
}
