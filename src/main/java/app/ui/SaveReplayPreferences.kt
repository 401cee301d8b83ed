/*
 * Fetches a playlist's replay categories on the IO dispatcher, saves a non-empty result under the
 * key, and refilters the activity when the set changed and it isn't paused.
 */
package app.ui

import android.content.SharedPreferences
import com.teltevo.player.ReplayActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers

suspend fun saveReplayPreferences(
    preferences: SharedPreferences,
    key: String,
    holder: Ref.ObjectRef<Set<String>>,
    activity: ReplayActivity,
    item: Playlist
) {
    val categories: Set<String> = try {
        kotlinx.coroutines.withContext(Dispatchers.IO) { fetchReplayCategories(activity, item) }
    } catch (e: Exception) {
        // A failed fetch leaves both the preferences and the current filter as they were.
        return
    }

    try {
        // An empty result is never saved, so any earlier stored set stays in place.
        if (categories.isNotEmpty()) {
            preferences.edit().putStringSet(key, categories).apply()
            if (holder.element != categories && !activity.isPaused) {
                holder.element = categories
                activity.applyCategoryFilter(categories)
            }
        }
    } catch (e: Exception) {
    }
}
