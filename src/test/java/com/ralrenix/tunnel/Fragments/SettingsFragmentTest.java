/*
 * Opens MainActivity under Robolectric with preferences stored beforehand. It reads the progress
 * of the seek bars and the state of the switches, and drives them through their listeners. Each
 * test then compares the stored preferences and the messages logged under the "UnityPlayer" tag
 * with the values expected. A seek bar is moved in two steps: setting its progress acts as a drag,
 * and calling the registered stop-tracking callback acts as a release.
 */
package com.ralrenix.tunnel.Fragments;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.Switch;

import com.ralrenix.tunnel.MainActivity;
import com.ralrenix.tunnel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * These controls work only while theme customization is on; assertCustomControlsEnabled checks
     * each of them against a single state.
     */
    private static final int[] CUSTOM_CONTROLS = {R.id.seekBarSpeed, R.id.seekBarFOV, R.id.seekBarColorSpeed,
            R.id.seekBarColor, R.id.seekBarSaturation, R.id.switch_cycle_color};

    /**
     * Tests write the application's default preferences before open(), so the screen reads them
     * when it is created.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private Activity activity;

    private void open() {
        // setup() runs the activity through creation to visible, so the fragment's views exist and
        // any start-up messages are already logged.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static List<String> engineMessages() {
        // Returns the logged messages in order, each in the form gameObject.method(message).
        return ShadowLog.getLogsForTag("UnityPlayer").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private Switch switchView(int id) {
        return activity.findViewById(id);
    }

    /** Resolution, detail, speed, FOV, hue cycle speed, hue and saturation; gyroscope, customize, hue cycling. */
    private void assertShows(List<Integer> progress, List<Boolean> checked) {
        // The views are read in the same order as the expected lists, so progress entry i belongs
        // to seekBars[i].
        int[] seekBars = {R.id.seekResolution, R.id.seekDetail, R.id.seekBarSpeed, R.id.seekBarFOV,
                R.id.seekBarColorSpeed, R.id.seekBarColor, R.id.seekBarSaturation};
        int[] switches = {R.id.switchGyro, R.id.switchCustomize, R.id.switch_cycle_color};
        assertEquals(progress, Arrays.stream(seekBars).mapToObj(id -> ((SeekBar) activity.findViewById(id)).getProgress())
                .collect(Collectors.toList()));
        assertEquals(checked, Arrays.stream(switches).mapToObj(id -> switchView(id).isChecked()).collect(Collectors.toList()));
    }

    private void assertCustomControlsEnabled(boolean enabled) {
        for (int id : CUSTOM_CONTROLS) {
            // The resource entry name tells a failure which control was in the wrong state.
            assertEquals(activity.getResources().getResourceEntryName(id), enabled, activity.findViewById(id).isEnabled());
        }
    }

    /**
     * Setting progress in code runs the change listener but not the stop-tracking callback, so
     * only the drag path runs.
     */
    private void drag(int id, int progress) {
        ((SeekBar) activity.findViewById(id)).setProgress(progress);
    }

    private void release(int id) {
        SeekBar seekBar = activity.findViewById(id);
        // Robolectric keeps the listener the screen registered; calling its onStopTrackingTouch
        // acts as lifting the finger.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    @Test
    public void opensWithStoredValuesAndSendsNothing() {
        // camera_speed 1.5 shows as progress 30 and cycle_hue_speed 2.5 as 25, twenty steps per
        // speed unit and ten per hue cycle speed unit; the other values show unchanged.
        prefs.edit().putInt("resolutionScale", 50).putInt("quality_details", 800).putFloat("camera_speed", 1.5f)
                .putInt("camera_fov", 60).putBoolean("gyro_input", false).putBoolean("theme_customization", true)
                .putBoolean("cycle_hue", true).putFloat("cycle_hue_speed", 2.5f).putInt("color_hue", 90)
                .putInt("color_saturation", 70).commit();
        open();

        // Switch order is gyroscope, customize, hue cycling; with customization stored as on,
        // opening sends nothing.
        assertShows(asList(50, 800, 30, 60, 25, 90, 70), asList(false, true, true));
        assertCustomControlsEnabled(true);
        assertEquals(asList(), engineMessages());
    }

    @Test
    public void opensWithDefaultsLockedAndStopsStoredHueCycling() {
        // Only hue cycling is stored, and customization stays off by default.
        prefs.edit().putBoolean("cycle_hue", true).commit();
        open();

        // These are the defaults: progress 84 is a camera speed of 4.2 and hue cycle speed
        // progress 10 is 1.0.
        assertShows(asList(33, 400, 84, 30, 10, 180, 50), asList(true, false, false));
        assertCustomControlsEnabled(false);
        // The stored true was overwritten, because cycling is not kept while customization is off.
        assertFalse(prefs.getBoolean("cycle_hue", true));
        // Stopping the cycle is followed by the default hue of 180, which gives the colour a fixed
        // value again.
        assertEquals(asList("_Controller.setCycleHue(false)", "_Controller.setHue(180)"), engineMessages());
    }

    @Test
    public void seekBarsStoreOnReleaseAndPreviewWhileDragging() {
        // With densityInDpi at 480, resolution progress 50 is sent below as a scaling factor of
        // 0.6.
        prefs.edit().putBoolean("theme_customization", true).putInt("densityInDpi", 480).commit();
        open();

        drag(R.id.seekBarSpeed, 30);
        drag(R.id.seekBarColor, 90);
        // Dragging previews at once, with speed progress 30 sent as 1.5, but stores nothing until
        // release.
        assertEquals(asList("_Controller.setCameraSpeed(1.5)", "_Controller.setHue(90)"), engineMessages());
        assertFalse(prefs.contains("camera_speed"));
        assertFalse(prefs.contains("color_hue"));
        release(R.id.seekBarSpeed);
        release(R.id.seekBarColor);
        // Each control is dragged and released in turn; the expected log shows which ones also
        // preview during the drag.
        int[][] moves = {{R.id.seekResolution, 50}, {R.id.seekDetail, 800}, {R.id.seekBarFOV, 60},
                {R.id.seekBarColorSpeed, 25}, {R.id.seekBarSaturation, 70}};
        for (int[] move : moves) {
            drag(move[0], move[1]);
            release(move[0]);
        }

        assertEquals(1.5f, prefs.getFloat("camera_speed", 0), 0);
        assertEquals(90, prefs.getInt("color_hue", 0));
        assertEquals(50, prefs.getInt("resolutionScale", 0));
        assertEquals(800, prefs.getInt("quality_details", 0));
        assertEquals(60, prefs.getInt("camera_fov", 0));
        assertEquals(2.5f, prefs.getFloat("cycle_hue_speed", 0), 0);
        assertEquals(70, prefs.getInt("color_saturation", 0));
        // Speed, hue, FOV and saturation are sent while dragging and again on release; resolution,
        // detail and hue cycle speed appear once each.
        assertEquals(asList("_Controller.setCameraSpeed(1.5)", "_Controller.setHue(90)",
                "_Controller.setCameraSpeed(1.5)", "_Controller.setHue(90)",
                "_Controller.applyScalingFactor(0.6)",
                "_Controller.setQuality(800)",
                "_Controller.setCameraFOV(60)", "_Controller.setCameraFOV(60)",
                "_Controller.setCycleHueSpeed(2.5)",
                "_Controller.setSaturation(70)", "_Controller.setSaturation(70)"), engineMessages());
    }

    @Test
    public void switchesStoreAndSendTheirState() {
        // The stored hue of 90 is what turning hue cycling off sends back.
        prefs.edit().putBoolean("theme_customization", true).putInt("color_hue", 90).commit();
        open();

        // performClick toggles the switch and runs its listener, as a tap would.
        switchView(R.id.switchGyro).performClick();
        switchView(R.id.switch_cycle_color).performClick();
        assertFalse(prefs.getBoolean("gyro_input", true));
        assertTrue(prefs.getBoolean("cycle_hue", false));
        // Turning cycling off again also resends the stored hue.
        switchView(R.id.switch_cycle_color).performClick();

        assertFalse(prefs.getBoolean("cycle_hue", true));
        assertEquals(asList("_Controller.setGyroscope(false)", "_Controller.setCycleHue(true)",
                "_Controller.setCycleHue(false)", "_Controller.setHue(90)"), engineMessages());
    }

    @Test
    public void customizationOffAppliesThePresetAndLocksOnUnlocksAndSendsTheValues() {
        prefs.edit().putBoolean("theme_customization", true).putBoolean("cycle_hue", true)
                .putString("presetName", "sunset").putInt("color_hue", 90).commit();
        open();

        // Turning customization off applies the stored preset by name, stops hue cycling and sends
        // hue 180 rather than the stored 90.
        switchView(R.id.switchCustomize).performClick();
        assertCustomControlsEnabled(false);
        assertFalse(switchView(R.id.switch_cycle_color).isChecked());
        assertFalse(prefs.getBoolean("theme_customization", true));
        assertFalse(prefs.getBoolean("cycle_hue", true));
        assertEquals(asList("_Controller.applyPreset(sunset)", "_Controller.setCycleHue(false)",
                "_Controller.setHue(180)"), engineMessages());

        // Clearing the log leaves only the messages caused by turning customization back on.
        ShadowLog.clear();
        switchView(R.id.switchCustomize).performClick();
        assertCustomControlsEnabled(true);
        assertTrue(prefs.getBoolean("theme_customization", false));
        // Default speed progress 84 goes out as 4.2, saturation and FOV at their defaults of 50
        // and 30, and hue at the stored 90.
        assertEquals(asList("_Controller.setCameraSpeed(4.2)", "_Controller.setSaturation(50)",
                "_Controller.setHue(90)", "_Controller.setCameraFOV(30)"), engineMessages());
    }
}
