package app.ui

import com.teltevo.player.BouquetActivity

/**
 * Loads the hidden bouquet IDs of the current playlist from the bouquet prefs.
 */
class BouquetPrefsLoadTask(
    private val activity: BouquetActivity
) {
    /**
     * Reads on the calling thread; returned elements may be null.
     */
    fun load(): Set<String?> =
        activity.bouquetPrefs.hiddenBouquets(activity.playlistId)
}
