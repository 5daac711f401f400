/*
 * Shows the screensaver layout inside an ordinary activity, so the current settings can be seen
 * outside a dream. onCreate inflates the layout and hands its SurfaceView to the live wallpaper
 * presentation wrapper for rendering. It then settles the clock format, reads the shared
 * preferences that the theme list writes, and sends them as string messages to the Unity object
 * named _Controller.
 */
package com.ralrenix.tunnel.daydream;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.SurfaceView;
import android.widget.TextClock;

import com.justzht.unity.lwp.LiveWallpaperPresentationEventWrapper;
import com.ralrenix.tunnel.R;
import com.unity3d.player.UnityPlayer;


public class ScreensaverPreview extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.daydream_preview);


        SurfaceView surfaceView = findViewById(R.id.gl_daydream_view);

        // This is the same setup call the dream service makes, so the preview and the dream render
        // through one path.
        LiveWallpaperPresentationEventWrapper.getInstance().setupSurfaceViewInActivityOnCreate(surfaceView);


        TextClock textClock = findViewById(R.id.textClock);
        // Picks a format for the active mode: the mode's own format if one is set, else the other
        // mode's format, else a fixed pattern (HH:mm or h:mm a).
        if (textClock.is24HourModeEnabled()) {
            if (textClock.getFormat24Hour() != null)
                textClock.setFormat24Hour(textClock.getFormat24Hour());
            else if (textClock.getFormat12Hour() != null)
                textClock.setFormat24Hour(textClock.getFormat12Hour());
            else
                textClock.setFormat24Hour("HH:mm");
        } else {
            if (textClock.getFormat12Hour() != null)
                textClock.setFormat12Hour(textClock.getFormat12Hour());
            else if (textClock.getFormat24Hour() != null)
                textClock.setFormat12Hour(textClock.getFormat24Hour());
            else
                textClock.setFormat12Hour("h:mm a");
        }


        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        int screenDPI = sharedPref.getInt("densityInDpi", 400);
        int resolutionScale = sharedPref.getInt("resolutionScale", 75);
        // Every operand is float, so nothing is truncated. The defaults give 75 / 100 * 400 / 400
        // = 0.75, and a 320 dpi screen at scale 100 gives 1.0 * 320 / 400 = 0.8.
        float scalingFactor = resolutionScale / 100.0f * screenDPI / 400.0f;
        UnityPlayer.UnitySendMessage("_Controller", "applyScalingFactor", String.valueOf(scalingFactor));

        String presetName = sharedPref.getString("presetName", "photoshop");
        UnityPlayer.UnitySendMessage("_Controller", "applyPreset", presetName);

        int quality = sharedPref.getInt("quality_details", 300);
        UnityPlayer.UnitySendMessage("_Controller", "setQuality", String.valueOf(quality));
    }
}
