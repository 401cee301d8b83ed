package app.ui

import com.teltevo.player.BouquetActivity
import com.teltevo.player.db.dao.ChannelDao
import com.teltevo.player.db.dao.XtreamSeriesDao
import com.teltevo.player.db.entity.ChannelEntity
import com.teltevo.player.db.entity.XtreamSeriesEntity

// The bouquet screen's queries. Rows store the ChannelType name, so the screen's type names map to
// it: "live" → LIVE, "movie" → VOD, "series" → SERIES.

suspend fun ChannelDao.getByPlaylistAndType(playlistId: String, type: String): List<ChannelEntity> =
    getByType(playlistId, if (type == "movie") ChannelType.VOD else ChannelType.valueOf(type.uppercase()))

suspend fun XtreamSeriesDao.getByPlaylist(playlistId: String): List<XtreamSeriesEntity> = getAll(playlistId)

/** The categories hidden in this playlist (PlayerPrefs "bouquet_prefs"). */
internal fun SelectedCategoriesLoader(activity: BouquetActivity): Set<String> = BouquetPrefsLoadTask(activity).load().filterNotNull().toSet()
