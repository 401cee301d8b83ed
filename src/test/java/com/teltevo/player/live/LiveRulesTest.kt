/*
 * Checks live-TV rules below the screen's layout: bouquets hidden through PlayerPrefs, the order
 * and size limit of RecentChannels, and how EpgManager picks between the short EPG JSON and the
 * XMLTV guide. Each test instance starts its own provider server. Teardown stops the server and
 * resets the shared player, as the channel list tests do.
 */
package com.teltevo.player.live

import com.teltevo.player.await
import com.teltevo.player.startProvider
import app.ui.Channel
import app.ui.ChannelType
import app.ui.EpgManager
import app.ui.PlayerPrefs
import app.ui.RecentChannels
import com.teltevo.player.ChannelListActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land")
class LiveRulesTest {
    private val server = startProvider()

    @After fun stop() {
        server.stop()
        resetPlayerManager()
    }

    @Test fun `hidden bouquets leave the sidebar and the All count`() {
        val playlist = seedXtream(server)
        // Only the pair flagged true is hidden: "Kids" leaves the sidebar while "News" stays. The
        // All count drops from 6 to 4, so Kids held two channels.
        PlayerPrefs(ctx).saveHiddenBouquets(playlist.id, arrayListOf("Kids" to true, "News" to false))
        val activity = Robolectric.buildActivity(ChannelListActivity::class.java, intentFor<ChannelListActivity>()).setup().get()
        await(what = "channels") { activity.channels.size == 6 }
        assertEquals(listOf("All", "News", "Sports"), activity.categories.map { it.name })
        assertEquals(4, activity.categories.first { it.id == "all" }.count)
        assertTrue(activity.filteredChannels.none { it.groupTitle == "Kids" })
    }

    @Test fun `recents are newest first, without repeats, at most twenty`() {
        // After c1..c25, adding c10 again moves it to the front instead of adding a copy. The
        // 20-entry limit keeps c25 down to c6, so c1..c5 are gone.
        for (i in 1..25) RecentChannels.add(ctx, "p", "c$i")
        RecentChannels.add(ctx, "p", "c10")
        val ids = RecentChannels.load(ctx, "p")
        assertEquals(20, ids.size)
        assertEquals(listOf("c10", "c25", "c24"), ids.take(3))
        assertEquals(1, ids.count { it == "c10" })
        assertTrue("c5" !in ids)
    }

    /**
     * Builds a LIVE channel in the Sports group, with a stream URL on this server and the given
     * guide id. The other fields are null.
     */
    private fun channel(id: String, tvgId: String) =
        Channel(id, "x", "${server.baseUrl()}/live/demo/secret/$id.m3u8", null, "Sports", tvgId, null, ChannelType.LIVE)

    @Test fun `short EPG JSON is decoded and a channel it lacks falls back to the XMLTV guide`() {
        val playlist = seedXtream(server)
        // The activity is only constructed, not set up, because EpgManager needs it only as its
        // host.
        val manager = EpgManager(Robolectric.buildActivity(ChannelListActivity::class.java).get())
        val json = runBlocking { manager.getPrograms(playlist, channel("104", "goaltv.stub")) }
        assertTrue(json.isNotEmpty())
        assertTrue(json.all { it.channelId == "104" && it.endTime > it.startTime })
        assertTrue(json.first().title.all { it.isLetterOrDigit() || it == ' ' || it == '\'' })   // base64 decoded
        // No stream 999 on the panel: the short EPG is empty and the XMLTV guide is matched by tvg id.
        val xmltv = runBlocking { manager.getPrograms(playlist, channel("999", "goaltv.stub")) }
        // Every title and start-time pair from the JSON result must also be in the XMLTV result.
        // Both sources describe the same programmes.
        assertEquals(json.map { it.title to it.startTime }.toSet().intersect(xmltv.map { it.title to it.startTime }.toSet()).size, json.size)
        assertTrue(xmltv.all { it.channelId == "goaltv.stub" })
        // The XMLTV result comes back already ordered by start time.
        assertEquals(xmltv.sortedBy { it.startTime }, xmltv)
    }
}
