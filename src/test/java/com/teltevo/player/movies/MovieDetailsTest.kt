/*
 * Robolectric tests for MovieDetailsActivity and ActorDetailsActivity, run against a local TMDB
 * server that each test starts and stops. openDetails() launches the details screen for one fixed
 * MovieItem and waits for the cast list's adapter, which signals that TMDB details have arrived.
 * The first test seeds a saved watch position in "ViewState" and checks the shown metadata, the
 * trailer link, resume and play intents, and the recorded history. The second follows a cast
 * member to the actor page and a film back to the movies screen. Started intents are read with
 * startedIntent(), which fails when nothing was started.
 */
package com.teltevo.player.movies

import com.teltevo.player.await
import com.teltevo.player.startTmdb
import com.teltevo.player.app
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.ui.MovieItem
import com.teltevo.player.ActorDetailsActivity
import com.teltevo.player.MovieDetailsActivity
import com.teltevo.player.MoviesActivity
import com.teltevo.player.R
import com.teltevo.player.VideoPlayerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.TmdbServer

/** Movie details and the actor page, against the TMDB stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class MovieDetailsTest {
    private lateinit var tmdb: TmdbServer
    private val url = "http://127.0.0.1:1/movie/demo/secret/201.mp4"
    /**
     * The rating is 0.0, so the rating shown on screen has to come from TMDB. The id 201 keys both
     * the saved watch position and the history entry.
     */
    private val movie = MovieItem("201", "The Silver Orchard (2019)", url, null, "Drama Movies", 0.0)

    @Before
    fun start() {
        tmdb = startTmdb()
    }

    @After
    fun stop() = tmdb.stop()

    /**
     * The intent carries the movie item, the playlist id and a category. These are the extras the
     * details screen reads.
     */
    private fun openDetails(): MovieDetailsActivity {
        val intent = Intent(app, MovieDetailsActivity::class.java)
            .putExtra("movie_item", movie).putExtra("playlist_id", PID).putExtra("selected_category_id", "all")
        val activity = Robolectric.buildActivity(MovieDetailsActivity::class.java, intent).setup().get()
        // The cast adapter is only set once the TMDB response is applied, so waiting for it means
        // the detail fields are filled.
        await("TMDB details") { activity.recyclerCast.adapter != null }
        return activity
    }

    @Test
    fun showsDetailsCastTrailerResumeAndPlays() {
        // A position saved by the player at 30 % of the movie.
        app.getSharedPreferences("ViewState", 0).edit().putString(
            "watch_pos_${PID}_201",
            """{"movieId":"201","positionMs":1800000,"durationMs":6000000,"percentage":30.0,"timestamp":1}""",
        ).apply()
        val activity = openDetails()

        assertEquals("The Silver Orchard (2019)", activity.tvTitle.text.toString())
        assertTrue(activity.tvOverview.text.startsWith("A botanist returns"))
        assertEquals("2019", activity.tvYear.text.toString())
        assertEquals("★ 7.4", activity.tvRating.text.toString())
        // 112 minutes is shown as "1h 52m".
        assertEquals("1h 52m", activity.tvRuntime.text.toString())
        assertEquals("Drama • Mystery", activity.tvGenres.text.toString())
        assertEquals(View.VISIBLE, activity.tvCastTitle.visibility)
        assertEquals(2, activity.recyclerCast.adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.btnTrailer.visibility)
        activity.btnTrailer.performClick()
        assertEquals("https://www.youtube.com/watch?v=so0trailer19", activity.startedIntent().data.toString())

        assertEquals(View.VISIBLE, activity.btnContinue.visibility)
        // The saved 1,800,000 ms is 30 minutes, shown as 30:00.
        assertTrue(activity.btnContinue.text.contains("30:00"))
        activity.btnContinue.performClick()
        // Continue passes the saved position, while Play, below, starts at 0.
        assertEquals(1_800_000L, activity.startedIntent().getLongExtra("start_position", -1))

        activity.btnPlay.performClick()
        val play = activity.startedIntent()
        // The play intent targets VideoPlayerActivity and carries the stream URL, the titles, the
        // type "movie", the id and the playlist.
        assertEquals(VideoPlayerActivity::class.java.name, play.component!!.className)
        assertEquals(url, play.getStringExtra("stream_url"))
        assertEquals("The Silver Orchard (2019)", play.getStringExtra("title"))
        assertEquals("movie", play.getStringExtra("type"))
        assertEquals("201", play.getStringExtra("item_id"))
        assertEquals(0L, play.getLongExtra("start_position", -1))
        assertEquals(PID, play.getStringExtra("playlist_id"))
        assertEquals("The Silver Orchard (2019)", play.getStringExtra("movie_name"))
        // Recently watched: the list the account page reads.
        assertEquals(listOf("201"), activity.viewStateManager.getHistory(PID, "movie"))
    }

    @Test
    fun castMemberOpensTheActorPageWithFilms() {
        val details = openDetails()
        val list = details.recyclerCast
        // Robolectric does not lay out views by itself. Without measure and layout, the
        // RecyclerView has no view holders and findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 1200, 400)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val open = details.startedIntent()
        assertEquals(ActorDetailsActivity::class.java.name, open.component!!.className)
        // The actor id and name come from TMDB's cast entry, not from the playlist.
        assertEquals(9001, open.getIntExtra("actor_id", 0))
        assertEquals("Ana Reyes", open.getStringExtra("actor_name"))

        val actor = Robolectric.buildActivity(ActorDetailsActivity::class.java, open).setup().get()
        // Filmography loads asynchronously, so the test waits for filmographyItems before checking
        // the other fields.
        await("actor details") { actor.filmographyItems.isNotEmpty() }
        assertEquals("Ana Reyes", actor.tvName.text.toString())
        assertTrue(actor.tvBio.text.startsWith("Ana Reyes is an invented actress"))
        assertEquals(View.VISIBLE, actor.tvReadMore.visibility)
        actor.tvReadMore.performClick()
        // Read more lifts the bio's line cap to Int.MAX_VALUE.
        assertEquals(Int.MAX_VALUE, actor.tvBio.maxLines)
        assertEquals("🎂  1984-02-11", actor.tvBirthInfo.text.toString())
        assertEquals("Acting", actor.tvKnownFor.text.toString())
        val films = actor.filmographyItems.size
        // The total label and the adapter both use the filmography size, whatever the server
        // returns.
        assertEquals("$films films", actor.tvTotalWorks.text.toString())
        assertEquals(films, actor.recycler.adapter!!.itemCount)

        // A film opens the movies screen searching the playlist for it.
        actor.recycler.measure(0, 0); actor.recycler.layout(0, 0, 1200, 2000)
        val row = actor.recycler.findViewHolderForAdapterPosition(0)!!
        val title = row.itemView.findViewById<TextView>(R.id.tvTitle).text.toString()
        row.itemView.performClick()
        val search = actor.startedIntent()
        assertEquals(MoviesActivity::class.java.name, search.component!!.className)
        // The film's shown title becomes the search query passed to MoviesActivity.
        assertEquals(title, search.getStringExtra("search_query"))
    }
}
