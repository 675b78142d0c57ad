/*
 * Stand-in for the cloud uploader's callback: the upload's token, each chunk's progress, the end.
 */
package com.letvcloud.sdk.gandalf;

public interface BlockCallback {
	void handleInit(String token, String videoId, String videoUnique);

	void handleProgress(double progress, double rate);

	/** code 0: uploaded; any other code: failed, with the reason. */
	void handleComplete(int code, String message);
}
