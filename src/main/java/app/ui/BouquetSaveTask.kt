package app.ui

import app.stream.RadioOptionBuilder
import com.teltevo.player.BouquetActivity

/**
 * Merges live, movie and series categories, passing each one's unchecked state as its flag.
 */
internal fun bouquetSaveTask(ctx: BouquetActivity) { ctx.prefs.saveHiddenBouquets(ctx.playlistId, ArrayList<String>().also { entries -> (ctx.liveItems + ctx.movieItems + ctx.seriesItems).forEach { RadioOptionBuilder.addWithFlag(it.categoryName, !it.isChecked, entries) } }) }
