package app.ui

import android.text.Editable
import android.text.TextWatcher
import com.teltevo.player.MoviesActivity

/**
 * The movies screen's search boxes: mode 0 is the category search (narrows the sidebar), any other
 * mode the movie search (reruns the filter on the typed words).
 */
class SearchTextWatcher2(private val activity: MoviesActivity, private val mode: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: ""
        when (mode) {
            0 -> activity.filterCategories(text)
            else -> activity.onMovieSearchChanged(text)
        }
    }
}
