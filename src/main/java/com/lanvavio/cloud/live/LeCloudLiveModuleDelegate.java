/*
 * Attaches a zero-size SurfaceView to the activity on its first resume and drops the reference
 * when the activity finishes, so the next resume attaches a new one.
 */
package com.lanvavio.cloud.live;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

public class LeCloudLiveModuleDelegate extends ApplicationDelegate {
    private SurfaceView surfaceView = null;

    @Override
    public void onApplicationCreate(Context context) {
    }

    @Override
    public void onActivityResume(Activity activity) {
        // The null check keeps repeated resumes from stacking extra views.
        if (surfaceView == null) {
            surfaceView = new SurfaceView(activity);
            activity.addContentView(surfaceView, new RelativeLayout.LayoutParams(0, 0));
        }
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityFinish(Activity activity) {
        surfaceView = null;
    }
}
