/*
 * Takes subtitle search results, stores them on the activity and ends the searching state. It then
 * rebuilds the track items and gives them to both the shared reference and the adapter.
 */
package app.ui

import android.widget.Button
import android.widget.Toast
import com.teltevo.player.R
import com.teltevo.player.SeriesDetailsActivity
import kotlin.jvm.internal.Ref

class SeriesResultsCallback(val activity: SeriesDetailsActivity, val itemsRef: Ref.ObjectRef<Any?>, val adapter: TrackListAdapter, val button: Button) : (List<SubtitleManager>) -> Unit {
    override operator fun invoke(results: List<SubtitleManager>) {
        activity.subtitleTracks.clear()
        activity.subtitleTracks.addAll(results)
        activity.isSearchingSubtitles = false
        val extractedList = SeriesDetailsActivity.buildSubtitleItems(activity)
        itemsRef.element = extractedList
        adapter.items = extractedList
        adapter.notifyDataSetChanged()
        
        // An empty result puts the error label on a disabled button and shows a long toast; any
        // result enables the button with the found label.
        val subtitleText = if (results.isEmpty()) {
            activity.getString(R.string.generic_error)
        } else {
            activity.getString(R.string.label_found_subtitles)
        }
        button.text = subtitleText
        button.isEnabled = results.isNotEmpty()
        
        if (results.isEmpty()) {
            Toast.makeText(activity, activity.getString(R.string.msg_no_subtitle_programs), Toast.LENGTH_LONG).show()
        }
    }
}
