/*
 * Splits a playlist's channel list by stream type and writes each group to app storage. Live
 * channels go through saveChannels. Movies and series are written as gzip lists named after the
 * playlist id, each with an item-count meta file and a category list. The in-memory cache for the
 * playlist is then updated and cleared. Channels whose type is not LIVE, VOD or SERIES are not
 * written.
 */
package app.ui

import android.content.Context
import android.util.Log
import java.io.File
import app.ui.CacheManager as PlaylistCache

class ChannelStorageSaver(
    private val context  : Context,
    private val playlistId: String,
    private val all: List<Channel>,
)  {

    /**
     * Each filter walks the whole list, and every group keeps the input order.
     */
    suspend operator fun invoke() {
        // 1) LIVE
        val live    = all.filter { it.streamType == ChannelType.LIVE  }

        // 2) VOD
        val vod     = all.filter { it.streamType == ChannelType.VOD  }

        // 3) SERIES
        val series  = all.filter { it.streamType == ChannelType.SERIES    }

        // 4) Save each type:
        ChannelStorage.saveChannels(context, playlistId, live)

        ChannelStorage.writeGzipList(
            File(context.filesDir, "vod_channels_${playlistId}.json.gz"),
            vod,
            ChannelListTypeToken().type
        )
        ChannelStorage.writeMeta(
            ChannelStorage.getMetaFile(context, playlistId, "movies"),
            vod.size
        )
        // One group title is passed per channel, so a category shared by 40 movies appears 40
        // times in the list given to saveCategories.
        ChannelStorage.saveCategories(
            context, playlistId, "movies",
            vod.map { it.groupTitle }
        )
        // Update the in-memory cache
        PlaylistCache.putCategories(playlistId, vod)

        ChannelStorage.writeGzipList(
            File(context.filesDir, "series_channels_${playlistId}.json.gz"),
            series,
            ChannelListTypeTokenC().type
        )
        ChannelStorage.writeMeta(
            ChannelStorage.getMetaFile(context, playlistId, "series"),
            series.size
        )
        ChannelStorage.saveCategories(
            context, playlistId, "series",
            series.map { it.groupTitle }
        )
        PlaylistCache.putSeasons(playlistId, series)
        PlaylistCache.clearPlaylist(playlistId)


        Log.d(
            "ChannelStorage",
            "saveAllFromM3U → LIVE=${live.size}  VOD=${vod.size}  SERIES=${series.size}"
        )
    }
}
