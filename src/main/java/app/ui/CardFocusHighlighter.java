/*
 * Outlines a card's CardView from its focus plus a fixed highlight flag. Unfocused and highlighted
 * gives width 2 with the highlight color; focused gives width 2 with -1, opaque white; neither
 * gives width 0 and color 0, fully transparent.
 */
package app.ui;

import android.view.View;

// Card stroke: white while focused, cyan when highlighted, none otherwise.
public final class CardFocusHighlighter implements View.OnFocusChangeListener {

    public final CardItemViewHolder card;
    public final boolean highlighted;

    public CardFocusHighlighter(CardItemViewHolder card, boolean highlighted) {
        this.card = card;
        this.highlighted = highlighted;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        int strokeWidth = (hasFocus || highlighted) ? 2 : 0;
        card.getCardView().setStrokeWidth(strokeWidth);
        int strokeColor = hasFocus ? -1 : (highlighted ? -16721409 : 0);
        card.getCardView().setStrokeColor(strokeColor);
    }
}
