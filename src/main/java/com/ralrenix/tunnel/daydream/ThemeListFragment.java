/*
 * Presents the screensaver themes as a four-column leanback grid and stores the one the user
 * picks. Themes come from two string-array resources, each paired with a drawable named preset_
 * plus the theme name. The paid array is included only after billing reports an acknowledged
 * in-app purchase. fillPresets rebuilds both mPresets and the grid adapter, and each card's id is
 * its index in mPresets, which the selection listener uses to swap the backdrop through
 * PicassoBackgroundManager. Clicking a card saves its name and index to the default shared
 * preferences and starts the system screensaver.
 */
package com.ralrenix.tunnel.daydream;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ralrenix.tunnel.Preset;
import com.ralrenix.tunnel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a grid of screensaver themes to the user.
 */
public class ThemeListFragment extends VerticalGridFragment implements PurchasesUpdatedListener {
    private static final int NUM_COLUMNS = 4;
    private static final String TAG = VerticalGridFragment.class.getSimpleName();

    private PicassoBackgroundManager picassoBackgroundManager = null;
    private ArrayObjectAdapter mAdapter;
    private Drawable mDefaultBackground;

    /**
     * Rebuilt on each fillPresets call; card ids index into it, so its order must match the
     * adapter's.
     */
    ArrayList<Preset> mPresets;

    private BillingClient billingClient;
    /**
     * Set only from the billing callback; until then getPresets leaves out the paid themes.
     */
    private boolean additional_themes_owned = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.screensaver_title));

        picassoBackgroundManager = new PicassoBackgroundManager(getActivity());

        // Starts the billing connection, whose callback may later call fillPresets again and
        // replace the adapter built in onCreate.
        setupFragment();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Saved by the click listener as the card index, or 0 when nothing is stored. It indexes
        // mPresets once fillPresets has run, so it must be below the current list size.
        int screensaverTheme = sharedPref.getInt("screensaver_theme", 0);
        setSelectedPosition(screensaverTheme);

        // Must run before the next line, which reads mPresets.
        fillPresets();
        picassoBackgroundManager.updateBackgroundWithDelay(mPresets.get(screensaverTheme).drawableID);
        setupEventListeners();
    }

    private void setupEventListeners() {
        setOnItemViewClickedListener(new ThemeListFragment.ItemViewClickedListener());
        setOnItemViewSelectedListener(new ThemeListFragment.ItemViewSelectedListener());
    }

    private void setupFragment() {
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter();
        gridPresenter.setNumberOfColumns(NUM_COLUMNS);
        setGridPresenter(gridPresenter);
        setupBillingClient();
    }

    private ArrayList<Preset> getPresets() {
        ArrayList<Preset> presets = new ArrayList<Preset>();

        int drawableID;

        Resources res = getResources();

        String[] themes = res.getStringArray(R.array.free_presets);

        for (String theme : themes) {
            // A theme named x resolves to drawable preset_x. getIdentifier returns 0 when no such
            // drawable exists, and getDrawable then throws, so each array entry needs a matching
            // drawable.
            drawableID = this.getActivity().getResources().getIdentifier("preset_" + theme, "drawable", this.getActivity().getPackageName());
            presets.add(new Preset(theme, false, this.getActivity().getResources().getDrawable(drawableID), drawableID));
        }

        themes = res.getStringArray(R.array.paid_presets);

        for (String theme : themes) {
            drawableID = this.getActivity().getResources().getIdentifier("preset_" + theme, "drawable", this.getActivity().getPackageName());
            // Paid themes are appended after the free ones, so free themes keep the same indices
            // whether or not the purchase is owned.
            if (additional_themes_owned)
                presets.add(new Preset(theme, false, this.getActivity().getResources().getDrawable(drawableID), drawableID));
        }

        return presets;
    }

    private void setupBillingClient() {
        billingClient = BillingClient.newBuilder(getContext()).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Purchases are queried only after an OK setup result; any other result leaves the
                // list as onCreate built it.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    Purchase.PurchasesResult queryPurchase = billingClient.queryPurchases("inapp");
                    List<Purchase> queryPurchases = queryPurchase.getPurchasesList();

                    if (queryPurchases != null && queryPurchases.size() > 0) {

                        // Only the first purchase is checked; an unacknowledged one leaves the
                        // list unchanged.
                        Purchase purchase = queryPurchases.get(0);
                        if (purchase.isAcknowledged()) {
                            additional_themes_owned = true;
                            fillPresets();
                        }

                    } else {

                        // With no purchases, the list is rebuilt from the free themes alone.
                        fillPresets();

                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }


    private void fillPresets() {
        // A new adapter replaces the old one on each call, so repeated calls do not duplicate
        // cards.
        mAdapter = new ArrayObjectAdapter(new CardPresenterIAP());
        mPresets = getPresets();

        for (int i = 0; i < mPresets.size(); i++) {
            ThemeTV preset = new ThemeTV();
            // The id is the card's position in mPresets, and both listeners read it back.
            preset.setId(i);
            if (additional_themes_owned) {
                // Both branches mark the card as not paid, so the click handler treats every card
                // built here as selectable.
                preset.setPaid(false);
            } else {
                Preset pack = mPresets.get(i);
                preset.setPaid(false);
            }
            preset.setTitle(mPresets.get(i).presetName);
            preset.setThumbnail(mPresets.get(i).drawable);
            mAdapter.add(preset);
        }
        setAdapter(mAdapter);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {

    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(
                Presenter.ViewHolder itemViewHolder,
                Object item,
                RowPresenter.ViewHolder rowViewHolder,
                Row row) {
            if (item instanceof ThemeTV) {
                ThemeTV theme = (ThemeTV) item;

                if (!theme.isPaid()) {

                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // presetName is the value ScreensaverPreview and TunnelDreamService read to
                    // pick the preset, and screensaver_theme restores the grid selection in
                    // onCreate. apply writes asynchronously.
                    editor.putString("presetName", theme.getTitle());
                    editor.putInt("screensaver_theme", theme.getId());
                    editor.apply();

                    // Launch the system screensaver starter
                    Intent screenSaver = new Intent(Intent.ACTION_MAIN);
                    try {
                        // Targets the system UI component by explicit class name. If it is absent,
                        // startActivity throws and the catch ignores the exception, so the
                        // fragment stays up.
                        screenSaver.setClassName("com.android.systemui", "com.android.systemui.Somnambulator");
                        screenSaver.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(screenSaver);
                    } catch (Exception e) {
                    }
                }

            }
        }
    }

    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(
                Presenter.ViewHolder itemViewHolder,
                Object item,
                RowPresenter.ViewHolder rowViewHolder,
                Row row) {

            // The cast assumes every item is a ThemeTV, since fillPresets adds only those.
            int id = ((ThemeTV) item).getId();
            picassoBackgroundManager.updateBackgroundWithDelay(mPresets.get(id).drawableID);
        }
    }
}
