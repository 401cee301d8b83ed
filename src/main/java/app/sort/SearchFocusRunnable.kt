package app.sort

import android.widget.EditText
import com.teltevo.player.BouquetActivity
import com.teltevo.player.R

/** Posted from BouquetActivity.onCreate: puts the focus on the live tab's search field. */
class SearchFocusRunnable(private val activity: BouquetActivity) : Runnable {
    override fun run() {
        activity.findViewById<EditText>(R.id.inputSearchLive).requestFocus()
    }
}
