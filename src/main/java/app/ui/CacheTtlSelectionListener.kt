/*
 * Writes the cache expiry chosen in a spinner to shared preferences and confirms it with a toast.
 */
package app.ui

import android.view.View
import android.widget.AdapterView
import com.teltevo.player.R
import com.teltevo.player.SettingsActivity

internal class CacheTtlSelectionListener(private val activity: SettingsActivity, private val cacheTtlLabels: Array<String>) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position indexes both the activity's value array and the label array, so both must
        // keep the same length and order.
        val ttlMs = activity.cacheTtlValues[position]
        activity.getSharedPreferences("channel_storage_prefs", android.content.Context.MODE_PRIVATE).edit().putLong("cache_ttl_ms", ttlMs).apply()
        activity.showToast(activity.getString(R.string.cache_expiry_set_to, cacheTtlLabels[position]))
    }
    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
}
