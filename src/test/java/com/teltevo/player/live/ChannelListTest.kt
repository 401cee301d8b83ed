/*
 * Drives ChannelListActivity under Robolectric on a 1280x720 landscape configuration, against a
 * provider server that each test instance starts. Each test first seeds an Xtream playlist with
 * seedXtream, then opens the screen and checks what it shows: the category sidebar, channel
 * filters, the programme guide, fullscreen controls and the shared PlayerManager. State is read
 * straight from the activity's fields, from the database through ChannelRepository, and from
 * SharedPreferences. After every test the server is stopped and resetPlayerManager clears the
 * process-wide player, so playback left by one test cannot leak into the next.
 */
package com.teltevo.player.live

import com.teltevo.player.await
import com.teltevo.player.idle
import com.teltevo.player.startProvider
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.media3.ui.AspectRatioFrameLayout
import app.SleepTimer
import app.ui.ChannelGestureListener
import app.ui.FavoritesStore
import app.ui.PlayerManager
import app.ui.RecentChannels
import com.teltevo.player.ChannelListActivity
import com.teltevo.player.R
import com.teltevo.player.SeriesActivity
import com.teltevo.player.db.repo.ChannelRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land")
class ChannelListTest {
    /**
     * startProvider runs at construction. JUnit builds a new instance for each test method, so
     * every test gets its own server, and stop() shuts it down.
     */
    private val server = startProvider()

    /**
     * Both steps are needed. PlayerManager is shared across activities and outlives each one, so a
     * player left here would still be current when the next test opens a screen.
     */
    @After fun stop() {
        server.stop()
        resetPlayerManager()
    }

    /**
     * setup() runs the activity through its launch lifecycle. The wait for six channels matches
     * the count these tests expect from the seeded playlist. The idle() call comes before row
     * lookups, so those lookups run after the list has settled.
     */
    private fun open(): ChannelListActivity {
        val activity = Robolectric.buildActivity(ChannelListActivity::class.java, intentFor<ChannelListActivity>()).setup().get()
        await(what = "channels") { activity.channels.size == 6 }
        idle()
        return activity
    }

    /**
     * The !! makes a lookup fail at once when no view holder is bound at that adapter position,
     * for example a row that was never laid out. RecyclerView returns null in that case.
     */
    private fun ChannelListActivity.row(pos: Int) = recyclerChannels.findViewHolderForAdapterPosition(pos)!!.itemView
    private fun ChannelListActivity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Null when there is no player, no current item or no local configuration, so a comparison
     * against a stream URL then fails rather than throwing.
     */
    private fun playingUri() = PlayerManager.player?.currentMediaItem?.localConfiguration?.uri?.toString()

    /**
     * Covers three things in order: the first fetch, filtering by category, and a later visit that
     * reads from the database. Finally it shows that an expired cache is dropped.
     */
    @Test fun `channels are fetched into the database, listed by category, and read back from it`() {
        val playlist = seedXtream(server)
        val activity = open()
        assertEquals(listOf("All", "Kids", "News", "Sports"), activity.categories.map { it.name })
        assertEquals("6 channels", activity.tvChannelCount.text.toString())
        activity.onCategorySelected(activity.categories.first { it.name == "Sports" })
        assertEquals(listOf("Arena Sports", "Goal TV"), activity.filteredChannels.map { it.name })
        assertEquals("2 channels", activity.tvChannelCount.text.toString())
        // The repository is queried directly for the playlist id, so this checks what was stored,
        // not what the screen holds.
        assertEquals(6, runBlocking { ChannelRepository(ctx).loadLiveChannels(playlist.id) }.size)

        // With the server stopped nothing can answer a fetch, so the second screen's six channels
        // must come from storage.
        server.stop()   // a second visit reads the saved channels
        val again = Robolectric.buildActivity(ChannelListActivity::class.java, intentFor<ChannelListActivity>()).setup().get()
        await(what = "cached channels") { again.channels.size == 6 }
        // A search with no match leaves an empty list: the empty-state view becomes visible and
        // the counter reads "0 channels".
        again.etSearchChannel.setText("no such channel")
        assertEquals(View.VISIBLE, again.tvNoChannels.visibility)
        assertEquals("0 channels", again.tvChannelCount.text.toString())

        // Past the cache lifetime the saved channels are dropped, so the next visit fetches them.
        ctx.getSharedPreferences("channel_storage_prefs", 0).edit().putLong("cache_ttl_ms", 1L).apply()
        // The lifetime was just set to 1 ms, so this sleep makes sure the saved channels are older
        // than it before the next screen checks them.
        Thread.sleep(5)
        val expired = Robolectric.buildActivity(ChannelListActivity::class.java, intentFor<ChannelListActivity>()).setup().get()
        // The wait ends only when both hold at once: the screen lists six channels, and the
        // repository returns none for the playlist.
        await(what = "invalidation") { expired.channels.size == 6 && runBlocking { ChannelRepository(ctx).loadLiveChannels(playlist.id) }.isEmpty() }
    }

    /**
     * The lowercase query "tv" matches "Goal TV", so the search ignores case. Clearing the text
     * restores the full list before the sort and sidebar checks.
     */
    @Test fun `search, sort, sidebar and d-pad moves`() {
        seedXtream(server)
        val activity = open()
        activity.etSearchChannel.setText("tv")
        assertEquals(listOf("Goal TV"), activity.filteredChannels.map { it.name })
        activity.etSearchChannel.setText("")

        // The same button toggles the category search box: the first click shows it and the second
        // hides it.
        activity.click(R.id.btnSearchCategory)
        assertEquals(View.VISIBLE, activity.categorySearchContainer.visibility)
        activity.etSearchCategory.setText("spo")
        assertEquals(listOf("Sports"), activity.filteredCategories.map { it.name })
        activity.click(R.id.btnSearchCategory)
        assertEquals(View.GONE, activity.categorySearchContainer.visibility)

        // Position 2 of the sort spinner is name Z to A. The idle() lets the selection listener
        // run before the list and the saved "sort_option" value are read.
        activity.spinnerSort.setSelection(2)
        idle()
        assertEquals("World Report", activity.filteredChannels.first().name)   // Z to A
        assertEquals("NAME_ZA", ctx.getSharedPreferences("channel_page_prefs", 0).getString("sort_option", null))

        // The sidebar toggle flips between GONE and VISIBLE, never INVISIBLE.
        activity.click(R.id.btnToggleSidebar)
        assertEquals(View.GONE, activity.leftSidebar.visibility)
        activity.click(R.id.btnToggleSidebar)
        assertEquals(View.VISIBLE, activity.leftSidebar.visibility)

        // LEFT on a channel row focuses its category; RIGHT on a category row goes back to the channel.
        activity.onCategorySelected(activity.categories.first { it.name == "Kids" })
        idle()
        // The row has to hold focus before the key event, so that the DPAD_LEFT handling starts
        // from a focused channel row.
        activity.row(0).requestFocus()
        activity.row(0).dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
        idle()
        val kidsRow = activity.recyclerCategories.findViewHolderForAdapterPosition(activity.categories.indexOfFirst { it.name == "Kids" })!!.itemView
        // Either the category row or one of its children may take the focus, so both are accepted.
        assertTrue(kidsRow.hasFocus() || kidsRow.isFocused)
    }

    /**
     * Row 2 is read from filteredChannels after the click. Under the default sort it is the
     * channel the click started.
     */
    @Test fun `a clicked channel plays in the preview and is listed under Last Viewed`() {
        val playlist = seedXtream(server)
        val activity = open()
        activity.row(2).performClick()
        val ch = activity.filteredChannels[2]
        assertEquals(ch.streamUrl, playingUri())
        // The stream URL is built from the panel's base URL, the account name and password, and
        // the channel id with an .m3u8 suffix.
        assertTrue(ch.streamUrl.endsWith("/live/demo/secret/${ch.id}.m3u8"))
        assertEquals(listOf(ch.id), RecentChannels.load(ctx, playlist.id))

        // The reopened screen puts "Last Viewed" first, and it holds only the channel that was
        // played.
        val again = open()
        assertEquals("Last Viewed", again.categories.first().name)
        again.onCategorySelected(again.categories.first())
        assertEquals(listOf(ch.name), again.filteredChannels.map { it.name })
    }

    /**
     * A long press is a toggle: the first adds the channel to FavoritesStore, and a second long
     * press on the same channel removes it.
     */
    @Test fun `a long press toggles a favourite, listed under Favorites`() {
        seedXtream(server)
        val activity = open()
        val ch = activity.filteredChannels[1]
        activity.row(1).performLongClick()
        assertTrue(ch.id in FavoritesStore(ctx).getFavoriteChannelIds())
        val again = open()
        // The Favorites category is found by its id, "favorites", and its count reflects the
        // single stored favourite.
        val favorites = again.categories.first { it.id == "favorites" }
        assertEquals(1, favorites.count)
        again.onCategorySelected(favorites)
        assertEquals(listOf(ch.name), again.filteredChannels.map { it.name })
        // The category was just switched, so idle() lets the list rebind before row(0) is looked
        // up.
        idle()
        again.row(0).performLongClick()
        assertFalse(ch.id in FavoritesStore(ctx).getFavoriteChannelIds())
    }

    /**
     * Playing a channel fills recyclerEpg from its guide. The wait ends once the adapter has at
     * least one item.
     */
    @Test fun `the played channel's programme guide shows, with a details dialog`() {
        seedXtream(server)
        val activity = open()
        activity.row(activity.filteredChannels.indexOfFirst { it.name == "Metro News 24" }).performClick()
        await(what = "epg") { (activity.recyclerEpg.adapter?.itemCount ?: 0) > 0 }
        assertEquals(View.VISIBLE, activity.tvEpgTitle.visibility)
        assertEquals(View.GONE, activity.tvNoEpg.visibility)
        // The adapter is cast to ProgramListAdapter so the titles can be read from its source
        // list.
        val titles = (activity.recyclerEpg.adapter as app.ui.ProgramListAdapter).source.map { it.title }
        assertTrue(titles.toString(), titles.contains("Late Bulletin"))   // base64 titles decoded

        activity.click(R.id.fsBtnInfo)
        await(what = "dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }

        // A channel without a guide id shows the no-EPG message.
        activity.playChannel(activity.channels[0].copy(id = "x", tvgId = null))
        await(what = "no epg") { activity.tvNoEpg.visibility == View.VISIBLE }
    }

    /**
     * One long walk through fullscreen mode on the channel started from row 0. Several steps
     * depend on the one before, such as the playing channel and the zoom setting.
     */
    @Test fun `fullscreen zaps, pauses, sets aspect and sleep timer, locks and opens other screens`() {
        seedXtream(server)
        val activity = open()
        activity.row(0).performClick()
        // The gesture listener is built and called directly with a synthesized event, without a
        // GestureDetector. Position 0 is the preview it belongs to.
        ChannelGestureListener(activity, 0).onDoubleTap(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))   // double-tap on the preview
        assertEquals(View.VISIBLE, activity.fullscreenContainer.visibility)
        activity.click(R.id.fsBtnClose)
        activity.click(R.id.btnFullscreen)
        assertEquals(View.VISIBLE, activity.fullscreenContainer.visibility)
        // Entering fullscreen moves the shared player onto the fullscreen view. The close step
        // near the end moves it back to the preview.
        assertEquals(activity.fullscreenPlayerView, PlayerManager.view)
        await(what = "now/next") { activity.fsTvCurrentProgram.text.startsWith("Now: ") }

        // Playback started on row 0, so Next plays row 1. Two Prev presses then go to row 0 and
        // wrap round to the last row.
        activity.click(R.id.fsBtnNext)
        assertEquals(activity.filteredChannels[1].streamUrl, playingUri())
        activity.click(R.id.fsBtnPrev)
        activity.click(R.id.fsBtnPrev)
        assertEquals(activity.filteredChannels.last().streamUrl, playingUri())

        // Play/pause toggles playWhenReady on the shared player; it does not stop or release it.
        activity.click(R.id.fsBtnPlayPause)
        assertFalse(PlayerManager.player!!.playWhenReady)
        activity.click(R.id.fsBtnPlayPause)
        assertTrue(PlayerManager.player!!.playWhenReady)

        activity.click(R.id.fsBtnSettings)
        assertEquals(View.VISIBLE, activity.fsSettingsPanel.visibility)
        // Choosing an aspect ratio sets the resize mode on the fullscreen view and closes the
        // settings panel.
        activity.click(R.id.fsBtnAspectZoom)
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, activity.fullscreenPlayerView.resizeMode)
        assertEquals(View.GONE, activity.fsSettingsPanel.visibility)
        activity.click(R.id.fsBtnSleep30)
        // The 30-minute timer must end more than 29 minutes from now, which allows for time that
        // passed during the click.
        assertTrue(SleepTimer.getEndTime(ctx) > System.currentTimeMillis() + 29 * 60_000L)

        activity.click(R.id.fsBtnLock)
        assertTrue(activity.fsLocked)
        // While locked, a DPAD_CENTER press is what clears the lock.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        assertFalse(activity.fsLocked)

        // A vertical drag on the right half raises the volume.
        PlayerManager.setVolume(0.5f)
        val v = activity.fullscreenPlayerView
        // The drag starts at 80% of the view width, in the right half, and moves up from y=400 to
        // y=200. A width of zero would put it on the left edge, so this relies on the view being
        // laid out at the configured size.
        val x = v.width * 0.8f
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 400f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, 200f, 0))
        assertTrue(PlayerManager.volume > 0.5f)

        activity.click(R.id.fsBtnClose)
        assertEquals(View.GONE, activity.fullscreenContainer.visibility)
        assertEquals(activity.previewPlayerView, PlayerManager.view)

        // Opening Series starts SeriesActivity and finishes this screen.
        activity.click(R.id.btnSeries)
        assertEquals(SeriesActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    /**
     * The end time is checked against the clock read before the call and after it, because the two
     * can differ. Setting 0 minutes clears the timer, which reads back as -1.
     */
    @Test fun `sleep timer ends at now plus the minutes, and off clears it`() {
        seedXtream(server)
        val activity = open()
        val before = System.currentTimeMillis()
        activity.setSleepTimer(15)
        val end = SleepTimer.getEndTime(ctx)
        assertTrue(end in before + 15 * 60_000L..System.currentTimeMillis() + 15 * 60_000L)
        activity.setSleepTimer(0)
        assertEquals(-1L, SleepTimer.getEndTime(ctx))
    }
}
