/*
 * Paints a row's background by priority: highlighted first, then selected, then focused, then a
 * default color. The view must be a LinearLayout, or the cast throws.
 */
package app.ui

import android.view.View
import android.widget.LinearLayout

class FocusBackgroundListener(private val highlighted: Boolean, private val selected: Boolean) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        (view as LinearLayout).setBackgroundColor(if (highlighted) -16115675 else if (selected) -16380652 else if (hasFocus) -15918552 else -16250609)
    }
}
