/*
 * Saves every live, movie and series category for the playlist, marked hidden when its item is
 * unchecked.
 */
package app.ui

import com.teltevo.player.BouquetActivity

internal fun bouquetSaveTask(ctx: BouquetActivity) { ctx.prefs.saveHiddenBouquets(ctx.playlistId, ArrayList<Pair<String, Boolean>>().also { entries -> (ctx.liveItems + ctx.movieItems + ctx.seriesItems).forEach { entries.add(it.categoryName to !it.isChecked) } }) }
