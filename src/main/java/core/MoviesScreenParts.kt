package core

import app.ui.MovieCategoryLoader
import app.ui.MovieFilterSortTask
import app.ui.MovieItem
import app.ui.MovieRatingFetcher
import app.ui.MovieSeriesLoader
import app.ui.MoviesEmptyCoroutine
import app.ui.MoviesFavoritesSync
import app.ui.MoviesListLoader
import app.ui.MoviesStateRestorer
import app.ui.MoviesUpdateCoroutine
import app.ui.moviesLoadCoroutine
import app.ui.moviesRefreshTask
import com.teltevo.player.MoviesActivity
import com.teltevo.player.db.repo.ChannelRepository
import kotlinx.coroutines.CoroutineScope

// The names MoviesActivity imports from "core" for the parts of the movies screen written in app.ui.

typealias CacheManager = app.ui.CacheManager
typealias CacheSettings = app.ui.ChannelStorage
typealias CategoryAdapter = app.ui.MainListAdapter
typealias CategoryItem = app.ui.CategoryItem4
typealias ClockUpdateTask = app.ui.ClockUpdater2
typealias FavoritesManager = app.ui.FavoritesStore
typealias FocusChangeListener = app.ui.FocusHighlightListener
typealias HiddenCategoriesStore = app.ui.PlayerPrefs
typealias Playlist = app.ui.Playlist
typealias SortOrder = app.ui.MovieSortOption
typealias VodChannel = app.ui.Channel

/** Loads the playlist's movies (M3U VOD channels or Xtream movies). */
fun PlaylistLoadTask(activity: MoviesActivity, playlist: app.ui.Playlist): suspend CoroutineScope.() -> Unit =
    { activity.moviesLoadCoroutine(playlist) }

/** The cached list is on screen again: category counts and cards are refreshed. */
fun CachedMoviesRefresh(activity: MoviesActivity): suspend CoroutineScope.() -> Unit = { activity.moviesRefreshTask() }

/** The sidebar's categories and counts from the database's category index. */
fun CategoryMapPreload(repository: ChannelRepository, playlistId: String, activity: MoviesActivity): suspend CoroutineScope.() -> Unit =
    { activity.MovieCategoryLoader(repository, playlistId) }

@Suppress("UNCHECKED_CAST")
fun EmptyMoviesUpdate(activity: MoviesActivity) = MoviesEmptyCoroutine(activity, null) as suspend CoroutineScope.() -> Unit

fun XtreamEmptyUpdate(activity: MoviesActivity) = EmptyMoviesUpdate(activity)

@Suppress("UNCHECKED_CAST")
fun FirstPageDisplay(activity: MoviesActivity, items: ArrayList<MovieItem>) =
    MoviesListLoader(null, activity, items) as suspend CoroutineScope.() -> Unit

fun XtreamFirstPageDisplay(activity: MoviesActivity, items: ArrayList<MovieItem>) = FirstPageDisplay(activity, items)

fun FullListDisplay(activity: MoviesActivity, items: ArrayList<MovieItem>): suspend CoroutineScope.() -> Unit =
    { MoviesUpdateCoroutine(activity, items).run() }

fun XtreamFullListDisplay(activity: MoviesActivity, items: ArrayList<MovieItem>) = FullListDisplay(activity, items)

/** TMDB ratings of the given movies (the cards on screen that have none). */
fun MissingRatingsFetch(activity: MoviesActivity, missing: ArrayList<MovieItem>): suspend CoroutineScope.() -> Unit =
    { MovieSeriesLoader(missing, activity).run { load() } }

/** Filters and sorts the list for the selected category, search and sort order. */
fun MovieFilterTask(activity: MoviesActivity): suspend CoroutineScope.() -> Unit = { MovieFilterSortTask(activity).filterAndSort() }

@Suppress("UNCHECKED_CAST")
fun PostPopulateTask(activity: MoviesActivity) = MoviesFavoritesSync(activity, null) as suspend CoroutineScope.() -> Unit

/** The TMDB rating of a title (and year), 0 when none is found. */
fun RatingLookup(title: String, year: String): suspend CoroutineScope.() -> Float? = { MovieRatingFetcher(title, year).fetch() }

/** Back on the screen: badges and stored ratings are applied again. */
fun ResumeRefreshTask(activity: MoviesActivity): suspend CoroutineScope.() -> Unit = { MoviesStateRestorer(activity).restore() }
