/*
 * One focus listener whose kind picks a highlight behaviour and casts target and extra to the
 * types that kind expects. Kinds 0 and 1 let a list adapter restyle a card, kinds 2 and 4 swap a
 * category background, kind 3 recolours a card outline, kind 5 forwards to a callback, and the
 * rest layer a border over a dialog background. A target or extra of the wrong type for the kind
 * throws ClassCastException on the first focus change.
 */
package app.ui

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.teltevo.player.MoviesActivity
import com.teltevo.player.R
import com.teltevo.player.SeriesActivity

class FocusHighlightListener2(
    private val target: Any,
    private val kind: Int,
    private val extra: Any,
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (this.kind) {
            0 -> {
                val mainListAdapter = this.target as MainListAdapter
                val channelViewHolder = this.extra as ChannelViewHolder
                // Runs on both focus gain and loss; the adapter alone decides the look from the
                // holder's current position.
                mainListAdapter.applyCardStyle(channelViewHolder.cardView, channelViewHolder.bindingAdapterPosition)
            }
            1 -> {
                val channelListAdapter = this.target as ChannelListAdapter
                val channelViewHolder2 = this.extra as ChannelViewHolder2
                if (hasFocus) {
                    // Only a focus gain moves focusedPosition, so after focus leaves, the field
                    // still names the last focused row while the card is restyled.
                    channelListAdapter.focusedPosition = channelViewHolder2.bindingAdapterPosition
                }
                channelListAdapter.applyCardStyle(channelViewHolder2.cardView, channelViewHolder2.bindingAdapterPosition)
            }
            2 -> {
                val categoryItem = this.target as CategoryItem4
                val moviesActivity = this.extra as MoviesActivity
                // The activity's selected category keeps the selected background after focus moves
                // away; other categories go back to the plain item background when they lose
                // focus.
                val z2 = categoryItem.id == moviesActivity.selectedCategory
                view.setBackgroundResource(if (hasFocus || z2) R.drawable.bg_category_selected else R.drawable.bg_category_item)
            }
            3 -> {
                val cardView = this.target as MaterialCardView
                val mappedFunction = this.extra as MappedFunction
                cardView.setStrokeColor(
                    if (hasFocus) {
                        Color.parseColor("#00D9FF")
                    } else {
                        Color.parseColor("#1A3040")
                    },
                )
                // The elevation is MappedFunction applied to 6 and cast to Int; without focus the
                // card lies flat.
                cardView.setCardElevation(if (hasFocus) (mappedFunction.invoke(6) as Int).toFloat() else 0.0f)
            }
            4 -> {
                val seriesCategory = this.target as SeriesCategory
                val seriesActivity = this.extra as SeriesActivity
                val z2 = seriesCategory.id == seriesActivity.selectedCategory
                // Same rule as kind 2, applied to series categories.
                view.setBackgroundResource(if (hasFocus || z2) R.drawable.bg_category_selected else R.drawable.bg_category_item)
            }
            5 -> {
                val activityCallback = this.target as ActivityCallback
                val materialButton = this.extra as MaterialButton
                // The button and focus state pass straight through to the callback.
                activityCallback.invoke(materialButton, hasFocus)
            }
            else -> {
                val gradientDrawable = this.target as GradientDrawable
                val activationDialog = this.extra as ActivationDialog
                if (hasFocus) {
                    // White rounded border layered over the base background
                    val gradientDrawable2 = GradientDrawable()
                    gradientDrawable2.shape = GradientDrawable.RECTANGLE
                    gradientDrawable2.cornerRadius = activationDialog.dp(10).toFloat()
                    // The fill is transparent so the base drawable stays visible beneath; only the
                    // stroke, dp(3) wide, is drawn over it.
                    gradientDrawable2.setColor(0)
                    gradientDrawable2.setStroke(activationDialog.dp(3), -1)
                    // Each focus gain builds a new border and layer, but the stored base drawable
                    // is reused, so the else branch restores the exact original background.
                    view.background = LayerDrawable(arrayOf<Drawable>(gradientDrawable, gradientDrawable2))
                } else {
                    view.background = gradientDrawable
                }
            }
        }
    }
}
