/*
 * Turns each ThemeTV item of a Leanback row into an ImageCardView. A holder is built once per
 * card, bound to a theme's title and thumbnail at a fixed size, and has its image dropped when
 * unbound.
 */
package com.ralrenix.tunnel.daydream;

import android.view.ViewGroup;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

/**
 * Shows a {@link ThemeTV} as a card with its title and thumbnail.
 */
public class CardPresenterIAP extends Presenter {
    private static final int CARD_WIDTH = 313;
    private static final int CARD_HEIGHT = 176;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageCardView cardView = new ImageCardView(parent.getContext());
        // Focusable in both modes, so the card can take focus and be selected by remote or by
        // touch.
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ThemeTV theme = (ThemeTV) item;
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        cardView.setTitleText(theme.getTitle());
        cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
        cardView.setMainImage(theme.getThumbnail());
    }

    /**
     * Clearing the image keeps a recycled card from holding the previous theme's drawable.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ((ImageCardView) viewHolder.view).setMainImage(null);
    }
}
