/*
 * Builds a settings screen for a Unity-rendered scene. It reads saved values from the default
 * SharedPreferences, uses them to set up each SeekBar and Switch, and attaches listeners that send
 * changes to the Unity object "_Controller" through UnitySendMessage and write them back to the
 * same preferences. Most sliders send values to Unity while the user drags and save only when the
 * touch ends. All listeners share one SharedPreferences.Editor and the fields below, which carry
 * the current values between callbacks. A theme customization switch enables or disables the
 * color, speed and FOV controls, and when turned off asks Unity to apply a stored preset instead.
 */
package com.ralrenix.tunnel.Fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrenix.tunnel.R;
import com.unity3d.player.UnityPlayer;

public class SettingsFragment extends Fragment {
    /**
     * These initial values are replaced in onCreateView by stored preferences before any view or
     * listener reads them.
     */
    private float cameraSpeed = 4.2f;
    private int hue = 50, saturation = 50;
    private float cameraRotation = -1f;
    private int cameraFOV = 30;
    private boolean doCycleHue = false;
    private float cycleHueSpeed = 1;
    private boolean doCustomizeTheme;
    private int details = 400;
    private boolean gyro = true;

    /**
     * Each key is used for both reads and writes, so renaming one means values already stored
     * under the old key are no longer read.
     */
    private String _CycleHue = "cycle_hue",
            _CycleHueSpeed = "cycle_hue_speed",
            _GyroInput = "gyro_input",
            _CameraSpeed = "camera_speed",
            _CameraFOV = "camera_fov",
            _CameraRotation = "camera_rotation",
            _ThemeCustomization = "theme_customization",
            _Hue = "color_hue",
            _Saturation = "color_saturation",
            _Details = "quality_details";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_settings, container, false);

        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // This one editor is captured by every listener below, and each listener flushes its own
        // puts: apply() writes asynchronously, while commit() blocks until the write finishes.
        final SharedPreferences.Editor editor = sharedPref.edit();

        // All loads run before any view is set up, so the fields already hold stored values when
        // the listeners and the enable/disable block at the end read them.
        cameraSpeed = sharedPref.getFloat(_CameraSpeed, 4.2f);
        cameraFOV = sharedPref.getInt(_CameraFOV, 30);
        cameraRotation = sharedPref.getFloat(_CameraRotation, 1.2f);

        doCycleHue = sharedPref.getBoolean(_CycleHue, false);
        cycleHueSpeed = sharedPref.getFloat(_CycleHueSpeed, 1);
        gyro = sharedPref.getBoolean(_GyroInput, true);
        details = sharedPref.getInt(_Details, 400);
        saturation = sharedPref.getInt(_Saturation, 50);
        hue = sharedPref.getInt(_Hue, 180);

        // dpi is read once and captured by the resolution listener, so a later change to
        // "densityInDpi" is seen only when the view is created again.
        int dpi = sharedPref.getInt("densityInDpi", 400);
        SeekBar seekResolution = root.findViewById(R.id.seekResolution);
        seekResolution.setProgress(sharedPref.getInt("resolutionScale", 33));
        seekResolution.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Percentage of the stored density, relative to a 400 dpi baseline
                UnityPlayer.UnitySendMessage(
                        "_Controller",
                        "applyScalingFactor",
                        String.valueOf(seekBar.getProgress() / 100f * dpi / 400f)
                );
                // The raw progress is stored, not the factor, so the factor is recomputed from the
                // stored density on each release; for example, progress 33 at 480 dpi sends 0.33 ×
                // 480 / 400 = 0.396.
                editor.putInt("resolutionScale", seekBar.getProgress());
                editor.apply();
            }
        });

        SeekBar seekDetail = root.findViewById(R.id.seekDetail);
        seekDetail.setProgress(details);
        seekDetail.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Quality is sent and stored only when the drag ends, unlike the camera and color
                // sliders, which also send values while dragging.
                details = seekBar.getProgress();
                UnityPlayer.UnitySendMessage("_Controller", "setQuality", String.valueOf(details));
                editor.putInt(_Details, details);
                editor.apply();
            }
        });

        SeekBar seekBarSpeed = root.findViewById(R.id.seekBarSpeed);
        // Progress is speed × 20, so the default 4.2 maps to 84 and each step is 0.05; the cast
        // truncates, so a stored 4.21 (84.2) also shows as 84.
        seekBarSpeed.setProgress((int) (cameraSpeed * 20f));
        seekBarSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also fires when code calls setProgress with a different value, so the
                // customization switch's setProgress call reaches Unity here as well.
                cameraSpeed = seekBarSpeed.getProgress() / 20f;
                UnityPlayer.UnitySendMessage("_Controller", "setCameraSpeed", String.valueOf(cameraSpeed));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                cameraSpeed = seekBarSpeed.getProgress() / 20f;
                editor.putFloat(_CameraSpeed, cameraSpeed);
                // commit() writes synchronously on the UI thread, unlike the apply() used by the
                // resolution, detail and FOV sliders.
                editor.commit();
                UnityPlayer.UnitySendMessage("_Controller", "setCameraSpeed", String.valueOf(cameraSpeed));
            }
        });

        SeekBar seekBarFOV = root.findViewById(R.id.seekBarFOV);
        seekBarFOV.setProgress(cameraFOV);
        seekBarFOV.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Sends the FOV while dragging without updating cameraFOV; only the release
                // updates the field and the stored value.
                UnityPlayer.UnitySendMessage("_Controller", "setCameraFOV", String.valueOf(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is sent to Unity unscaled as the FOV value, so the stored default of 30
                // restores progress 30.
                cameraFOV = seekBar.getProgress();
                UnityPlayer.UnitySendMessage("_Controller", "setCameraFOV", String.valueOf(cameraFOV));
                editor.putInt(_CameraFOV, cameraFOV);
                editor.apply();
            }
        });

        Switch gyroSwitch = root.findViewById(R.id.switchGyro);
        gyroSwitch.setChecked(gyro);
        // The initial setChecked runs before this listener is attached, so restoring the saved
        // state sends nothing; the listener fires only on later changes.
        gyroSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            gyro = buttonView.isChecked();
            editor.putBoolean(_GyroInput, gyro);
            editor.commit();
            UnityPlayer.UnitySendMessage("_Controller", "setGyroscope", String.valueOf(gyro));
        });

        Switch cycleColorSwitch = root.findViewById(R.id.switch_cycle_color);
        cycleColorSwitch.setChecked(doCycleHue);
        cycleColorSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            doCycleHue = buttonView.isChecked();
            editor.putBoolean(_CycleHue, doCycleHue);
            editor.commit();
            UnityPlayer.UnitySendMessage("_Controller", "setCycleHue", String.valueOf(doCycleHue));
            // When cycling is turned off, the stored hue (default 180) is sent back, not the hue
            // field.
            if (!doCycleHue) {
                UnityPlayer.UnitySendMessage("_Controller", "setHue", String.valueOf(sharedPref.getInt(_Hue, 180)));
            }
        });

        SeekBar seekBarCycleHueSpeed = root.findViewById(R.id.seekBarColorSpeed);
        // Progress is speed × 10, so the default 1 maps to 10; on release, progress 25 becomes
        // 2.5.
        seekBarCycleHueSpeed.setProgress((int) (cycleHueSpeed * 10f));
        seekBarCycleHueSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                cycleHueSpeed = seekBarCycleHueSpeed.getProgress() / 10f;
                editor.putFloat(_CycleHueSpeed, cycleHueSpeed);
                editor.commit();
                UnityPlayer.UnitySendMessage("_Controller", "setCycleHueSpeed", String.valueOf(cycleHueSpeed));
            }
        });

        SeekBar seekBarColor = root.findViewById(R.id.seekBarColor);
        // Set from storage rather than the hue field; both were loaded from the same key with the
        // same default.
        seekBarColor.setProgress(sharedPref.getInt(_Hue, 180));
        seekBarColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hue = seekBar.getProgress();
                UnityPlayer.UnitySendMessage("_Controller", "setHue", String.valueOf(hue));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                hue = seekBar.getProgress();
                editor.putInt(_Hue, hue);
                editor.commit();
                UnityPlayer.UnitySendMessage("_Controller", "setHue", String.valueOf(hue));
            }
        });

        SeekBar seekBarSaturation = root.findViewById(R.id.seekBarSaturation);
        // The fallback is the field, which was already loaded from this key, so both read the same
        // stored value.
        seekBarSaturation.setProgress(sharedPref.getInt(_Saturation, saturation));
        seekBarSaturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                saturation = seekBar.getProgress();
                UnityPlayer.UnitySendMessage("_Controller", "setSaturation", String.valueOf(saturation));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                saturation = seekBar.getProgress();
                editor.putInt(_Saturation, saturation);
                editor.commit();
                UnityPlayer.UnitySendMessage("_Controller", "setSaturation", String.valueOf(saturation));
            }
        });

        Switch customizeSwitch = root.findViewById(R.id.switchCustomize);
        customizeSwitch.setChecked(sharedPref.getBoolean(_ThemeCustomization, false));
        // The stored hue is reset to 180 on every toggle in either direction, before the branch
        // below runs.
        customizeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            doCustomizeTheme = buttonView.isChecked();
            editor.putBoolean(_ThemeCustomization, doCustomizeTheme);
            // Toggling customization resets the stored hue to its default
            editor.putInt(_Hue, 180);
            editor.commit();
            // Enabling sends the remembered field values to Unity again; the setProgress calls can
            // also trigger the sliders' progress listeners, which send the same values a second
            // time when the progress actually changes.
            if (doCustomizeTheme) {
                seekBarCycleHueSpeed.setEnabled(true);
                cycleColorSwitch.setEnabled(true);
                seekBarSpeed.setEnabled(true);
                seekBarSpeed.setProgress((int)(cameraSpeed * 20f));
                UnityPlayer.UnitySendMessage("_Controller", "setCameraSpeed", String.valueOf(cameraSpeed));
                seekBarColor.setEnabled(true);
                seekBarColor.setProgress(hue);
                seekBarSaturation.setProgress(saturation);
                UnityPlayer.UnitySendMessage("_Controller", "setSaturation", String.valueOf(saturation));
                seekBarSaturation.setEnabled(true);
                UnityPlayer.UnitySendMessage("_Controller", "setHue", String.valueOf(hue));
                seekBarFOV.setEnabled(true);
                seekBarFOV.setProgress(cameraFOV);
                UnityPlayer.UnitySendMessage("_Controller", "setCameraFOV", String.valueOf(cameraFOV));
            } else {
                // Disabling asks Unity for the named preset, using the literal fallback when no
                // "presetName" is stored; setChecked(false) then fires the cycle listener if
                // cycling was on, which stores false and stops cycling in Unity.
                UnityPlayer.UnitySendMessage("_Controller", "applyPreset", sharedPref.getString("presetName", "photoshop"));
                seekBarCycleHueSpeed.setEnabled(false);
                cycleColorSwitch.setEnabled(false);
                cycleColorSwitch.setChecked(false);
                seekBarSpeed.setEnabled(false);
                seekBarColor.setEnabled(false);
                seekBarFOV.setEnabled(false);
                seekBarSaturation.setEnabled(false);
            }
        });
        // Sets the initial enabled state directly, because the customize switch was checked before
        // its listener was attached, so no preset or Unity message is sent for it. In the off
        // branch, setChecked(false) on a checked cycle switch does fire that switch's listener,
        // which stores false for cycling.
        if (customizeSwitch.isChecked()) {
            seekBarCycleHueSpeed.setEnabled(true);
            cycleColorSwitch.setEnabled(true);
            cycleColorSwitch.setChecked(doCycleHue);
            seekBarSpeed.setEnabled(true);
            seekBarColor.setEnabled(true);
            seekBarFOV.setEnabled(true);
            seekBarSaturation.setEnabled(true);
        } else {
            seekBarCycleHueSpeed.setEnabled(false);
            cycleColorSwitch.setEnabled(false);
            cycleColorSwitch.setChecked(false);
            seekBarSpeed.setEnabled(false);
            seekBarColor.setEnabled(false);
            seekBarFOV.setEnabled(false);
            seekBarSaturation.setEnabled(false);
        }

        return root;
    }
}
