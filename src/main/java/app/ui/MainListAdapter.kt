/*
 * One adapter serves several lists, and the mode is fixed by viewType at construction: bouquet
 * checkboxes, channel-list categories, movie categories, replay programs, series categories, and
 * series-detail season rows for any other value. onCreateViewHolder picks the layout and holder
 * for that mode. onBindViewHolder casts the holder, items[position] and host to the types that
 * mode expects, so every item must match the mode. Binding reads the host activity's selection
 * state (selected category, program index, season) to style the current row.
 */
package app.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.player.ui.SpeedItemClickListener
import app.stream.BaseViewHolder
import app.stream.ItemAdapter
import com.google.android.material.card.MaterialCardView
import com.teltevo.player.ChannelListActivity
import com.teltevo.player.MoviesActivity
import com.teltevo.player.R
import com.teltevo.player.ReplayActivity
import com.teltevo.player.SeriesActivity
import com.teltevo.player.SeriesDetailsActivity
import java.text.SimpleDateFormat
import java.util.Date

class MainListAdapter(
    val host: Any,
    var items: List<Any>,
    val viewType: Int
) : ItemAdapter() {

    /**
     * Mode codes stored in viewType. Only modes 0, 1 and 4 have secondary constructors; other
     * modes go through the primary constructor.
     */
    companion object {
        private const val TYPE_BOUQUET = 0
        private const val TYPE_CHANNEL_LIST = 1
        private const val TYPE_CATEGORY = 2
        private const val TYPE_REPLAY = 3
        private const val TYPE_SERIES = 4
    }

    // Bouquet constructor
    constructor(items: List<Any>, callback: (Any?, Any?) -> Unit) : this(callback, items, TYPE_BOUQUET)

    // Channel list constructor
    constructor(activity: ChannelListActivity, cats: ArrayList<Any>) : this(activity, cats, TYPE_CHANNEL_LIST)

    // Series constructor
    constructor(activity: SeriesActivity, cats: ArrayList<Any>) : this(activity, cats, TYPE_SERIES)

    /**
     * Every branch returns items.size, so the count never depends on the mode.
     */
    override fun getItemCount(): Int {
        return when (viewType) {
            TYPE_BOUQUET -> items.size
            TYPE_CHANNEL_LIST -> items.size
            TYPE_CATEGORY -> items.size
            TYPE_REPLAY -> items.size
            TYPE_SERIES -> items.size
            else -> items.size
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (viewType) {
            TYPE_BOUQUET -> {
                val bouquetHolder = holder as CheckableItemViewHolder
                val category = items[position] as BouquetCategory

                // The old listener is cleared before isChecked is set, so a recycled holder does
                // not fire a listener bound to a previous category and flip its flag.
                bouquetHolder.checkBox.setOnCheckedChangeListener(null)
                bouquetHolder.checkBox.isChecked = category.isChecked
                bouquetHolder.titleView.text = category.categoryName
                bouquetHolder.subtitleView.text = category.count.toString()

                // Checkbox toggles write straight back into the bound BouquetCategory, which is
                // where the checked state lives.
                bouquetHolder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                    category.isChecked = isChecked
                }

                // A row click flips the flag and the checkbox together; the checkbox listener then
                // writes the same value again.
                bouquetHolder.itemView.setOnClickListener {
                    val checked = !category.isChecked
                    bouquetHolder.checkBox.isChecked = checked
                    category.isChecked = checked
                }
                bouquetHolder.itemView.isFocusable = true
            }

            TYPE_CHANNEL_LIST -> {
                val channelHolder = holder as ChannelViewHolder
                val category = items[position] as CategoryItem2

                channelHolder.nameView.text = category.name
                channelHolder.countView.text = category.count.toString()

                val activity = host as ChannelListActivity
                channelHolder.card.setOnClickListener { 
                    activity.onCategorySelected(category)
                }
                // Pressing right from a category card moves focus to the view with id rvChannels2.
                channelHolder.card.nextFocusRightId = R.id.rvChannels2
                // Applies the focused, selected or default look for this position; see
                // updateCardStyle.
                updateCardStyle(channelHolder.card, position)

                // logoView may be absent from the layout. An iconRes of 0 means no icon, so the
                // image is hidden.
                channelHolder.logoView?.let { iv ->
                    if (category.iconRes != 0) {
                        iv.setImageResource(category.iconRes)
                        iv.visibility = View.VISIBLE
                    } else {
                        iv.visibility = View.GONE
                    }
                }
            }

            TYPE_CATEGORY -> {
                val categoryHolder = holder as ChannelRowHolder
                val category = items[position] as CategoryItem4

                categoryHolder.titleText.text = category.name
                categoryHolder.subtitleText.text = category.count.toString()
                categoryHolder.titleText.isSelected = true

                val activity = host as MoviesActivity
                // A row counts as selected when its id equals the activity's selectedCategory, so
                // rows restyle only when they are rebound after that value changes.
                val isSelected = category.id == activity.selectedCategory
                categoryHolder.row.isSelected = isSelected
                categoryHolder.row.setBackgroundResource(
                    if (isSelected) R.drawable.bg_category_selected
                    else R.drawable.bg_category_item
                )

                // The indicator shows on every row except the last; with 5 items, positions 0–3
                // show it and position 4 hides it.
                val hasNext = position < items.size - 1
                categoryHolder.indicator.visibility = if (hasNext) View.VISIBLE else View.GONE

                categoryHolder.row.setOnClickListener { activity.onCategorySelected(category) }
                categoryHolder.row.isFocusable = true
                // The row is focusable in touch mode only while the item view is not in touch
                // mode.
                categoryHolder.row.isFocusableInTouchMode = !categoryHolder.itemView.isInTouchMode
                // Later focus highlighting and Enter-key handling are passed to these listeners
                // together with the category and activity.
                categoryHolder.row.onFocusChangeListener = FocusHighlightListener2(category, 2, activity)
                categoryHolder.row.setOnKeyListener(KeyEnterListener(activity, 0, category))
            }

            TYPE_REPLAY -> {
                val replayHolder = holder as CardItemViewHolder
                val activity = host as ReplayActivity
                val programRow = items[position] as ProgramRow
                val program = programRow.program
                
                // The HH:mm formatter uses the primary locale of the holder's resources and is
                // created on every bind.
                val timeFormat = SimpleDateFormat(
                    "HH:mm", 
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) 
                        replayHolder.itemView.resources.configuration.locales[0] 
                    else 
                        replayHolder.itemView.resources.configuration.locale
                )
                // For example, a start of 20:00 and an end of 21:30 give "20:00 – 21:30".
                val timeRange = "${timeFormat.format(Date(program.startMs))} – ${timeFormat.format(Date(program.endMs))}"
                
                replayHolder.titleView.text = timeRange
                replayHolder.subtitleView.text = program.title
                
                // The description line is shown only when it is neither null nor blank; otherwise
                // it takes no space.
                if (!program.description.isNullOrBlank()) {
                    replayHolder.metaView.text = program.description
                    replayHolder.metaView.visibility = View.VISIBLE
                } else {
                    replayHolder.metaView.visibility = View.GONE
                }

                // A program counts as playing when the activity's selected row is a ProgramRow
                // with the same start time. A missing or non-program row at that index yields
                // null, which never matches.
                val currentIdx = activity.selectedProgramIndex
                val currentProgram = activity.rows.getOrNull(currentIdx) as? ProgramRow
                val isPlaying = currentProgram?.program?.startMs == program.startMs

                // Pressing down from any replay card moves focus to the play/pause button.
                replayHolder.cardView.nextFocusDownId = activity.fsBtnPlayPause.id
                replayHolder.cardView.setOnClickListener { activity.playProgram(program) }
                replayHolder.cardView.onFocusChangeListener = CardFocusHighlighter(replayHolder, isPlaying)
                // The style reflects the state at bind time, and focus wins over playing: a
                // focused card gets a white stroke, a playing one an accent stroke, and any other
                // card no stroke. Later focus changes are handled by CardFocusHighlighter, which
                // receives isPlaying.
                replayHolder.cardView.strokeWidth = if (replayHolder.cardView.isFocused || isPlaying) 2 else 0
                replayHolder.cardView.strokeColor = when {
                    replayHolder.cardView.isFocused -> Color.WHITE
                    isPlaying -> 0xFF00D9FF.toInt()
                    else -> Color.TRANSPARENT
                }
            }

            TYPE_SERIES -> {
                val seriesHolder = holder as SeriesHeaderHolder
                val category = items[position] as CategoryItem
                val activity = host as SeriesActivity
                // Uses the same id-match rule as movie categories, compared against
                // SeriesActivity.selectedCategory.
                val isSelected = category.id == activity.selectedCategory

                seriesHolder.titleView.text = category.name
                seriesHolder.subtitleView.text = category.count.toString()
                seriesHolder.titleView.isSelected = true
                seriesHolder.container.setBackgroundResource(
                    if (isSelected) R.drawable.bg_category_selected
                    else R.drawable.bg_category_item
                )

                seriesHolder.container.isFocusable = true
                seriesHolder.container.isFocusableInTouchMode = !seriesHolder.itemView.isInTouchMode
                seriesHolder.container.onFocusChangeListener = FocusHighlightListener2(category, 4, activity)
                seriesHolder.container.setOnClickListener { activity.onCategorySelected(category) }
                seriesHolder.container.setOnKeyListener(KeyEnterListener(activity, 2, category))
            }

            else -> {
                // Series details: one row per season
                val detailsHolder = holder as SeriesDetailsHolder
                val container = detailsHolder.container
                val titleView = detailsHolder.titleView
                val subtitleView = detailsHolder.subtitleView
                
                // In this mode the items are season numbers; any Number type is accepted and
                // converted to Int.
                val seasonNum = (items[position] as Number).toInt()
                val activity = host as SeriesDetailsActivity
                val isSelected = seasonNum == activity.selectedSeason

                // A season with no entry in episodesBySeason counts as zero episodes.
                val episodesInSeason = activity.episodesBySeason[seasonNum].orEmpty()
                val watchedCount = episodesInSeason.count { episode ->
                    activity.watchState.isEpisodeWatched(episode.id)
                }
                val totalEpisodes = episodesInSeason.size

                titleView.text = activity.getString(R.string.season_fmt, seasonNum)
                // The check mark appears only when there is at least one episode and all are
                // watched: 8 of 8 gives "✓ 8 ep", 5 of 8 gives "8 ep", and 0 of 0 gives "0 ep".
                subtitleView.text = when {
                    totalEpisodes > 0 && watchedCount == totalEpisodes ->
                        "✓ $totalEpisodes ep"
                    else -> "$totalEpisodes ep"
                }

                // A selected season gets accent text, slightly larger type, a dark background, and
                // the optional extra view filled with the accent colour; unselected rows reset all
                // four, because holders are reused.
                if (isSelected) {
                    titleView.setTextColor(0xFF00E5FF.toInt())
                    titleView.textSize = 13.5f
                    container.setBackgroundColor(0xFF0F1830.toInt())
                    detailsHolder.extra?.setBackgroundColor(0xFF00E5FF.toInt())
                } else {
                    titleView.setTextColor(0xFF8890A8.toInt())
                    titleView.textSize = 13f
                    container.setBackgroundColor(Color.TRANSPARENT)
                    detailsHolder.extra?.setBackgroundColor(Color.TRANSPARENT)
                }

                container.isFocusable = true
                // Unlike the other category modes, season rows are always focusable in touch mode.
                container.isFocusableInTouchMode = true
                container.onFocusChangeListener = FocusVisibilityListener(isSelected)
                container.setOnClickListener(SpeedItemClickListener(seasonNum, 1, activity))
                container.setOnKeyListener(SeriesKeyListener(seasonNum, activity))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Branches on the adapter's own viewType, not on the parameter, so every row in one
        // adapter uses the same layout. Movie and series categories share item_category_cell_ch.
        return when (this.viewType) {
            TYPE_BOUQUET -> {
                val view = inflater.inflate(R.layout.item_bouquet_check, parent, false)
                CheckableItemViewHolder(view)
            }
            TYPE_CHANNEL_LIST -> {
                val view = inflater.inflate(R.layout.item_category_main_selector, parent, false)
                ChannelViewHolder(this, view)
            }
            TYPE_CATEGORY -> {
                val view = inflater.inflate(R.layout.item_category_cell_ch, parent, false)
                ChannelRowHolder(view)
            }
            TYPE_REPLAY -> {
                val view = inflater.inflate(R.layout.item_playlist_card, parent, false)
                CardItemViewHolder(view)
            }
            TYPE_SERIES -> {
                val view = inflater.inflate(R.layout.item_category_cell_ch, parent, false)
                SeriesHeaderHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.item_category_cell2, parent, false)
                SeriesDetailsHolder(view)
            }
        }
    }

    /**
     * Returns early when the position is out of range or the item is not a CategoryItem2. Focus
     * takes precedence over selection: a focused card gets a white stroke of width 6, an unfocused
     * selected card a 4-wide accent stroke, and any other card no stroke.
     */
    fun updateCardStyle(card: MaterialCardView, position: Int) {
        val category = items.getOrNull(position) as? CategoryItem2 ?: return
        val activity = host as ChannelListActivity
        val isSelected = category.id == activity.selectedCategory

        when {
            card.isFocused -> {
                card.strokeWidth = 6
                card.setStrokeColor(ColorStateList.valueOf(Color.WHITE))
                card.setCardBackgroundColor(ColorStateList.valueOf(0xFF2A2A4E.toInt()))
            }
            isSelected -> {
                card.strokeWidth = 4
                card.setStrokeColor(ColorStateList.valueOf(0xFF00D9FF.toInt()))
                card.setCardBackgroundColor(ColorStateList.valueOf(0xFF1A1A3E.toInt()))
            }
            else -> {
                card.strokeWidth = 0
                card.setStrokeColor(ColorStateList.valueOf(Color.TRANSPARENT))
                card.setCardBackgroundColor(ColorStateList.valueOf(0xFF1A1A2E.toInt()))
            }
        }
    }

    /** FocusHighlightListener2's name for updateCardStyle. */
    fun applyCardStyle(card: MaterialCardView, position: Int) = updateCardStyle(card, position)
}
