package com.ralrenix.tunnel.daydream;

import android.graphics.drawable.Drawable;

/**
 * A theme as the TV theme grid shows it. The id is the theme's position in the grid.
 */
public class ThemeTV {
    private int id;
    private boolean paid;
    private String title;
    private Drawable thumbnail;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Drawable thumbnail) {
        this.thumbnail = thumbnail;
    }
}
