/*
 * Saves each category's hidden flag for the current playlist, hiding every unchecked category.
 */
package app.ui

import com.teltevo.player.BouquetActivity

internal fun BouquetActivity.BouquetSaveTask2(items: List<CategoryCheckItem>) {
    bouquetPrefs.saveHiddenBouquets(playlistId, items.map {
            it.categoryName to !it.isChecked
        })
}
