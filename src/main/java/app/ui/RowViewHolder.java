/*
 * View holder with no behaviour of its own; it only hands the row view to BaseViewHolder.
 */
package app.ui;

import android.view.View;

import app.stream.BaseViewHolder;

public final class RowViewHolder extends BaseViewHolder {
    public RowViewHolder(View view) {
        super(view);
    }
}
