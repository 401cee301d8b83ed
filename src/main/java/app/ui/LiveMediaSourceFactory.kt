package app.ui

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource

/**
 * Media sources of the live players: DefaultMediaSourceFactory for the stream types whose media3
 * modules are in the build; any other type (HLS .m3u8 while media3-exoplayer-hls is not) is read
 * as a progressive stream instead of failing when the item is set.
 */
class LiveMediaSourceFactory private constructor(
    private val default: DefaultMediaSourceFactory,
    private val progressive: ProgressiveMediaSource.Factory
) : MediaSource.Factory by default {

    constructor(context: Context) : this(DefaultMediaSourceFactory(context), ProgressiveMediaSource.Factory(DefaultDataSource.Factory(context)))

    override fun createMediaSource(mediaItem: MediaItem): MediaSource {
        val config = mediaItem.localConfiguration ?: return default.createMediaSource(mediaItem)
        val type = Util.inferContentTypeForUriAndMimeType(config.uri, config.mimeType)
        return if (type in default.supportedTypes) default.createMediaSource(mediaItem) else progressive.createMediaSource(mediaItem)
    }
}
