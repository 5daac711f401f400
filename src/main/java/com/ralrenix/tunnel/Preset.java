package com.ralrenix.tunnel;

import android.graphics.drawable.Drawable;

/**
 * A theme the engine knows by name, with its preview picture.
 */
public class Preset {
    public final String presetName;
    public final boolean paid;
    public final Drawable drawable;
    public final int drawableID;

    public Preset(String presetName, boolean paid, Drawable drawable, int drawableID) {
        this.presetName = presetName;
        this.paid = paid;
        this.drawable = drawable;
        this.drawableID = drawableID;
    }
}
