/*
 * Displays one movie passed in by intent, first from the playlist item's own fields and then with
 * details fetched from TMDB. onCreate binds the views and fills the title, logo, cached rating and
 * continue button from local stores. It also sets up D-pad focus and listeners, then launches
 * fetchTmdbDetailsAndSimilar on the IO dispatcher. That method cleans the title with parseTitle
 * and resolves a TMDB id through searchTmdbMovieId, trying shorter titles if needed.
 * fetchAndApplyDetails then downloads the details, caches the rating and switches to the main
 * thread to fill the views and run MovieDetailsUpdater. startPlayback records history and opens
 * VideoPlayerActivity.
 */
package com.teltevo.player

import app.player.ui.DeferredClickListener
import app.sort.PostToViewAction
import app.ui.ActionClickListener
import app.ui.BaseActivity
import app.ui.CastMember
import app.ui.DeferredAction
import app.ui.FavoritesStore
import app.ui.ListenerRegistry
import app.ui.MovieDetailsClickListener
import app.ui.MovieDetailsUpdater
import app.ui.MovieItem
import app.ui.TmdbApi
import app.ui.ViewStateStore

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import coil.load

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import java.net.URL
import java.net.URLEncoder
import java.util.regex.Pattern

class MovieDetailsActivity : BaseActivity() {

    /**
     * Every lateinit below is assigned in onCreate, so reading one before that, or after onCreate
     * finished early for a missing movie extra, throws UninitializedPropertyAccessException.
     */
    lateinit var favoritesManager: FavoritesStore
    lateinit var viewStateManager: ViewStateStore
    /**
     * A second store instance; onCreate reads watch positions through this one, while
     * startPlayback writes history and category through viewStateManager.
     */
    lateinit var viewStateManagerEx: ViewStateStore
    
    lateinit var imgBackdrop: ImageView
    lateinit var imgPoster: ImageView
    lateinit var tvTitle: TextView
    lateinit var tvYear: TextView
    lateinit var tvRating: TextView
    lateinit var tvGenres: TextView
    lateinit var tvRuntime: TextView
    lateinit var tvOverview: TextView
    lateinit var tvDirector: TextView
    lateinit var tvCast: TextView
    lateinit var btnPlay: Button
    lateinit var btnContinue: Button
    lateinit var btnFavorite: Button
    lateinit var btnTrailer: Button
    lateinit var btnClose: ImageView
    lateinit var recyclerCast: RecyclerView
    lateinit var progressLoading: ProgressBar
    lateinit var tvCastTitle: TextView

    /** The names MovieDetailsUpdater and MovieDetailsPlotTask use for the plot and runtime rows. */
    val tvPlot: TextView get() = tvOverview
    /**
     * Both getters read the bound view on every access, so they follow tvOverview and tvRuntime
     * and are only valid after onCreate has bound them.
     */
    val tvDuration: TextView get() = tvRuntime
    
    /**
     * Comes from the "movie_item" extra; playlistId and selectedCategoryId default to "" and "all"
     * when their extras are missing.
     */
    lateinit var movie: MovieItem
    var playlistId: String = ""
    var selectedCategoryId: String = "all"
    

    /**
     * Runs on the IO dispatcher because searchTmdbMovieId and fetchAndApplyDetails do blocking
     * network reads; every path that finds no id or throws hides the spinner on the main thread.
     */
    suspend fun fetchTmdbDetailsAndSimilar() {
        try {
            val (title, year) = parseTitle(movie.title)
            // A playlist logo already fills poster and backdrop in onCreate, so this flag is
            // handed on to the updater.
            val skipPosterFetch = !movie.logoUrl.isNullOrBlank()
            var tmdbId: Int? = null

            coroutineScope {
                tmdbId = searchTmdbMovieId(title, year)
            }

            // Retry with fewer leading title words while nothing was found
            if (tmdbId == null && title.split(" ").size > 3) {
                val shortenedTitle = title.split(" ").take(4).joinToString(" ")
                tmdbId = searchTmdbMovieId(shortenedTitle, year)
            }
            
            if (tmdbId == null && title.split(" ").size > 2) {
                val shortenedTitle = title.split(" ").take(3).joinToString(" ")
                tmdbId = searchTmdbMovieId(shortenedTitle, null)
            }
            
            if (tmdbId == null && title.split(" ").size > 1) {
                val shortenedTitle = title.split(" ").take(2).joinToString(" ")
                tmdbId = searchTmdbMovieId(shortenedTitle, null)
            }

            // The id was assigned inside a lambda as a var, so it is re-read here with !!, which
            // holds because of the null check.
            if (tmdbId != null) {
                fetchAndApplyDetails(tmdbId!!, skipPosterFetch)
            } else {
                withContext(Dispatchers.Main) {
                    progressLoading.visibility = View.GONE
                }
            }

        } catch (e: Exception) {
            Log.e("MovieDetailsActivity", "fetchTmdbDetailsAndSimilar", e)
            withContext(Dispatchers.Main) {
                progressLoading.visibility = View.GONE
            }
        }
    }

    // Strips tags, quality markers and the year from a title; returns the cleaned title and the year, if any
    private fun parseTitle(title: String): Pair<String, String?> {
        var cleanedTitle = title
        
        // Drops a leading bracketed tag of one to five capital letters plus any colon or spaces,
        // e.g. "[EN] Title" becomes "Title".
        cleanedTitle = Pattern.compile("^[\\[\\(][A-Z]{1,5}[\\]\\)][:\\s]*").matcher(cleanedTitle).replaceAll("")
        
        // Drops a bare leading code such as "FR| " or "EN: ".
        cleanedTitle = Pattern.compile("^[A-Z]{1,4}[:\\|]\\s*").matcher(cleanedTitle).replaceAll("")
        
        // Drops leading symbol characters (Unicode categories So, Sm, Sk, Sc), such as emoji or
        // currency signs.
        cleanedTitle = Pattern.compile("^[\\p{So}\\p{Sm}\\p{Sk}\\p{Sc}]+").matcher(cleanedTitle).replaceAll("")
        
        // The year is read before brackets are stripped, so "(1999)" still counts; the word
        // boundaries keep "1080p" from matching, because 0 and p are both word characters.
        val yearMatcher = "\\b(19\\d{2}|20\\d{2})\\b".toRegex().find(cleanedTitle)
        val year = yearMatcher?.value
        
        // Case-insensitive and whole-word only, so quality and language tokens go, but a word
        // merely containing one, such as "Hdtvs", stays.
        cleanedTitle = Pattern.compile("\\b(4K|UHD|FHD|HD|SDR|HDR|HDR10|BluRay|BDRip|WEB[-.]?DL|WEBRip|DVDRip|HDTV|x264|x265|H\\.?264|H\\.?265|HEVC|AAC|AC3|DTS|HDTS|CAM|TS|10bit|Dual|Multi|Atmos|IMAX|Remux|HQ|LQ|V2|ENG|SUB|SUBBED|DUBBED)\\b", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(cleanedTitle).replaceAll("")
        
        // Removes resolutions such as 720p, 1080i or 2160p.
        cleanedTitle = Pattern.compile("\\b\\d{3,4}[pi]\\b", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(cleanedTitle).replaceAll("")
        
        cleanedTitle = Pattern.compile("\\b(19\\d{2}|20\\d{2})\\b").matcher(cleanedTitle).replaceAll("")
        // Non-greedy, so "[a] Title [b]" loses both groups rather than everything between the
        // first "[" and the last "]"; year removal above has already emptied "(1999)" to "()".
        cleanedTitle = Pattern.compile("\\[.*?\\]").matcher(cleanedTitle).replaceAll("")
        cleanedTitle = Pattern.compile("\\(.*?\\)").matcher(cleanedTitle).replaceAll("")
        
        // Example: "[EN] The.Matrix.1999.1080p.BluRay.x264" has become "The.Matrix...." by now,
        // and this turns the run of dots into one space, giving "The Matrix " and, after the trim,
        // ("The Matrix", "1999").
        cleanedTitle = Pattern.compile("[._]+").matcher(cleanedTitle).replaceAll(" ")
        
        cleanedTitle = Pattern.compile("\\s-\\s").matcher(cleanedTitle).replaceAll(" ")
        
        cleanedTitle = Pattern.compile("[|:+~#@]").matcher(cleanedTitle).replaceAll(" ")
        
        cleanedTitle = Pattern.compile("\\s{2,}").matcher(cleanedTitle).replaceAll(" ")
        
        // Trims whitespace first, then any of the listed separator characters still at either end.
        cleanedTitle = cleanedTitle.trim().trim(*" .-_|:".toCharArray())
        
        return Pair(cleanedTitle, year)
    }

    suspend fun fetchAndApplyDetails(tmdbId: Int, skipPosterFetch: Boolean) {
        try {
            // append_to_response folds credits and videos into this single response, so one
            // blocking read fills every field below.
            val detailsUrl = "${TmdbApi.BASE_URL}/movie/$tmdbId?api_key=YOUR_TMDB_API_KEY&append_to_response=credits,videos&language=en-US"
            val detailsResponse = URL(detailsUrl).readBytes()
            val detailsData = String(detailsResponse, Charsets.UTF_8)
            val detailsJson = JSONObject(detailsData)
            
            val plot = detailsJson.optString("overview", "")
            val releaseDate = detailsJson.optString("release_date", "")
            val runtime = detailsJson.optInt("runtime", 0)
            val backdropPath = detailsJson.optString("backdrop_path", "")
            val posterPath = detailsJson.optString("poster_path", "")
            val rating = detailsJson.optDouble("vote_average", 0.0)
            val imdbId = detailsJson.optString("imdb_id", "").takeIf { it.isNotBlank() }
            
            // Only the first three genre names are kept, in the order TMDB returns them.
            val genres = buildList {
                detailsJson.optJSONArray("genres")?.let { genresArray ->
                    for (i in 0 until minOf(3, genresArray.length())) {
                        add(genresArray.getJSONObject(i).getString("name"))
                    }
                }
            }
            
            val cast = mutableListOf<CastMember>()
            var director = ""
            detailsJson.optJSONObject("credits")?.let { credits ->
                credits.optJSONArray("cast")?.let { castArray ->
                    for (i in 0 until minOf(10, castArray.length())) {
                        val castObj = castArray.getJSONObject(i)
                        cast.add(
                            CastMember(
                                id = castObj.optInt("id"),
                                name = castObj.getString("name"),
                                character = castObj.optString("character", ""),
                                profilePath = castObj.optString("profile_path", null)
                            )
                        )
                    }
                }
                
                // The first crew entry whose job is exactly "Director" wins. An entry without
                // "job" or "name" makes getString throw, and the outer catch then only hides the
                // spinner, leaving the playlist values on screen.
                credits.optJSONArray("crew")?.let { crewArray ->
                    for (i in 0 until crewArray.length()) {
                        val crewObj = crewArray.getJSONObject(i)
                        if (crewObj.getString("job") == "Director") {
                            director = crewObj.getString("name")
                            break
                        }
                    }
                }
            }
            
            var youtubeKey: String? = null
            detailsJson.optJSONObject("videos")?.let { videos ->
                videos.optJSONArray("results")?.let { videosArray ->
                    for (i in 0 until videosArray.length()) {
                        val videoObj = videosArray.getJSONObject(i)
                        // Takes the first YouTube trailer; youtubeKey stays null when none is
                        // listed.
                        if (videoObj.getString("type") == "Trailer" && videoObj.getString("site") == "YouTube") {
                            youtubeKey = videoObj.getString("key")
                            break
                        }
                    }
                }
            }
            
            // A positive TMDB rating is stored under "<playlistId>_<movieId>" in RatingCache,
            // where onCreate looks first on the next open of this movie. The float check skips
            // values too small to survive the conversion.
            if (rating > 0) {
                val ratingValue = rating.toFloat()
                if (ratingValue > 0f) {
                    getSharedPreferences("RatingCache", Context.MODE_PRIVATE)
                        .edit()
                        .putFloat("${playlistId}_${movie.movieId}", ratingValue)
                        .apply()
                }
            }
            
            // A read-only copy is handed to the main-thread block and the updater instead of the
            // list being built here.
            val castList = cast.toList()
            withContext(Dispatchers.Main) {
                progressLoading.visibility = View.GONE
                tvOverview.text = plot
                // "2010-07-16" shows as "2010"; an empty date clears the year.
                tvYear.text = releaseDate.take(4)
                tvGenres.text = genres.joinToString(", ")
                // Runtime and rating are only overwritten when TMDB reports a positive value, so
                // zeros keep whatever onCreate showed.
                if (runtime > 0) {
                    tvRuntime.text = "$runtime min"
                }
                tvDirector.text = director
                if (rating > 0.0) {
                    // String.format uses the default locale, so 7.364 shows as "★ 7.4", or with a
                    // comma as decimal separator in some locales.
                    tvRating.text = "★ ${String.format("%.1f", rating)}"
                    tvRating.visibility = View.VISIBLE
                }
                // The cast row, backdrop, poster and trailer button are shown by the updater.
                MovieDetailsUpdater(
                    this@MovieDetailsActivity, plot, releaseDate, rating, runtime, genres, director,
                    backdropPath, posterPath, skipPosterFetch, castList, youtubeKey,
                ).invoke()
            }
        } catch (e: Exception) {
            Log.e("MovieDetailsActivity", "fetchAndApplyDetails", e)
            withContext(Dispatchers.Main) {
                progressLoading.visibility = View.GONE
            }
        }
    }


    companion object {
        /**
         * Blocking and only callable off the main thread. It returns the first search result's id,
         * or null for a blank title, no results, a non-positive id or any exception. Example: "The
         * Matrix" with "1999" queries query=The+Matrix&year=1999.
         */
        fun searchTmdbMovieId(title: String, year: String?): Int? {
            if (title.isBlank()) return null
            return try {
                val encodedTitle = URLEncoder.encode(title.trim(), "UTF-8")
                val yearParam = if (!year.isNullOrBlank()) "&year=$year" else ""
                val searchUrl = "${TmdbApi.BASE_URL}/search/movie?api_key=YOUR_TMDB_API_KEY&query=$encodedTitle$yearParam&language=en-US"

                val responseData = URL(searchUrl).readBytes()
                val searchJson = JSONObject(String(responseData, Charsets.UTF_8))
                val results = searchJson.optJSONArray("results")?.takeIf { it.length() > 0 } ?: return null
                val firstResult = results.getJSONObject(0)
                firstResult.optInt("id", 0).takeIf { it > 0 }
            } catch (_: Exception) {
                null
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_movie_details)
        
        // Without the parcelable extra the activity finishes and returns before any view or field
        // is set, since everything after depends on movie.
        movie = intent.getParcelableExtra<MovieItem>("movie_item") ?: run { finish(); return }
        playlistId = intent.getStringExtra("playlist_id") ?: ""
        selectedCategoryId = intent.getStringExtra("selected_category_id") ?: "all"
        
        favoritesManager = FavoritesStore(this)
        viewStateManager = ViewStateStore(this)
        viewStateManagerEx = ViewStateStore(this)
        
        imgBackdrop = findViewById(R.id.imgBackdrop)
        imgPoster = findViewById(R.id.imgPoster)
        tvTitle = findViewById(R.id.tvTitle)
        tvYear = findViewById(R.id.tvYear)
        tvRating = findViewById(R.id.tvRating)
        tvGenres = findViewById(R.id.tvGenres)
        tvRuntime = findViewById(R.id.tvRuntime)
        tvOverview = findViewById(R.id.tvOverview)
        tvDirector = findViewById(R.id.tvDirector)
        tvCast = findViewById(R.id.tvCast)
        btnPlay = findViewById(R.id.btnPlay)
        btnContinue = findViewById(R.id.btnContinue)
        btnFavorite = findViewById(R.id.btnFavorite)
        btnTrailer = findViewById(R.id.btnTrailer)
        btnClose = findViewById(R.id.btnClose)
        recyclerCast = findViewById(R.id.recyclerCast)
        progressLoading = findViewById(R.id.progressLoading)
        tvCastTitle = findViewById(R.id.tvCastTitle)
        
        // Explicit focusability and right/down neighbours give D-pad navigation the order close,
        // play, continue, favorite, trailer, with down from any action button going to the cast
        // list.
        btnClose.isFocusable = true
        btnPlay.isFocusable = true
        btnContinue.isFocusable = true
        btnFavorite.isFocusable = true
        btnTrailer.isFocusable = true
        
        btnClose.nextFocusRightId = R.id.btnPlay
        btnPlay.nextFocusRightId = R.id.btnContinue
        btnPlay.nextFocusDownId = R.id.recyclerCast
        btnContinue.nextFocusRightId = R.id.btnFavorite
        btnContinue.nextFocusDownId = R.id.recyclerCast
        btnFavorite.nextFocusRightId = R.id.btnTrailer
        btnFavorite.nextFocusDownId = R.id.recyclerCast
        btnTrailer.nextFocusDownId = R.id.recyclerCast
        recyclerCast.isFocusableInTouchMode = false
        
        // The close button's listener and the back-press callback share this one controller
        // instance.
        val viewController = DeferredAction(1, this)
        val deferredClickListener = DeferredClickListener(7, viewController)
        btnClose.setOnClickListener(deferredClickListener)
        onBackPressedDispatcher.addCallback(this, ListenerRegistry(1, viewController))

        btnPlay.post(PostToViewAction(13, this))
        
        tvTitle.text = movie.title
        // Placeholder state until TMDB answers: year blank, rating and trailer hidden, spinner
        // visible.
        tvYear.text = ""
        tvRating.visibility = View.GONE
        btnTrailer.visibility = View.GONE
        progressLoading.visibility = View.VISIBLE
        
        val logoUrl = movie.logoUrl
        if (logoUrl.isNullOrBlank()) {
            imgPoster.setImageResource(R.drawable.channel_placeholder)
        } else {
            // The playlist logo doubles as poster and backdrop; with no logo the poster shows the
            // placeholder and the backdrop is left as the layout sets it.
            imgPoster.load(logoUrl) { crossfade(false); placeholder(R.drawable.channel_placeholder); error(R.drawable.channel_placeholder) }
            imgBackdrop.load(logoUrl) { crossfade(false) }
        }
        
        val movieId = movie.movieId
        // Prefers a rating cached from an earlier TMDB fetch, then the playlist's own rating if
        // positive; with neither, the rating view stays hidden.
        val savedRating = getSharedPreferences("RatingCache", Context.MODE_PRIVATE)
            .getFloat("${playlistId}_${movieId}", 0f)
            .takeIf { it > 0f }?.toDouble()
            ?: movie.rating.takeIf { it > 0.0 }
        savedRating?.let {
            tvRating.text = "★ ${String.format("%.1f", it)}"
            tvRating.visibility = View.VISIBLE
        }
        
        val savedPosition = viewStateManagerEx.getWatchPosition(playlistId, movie.movieId)
        if (savedPosition != null) {
            btnContinue.visibility = View.VISIBLE
            val timeText = viewStateManagerEx.getWatchPosition(playlistId, movie.movieId)?.let { pos ->
                val totalSeconds = pos.positionMs / 1000
                val hours = totalSeconds / 3600
                val minutes = (totalSeconds % 3600) / 60
                val seconds = totalSeconds % 60
                if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, seconds) else String.format("%d:%02d", minutes, seconds)
            }
            btnContinue.text = getString(R.string.continue_watching_btn, timeText)
            // The listener receives the saved position read above, so the continue button resumes
            // from the time shown on it.
            btnContinue.setOnClickListener(ActionClickListener(this, 3, savedPosition))
        } else {
            btnContinue.visibility = View.GONE
        }
        
        // Sets the favorite label before any click can change it.
        updateFavoriteButton()
        btnFavorite.setOnClickListener(MovieDetailsClickListener(this, 0))
        btnPlay.setOnClickListener(MovieDetailsClickListener(this, 1))
        
        // lifecycleScope ties the fetch to this activity, and Dispatchers.IO keeps its blocking
        // reads off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            fetchTmdbDetailsAndSimilar()
        }
    }
    
    /**
     * History and category are saved before the player starts, and they are saved even if starting
     * the activity then throws. Any exception is reported in a long toast rather than crashing.
     */
    fun startPlayback(resumePosition: Long) {
        try {
            viewStateManager.addMovieHistory(playlistId, "movie", movie.movieId)
            viewStateManager.saveMovieCategory(playlistId, selectedCategoryId, movie.movieId)

            val playerIntent = Intent(this, VideoPlayerActivity::class.java).apply {
                // The flag and the zero transition below together suppress both the launch and the
                // exit animation.
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                putExtra("stream_url", movie.streamUrl)
                putExtra("title", movie.title)
                putExtra("type", "movie")
                putExtra("item_id", movie.movieId)
                putExtra("start_position", resumePosition)
                putExtra("playlist_id", playlistId)
                // The title goes under both "title" and "movie_name".
                putExtra("movie_name", movie.title)
            }
            startActivity(playerIntent)
            overridePendingTransition(0, 0)
        } catch (e: Exception) {
            Toast.makeText(this, getString(R.string.error_playing_movie, e.message), Toast.LENGTH_LONG).show()
        }
    }
    
    /**
     * Reads the favorites list fresh on each call, so it must be called again after any change to
     * keep the label and bookmark icon in sync.
     */
    fun updateFavoriteButton() {
        val isFavorite = favoritesManager.getFavoriteMovieIds().contains(movie.movieId)
        btnFavorite.text = getString(if (isFavorite) R.string.remove_from_my_list else R.string.add_to_my_list)
        btnFavorite.setCompoundDrawablesWithIntrinsicBounds(
            if (isFavorite) R.drawable.ic_bookmark_filled else R.drawable.ic_bookmark,
            0, 0, 0
        )
    }
    
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Back finishes on key-down, without the default transition.
                finish()
                overridePendingTransition(0, 0)
                true
            }
            KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_ENTER -> {
                // Center and Enter click whichever view has focus, and the key is consumed even
                // when nothing is focused.
                currentFocus?.performClick()
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }
}
