/*
 * Applies a toggle by mode: 0 sets a bouquet category's checked flag and passes the category and
 * new state to the list adapter's host callback, while any other mode saves the state as a boolean
 * under the given key in the parental preferences.
 */
package app.ui

import android.content.SharedPreferences
import android.widget.CompoundButton
import androidx.core.content.edit
import app.prefs.ParentalPrefs as PreferenceHolder

class CheckedChangeListener2(private val target:Any, private val mode:Int, private val extra:Any) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(btn: CompoundButton, isChecked: Boolean) {
        when(mode) {
            0 -> {
                // target and extra must have the types this mode expects, or these casts throw
                // ClassCastException.
                val category = target as BouquetCategory
                val adapter = extra as MainListAdapter
                category.isChecked = isChecked
                @Suppress("UNCHECKED_CAST") (adapter.host as (Any?, Any?) -> Unit)(category, isChecked)
            }
            else -> {
                val holder = target as PreferenceHolder
                val key = extra as String
                (holder.prefs as SharedPreferences).edit { putBoolean(key, isChecked) }
            }
        }
    }
}
