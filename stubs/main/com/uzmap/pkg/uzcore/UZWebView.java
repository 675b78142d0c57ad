/*
 * Stand-in for one page of the host engine inside the host activity: the window's RelativeLayout,
 * the page's scrolling AbsoluteLayout and the named frames' FrameLayouts. As the engine does for a
 * page, it creates each module of module.json on first use and runs its jsmethod_ calls.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.uzmap.pkg.uzapp.UZApplication;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UZWebView {
	private final Activity activity;
	private final RelativeLayout window;
	private final AbsoluteLayout page;
	private final Map<String, FrameLayout> frames = new HashMap<>();
	private final Map<String, UZModule> modules = new LinkedHashMap<>();

	public UZWebView(Activity activity) {
		this.activity = activity;
		window = new RelativeLayout(activity);
		page = new AbsoluteLayout(activity);
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(page);
		window.addView(scroll);
		activity.setContentView(window);
	}

	public Activity getActivity() {
		return activity;
	}

	public ViewGroup parentFor(String fixedOn, boolean fixed) {
		if (!fixed) {
			return page;
		}
		if (fixedOn == null || fixedOn.isEmpty()) {
			return window;
		}
		FrameLayout frame = frames.get(fixedOn);
		if (frame == null) {
			frame = new FrameLayout(activity);
			frames.put(fixedOn, frame);
			window.addView(frame, new RelativeLayout.LayoutParams(-1, -1));
		}
		return frame;
	}

	/** Runs module.method with the JSON parameters; the context holds the callbacks. */
	public UZModuleContext call(String module, String method, String json) throws Exception {
		UZModule m = modules.get(module);
		if (m == null) {
			String cls = UZApplication.instance().modules.get(module);
			if (cls == null) {
				throw new IllegalArgumentException("no module " + module);
			}
			m = (UZModule) Class.forName(cls).getConstructor(UZWebView.class).newInstance(this);
			modules.put(module, m);
		}
		UZModuleContext context = new UZModuleContext(module + "." + method, new JSONObject(json.isEmpty() ? "{}" : json));
		m.getClass().getMethod("jsmethod_" + method, UZModuleContext.class).invoke(m, context);
		return context;
	}

	/** The page closes: each module's onClean. */
	public void close() throws Exception {
		Method onClean = UZModule.class.getDeclaredMethod("onClean");
		onClean.setAccessible(true);
		for (UZModule m : modules.values()) {
			onClean.invoke(m);
		}
		modules.clear();
	}
}
