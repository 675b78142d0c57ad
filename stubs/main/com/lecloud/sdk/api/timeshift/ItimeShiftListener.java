/*
 * Stand-in for the video player SDK's time-shift listener; the plug-in only hands it on.
 */
package com.lecloud.sdk.api.timeshift;

public interface ItimeShiftListener {
}
