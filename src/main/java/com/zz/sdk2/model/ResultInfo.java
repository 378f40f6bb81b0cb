package com.zz.sdk2.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The account server's answer: code 0 on success, 2 for an account that exists; an error and its
 * description may come with any other code.
 */
public class ResultInfo implements Serializable {

	private final boolean connected;
	private final int code;
	private final String error;
	private final String errorDesc;

	public ResultInfo(boolean connected, int code, String error, String errorDesc) {
		this.connected = connected;
		this.code = code;
		this.error = error;
		this.errorDesc = errorDesc;
	}

	/**
	 * A body that is not the server's JSON counts as a failure with code -1.
	 */
	public static ResultInfo fromJson(String body) {
		try {
			JSONObject json = new JSONObject(body);
			// A body without "code" throws, which lands in the -1 case below. The error fields
			// stay null when absent.
			return new ResultInfo(true, json.getInt("code"), json.optString("error", null),
					json.optString("error_desc", null));
		} catch (JSONException e) {
			// connected stays true because the server did answer, just not with its JSON.
			return new ResultInfo(true, -1, null, null);
		}
	}

	public boolean isSuccess() {
		// Success needs both an answer and code 0. A failed connection also carries code -1.
		return connected && code == 0;
	}

	public boolean isConnected() {
		return connected;
	}

	public int getCode() {
		return code;
	}

	public String getError() {
		return error;
	}

	public String getErrorDesc() {
		return errorDesc;
	}
}
