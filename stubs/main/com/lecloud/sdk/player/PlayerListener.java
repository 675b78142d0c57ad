/*
 * Stand-in for the video player SDK's link from a player to its view.
 */
package com.lecloud.sdk.player;

import android.os.Bundle;

public interface PlayerListener {
	void onEvent(int event, Bundle bundle);
}
