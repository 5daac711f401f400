package com.ralrenix.tunnel;

import android.graphics.drawable.Drawable;

/**
 * A theme the engine knows by name, with its preview picture. Whether it is shown as paid is up to
 * the theme picker, which knows what was bought.
 */
public class Preset {
    public final String presetName;
    public final Drawable drawable;
    public final int drawableID;

    public Preset(String presetName, boolean paid, Drawable drawable, int drawableID) {
        this.presetName = presetName;
        this.drawable = drawable;
        this.drawableID = drawableID;
    }
}
