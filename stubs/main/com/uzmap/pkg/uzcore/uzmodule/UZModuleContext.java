/*
 * Stand-in for the host engine's script call: the call's JSON parameters and its callback. Each
 * callback prints one line "<module>.<method> ret=<json> err=<json>" and is kept in calls.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UZModuleContext {
	private final String name;
	private final JSONObject params;
	/** each callback: {ret, err} */
	public final List<JSONObject[]> calls = new ArrayList<>();

	public UZModuleContext(String name, JSONObject params) {
		this.name = name;
		this.params = params;
	}

	public String optString(String key) {
		return params.optString(key);
	}

	public String optString(String key, String fallback) {
		return params.optString(key, fallback);
	}

	public int optInt(String key) {
		return params.optInt(key);
	}

	public int optInt(String key, int fallback) {
		return params.optInt(key, fallback);
	}

	public boolean optBoolean(String key, boolean fallback) {
		return params.optBoolean(key, fallback);
	}

	public boolean isNull(String key) {
		return params.isNull(key);
	}

	public void success(JSONObject ret, boolean delete) {
		callback(ret, null);
	}

	public void error(JSONObject ret, JSONObject err, boolean delete) {
		callback(ret, err);
	}

	private void callback(JSONObject ret, JSONObject err) {
		calls.add(new JSONObject[] { ret, err });
		System.out.println((name + " ret=" + ret + " err=" + err).replace("\\/", "/"));
	}
}
