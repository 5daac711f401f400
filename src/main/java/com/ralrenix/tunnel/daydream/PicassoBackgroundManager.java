package com.ralrenix.tunnel.daydream;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.leanback.app.BackgroundManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Shows a picture as the activity's background, loaded with Picasso a short delay after it is
 * asked for. A newer request replaces a pending one, so browsing quickly through the cards loads
 * only the one that stays selected.
 */
public class PicassoBackgroundManager {
    private static final int BACKGROUND_UPDATE_DELAY = 300;

    private final Activity activity;
    private final BackgroundManager backgroundManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Picasso holds its targets weakly, so this one is kept here.
    private final Target backgroundTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            backgroundManager.setBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };
    private Runnable pendingUpdate;

    public PicassoBackgroundManager(Activity activity) {
        this.activity = activity;
        backgroundManager = BackgroundManager.getInstance(activity);
        backgroundManager.attach(activity.getWindow());
    }

    public void updateBackgroundWithDelay(int drawableID) {
        handler.removeCallbacks(pendingUpdate);
        pendingUpdate = () -> Picasso.with(activity).load(drawableID).into(backgroundTarget);
        handler.postDelayed(pendingUpdate, BACKGROUND_UPDATE_DELAY);
    }
}
