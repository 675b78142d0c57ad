/*
 * Stand-in for the live-recorder SDK's cloud request callback.
 */
package com.letv.recorder.callback;

public interface LetvRecorderCallback<T> {
	void onSucess(T data);

	void onFailed(int code, String msg);
}
