/*
 * Runs bouquetSaveTask on the IO dispatcher and only after it finishes shows the bouquet_saved
 * string as a short toast.
 */
package app.ui

import android.widget.Toast
import com.teltevo.player.BouquetActivity
import com.teltevo.player.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun showBouquetToast(activity: BouquetActivity) {
    withContext(Dispatchers.IO) { bouquetSaveTask(activity) }
    val msg = activity.getString(R.string.bouquet_saved)
    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
}
