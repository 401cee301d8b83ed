/*
 * A suspending alias that returns whatever fetchTmdbDetails yields for this activity.
 */
package app.ui

import com.teltevo.player.SeriesDetailsActivity

private suspend fun SeriesDetailsActivity.SeriesDetailsLoader3() = fetchTmdbDetails()
