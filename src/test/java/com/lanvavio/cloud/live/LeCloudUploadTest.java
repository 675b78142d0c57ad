/*
 * Tests chunked upload of a local video into the cloud folder, and playing it afterwards. Each
 * test writes 200000 fixed random bytes into the app's files directory and sets the shadowed
 * active network and Wi-Fi address. The uploader reports a token, then progress values, then a
 * final status, and the stored file must equal the source byte for byte. Further checks cover
 * resuming from a stored prefix, missing or absent values, network states and a store that cannot
 * be written.
 */
package com.lanvavio.cloud.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.uzmap.pkg.uzapp.UZApplication;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

public class LeCloudUploadTest extends HostCase {
	private final byte[] video = new byte[200000];

	private File source() throws Exception {
		// Seed 7 makes the same bytes every run.
		new Random(7).nextBytes(video);
		File file = new File(UZApplication.instance().getFilesDir(), "clip.flv");
		Files.write(file.toPath(), video);
		return file;
	}

	/** The device's active network, and the Wi-Fi address (0: none). */
	private void network(int type, boolean withAddress) {
		Context app = UZApplication.instance();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		if (withAddress) {
			shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
		}
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	@Test
	public void uploadStoresTheFileInChunksAndItPlaysAfterwards() throws Exception {
		source();
		network(ConnectivityManager.TYPE_WIFI, true);
		call("feature leCloudPlay uuid u1");
		call("feature leCloudPlay secretKey s1");
		UZModuleContext c = call("leCloudPlay.uploader {\"uploadFile\":\"fs://clip.flv\"}");
		assertEquals("token", ret(c, 0).getString("status"));
		String vuid = ret(c, 0).getString("token");
		// Chunks are 65536 bytes, so 200000 bytes take four: progress 32.768000, 65.536000,
		// 98.304000 and 100.000000, between the token and the final status.
		assertEquals(6, c.calls.size());
		for (int i = 1; i < 5; i++) {
			assertEquals("progress", ret(c, i).getString("status"));
			assertTrue(ret(c, i).getString("progress").matches("\\d+\\.\\d{6}"));
		}
		assertEquals("100.000000", ret(c, 4).getString("progress"));
		assertEquals(true, ret(c, 5).get("status"));
		assertArrayEquals(video, Files.readAllBytes(new File(cloud.getRoot(), "videos/u1/" + vuid).toPath()));
		UZModuleContext play = call("leCloudPlay.addEventListener {\"name\":\"play\"}");
		call("leCloudPlay.playLeCloudVod {\"vuid\":\"" + vuid + "\"}");
		assertEquals(1, play.calls.size());
	}

	@Test
	public void uploadWithATokenResumesWhereItStopped() throws Exception {
		source();
		network(ConnectivityManager.TYPE_WIFI, true);
		write("videos/u1/t1", "");
		// write creates the folders; this then stores the first 100000 bytes as the earlier part
		// of token t1.
		Files.write(new File(cloud.getRoot(), "videos/u1/t1").toPath(), Arrays.copyOf(video, 100000));
		UZModuleContext c = call("leCloudPlay.uploader {\"uuid\":\"u1\",\"secretKey\":\"s1\",\"uploadFile\":\"fs://clip.flv\",\"token\":\"t1\"}");
		assertEquals("t1", ret(c, 0).getString("token"));
		// Upload resumes at byte 100000, so the first progress is 100*(100000+65536)/200000, that
		// is 82.768000.
		assertEquals(String.format("%f", 100.0 * (100000 + 65536) / 200000), ret(c, 1).getString("progress"));
		assertArrayEquals(video, Files.readAllBytes(new File(cloud.getRoot(), "videos/u1/t1").toPath()));
	}

	@Test
	public void uploadErrorsAndNetworkTypes() throws Exception {
		String file = source().getPath();
		String all = "{\"uuid\":\"u1\",\"secretKey\":\"s1\",\"uploadFile\":\"" + file + "\"}";
		assertEquals("uuid不能为空!", err(call("leCloudPlay.uploader {\"secretKey\":\"s1\",\"uploadFile\":\"" + file + "\"}")));
		assertEquals("secretKey不能为空!", err(call("leCloudPlay.uploader {\"uuid\":\"u1\",\"uploadFile\":\"" + file + "\"}")));
		assertEquals("上传文件不能为空!", err(call("leCloudPlay.uploader {\"uuid\":\"u1\",\"secretKey\":\"s1\"}")));
		assertEquals("上传文件不存在!", err(call("leCloudPlay.uploader {\"uuid\":\"u1\",\"secretKey\":\"s1\",\"uploadFile\":\"fs://none.flv\"}")));
		// No active network at all gives the network-state message.
		network(-1, false);
		assertEquals("网络连接状态不对", err(call("leCloudPlay.uploader " + all)));
		network(ConnectivityManager.TYPE_WIFI, false);
		assertEquals("不能获取到ip地址", err(call("leCloudPlay.uploader " + all)));
		network(ConnectivityManager.TYPE_ETHERNET, true);
		// An ethernet connection also gives the no-IP message, as a Wi-Fi connection without an
		// address does.
		assertEquals("不能获取到ip地址", err(call("leCloudPlay.uploader " + all)));
		network(ConnectivityManager.TYPE_WIFI, true);
		// Pointing the cloud folder at a regular file makes storing fail, and the err message
		// names that path.
		System.setProperty("lecloud.dir", file);
		UZModuleContext failed = call("leCloudPlay.uploader " + all);
		assertFalse(ret(failed, 0).getBoolean("status"));
		assertTrue(err(failed).contains(file));
	}
}
