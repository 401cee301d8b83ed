/*
 * Checks replay-screen rules that need no answers from a server. These are the catch-up address
 * list built for a programme, the range of day cards, and which programmes may play. The setup
 * saves an Xtream playlist that points at a loopback port and opens the screen on it. The tests
 * then call selectChannel and playProgram directly. They read the private replayUrls list by
 * reflection, along with the media item given to the preview player and the latest toast.
 */
package com.teltevo.player.replay

import com.teltevo.player.app
import android.content.Intent
import app.ui.Channel
import app.ui.ChannelType
import app.ui.Playlist
import app.ui.PlaylistType
import app.ui.ReplayProgram
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.teltevo.player.R
import com.teltevo.player.ReplayActivity
import data.PlaylistManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReplayRulesTest {
    private lateinit var activity: ReplayActivity

    // An active playlist whose server refuses at once: the rules below need no answers from it.
    @Before fun open() {
        val playlist = Playlist("rules", "Rules", PlaylistType.XTREAM, "http://127.0.0.1:9", "u1", "p1")
        PlaylistManager(app).apply { savePlaylist(playlist); setActivePlaylist(playlist.id) }
        activity = Robolectric.buildActivity(ReplayActivity::class.java, Intent(app, ReplayActivity::class.java)).setup().get()
    }

    private fun channel(url: String) = Channel("777", "Rule TV", url, null, "News", streamType = ChannelType.LIVE)

    @Suppress("UNCHECKED_CAST")
    private fun play(url: String, program: ReplayProgram): List<String> {
        activity.selectChannel(channel(url), false)
        activity.playProgram(program, false)
        // replayUrls is private, so it is read by reflection after playProgram has filled it.
        return ReplayActivity::class.java.getDeclaredField("replayUrls").apply { isAccessible = true }.get(activity) as List<String>
    }

    private fun mediaUri() = activity.findViewById<StyledPlayerView>(R.id.previewPlayerView).player!!.currentMediaItem?.localConfiguration?.uri?.toString()

    private val start = 1_704_189_600_000L // 2024-01-02 10:00 UTC
    /**
     * Aired lasts 90 minutes, so in seconds it runs from 1704189600 to 1704189600 + 5400 =
     * 1704195000.
     */
    private val aired = ReplayProgram(start, start + 90 * 60_000L, "Aired", null, null)

    @Test fun `archive addresses are built in a fixed order from the channel address`() {
        val urls = play("http://127.0.0.1:9/live/u1/p1/777.ts", aired)
        val base = "http://127.0.0.1:9"
        // Fifteen address forms are built; the test pins the first three and the last one.
        assertEquals(15, urls.size)
        // The timeshift form uses the 90-minute length and the UTC start of 10:00, written as
        // 2024-01-02:10-00.
        assertEquals("$base/timeshift/u1/p1/90/2024-01-02:10-00/777.ts", urls[0])
        // The catch-up form carries the start and end in seconds.
        assertEquals("$base/catchup/u1/p1/777/1704189600/1704195000.ts", urls[1])
        assertEquals("$base/archive/u1/p1/777/90/1704189600.ts", urls[2])
        // The last form is a player_api.php play request carrying the same two second values.
        assertEquals("$base/player_api.php?username=u1&password=p1&action=play&stream_id=777&start=1704189600&end=1704195000", urls[14])
        // Playback begins with the first form.
        assertEquals(urls[0], mediaUri())
        // A bare /user/pass/id address gives the same credentials; one without them plays nothing.
        assertEquals("$base/timeshift/u1/p1/90/2024-01-02:10-00/777.ts", play("http://127.0.0.1:9/u1/p1/777", aired)[0])
        activity.selectChannel(channel("http://127.0.0.1:9/777.ts"), false)
        activity.playProgram(ReplayProgram(start + 3_600_000L, start + 7_200_000L, "Other", null, null), false)
        // A channel address without user and password segments is refused with this toast.
        assertEquals("Catch-up needs an Xtream channel address", ShadowToast.getTextOfLatestToast())
        // The player keeps the media item it already had.
        assertEquals(urls[0], mediaUri())
    }

    @Test fun `days run from seven back to three ahead at UTC midnight`() {
        val days = activity.dayItems
        // Today's UTC midnight, found by integer division of the epoch milliseconds by one day.
        val today = System.currentTimeMillis() / 86_400_000L * 86_400_000L
        // There are eleven cards, from seven days back through three ahead, each starting at UTC
        // midnight.
        assertEquals((-7..3).map { today + it * 86_400_000L }, days.map { it.calMs })
        // Only index 7 is marked as today.
        assertEquals(listOf(7), days.indices.filter { days[it].isToday })
        assertEquals("Today" to "", days[7].label to days[7].subLabel)
        assertTrue(days.filter { !it.isToday }.all { it.subLabel.isNotEmpty() })
        // The screen opens on today's card.
        assertEquals(days[7], activity.selectedDay)
    }

    @Test fun `aired and airing programmes play, upcoming ones do not`() {
        val now = System.currentTimeMillis()
        assertTrue(aired.isPlayable())
        // A programme that started a minute ago and is still on air counts as playable.
        assertTrue(ReplayProgram(now - 60_000L, now + 60_000L, "On air", null, null).isPlayable())
        val upcoming = ReplayProgram(now + 60_000L, now + 3_600_000L, "Later", null, null)
        assertFalse(upcoming.isPlayable())
        activity.selectChannel(channel("http://127.0.0.1:9/live/u1/p1/777.ts"), false)
        activity.playProgram(upcoming, false)
        // playProgram refuses an upcoming programme with a toast and loads nothing into the
        // preview player.
        assertEquals("This programme has not been broadcast yet", ShadowToast.getTextOfLatestToast())
        assertNull(mediaUri())
    }
}
