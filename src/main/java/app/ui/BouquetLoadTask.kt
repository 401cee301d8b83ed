/*
 * Saves the bouquet choices on the IO dispatcher, then shows a saved toast once work resumes on
 * the calling context.
 */
package app.ui

import android.widget.Toast
import com.teltevo.player.BouquetActivity
import com.teltevo.player.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class BouquetLoadTask(
    private val activity: BouquetActivity,
    private val bouquets: List<Any>,
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            // Entries that are not CategoryCheckItem are dropped before saving.
            activity.BouquetSaveTask2(bouquets.filterIsInstance<CategoryCheckItem>())
        }
        Toast.makeText(activity, activity.getString(R.string.bouquet_saved), Toast.LENGTH_SHORT).show()
    }
}
