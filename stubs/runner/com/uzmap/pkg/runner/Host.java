/*
 * The host runner's device and engine: the host activity under Robolectric with one page
 * (UZWebView), driven one script step at a time. After each step it idles the main looper and, as
 * a device's window would, tells the callbacks of each newly shown SurfaceView that its surface
 * was created (and of each removed one that it was destroyed).
 */
package com.uzmap.pkg.runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.uzapp.UZApplication;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Host {
	public final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
	public final UZWebView page;
	private final Set<SurfaceView> shown = new HashSet<>();

	public Host() {
		page = new UZWebView(controller.create().get());
		controller.start().postCreate(null).resume().visible();
		idle();
	}

	/** Runs one script line; a module call returns its context. */
	public UZModuleContext step(String line) throws Exception {
		String[] w = line.trim().split("\\s+", 2);
		String arg = w.length > 1 ? w[1] : "";
		UZModuleContext context = null;
		if (w[0].isEmpty() || w[0].startsWith("#")) {
			return null;
		} else if (w[0].equals("feature")) {
			String[] f = arg.split("\\s+", 3);
			UZApplication.instance().features.put(f[0] + "/" + f[1], f[2]);
		} else if (w[0].equals("rotate")) {
			RuntimeEnvironment.setQualifiers(arg.equals("landscape") ? "+land" : "+port");
			UZApplication.instance().sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
		} else if (w[0].equals("back")) {
			UZApplication.instance().sendBroadcast(new Intent("com.lanvavio.cloud.live.backbtn"));
		} else if (w[0].equals("pause")) {
			controller.pause();
		} else if (w[0].equals("resume")) {
			controller.resume();
		} else if (w[0].equals("finish")) {
			controller.pause().stop().destroy();
		} else if (w[0].equals("close")) {
			page.close();
		} else if (w[0].indexOf('.') > 0) {
			int dot = w[0].indexOf('.');
			context = page.call(w[0].substring(0, dot), w[0].substring(dot + 1), arg);
		} else {
			throw new IllegalArgumentException("unknown step: " + line);
		}
		idle();
		return context;
	}

	public void idle() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (surfaces());
	}

	private boolean surfaces() {
		Set<SurfaceView> now = new HashSet<>(views(SurfaceView.class));
		boolean changed = false;
		for (SurfaceView v : now) {
			if (shown.add(v)) {
				ShadowSurfaceView.FakeSurfaceHolder h = shadowOf(v).getFakeSurfaceHolder();
				for (SurfaceHolder.Callback cb : h.getCallbacks()) {
					cb.surfaceCreated(h);
					cb.surfaceChanged(h, PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
					changed = true;
				}
			}
		}
		for (SurfaceView v : new HashSet<>(shown)) {
			if (!now.contains(v)) {
				shown.remove(v);
				ShadowSurfaceView.FakeSurfaceHolder h = shadowOf(v).getFakeSurfaceHolder();
				for (SurfaceHolder.Callback cb : h.getCallbacks()) {
					cb.surfaceDestroyed(h);
					changed = true;
				}
			}
		}
		return changed;
	}

	/** The views of this type in the host activity's window. */
	public <T extends View> List<T> views(Class<T> type) {
		List<T> out = new ArrayList<>();
		collect(controller.get().getWindow().getDecorView(), type, out);
		return out;
	}

	private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}
}
