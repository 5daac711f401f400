/*
 * Checks that the dream service and its preview activity each show a SurfaceView for the scene and
 * a TextClock. Both must also log the same three engine messages, built from the settings stored
 * before each test.
 */
package com.ralrenix.tunnel.daydream;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextClock;

import com.ralrenix.tunnel.R;
import com.ralrenix.tunnel.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ScreensaverTest {
    /**
     * In the order sent: resolution 50 at density 480 becomes a scaling factor of 0.6, then the
     * stored preset by name, then detail 800.
     */
    private static final List<String> MESSAGES = asList("_Controller.applyScalingFactor(0.6)",
            "_Controller.applyPreset(sunset)", "_Controller.setQuality(800)");

    @Before
    public void storeSettings() {
        // Written before each test, so the dream and the preview read these values when created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("resolutionScale", 50).putInt("densityInDpi", 480).putString("presetName", "sunset")
                .putInt("quality_details", 800).commit();
    }

    /**
     * Takes a view lookup, so one check serves both the service and the activity.
     */
    private static void assertShowsTheSceneAndSendsTheSettings(Function<Integer, View> findViewById) {
        assertTrue(findViewById.apply(R.id.gl_daydream_view) instanceof SurfaceView);
        assertTrue(findViewById.apply(R.id.textClock) instanceof TextClock);
        assertEquals(MESSAGES, ShadowLog.getLogsForTag("UnityPlayer").stream().map(log -> log.msg).collect(Collectors.toList()));
    }

    @Test
    public void dreamShowsTheSceneAndSendsTheStoredSettings() {
        // Start.dream gives the service a window and starts it dreaming, so whatever it sends at
        // start is already in the log.
        TunnelDreamService dream = Start.dream(TunnelDreamService.class);
        assertShowsTheSceneAndSendsTheSettings(dream::findViewById);
    }

    @Test
    public void previewShowsTheSceneAndSendsTheStoredSettings() {
        ScreensaverPreview preview = Robolectric.buildActivity(ScreensaverPreview.class).setup().get();
        assertShowsTheSceneAndSendsTheSettings(preview::findViewById);
    }
}
