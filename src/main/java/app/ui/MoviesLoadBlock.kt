package app.ui

import com.teltevo.player.MoviesActivity

/** MoviesLoadCoroutine3's IO step: the category list is rebuilt from the loaded movies. */
fun loadMoviesBlock(activity: MoviesActivity) = activity.rebuildCategories()
