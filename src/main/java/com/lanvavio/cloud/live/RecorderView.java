package com.lanvavio.cloud.live;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * 直播预览控件：承载摄像头的 SurfaceView，由模块插入到页面中
 */
public class RecorderView extends FrameLayout {

	public RecorderView(Context context) {
		super(context);
	}

	public void attachSurfaceView(SurfaceView surfaceView) {
		// The preview fills this view; the view itself carries the page position.
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
