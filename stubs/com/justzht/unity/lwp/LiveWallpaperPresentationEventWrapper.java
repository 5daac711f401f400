package com.justzht.unity.lwp;

import android.view.SurfaceView;

/**
 * Stand-in for the Unity live wallpaper plug-in that hands a surface to the engine to draw on.
 * There is no engine here, so the surface is left as it is.
 */
public class LiveWallpaperPresentationEventWrapper {
    private static final LiveWallpaperPresentationEventWrapper instance = new LiveWallpaperPresentationEventWrapper();

    public static LiveWallpaperPresentationEventWrapper getInstance() {
        return instance;
    }

    public void setupSurfaceViewInActivityOnCreate(SurfaceView surfaceView) {
    }
}
