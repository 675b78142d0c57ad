/*
 * Stand-in for the host engine's module base: a module lives in one page (UZWebView) of the host
 * activity. Positions come in dip and are put into the page in pixels: not fixed -> the page's
 * scrolling AbsoluteLayout; fixed -> the window's RelativeLayout, or with fixedOn that frame's
 * FrameLayout.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzapp.UZApplication;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;

public class UZModule {
	protected Activity mContext;
	private final UZWebView webView;

	public UZModule(UZWebView webView) {
		this.webView = webView;
		this.mContext = webView.getActivity();
	}

	public void runOnUiThread(Runnable action) {
		mContext.runOnUiThread(action);
	}

	public String getFeatureValue(String module, String key) {
		return UZApplication.instance().features.get(module + "/" + key);
	}

	public String makeRealPath(String path) {
		if (path.startsWith("fs://")) {
			return new File(mContext.getFilesDir(), path.substring(5)).getPath();
		}
		return path;
	}

	public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params) {
		insertViewToCurWindow(view, params, null, true);
	}

	public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
		int w = params.width < 0 ? params.width : UZUtility.dipToPix(params.width);
		int h = params.height < 0 ? params.height : UZUtility.dipToPix(params.height);
		int x = UZUtility.dipToPix(params.leftMargin), y = UZUtility.dipToPix(params.topMargin);
		ViewGroup.LayoutParams p;
		if (!fixed) {
			p = new AbsoluteLayout.LayoutParams(w, h, x, y);
		} else if (TextUtils.isEmpty(fixedOn)) {
			RelativeLayout.LayoutParams r = new RelativeLayout.LayoutParams(w, h);
			r.setMargins(x, y, 0, 0);
			p = r;
		} else {
			FrameLayout.LayoutParams f = new FrameLayout.LayoutParams(w, h);
			f.setMargins(x, y, 0, 0);
			p = f;
		}
		webView.parentFor(fixedOn, fixed).addView(view, p);
	}

	public void removeViewFromCurWindow(View view) {
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	protected void onClean() {
	}
}
