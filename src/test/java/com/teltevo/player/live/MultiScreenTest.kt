/*
 * Exercises MultiScreenActivity, which plays up to several channels in slots and keeps its state
 * in the "multiscreen_prefs" SharedPreferences. The state covers the layout count, the channel id
 * per slot, the active slot, the resize mode and whether info bars show. Most tests first run
 * importChannels so the channels are in the database, write the slot prefs, and only then open the
 * screen, because the screen restores slots from those keys when it loads. The tests then drive
 * the picker, the options panel, fullscreen and reload, and read each slot's own player, volume
 * and view.
 */
package com.teltevo.player.live

import com.teltevo.player.await
import com.teltevo.player.idle
import com.teltevo.player.startProvider
import android.view.View
import android.widget.SeekBar
import androidx.media3.ui.AspectRatioFrameLayout
import app.ui.Channel
import app.ui.ChannelType
import app.ui.MultiScreenPlayerListener
import app.ui.channelSearchTask
import com.teltevo.player.ChannelListActivity
import com.teltevo.player.MultiScreenActivity
import com.teltevo.player.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land")
class MultiScreenTest {
    private val server = startProvider()
    /**
     * A getter, so every use opens the same preferences file the activity reads and writes.
     */
    private val prefs get() = ctx.getSharedPreferences("multiscreen_prefs", 0)

    @After fun stop() {
        server.stop()
        resetPlayerManager()
    }

    /** The live list fetches the stand-in's channels into the database, as a first visit does. */
    private fun importChannels() {
        seedXtream(server)
        val live = Robolectric.buildActivity(ChannelListActivity::class.java, intentFor<ChannelListActivity>()).setup()
        await(what = "import") { live.get().channels.size == 6 }
        // Once the import is seen, the live screen is destroyed so it does not stay open next to
        // the multi-screen activity.
        live.destroy()
    }

    private fun open(): MultiScreenActivity {
        val activity = Robolectric.buildActivity(MultiScreenActivity::class.java, intentFor<MultiScreenActivity>()).setup().get()
        // The loading overlay turns GONE when the initial load has finished, so slots and channels
        // can be read after this.
        await(what = "loaded") { activity.initialLoadingOverlay.visibility == View.GONE }
        return activity
    }

    /**
     * Reads the item loaded in slot i's own player. It is null when the slot has no player or no
     * item.
     */
    private fun MultiScreenActivity.uri(i: Int) = slots[i].player?.currentMediaItem?.localConfiguration?.uri?.toString()
    private fun MultiScreenActivity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Two restored slots play channels 101 and 103. Switching to four keeps those channels, adds
     * empty slots and saves the new count.
     */
    @Test fun `saved slots are restored into the chosen layout, which the picker changes`() {
        importChannels()
        prefs.edit().putInt("layout_count", 2).putString("slot_channel_0", "101").putString("slot_channel_1", "103").apply()
        val activity = open()
        assertEquals(2, activity.slots.size)
        assertEquals(listOf("101", "103"), activity.slots.map { it.channel?.id })
        assertTrue(activity.uri(0)!!.endsWith("/101.m3u8"))
        assertTrue(activity.uri(1)!!.endsWith("/103.m3u8"))
        assertEquals(View.GONE, activity.findSlotHolder(0)!!.emptyView.visibility)

        // The picker child at index 3 is the four-screen layout.
        activity.layoutPicker.getChildAt(3).performClick()   // four screens
        assertEquals(4, activity.slots.size)
        assertEquals(View.VISIBLE, activity.findSlotHolder(3)!!.emptyView.visibility)
        assertEquals(4, prefs.getInt("layout_count", 0))
        assertEquals("103", prefs.getString("slot_channel_1", null))
    }

    @Test fun `a channel picked by category or by search plays in the slot`() {
        importChannels()
        val activity = open()
        // The slot is made active first, because a click on the active slot is what opens the
        // channel picker.
        activity.setActiveSlot(1)
        activity.findSlotHolder(1)!!.border.parent.let { (it as View).performClick() }   // the active slot opens the picker
        assertEquals(View.VISIBLE, activity.panelChannels.visibility)
        idle()
        // The picker lists "All channels" first, and the All entry starts with all six channels.
        assertEquals(listOf("All channels", "Kids", "News", "Sports"), activity.categoryItems.map { it.first })
        assertEquals(6, activity.recentChannels.size)
        activity.pickerCategories.findViewHolderForAdapterPosition(3)!!.itemView.performClick()   // Sports
        await(what = "category") { activity.recentChannels.map { it.name } == listOf("Arena Sports", "Goal TV") }

        activity.etSearch.setText("goal")
        // After 50 ms the search has not applied yet, so the list still shows the two Sports
        // channels until the debounce delay passes.
        idle(50)
        assertEquals(2, activity.recentChannels.size)   // still waiting out the debounce
        await(what = "search") { activity.recentChannels.map { it.name } == listOf("Goal TV") }
        // Picking the result closes the panel, plays channel 104 in slot 1 and saves its id under
        // that slot's key.
        activity.recyclerPicker.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertEquals(View.GONE, activity.panelChannels.visibility)
        assertTrue(activity.uri(1)!!.endsWith("/104.m3u8"))
        assertEquals("104", prefs.getString("slot_channel_1", null))
    }

    @Test fun `audio, brightness, resize mode and info bars`() {
        importChannels()
        prefs.edit().putInt("layout_count", 2).putString("slot_channel_0", "101").putString("slot_channel_1", "102").apply()
        val activity = open()
        activity.click(R.id.msBtnOptions)
        // Mute all silences every slot. Active audio then restores full volume on the active slot
        // only, which is slot 0 here.
        activity.click(R.id.msBtnMuteAll)
        assertEquals(listOf(0f, 0f), activity.slots.map { it.player!!.volume })
        activity.click(R.id.msBtnActiveAudio)
        assertEquals(listOf(1f, 0f), activity.slots.map { it.player!!.volume })

        val seek = activity.panelOptions.findViewById<SeekBar>(R.id.sb_brightness)
        shadowSeek(seek, 30)
        // A seek bar progress of 30 gives a brightness of 0.3, so progress is divided by 100. The
        // reset writes -1, which hands brightness back to the system setting.
        assertEquals(0.3f, activity.window.attributes.screenBrightness, 0.001f)
        activity.click(R.id.msBtnBrightnessReset)
        assertEquals(-1f, activity.window.attributes.screenBrightness, 0.001f)

        activity.click(R.id.msBtnResizeZoom)
        // The zoom mode is applied to the slot's view and saved as the AspectRatioFrameLayout
        // constant itself.
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, activity.findSlotHolder(0)!!.playerView.resizeMode)
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, prefs.getInt("resize_mode", -1))

        assertEquals(View.VISIBLE, activity.findSlotHolder(0)!!.infoBar.visibility)
        activity.click(R.id.msBtnInfoBars)
        assertEquals(View.GONE, activity.findSlotHolder(0)!!.infoBar.visibility)
        assertFalse(prefs.getBoolean("show_info_bars", true))
    }

    /**
     * Setting progress from code reports fromUser as false. The helper therefore calls the
     * listener itself with true, just as a drag would.
     */
    private fun shadowSeek(seek: SeekBar, progress: Int) {
        // A user drag reports fromUser = true, which is what the listener acts on.
        val listener = org.robolectric.Shadows.shadowOf(seek).onSeekBarChangeListener
        seek.progress = progress
        listener.onProgressChanged(seek, progress, true)
    }

    @Test fun `long press puts a slot fullscreen, and a stalled or restarted slot reloads`() {
        importChannels()
        prefs.edit().putInt("layout_count", 2).putString("slot_channel_0", "101").apply()
        val activity = open()
        val slot = activity.slots[0]
        // A long press on a slot's container opens fullscreen. The slot's player is moved, not
        // shared: the fullscreen view gets it and the slot's own view drops it until fullscreen is
        // exited.
        activity.findSlotHolder(0)!!.border.parent.let { (it as View).performLongClick() }
        assertEquals(View.VISIBLE, activity.fullscreenOverlay.visibility)
        assertEquals(slot.player, activity.fullscreenPlayerView.player)
        assertNull(activity.findSlotHolder(0)!!.playerView.player)
        activity.click(R.id.btnExitFullscreen)
        assertEquals(View.GONE, activity.fullscreenOverlay.visibility)
        assertEquals(slot.player, activity.findSlotHolder(0)!!.playerView.player)

        // Idle or failed: after a pause the same player is handed the stream again.
        val player = slot.player!!
        // State 1 is Media3's Player.STATE_IDLE. Clearing the items afterwards means a later URI
        // can only come from the reload.
        MultiScreenPlayerListener(activity, 0, player).onPlaybackStateChanged(1)
        player.clearMediaItems()
        // The clock moves on by just over four seconds, the pause before the same player is given
        // the slot's stream again.
        idle(4_100)
        assertTrue(player.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("/101.m3u8"))

        // The reload button builds a new player for the slot instead of reusing the old one, and
        // it still plays channel 101.
        activity.findSlotHolder(0)!!.reloadBtn.performClick()   // restart: a new player
        assertNotSame(player, activity.slots[0].player)
        assertTrue(activity.uri(0)!!.endsWith("/101.m3u8"))
    }

    /**
     * The activity is only constructed and its channel list filled by hand, so channelSearchTask
     * is tested without loading. For "one", "One World" starts with the word and ranks above "BBC
     * One HD", which only contains it. For "bbc", "Cbbc" ranks last. A query of two words keeps
     * only names that contain both.
     */
    @Test fun `search scores names that start with a word above names that contain it, all words required`() {
        val activity = Robolectric.buildActivity(MultiScreenActivity::class.java).get()
        fun ch(id: String, name: String) = Channel(id, name, "u$id", null, null, null, null, ChannelType.LIVE)
        activity.channels.addAll(listOf(ch("1", "BBC One HD"), ch("2", "One World"), ch("3", "BBC News"), ch("4", "Cbbc")))
        val one = runBlocking { channelSearchTask("one", activity) }
        assertEquals(listOf("One World", "BBC One HD"), one.map { it.name })
        assertEquals(listOf("BBC One HD"), runBlocking { channelSearchTask("BBC one", activity) }.map { it.name })
        assertEquals(listOf("BBC News", "BBC One HD", "Cbbc"), runBlocking { channelSearchTask("bbc", activity) }.map { it.name })
    }

    @Test fun `only the active slot is heard, none when all are muted, and slots are saved by channel id`() {
        importChannels()
        // Slot 1 names an id the playlist lacks, and slot 2 is saved as the active one.
        prefs.edit().putInt("layout_count", 3).putString("slot_channel_0", "101").putString("slot_channel_1", "gone")
            .putString("slot_channel_2", "105").putInt("active_slot", 2).apply()
        val activity = open()
        assertNull(activity.slots[1].channel)   // an id no longer in the playlist is dropped
        assertEquals(listOf(0f, 1f), listOf(0, 2).map { activity.slots[it].player!!.volume })
        activity.setActiveSlot(0)
        assertEquals(listOf(1f, 0f), listOf(0, 2).map { activity.slots[it].player!!.volume })
        // With muteAll set, making a slot active gives it no sound either.
        activity.muteAll = true
        activity.setActiveSlot(2)
        assertEquals(listOf(0f, 0f), listOf(0, 2).map { activity.slots[it].player!!.volume })
        // Saving writes an id for each filled slot and removes the key for empty ones. The stale
        // "gone" id therefore reads back as null, and slot 3 lies outside the three-slot layout.
        activity.saveSettings()
        assertEquals(listOf("101", null, "105", null), (0..3).map { prefs.getString("slot_channel_$it", null) })
    }
}
