/*
 * Tests the TV theme grid in TunnelTVSettings_preview: which cards it lists, what clicking one
 * stores and starts, and how the selected theme becomes the window background after a delay.
 * Background checks read the top-left pixel of the BackgroundManager's bitmap and compare it with
 * each theme picture's colour. They retry while letting Picasso's threads and the main looper run.
 */
package com.ralrenix.tunnel.daydream;

import static java.util.Arrays.asList;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import androidx.leanback.app.BackgroundManager;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ShadowOverlayContainer;
import androidx.leanback.widget.VerticalGridView;

import com.ralrenix.tunnel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeListFragmentTest {
    // The colours of the preset_photoshop and preset_sunset placeholder pictures
    private static final int PHOTOSHOP = 0xFF1E5AA8, SUNSET = 0xFFE8702A;

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private Activity activity;
    private VerticalGridView grid;

    private void open() {
        activity = Robolectric.buildActivity(TunnelTVSettings_preview.class).setup().get();
        grid = activity.findViewById(R.id.browse_grid);
    }

    private ImageCardView card(int position) {
        // Each grid child wraps its card in a ShadowOverlayContainer, so the card is taken from
        // inside it.
        return (ImageCardView) ((ShadowOverlayContainer) grid.getChildAt(position)).getWrappedView();
    }

    private List<String> cardTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(card(i).getTitleText().toString());
        }
        return titles;
    }

    private int backgroundColour() {
        Drawable background = BackgroundManager.getInstance(activity).getDrawable();
        // 0 means no background yet, and it never matches a theme colour, since both are fully
        // opaque.
        if (background == null) {
            return 0;
        }
        Bitmap picture = ReflectionHelpers.callInstanceMethod(background, "getBitmap");
        return picture.getPixel(0, 0);
    }

    /** Lets Picasso's threads and the main looper's clock run until the background shows a colour. */
    private void waitForBackground(int colour) throws InterruptedException {
        // Up to 200 rounds of 50 ms looper time plus 20 ms of real sleep, about four seconds of
        // real time, before the final assertion reports both colours in hex.
        for (int i = 0; i < 200 && backgroundColour() != colour; i++) {
            ShadowLooper.idleMainLooper(50, MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(Integer.toHexString(colour), Integer.toHexString(backgroundColour()));
    }

    @Test
    public void opensOnTheFreeThemesWithTheStoredOneSelectedAsBackground() throws InterruptedException {
        // Position 1 is sunset in the grid order checked below.
        prefs.edit().putInt("screensaver_theme", 1).commit();
        open();

        // Only the free themes are listed, photoshop first.
        assertEquals(asList("photoshop", "sunset"), cardTitles());
        assertEquals(1, grid.getSelectedPosition());
        waitForBackground(SUNSET);
    }

    @Test
    public void clickingAThemeStoresItAndStartsTheScreensaver() {
        open();
        // Clicking stores both the theme's name and its grid position, then starts the
        // screensaver.
        card(1).performClick();

        assertEquals("sunset", prefs.getString("presetName", null));
        assertEquals(1, prefs.getInt("screensaver_theme", 0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent names the system UI class that starts the dream directly.
        assertEquals("com.android.systemui.Somnambulator", started.getComponent().getClassName());
    }

    @Test
    public void selectingAThemeShowsItsPictureAfterTheDelay() throws InterruptedException {
        // Otherwise each frame of the background's fade moves the clock on by itself, past the delay.
        ShadowChoreographer.setPaused(true);
        open();
        // The first card is selected on opening, so photoshop's picture is the first background.
        waitForBackground(PHOTOSHOP);
        grid.setSelectedPosition(1);
        waitForBackground(SUNSET);

        // Both pictures are in Picasso's memory cache now, so only the delay holds this one back.
        grid.setSelectedPosition(0);
        // 100 ms is less than the 300 ms update delay, so sunset must still be showing.
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertEquals(Integer.toHexString(SUNSET), Integer.toHexString(backgroundColour()));
        waitForBackground(PHOTOSHOP);
    }
}
