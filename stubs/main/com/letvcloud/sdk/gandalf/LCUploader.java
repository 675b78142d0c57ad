/*
 * Stand-in for the cloud uploader: the cloud is the folder of the system property lecloud.dir
 * (default "lecloud"). An upload copies the file into videos/<uuid>/<vuid> in 64 KB chunks; its
 * token is that vuid, and an upload given a token resumes where that copy stopped.
 */
package com.letvcloud.sdk.gandalf;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class LCUploader {
	private static final String TAG = "LCUploader";
	private final String uuid;

	private LCUploader(String uuid) {
		this.uuid = uuid;
	}

	public static LCUploader create(String uuid, String secretKey) {
		return new LCUploader(uuid);
	}

	public void tryUpload(String path, String ip, String type, BlockCallback callback) {
		tryUpload(path, ip, type, callback, null);
	}

	public void tryUpload(String path, String ip, String type, BlockCallback callback, String token) {
		String vuid = token != null ? token : UUID.randomUUID().toString().replace("-", "").substring(0, 10);
		File dir = new File(System.getProperty("lecloud.dir", "lecloud"), "videos/" + uuid);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			callback.handleComplete(2, "cannot store into " + dir);
			return;
		}
		File dest = new File(dir, vuid);
		Log.d(TAG, (token == null ? "upload " : "resume ") + path + " from " + ip + " to " + dest);
		callback.handleInit(vuid, vuid, vuid);
		long start = System.nanoTime();
		try (RandomAccessFile in = new RandomAccessFile(path, "r"); RandomAccessFile out = new RandomAccessFile(dest, "rw")) {
			long total = in.length();
			long done = token != null && out.length() <= total ? out.length() : 0;
			long resumed = done;
			in.seek(done);
			out.setLength(done);
			out.seek(done);
			byte[] chunk = new byte[64 * 1024];
			int n;
			while ((n = in.read(chunk)) > 0) {
				out.write(chunk, 0, n);
				done += n;
				double seconds = Math.max(System.nanoTime() - start, 1) / 1e9;
				callback.handleProgress(100.0 * done / total, (done - resumed) / 1024.0 / seconds);
			}
		} catch (IOException e) {
			callback.handleComplete(1, "upload failed: " + e.getMessage());
			return;
		}
		callback.handleComplete(0, "uploaded " + vuid);
	}
}
