/*
 * Stand-in for the hybrid-app host engine's application: not the engine itself, only what the
 * plug-in's modules and delegates use. It registers the modules of module.json and drives the
 * delegates' hooks from the activities' lifecycle.
 */
package com.uzmap.pkg.uzapp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class UZApplication extends Application {
	private static UZApplication instance;
	/** module name -> module class name, from module.json */
	public final Map<String, String> modules = new HashMap<>();
	/** "module/key" -> value: the app's feature config */
	public final Map<String, String> features = new HashMap<>();
	private final List<ApplicationDelegate> delegates = new ArrayList<>();
	private final AppInfo appInfo = new AppInfo();

	public static UZApplication instance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		try (InputStream in = getClassLoader().getResourceAsStream("module.json")) {
			JSONArray list = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			for (int i = 0; i < list.length(); i++) {
				JSONObject m = list.getJSONObject(i);
				modules.put(m.getString("name"), m.getString("class"));
				if (m.has("delegate")) {
					delegates.add((ApplicationDelegate) Class.forName(m.getString("delegate")).getDeclaredConstructor().newInstance());
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("module.json", e);
		}
		for (ApplicationDelegate d : delegates) {
			d.onApplicationCreate(this, appInfo);
		}
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity a) {
				for (ApplicationDelegate d : delegates) d.onActivityResume(a, appInfo);
			}
			public void onActivityPaused(Activity a) {
				for (ApplicationDelegate d : delegates) d.onActivityPause(a, appInfo);
			}
			public void onActivityDestroyed(Activity a) {
				for (ApplicationDelegate d : delegates) d.onActivityFinish(a, appInfo);
			}
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
		});
	}
}
