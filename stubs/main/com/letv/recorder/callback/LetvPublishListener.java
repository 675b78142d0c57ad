/*
 * Stand-in for the live-recorder SDK's publish listener: publish codes 100-109 and 1000-1006.
 */
package com.letv.recorder.callback;

public interface LetvPublishListener {
	boolean OnLetvPublish(int code, Object... object);
}
