/*
 * Robolectric tests that open screens at a 960x540dp landscape TV size and seed them from the
 * provider stub. They wait with await and idle until data and layout have settled, then check the
 * measured views. brokenTexts is the shared check: a test passes when it finds no shown text that
 * is squeezed, split mid-word or cut without an ellipsis.
 */
package com.teltevo.player

import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.ui.M3uParser
import app.ui.Playlist
import app.ui.PlaylistType
import app.ui.SeriesItem
import com.teltevo.player.db.repo.ChannelRepository
import com.teltevo.player.live.resetPlayerManager
import com.teltevo.player.live.seedXtream
import com.teltevo.player.series.seedXtreamSeries
import data.PlaylistManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The screens at a TV's own size: texts and buttons whole (no break inside a word, no cut without an ellipsis). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class TvLayoutTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own stub server on a free
     * port, which stop() shuts down afterwards.
     */
    private val server = startProvider()
    @After fun stop() { server.stop(); resetPlayerManager() }

    /** The shown texts under [root] that are hidden, break inside a word or are cut without an ellipsis. */
    private fun brokenTexts(root: View): List<String> = findAll(root, TextView::class.java).filter { it.isShown }.mapNotNull { tv ->
        val text = tv.text.ifEmpty { tv.hint ?: "" }.toString()
        // This is the width left for text once padding and compound drawables are taken off; a
        // hint stands in for an empty text.
        val avail = tv.width - tv.compoundPaddingLeft - tv.compoundPaddingRight
        val layout = tv.layout
        val broken = when {
            text.isBlank() -> false
            avail <= 0 -> true
            // With no layout to inspect, the single-line measured width must fit.
            tv is EditText || layout == null -> tv.paint.measureText(text) > avail
            else -> (0 until layout.lineCount - 1).any { val end = layout.getLineEnd(it); !text[end - 1].isWhitespace() && text[end - 1] != '-' } ||
                layout.getLineEnd(layout.lineCount - 1) < text.length && layout.getEllipsisCount(layout.lineCount - 1) == 0
        }
        text.takeIf { broken }
    }

    @Test fun `live TV, the playlist manager and the compact series list show their texts whole`() {
        seedXtream(server)
        val live = Robolectric.buildActivity(ChannelListActivity::class.java, Intent(app, ChannelListActivity::class.java)).setup().get()
        await("channels") { live.channels.size == 6 }
        idle()
        assertEquals(emptyList<String>(), brokenTexts(live.window.decorView))

        val m3u = Playlist("p-m3u", "Home M3U", PlaylistType.M3U, server.baseUrl() + "/s/demo")
        runBlocking { ChannelRepository(app).saveAllFromM3U(m3u.id, M3uParser.fetch(m3u.url).channels) }
        // These are saved and made active before the activity is built, so the manager reads them
        // when it starts.
        PlaylistManager(app).apply { savePlaylist(m3u); setActivePlaylist(m3u.id) }
        val manager = Robolectric.buildActivity(PlaylistManagerActivity::class.java).setup().get()
        await("playlist cards") { manager.recyclerView.adapter?.itemCount == 3 }
        idle()
        assertEquals(emptyList<String>(), brokenTexts(manager.window.decorView))

        seedXtreamSeries(server)
        val series = Robolectric.buildActivity(SeriesActivity::class.java, Intent(app, SeriesActivity::class.java)).setup().get()
        await("series") { series.visibleSeries.isNotEmpty() }
        series.btnCompactView.performClick()
        // Fixed titles, one of them long, are shown in compact view to check wrapping there.
        series.showSeries(listOf("Tidepool", "Zebra Crossing", "The Quiet Valley of Long Names").map { SeriesItem(it, it, null, "Drama Series", "Drama Series") })
        idle(500)
        assertEquals(emptyList<String>(), brokenTexts(series.recyclerSeries))
    }

    @Test fun `the channel picker hides the slots behind it and subtitles stay clear of the seek bar`() {
        seedXtream(server)
        val multi = Robolectric.buildActivity(MultiScreenActivity::class.java, Intent(app, MultiScreenActivity::class.java)).setup().get()
        await("loaded") { multi.initialLoadingOverlay.visibility == View.GONE }
        multi.showChannelsPanel(0)
        // Full alpha means the panel is opaque, so the slots behind it cannot show through.
        assertEquals(255, (multi.panelChannels.background as ColorDrawable).alpha)

        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java, Intent(app, VideoPlayerActivity::class.java)
            .putExtra("stream_url", server.baseUrl() + "/movie/demo/secret/201.mp4").putExtra("title", "Film")).setup().get()
        player.tvSubtitleOverlay.text = "A subtitle line"
        player.tvSubtitleOverlay.visibility = View.VISIBLE
        idle()
        fun View.onScreen() = IntArray(2).also { getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + width, it[1] + height) }
        // Rect.intersects needs a real overlap, so boxes that only touch at their edges pass.
        assertFalse(Rect.intersects(player.tvSubtitleOverlay.onScreen(), player.seekBar.onScreen()))
    }
}
