package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds nothing to BaseViewHolder; it only gives rows their own holder type.
 */
public final class RowViewHolder extends RecyclerView.ViewHolder {
    public RowViewHolder(View view) {
        super(view);
    }
}
