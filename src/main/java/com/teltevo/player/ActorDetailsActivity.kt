/*
 * Shows an actor's page. It binds the views, sizes posters for a four-column grid, shows the name
 * and profile image from the intent, then launches ActorLoadTask on the IO dispatcher with the
 * actor id. updateWithActor passes the person JSON and a copy of the film list to
 * ActorDetailsLoader, and showError passes the exception to ActorLoadErrorTask.
 */
package com.teltevo.player

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import app.ui.ActorDetailsAdapter
import app.ui.ActorDetailsClickHandler
import app.ui.ActorDetailsLoader
import app.ui.ActorLoadErrorTask
import app.ui.ActorLoadTask
import app.ui.BaseActivity

import coil.Coil
import org.json.JSONObject
import coil.request.ImageRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActorDetailsActivity : BaseActivity() {

    lateinit var btnBack: ImageView
    lateinit var imgBg: ImageView
    lateinit var imgProfile: ImageView
    lateinit var tvName: TextView
    lateinit var tvBirthInfo: TextView
    lateinit var tvBio: TextView
    lateinit var tvReadMore: TextView
    lateinit var cardBio: CardView
    lateinit var tvKnownFor: TextView
    lateinit var tvTitle: TextView
    lateinit var tvSectionTitle: TextView
    lateinit var recycler: RecyclerView
    lateinit var progress: ProgressBar

    @JvmField val filmographyItems = ArrayList<Any>()
    var isExpanded = false

    /**
     * Holds the width of one poster in pixels; it is 0 until onCreate sets it.
     */
    public var PosterWidth = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_actor_details)

        // four posters per row, minus the item margins
        val density = resources.displayMetrics.density
        // Converts 3 dp on each side to pixels. At density 2.0 this is 3*2*2+0.5 = 12.5, which
        // truncates to 12.
        val horizontalPadding = (3 * 2 * density + 0.5f).toInt()
        // On a screen 1080 px wide this gives 1080/4 - 12 = 258 px.
        PosterWidth = (resources.displayMetrics.widthPixels / 4) - horizontalPadding

        btnBack = findViewById(R.id.btnBack)
        imgBg = findViewById(R.id.imgBg)
        imgProfile = findViewById(R.id.imgProfile)
        tvName = findViewById(R.id.tvName)
        tvBirthInfo = findViewById(R.id.tvBirthInfo)
        tvBio = findViewById(R.id.tvBio)
        tvReadMore = findViewById(R.id.tvReadMore)
        cardBio = findViewById(R.id.cardBio)
        tvKnownFor = findViewById(R.id.tvKnownFor)
        tvTitle = findViewById(R.id.tvTitle)
        tvSectionTitle = findViewById(R.id.tvSectionTitle)
        recycler = findViewById(R.id.recycler)
        progress = findViewById(R.id.progress)
        // tvTotalWorks is declared further down, but it is lateinit like the other views, so it
        // must be bound here too.
        tvTotalWorks = findViewById(R.id.tvTotalWorks)

        btnBack.setOnClickListener(ActorDetailsClickHandler(this, 0))
        // Four spans match the divisor used for PosterWidth.
        recycler.layoutManager = NonScrollingGridLayoutManager(this, 4)
        recycler.adapter = ActorDetailsAdapter(this)
        tvReadMore.setOnClickListener(ActorDetailsClickHandler(this, 1))

        // A missing id becomes 0, and the check below treats 0 as no actor.
        val actorId = intent.getIntExtra("actor_id", 0)
        val actorName = intent.getStringExtra("actor_name") ?: ""
        val profilePath = intent.getStringExtra("actor_profile")

        tvName.text = actorName

        // A null or blank path skips both image loads.
        profilePath?.takeUnless { it.isBlank() }?.let { path ->
            val profileUrl = "https://image.tmdb.org/t/p/w500$path"
            val profileLoader = Coil.imageLoader(imgProfile.context)
            val profileRequest = ImageRequest.Builder(imgProfile.context).data(profileUrl).target(imgProfile)
            profileRequest.crossfade(true)
            profileRequest.placeholder(R.drawable.ic_person_placeholder)
            profileRequest.error(R.drawable.ic_person_placeholder)
            profileLoader.enqueue(profileRequest.build())

            // The background uses the same profile URL as the portrait, but with no placeholder.
            val bgUrl = "https://image.tmdb.org/t/p/w500$path"
            val bgLoader = Coil.imageLoader(imgBg.context)
            val bgRequest = ImageRequest.Builder(imgBg.context).data(bgUrl).target(imgBg)
            bgRequest.crossfade(true)
            bgLoader.enqueue(bgRequest.build())
        }

        // The image requests above are already enqueued, so they start loading even when the
        // activity finishes here.
        if (actorId == 0) {
            finish()
            return
        }

        progress.visibility = View.VISIBLE
        tvSectionTitle.visibility = View.GONE

        // fetch the actor's details off the main thread
        lifecycleScope.launch(Dispatchers.IO, block = ActorLoadTask(actorId, this, null))
    }

    lateinit var tvTotalWorks: TextView

    /** The names the actor page's helpers use for these members. */
    var expanded: Boolean
        get() = isExpanded
        /**
         * Without this rename the setter would be setExpanded, which has the same JVM signature as
         * the setter of isExpanded; the rename avoids that clash.
         */
        @JvmName("assignExpanded") set(value) { isExpanded = value }
    val tvBirthday: TextView get() = tvBirthInfo

    /** The person details and films from TMDB arrived (ActorLoadTask, on the main thread). */
    fun updateWithActor(person: JSONObject, films: List<Any>) = ActorDetailsLoader(this, person, ArrayList(films)).run()

    /**
     * Runs ActorLoadErrorTask synchronously on whichever thread calls showError.
     */
    fun showError(e: Exception) = ActorLoadErrorTask(this, e).run()
}
