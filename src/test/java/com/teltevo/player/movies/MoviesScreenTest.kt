/*
 * Robolectric tests for MoviesActivity, with an Xtream provider server and a TMDB server started
 * before each test and stopped after it. Each test seeds the provider's movies into the database
 * as the active playlist, opens the screen and waits until the grid has items and an "all"
 * category exists. The tests then act through views, spinners and search fields and poll the
 * adapter's current list, since loading, filtering and rating lookups finish asynchronously.
 * pickCategory scrolls a category row into view before clicking it, because a row must have a view
 * holder to be clicked.
 */
package com.teltevo.player.movies

import com.teltevo.player.await
import com.teltevo.player.startProvider
import com.teltevo.player.startTmdb
import com.teltevo.player.app
import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.CacheManager
import app.ui.CardViewHolder2
import app.ui.FavoritesStore
import com.teltevo.player.MovieDetailsActivity
import com.teltevo.player.MoviesActivity
import com.teltevo.player.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.ProviderServer
import stubs.TmdbServer

/** The movies screen on the Xtream stand-in: 5 movies in 3 categories. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class MoviesScreenTest {
    private lateinit var provider: ProviderServer
    private lateinit var tmdb: TmdbServer

    @Before
    fun start() {
        // The in-memory cache for PID is dropped first so a list left by an earlier test is not
        // shown instead of the freshly seeded one.
        CacheManager.invalidate(PID)
        provider = startProvider()
        tmdb = startTmdb()
    }

    @After
    fun stop() {
        provider.stop()
        tmdb.stop()
    }

    private fun openMovies(): MoviesActivity {
        val activity = Robolectric.buildActivity(MoviesActivity::class.java, Intent(app, MoviesActivity::class.java)).setup().get()
        // Both conditions are needed: items in the adapter, and the category list built with its
        // "all" entry.
        await("the movie grid") { (activity.movieAdapter?.itemCount ?: 0) > 0 && activity.categoryItems.any { it.id == "all" } }
        return activity
    }

    private fun MoviesActivity.shownTitles(): List<String> = movieAdapter!!.currentList.map { it.title }

    private fun MoviesActivity.pickCategory(id: String) {
        // The row must be on screen to have a view holder, so it is scrolled to and awaited before
        // the click.
        val row = categoryItems.indexOfFirst { it.id == id }
        recyclerCategories.scrollToPosition(row)
        await("category row $id") { recyclerCategories.findViewHolderForAdapterPosition(row) != null }
        recyclerCategories.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        // The selection is applied asynchronously, so the test waits for selectedCategory to
        // change before callers check the grid.
        await("category $id selected") { selectedCategory == id }
    }

    @Test
    fun browsesCategoriesWithCountsWithoutHiddenBouquets() {
        seedXtreamMovies(provider)
        // Hiding the "Family Movies" bouquet drops its category, and its movies leave the "all"
        // count. That leaves 3: Action 2 plus Drama 1.
        app.getSharedPreferences("bouquet_prefs", 0).edit().putBoolean("bouquet_hidden_${PID}_Family Movies", true).apply()
        val activity = openMovies()

        await("category counts") { activity.categoryItems.size == 3 }
        assertEquals(
            listOf("all" to 3, "Action Movies" to 2, "Drama Movies" to 1),
            activity.categoryItems.map { it.id to it.count },
        )
        assertEquals(3, activity.shownTitles().size)
        activity.pickCategory("Action Movies")
        await("Action movies") { activity.shownTitles().toSet() == setOf("Midnight Convoy (2021)", "Northern Drift (2022)") }
    }

    @Test
    fun gridAndCompactLayoutsAndTheColumnsSetting() {
        seedXtreamMovies(provider)
        // The value the settings screen's grid picker writes. The grid opens with 4 spans.
        app.getSharedPreferences("grid_layout_prefs", 0).edit().putInt("grid_columns", 4).apply()
        val activity = openMovies()
        fun posterFrameHeight(): Int {
            val holder = activity.recyclerMovies.findViewHolderForAdapterPosition(0) as CardViewHolder2
            return (holder.poster.parent as FrameLayout).layoutParams.height
        }
        assertEquals(4, (activity.recyclerMovies.layoutManager as GridLayoutManager).spanCount)
        await("first card") { activity.recyclerMovies.findViewHolderForAdapterPosition(0) != null }
        // The poster frame height of grid mode, used as the baseline for compact mode.
        val gridHeight = posterFrameHeight()

        activity.btnCompactView.performClick()
        await("compact cards") { activity.recyclerMovies.findViewHolderForAdapterPosition(0) != null }
        // Compact mode switches to 6 spans, and its cards get a smaller poster frame.
        assertEquals(6, (activity.recyclerMovies.layoutManager as GridLayoutManager).spanCount)
        assertTrue("compact cards are smaller", posterFrameHeight() < gridHeight)
    }

    @Test
    fun searchesSortsAndFilters() {
        seedXtreamMovies(provider)
        val activity = openMovies()

        // Spinner position 2 is name Z–A and position 4 is recently added, as the waits on the
        // first title confirm.
        activity.spinnerSort.setSelection(2) // Name Z–A
        await("Z–A order") { activity.shownTitles().firstOrNull() == "The Silver Orchard (2019)" }
        assertEquals(
            listOf("The Silver Orchard (2019)", "The Clockmaker's Garden (2020)", "Paper Lanterns (2018)", "Northern Drift (2022)", "Midnight Convoy (2021)"),
            activity.shownTitles(),
        )
        activity.spinnerSort.setSelection(4) // recently added
        await("newest first") { activity.shownTitles().firstOrNull() == "Northern Drift (2022)" }

        // Both search words must match: only "The Clockmaker's Garden (2020)" holds "the" and
        // "garden".
        activity.etSearchMovie.setText("the garden")
        await("search result") { activity.shownTitles() == listOf("The Clockmaker's Garden (2020)") }
        activity.etSearchMovie.setText("")
        await("search cleared") { activity.shownTitles().size == 5 }

        activity.btnSearchCategory.performClick()
        activity.etSearchCategory.setText("dra")
        // Category search filters categoryItems at once, so this assert does not wait.
        assertEquals(listOf("Drama Movies"), activity.categoryItems.map { it.name })
    }

    @Test
    fun favouriteFromTheDetailsPageFillsTheFavoritesCategory() {
        seedXtreamMovies(provider)
        val activity = openMovies()
        val card = activity.recyclerMovies.findViewHolderForAdapterPosition(0) as CardViewHolder2
        val movie = activity.movieAdapter!!.currentList[0]
        // Clicking the card starts the details screen. Its intent is replayed into a new
        // MovieDetailsActivity, whose favourite button writes FavoritesStore.
        card.cardView.performClick()
        val details = Robolectric.buildActivity(MovieDetailsActivity::class.java, activity.startedIntent()).setup().get()
        details.findViewById<TextView>(R.id.btnFavorite).performClick()
        assertEquals(setOf(movie.movieId), FavoritesStore(app).getFavoriteMovieIds())

        val again = openMovies()
        // A new screen builds the favorites category from the store, with count 1.
        await("Favorites category") { again.categoryItems.any { it.id == "favorites" && it.count == 1 } }
        again.pickCategory("favorites")
        await("the favourite") { again.shownTitles() == listOf(movie.title) }
        // The favourite badge shows on its card once the first load is done.
        again.pickCategory("all")
        // Any laid-out card with a visible badge passes, since the favourite's position depends on
        // the sort order.
        await("badge") {
            (0 until again.recyclerMovies.childCount).any {
                val h = again.recyclerMovies.getChildViewHolder(again.recyclerMovies.getChildAt(it)) as CardViewHolder2
                h.badge.visibility == android.view.View.VISIBLE
            }
        }
    }

    @Test
    fun pagesInMoviesWhileScrollingAndFetchesVisibleRatings() {
        // An unrated copy of a TMDB title is among the first cards (names A–Z); the rest fill three pages.
        seedXtreamMovies(provider, listOf(vod(1000, "Paper Lanterns", "Drama Movies")) + (1..94).map { vod(1000 + it, "Zed Film $it", "Drama Movies") })
        val activity = openMovies()
        await("first page") { activity.unfilteredMovies.size == 100 }
        assertEquals(40, activity.movieAdapter!!.itemCount)

        val list: RecyclerView = activity.recyclerMovies
        list.scrollToPosition(39)
        list.dispatchNestedScroll(0, 0, 0, 0, null)
        // Scrolling past the 40th card asks for the next page, which brings the adapter to 80.
        list.scrollBy(0, 4000)
        await("second page") { activity.movieAdapter!!.itemCount == 80 }

        // Back at the top, once scrolling stops, the visible cards without a rating get TMDB's.
        list.smoothScrollToPosition(0)
        await("TMDB rating of a visible card", 20_000) {
            // Card 1000 has rating 0.0. Once scrolling stops it gets TMDB's 7.9, which is also
            // saved in "RatingCache" under PID_1000.
            kotlin.math.abs(activity.movieItems.first { it.movieId == "1000" }.rating - 7.9) < 0.01
        }
        assertEquals(7.9f, app.getSharedPreferences("RatingCache", 0).getFloat("${PID}_1000", 0f), 0.01f)
    }

    @Test
    fun lastViewedComesFromTheWatchHistory() {
        seedXtreamMovies(provider)
        // What the details page's Play button writes (activities keep their view state in "ViewState").
        app.getSharedPreferences("ViewState", 0).edit()
            .putString("view_history_${PID}_movie", """[{"itemId":"203","timestamp":1}]""").apply()
        val activity = openMovies()
        // With a non-empty history, last_viewed is listed as the first category.
        await("Last Viewed") { activity.categoryItems.firstOrNull()?.id == "last_viewed" }
        activity.pickCategory("last_viewed")
        await("the watched movie") { activity.shownTitles() == listOf("Paper Lanterns (2018)") }
    }
}
