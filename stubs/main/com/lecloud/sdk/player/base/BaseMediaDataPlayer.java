/*
 * Stand-in for the video player SDK's player; nothing is decoded or drawn. A URL with a scheme
 * (rtmp, http...) is opened by TCP to its host, anything else as a file path; a uuid + vuid bundle
 * plays videos/<uuid>/<vuid> of the cloud folder (system property lecloud.dir, default "lecloud").
 * Events go to the view through the main looper: 208 when a source opens, 205 when it can't;
 * on start 206 with status_code 500004, 500005, 500006; 202 once a file has been read to its end.
 */
package com.lecloud.sdk.player.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lecloud.sdk.player.PlayerListener;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

public class BaseMediaDataPlayer {
	protected static final String TAG = "LePlayer";
	protected final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final byte[] buffer = new byte[64 * 1024];
	private PlayerListener listener;
	private Closeable source;
	private boolean playing, resumable;

	public BaseMediaDataPlayer(Context context) {
		this.context = context;
	}

	public void setPlayerListener(PlayerListener listener) {
		this.listener = listener;
	}

	public void setDataSource(String url) {
		release();
		try {
			if (url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*") && !url.startsWith("file://")) {
				URI u = URI.create(url);
				Socket s = new Socket();
				s.connect(new InetSocketAddress(u.getHost(), u.getPort() > 0 ? u.getPort() : "rtmp".equals(u.getScheme()) ? 1935 : 80), 3000);
				source = s;
			} else {
				source = new FileInputStream(url.startsWith("file://") ? url.substring(7) : url);
			}
			Log.d(TAG, "opened " + url);
			post(208, 0);
		} catch (Exception e) {
			Log.d(TAG, "cannot open " + url + ": " + e);
			post(205, 0);
		}
	}

	public void setDataSource(Bundle bundle) {
		File cloud = new File(System.getProperty("lecloud.dir", "lecloud"));
		setDataSource(new File(cloud, "videos/" + bundle.getString("uuid") + "/" + bundle.getString("vuid")).getPath());
	}

	public void start() {
		if (source != null && !playing) {
			playing = true;
			Log.d(TAG, "playing");
			post(206, 500004);
			post(206, 500005);
			post(206, 500006);
			read();
		}
	}

	public void pause() {
		resumable = playing;
		playing = false;
		Log.d(TAG, "paused");
	}

	public void resume() {
		if (resumable) {
			resumable = false;
			start();
		}
	}

	public void release() {
		playing = false;
		resumable = false;
		main.removeCallbacksAndMessages(null);
		if (source != null) {
			try {
				source.close();
			} catch (Exception e) {
				// closing anyway
			}
			source = null;
			Log.d(TAG, "released");
		}
	}

	public void setCacheWatermark(int high, int low) {
		Log.d(TAG, "cache watermark " + high + "/" + low);
	}

	public void setCachePreSize(int size) {
		Log.d(TAG, "cache pre size " + size);
	}

	public void setCacheMaxSize(int size) {
		Log.d(TAG, "cache max size " + size);
	}

	public void setMaxDelayTime(int mills) {
		Log.d(TAG, "max delay " + mills);
	}

	/** Reads a file source one buffer per main-looper turn while playing; a stream just stays open. */
	private void read() {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!playing || !(source instanceof InputStream)) {
					return;
				}
				try {
					if (((InputStream) source).read(buffer) < 0) {
						release();
						Log.d(TAG, "end of file");
						post(202, 0);
					} else {
						read();
					}
				} catch (Exception e) {
					release();
					post(205, 0);
				}
			}
		});
	}

	protected void post(final int event, int statusCode) {
		final Bundle bundle = new Bundle();
		if (statusCode != 0) {
			bundle.putInt("status_code", statusCode);
		}
		post(event, bundle);
	}

	protected void post(final int event, final Bundle bundle) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onEvent(event, bundle);
				}
			}
		});
	}
}
