package app.ui

import com.teltevo.player.MoviesActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MoviesActivity.moviesRefreshTask() {
    withContext(Dispatchers.IO) {
        (MoviesLoadJobCoroutine(this@moviesRefreshTask, null) as suspend CoroutineScope.() -> Unit).invoke(this)
    }
    updateJob?.join()
    // Runs only after the refresh job that the IO block launched has ended, back on the caller's
    // context. The adapter gets a copy of the items.
    categoryAdapter?.let { adapter ->
        adapter.items = categoryItems.toList()
        adapter.notifyDataSetChanged()
    }
    movieAdapter?.notifyDataSetChanged()
}
