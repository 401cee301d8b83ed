/*
 * Routes clicks from many screens through one View.OnClickListener, where the integer kind picks a
 * branch and that branch casts target and data to the types it expects. Each branch then calls
 * into a screen, starts another activity, or builds a dialog. Nothing is kept between clicks
 * beyond the three constructor values. The caller must pair each kind with matching target and
 * data types, or the casts throw ClassCastException when the view is clicked. Kind 15 builds a
 * subtitle-delay dialog whose reset button is itself a listener of kind 16, and any kind other
 * than 0 to 16 falls to the video-player branch.
 */
package app.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.player.PlayerUtilsKt
import com.teltevo.player.AccountActivity
import com.teltevo.player.ActorDetailsActivity
import com.teltevo.player.BouquetActivity
import com.teltevo.player.ChannelListActivity
import com.teltevo.player.MovieDetailsActivity
import com.teltevo.player.MoviesActivity
import com.teltevo.player.MultiScreenActivity
import com.teltevo.player.R
import com.teltevo.player.ReplayActivity
import com.teltevo.player.SeriesActivity
import com.teltevo.player.SeriesDetailsActivity
import com.teltevo.player.VideoPlayerActivity
import kotlinx.coroutines.launch

// Click listener shared by several screens; kind selects the action, target and data are its arguments.
class ButtonClickListener(
    val target: Any,
    val kind: Int,
    val data: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val callback = target as () -> Unit
                val activity = data as AccountActivity
                // The callback runs synchronously, so its effect happens before AccountSyncTask is
                // launched.
                callback()
                // AccountSyncTask is passed as the coroutine block itself, and running on the
                // activity's lifecycleScope ties it to the activity's lifecycle.
                activity.lifecycleScope.launch(block = AccountSyncTask(activity, null))
            }
            1 -> {
                val activity = target as ActorDetailsActivity
                // The clicked Work's title, not an id, becomes the search text handed to
                // MoviesActivity.
                val actorName = (data as Work).title
                val intent = Intent(activity, MoviesActivity::class.java)
                intent.putExtra("search_query", actorName)
                // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
                intent.addFlags(603979776)
                activity.startActivity(intent)
                // Finishing after startActivity removes the actor screen from the back stack.
                activity.finish()
            }
            2 -> (target as ChannelListActivity).selectCategory((data as CategoryItem2).id, 2)
            3 -> {
                val activity = target as MovieDetailsActivity
                // positionMs is forwarded unchanged to startPlayback.
                val months = (data as WatchPosition2).positionMs
                activity.startPlayback(months)
            }
            4 -> {
                val activity = target as MovieDetailsActivity
                val cast = data as CastMember
                Intent(activity, ActorDetailsActivity::class.java).apply {
                    putExtra("actor_id", cast.id)
                    putExtra("actor_name", cast.name)
                    putExtra("actor_profile", cast.profilePath)
                    // The intent is started inside apply, only after all three extras are set.
                    activity.startActivity(this)
                }
            }
            5 -> {
                val activity = target as MovieDetailsActivity
                val key = data as String
                // The vnd.youtube scheme is tried first; if that startActivity throws, for example
                // with ActivityNotFoundException when nothing handles it, the watch page URL is
                // tried, and only if that also throws is the trailer_no_app toast shown.
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:$key"))
                    // Only the first intent carries force_fullscreen; the web fallback does not.
                    intent.putExtra("force_fullscreen", true)
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    try {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=$key")))
                    } catch (e2: Exception) {
                        Toast.makeText(activity, activity.getString(R.string.trailer_no_app), Toast.LENGTH_SHORT).show()
                    }
                }
            }
            6 -> (target as MoviesActivity).selectCategory((data as CategoryItem4).id)
            7 -> {
                val activity = target as MoviesActivity
                val movie = data as MovieItem
                // The category selection moves to the movie's own category only when the screen
                // was opened from a search intent.
                if (activity.searchFromIntent) {
                    val currentCategories = activity.categoryItems
                    val allCategories = activity.allCategoryItems
                    val normalizedCategory = SubtitleLabels.normalizeCategory(movie.category)
                    // Ids are matched before names, so an id match wins: a normalized value "12"
                    // picks the item whose id is "12" even if another item is named "12".
                    val matchedCategoryId = allCategories.firstOrNull { it.id == normalizedCategory }?.id
                        ?: allCategories.firstOrNull { it.name == normalizedCategory }?.id
                    // Nothing changes when no category matches or the match is already selected,
                    // so the adapter is not refreshed and the list is not scrolled.
                    if (matchedCategoryId != null && matchedCategoryId != activity.selectedCategory) {
                        activity.selectedCategory = matchedCategoryId
                        activity.categoryAdapter?.apply {
                            // The adapter receives a copy of currentCategories, not allCategories,
                            // and notifyDataSetChanged redraws every row so the new selection
                            // shows.
                            items = currentCategories.toList()
                            notifyDataSetChanged()
                        }
                        // The index is searched in currentCategories, so an id found only in
                        // allCategories gives -1 and the list does not scroll.
                        val categoryIndex = currentCategories.indexOfFirst { it.id == matchedCategoryId }
                        if (categoryIndex >= 0) activity.recyclerCategories.scrollToPosition(categoryIndex)
                    }
                }
                // Without a current playlist the details screen is not opened, but the category
                // change above still stands.
                activity.currentPlaylist?.let { playlist ->
                    val intent = Intent(activity, MovieDetailsActivity::class.java).apply {
                        putExtra("movie_item", movie)
                        putExtra("playlist_id", playlist.id)
                        putExtra("selected_category_id", activity.selectedCategory)
                    }
                    // resultLauncher lets MoviesActivity receive a result when the details screen
                    // returns, and overridePendingTransition(0, 0) turns off the opening
                    // animation.
                    activity.resultLauncher.launch(intent)
                    activity.overridePendingTransition(0, 0)
                }
            }
            8 -> {
                val layout = target as LayoutOption
                val activity = data as MultiScreenActivity
                // Layouts are compared by count only, so picking one with the current count does
                // nothing; otherwise the layout is saved before the picker is rebuilt and the
                // layout is applied.
                if (layout.count != activity.currentLayout.count) {
                    activity.currentLayout = layout
                    activity.saveSettings()
                    activity.buildLayoutPicker()
                    activity.applyLayout(layout, true)
                }
            }
            9 -> {
                val activity = target as MultiScreenActivity
                val channel = data as Channel
                // The channel goes into the slot stored in pendingChannelSlot, and then the panel
                // is hidden and the picker list is redrawn.
                activity.playInSlot(activity.pendingChannelSlot, channel, true)
                activity.hideChannelsPanel()
                activity.pickerAdapter?.notifyDataSetChanged()
            }
            10 -> {
                val adapter = target as PlaylistAdapter
                val playlist = data as Playlist
                // The adapter's activity serves as the context for both the intent and
                // startActivity.
                val ctx = adapter.activity
                Intent(ctx, BouquetActivity::class.java).apply {
                    putExtra("playlist_id", playlist.id)
                    putExtra("playlist_name", playlist.name)
                    ctx.startActivity(this)
                }
            }
            11 -> {
                val activity = target as ReplayActivity
                val channel = data as Channel
                activity.selectChannel(channel, false)
            }
            12 -> {
                val activity = target as ReplayActivity
                val day = data as DayItem
                // Both day fields are set before loadPrograms runs, so the reload sees the new
                // day.
                activity.selectedDay = day
                activity.activeDay = day
                activity.loadPrograms(false)
            }
            13 -> (target as SeriesActivity).onCategorySelected((data as CategoryItem).id)
            14 -> {
                val activity = target as SeriesActivity
                val series = data as SeriesItem
                Intent(activity, SeriesDetailsActivity::class.java).apply {
                    putExtra("series_key", series.key)
                    putExtra("series_name", series.name)
                    putExtra("series_cover", series.logo)
                    putExtra("series_cat", series.groupTitle)
                    putExtra("playlist_id", activity.currentPlaylistId)
                    // The key is parsed as an Int, falling back to -1: the key "8123" gives 8123
                    // and "abc" gives -1.
                    putExtra("series_id", series.key.toIntOrNull() ?: -1)
                    activity.startActivity(this)
                }
            }
            15 -> {
                val dialog = target as AlertDialog
                val activity = data as SeriesDetailsActivity
                // The clicked dialog is dismissed in both branches.
                dialog.dismiss()
                // Without a selected subtitle URL there is nothing to shift, so only a toast is
                // shown.
                if (activity.selectedSubtitleUrl == null) {
                    Toast.makeText(activity, activity.getString(R.string.subtitle_delay_no_subtitle), Toast.LENGTH_SHORT).show()
                } else {
                    val container = LinearLayout(activity).apply {
                        orientation = 1
                        setPadding(48, 32, 48, 24)
                        setBackgroundColor(-15065810)
                    }
                    val delayDisplay = TextView(activity).apply {
                        textSize = 28f
                        setTextColor(-16718337)
                        gravity = 17
                        typeface = Typeface.DEFAULT_BOLD
                        // showSubtitleDelay is called with this text view as it is created, so the
                        // view holds the current delay before the dialog opens.
                        SeriesDetailsActivity.showSubtitleDelay(activity, this)
                    }
                    val delayHint = TextView(activity).apply {
                        textSize = 12f
                        setTextColor(-7827288)
                        gravity = 17
                        text = "Positive = subtitle appears later\nNegative = subtitle appears earlier"
                        setPadding(0, 0, 0, 16)
                    }
                    val coarseRow = LinearLayout(activity).apply {
                        orientation = 0
                        // The bottom padding is 8 density-scaled units, for example 16 px at
                        // density 2.0.
                        setPadding(0, 0, 0, (8 * resources.displayMetrics.density).toInt())
                    }
                    // Each pair is a label and a step in milliseconds, and every button receives
                    // the same delayDisplay; a width of 0 with weight 1f makes the four buttons
                    // share the row equally.
                    listOf(
                        Pair("\u22125s", -5000L),
                        Pair("\u22121s", -1000L),
                        Pair("+1s", 1000L),
                        Pair("+5s", 5000L)
                    ).forEach { item ->
                        coarseRow.addView(SeriesDetailsActivity.createActionButton(activity, activity, delayDisplay, item.first, item.second), LinearLayout.LayoutParams(0, -2, 1f).apply { setMargins(4, 0, 4, 0) })
                    }
                    // The fine row repeats the same pattern with steps of 100 ms and 500 ms.
                    val fineRow = LinearLayout(activity).apply { orientation = 0 }
                    listOf(
                        Pair("\u2212500ms", -500L),
                        Pair("\u2212100ms", -100L),
                        Pair("+100ms", 100L),
                        Pair("+500ms", 500L)
                    ).forEach { item ->
                        fineRow.addView(SeriesDetailsActivity.createActionButton(activity, activity, delayDisplay, item.first, item.second), LinearLayout.LayoutParams(0, -2, 1f).apply { setMargins(4, 0, 4, 0) })
                    }
                    val resetButton = Button(activity).apply {
                        text = activity.getString(R.string.subtitle_delay_reset)
                        textSize = 13f
                        setTextColor(-42406)
                        setBackgroundColor(-14018536)
                        layoutParams = LinearLayout.LayoutParams(-1, -2).apply { setMargins(0, (8 * resources.displayMetrics.density).toInt(), 0, 0) }
                        isFocusable = true
                        isFocusableInTouchMode = true
                        // The reset button reuses this class with kind 16, carrying the activity
                        // and delayDisplay so that branch can zero the delay and refresh the same
                        // view.
                        setOnClickListener(ButtonClickListener(activity, 16, delayDisplay))
                    }
                    container.addView(delayDisplay, LinearLayout.LayoutParams(-1, -2))
                    container.addView(delayHint, LinearLayout.LayoutParams(-1, -2))
                    container.addView(coarseRow, LinearLayout.LayoutParams(-1, -2))
                    container.addView(fineRow, LinearLayout.LayoutParams(-1, -2))
                    container.addView(resetButton)
                    activity.controlsHideJob?.cancel()
                    // The positive button has a null listener, so clicking it only closes the
                    // dialog.
                    val dialog = AlertDialog.Builder(activity, R.style.SeriesDialog).setTitle(activity.getString(R.string.subtitle_delay_title)).setView(container).setPositiveButton(activity.getString(2131951761), null).show()
                    // The width is 52% of the screen width, for example 998 px on a 1920 px wide
                    // display.
                    dialog.window?.setLayout((activity.resources.displayMetrics.widthPixels * 0.52f).toInt(), -2)
                    // The listener is attached after show(), and it then handles every later
                    // dismissal of this dialog.
                    dialog.setOnDismissListener(SeriesDismissListener(3, activity))
                }
            }
            16 -> {
                val activity = target as SeriesDetailsActivity
                val delayDisplay = data as TextView
                // The delay is zeroed before the readout is refreshed and before downloadSubtitle
                // is called.
                activity.subtitleDelayMs = 0L
                SeriesDetailsActivity.showSubtitleDelay(activity, delayDisplay)
                activity.downloadSubtitle()
            }
            else -> {
                // This branch handles every kind not listed above; the overlay and player view are
                // refreshed only when they are non-null, and the dialog is dismissed last.
                val activity = target as VideoPlayerActivity
                val dialog = data as Dialog
                activity.tvSubtitleOverlay?.let { PlayerUtilsKt.refreshOverlay(activity, it) }
                activity.playerView?.let { PlayerUtilsKt.refreshPlayerView(activity, it) }
                dialog.dismiss()
            }
        }
    }
}
