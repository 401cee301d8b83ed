/*
 * Drives one RecyclerView in one of three modes fixed at construction: category cards, day cards,
 * or a program list mixing Header and ProgramRow items. The mode decides which holder is inflated
 * and how items are cast, so the list passed in must match it. Selection is read from the activity
 * (selectedCategory, selectedDay) on every bind, and clicks and focus changes go to listener
 * objects built with the activity.
 */
package app.ui

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.teltevo.player.R
import com.teltevo.player.ReplayActivity
import app.ui.ButtonClickListener as ActionClickListener
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Items are typed Any and each mode casts them to its own class, so a list with the wrong class
 * throws ClassCastException at bind time.
 */
class ReplayListAdapter(
    private val activity: ReplayActivity,
    private var items: List<Any>,
    private val viewType: Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Defaults to program mode.
     */
    constructor(activity: ReplayActivity, items: List<Any>) : this(activity, items, TYPE_PROGRAM)

    override fun getItemCount() = items.size

    /**
     * In program mode a Header is row type 0 and a ProgramRow is activity.defaultLayoutIndex, and
     * any other item throws; the other modes use one layout each and take the default type from
     * super.
     */
    override fun getItemViewType(position: Int) = when (viewType) {
        TYPE_PROGRAM -> when (items[position]) {
            is Header -> 0
            is ProgramRow -> activity.defaultLayoutIndex
            else -> throw NoWhenBranchMatchedException()
        }
        else -> super.getItemViewType(position)
    }

    /**
     * this.viewType is the adapter mode, while the parameter viewType is the row type from
     * getItemViewType; only program mode looks at the latter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (this.viewType) {
        TYPE_CATEGORY -> CardViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_vod_category, parent, false)
        )
        TYPE_DAY -> CategoryViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_replay_day, parent, false)
        )
        else -> when (viewType) {
            // Any row type other than 0 gets a program holder; if defaultLayoutIndex were 0,
            // program rows would get header holders and the holder checks in onBindViewHolder
            // would leave them unbound.
            0 ->
                CategoryRowHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_replay_header, parent, false))
            else ->
                ChannelViewHolder5(LayoutInflater.from(parent.context).inflate(R.layout.item_replay_program, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            TYPE_CATEGORY -> {
                val h = holder as CardViewHolder
                val count = h.subtitle
                val name = h.title
                val card = h.card
                val category = items[position] as CategoryItem3
                // && binds tighter than ||, so the first card counts as selected while no category
                // is chosen, and otherwise the card whose name equals selectedCategory; with
                // selectedCategory null, position 0 is selected and position 3 is not.
                val isSelected = position == 0 && activity.selectedCategory == null || category.name == activity.selectedCategory
                name.text = category.name
                count.text = category.count.toString()
                name.setTextColor(if (isSelected) -16721409 else -2236963)
                count.setTextColor(if (isSelected) -16733509 else -10066330)
                card.setCardBackgroundColor(if (isSelected) -15918550 else -15856100)
                card.setOnClickListener(CategoryClickHandler(activity, position, category))
                card.setOnFocusChangeListener(CardFocusListener(position, activity, category, h))
                // The stroke shows when the card is selected or focused; for its color, focus wins
                // over selection.
                card.setStrokeWidth(if (isSelected || card.isFocused) 2 else 0)
                card.setStrokeColor(if (card.isFocused) -1 else if (isSelected) -16721409 else 0)
            }
            TYPE_DAY -> {
                val h = holder as CategoryViewHolder
                val dateLabel = h.titleView
                val subLabel = h.subtitleView
                val card = h.cardView
                val day = items[position] as DayItem
                // With no selectedDay the comparison is against null, so no day card is selected.
                val isSelected = day.calMs == activity.selectedDay?.calMs
                dateLabel.text = day.label
                subLabel.text = day.subLabel
                subLabel.visibility = if (day.subLabel.isEmpty()) View.GONE else View.VISIBLE
                dateLabel.setTextColor(when {
                    isSelected -> -16721409
                    day.isToday -> -1
                    else -> -7829368
                })
                subLabel.setTextColor(if (isSelected) -16733509 else -11184811)
                card.setCardBackgroundColor(if (isSelected) -15918550 else -15856100)
                card.setOnClickListener(ActionClickListener(activity, 12, day))
                card.setOnFocusChangeListener(FocusStrokeListener(day, activity, h, 2))
                card.setStrokeWidth(if (isSelected || card.isFocused) 2 else 0)
                card.setStrokeColor(if (card.isFocused) -1 else if (isSelected) -16721409 else 0)
            }
            else -> {
                when (val item = items[position]) {
                    is Header -> if (holder is CategoryRowHolder) {
                        holder.titleView.text = item.label
                        holder.valueView.text = item.subLabel
                    }
                    is ProgramRow -> if (holder is ChannelViewHolder5) {
                        val program = item.program
                        val now = System.currentTimeMillis()
                        // A new formatter is built on every bind, using the first configured
                        // locale on API 24 and later and the older single locale field before
                        // that.
                        val timeFormat = SimpleDateFormat("HH:mm", if (Build.VERSION.SDK_INT >= 24)
                            activity.getResources().getConfiguration().getLocales().get(0)
                        else
                            activity.getResources().getConfiguration().locale)

                        val startMs: Long = program.startMs
                        val endMs: Long = program.endMs
                        // These names do not match the data: durationText holds the program's
                        // category, shown in genreText, and titleText holds its description, shown
                        // in yearText.
                        val durationText: String? = program.category
                        val titleText: String? = program.description

                        // Integer division truncates, so a program of 5,399,999 ms shows 89 min.
                        val durationMin = ((endMs - startMs) / 60_000).toInt()
                        // Both ends count as airing, so a program whose endMs equals now is still
                        // live; aired needs endMs strictly before now, and anything else is
                        // upcoming.
                        val isCurrentlyAiring = startMs <= now && endMs >= now
                        val hasAired = endMs < now
                        val card = holder.card

                        holder.titleText.text = "${timeFormat.format(Date(startMs))} – ${timeFormat.format(Date(endMs))}"
                        holder.subtitleText.text = "${durationMin} min"
                        holder.ratingText.text = program.title

                        val rawTitleText = titleText
                        if (rawTitleText != null && !rawTitleText.isBlank()) {
                            holder.yearText.text = rawTitleText
                            holder.yearText.visibility = View.VISIBLE
                        }
                        else {
                            holder.yearText.visibility = View.GONE
                        }

                        // Show category/genre if present, hide if empty/blank
                        val cat = durationText
                        if ( cat != null && !cat.isBlank()) {
                            holder.genreText.text = cat
                            holder.genreText.visibility = View.VISIBLE
                        } else {
                            holder.genreText.visibility = View.GONE
                        }

                        // Each branch sets the overlay, badge, progress bar and colors itself, so
                        // a recycled holder does not keep the badge or progress of another state.
                        if (isCurrentlyAiring) {
                            holder.overlay.visibility = View.VISIBLE
                            holder.badgeText.text = "● LIVE"
                            holder.badgeText.setBackgroundColor(-856817664)
                            holder.badgeText.visibility = View.VISIBLE
                            holder.progressBar.visibility = View.VISIBLE
                            // Elapsed share of the slot: start 0, end 3,600,000 and now 900,000
                            // give 25; the value is clamped to 0..100, and a zero-length slot
                            // gives NaN, which toInt turns into 0.
                            val progress = ((now - startMs).toFloat() / (endMs - startMs) * 100).toInt()
                            holder.progressBar.progress = progress.coerceIn(0, 100)
                            card.setCardBackgroundColor(-15918550)
                            holder.ratingText.setTextColor(-1)
                            holder.titleText.setTextColor(-16721409)
                        } else if (hasAired) {
                            holder.overlay.visibility = View.INVISIBLE
                            holder.badgeText.visibility = View.GONE
                            holder.progressBar.visibility = View.GONE
                            card.setCardBackgroundColor(-15658728)
                            holder.ratingText.setTextColor(-3355444)
                            holder.titleText.setTextColor(-11184811)
                        } else {
                            holder.overlay.visibility = View.INVISIBLE
                            holder.badgeText.text = activity.getString(R.string.replay_badge_upcoming)
                            holder.badgeText.setBackgroundColor(860111957)
                            holder.badgeText.visibility = View.VISIBLE
                            holder.progressBar.visibility = View.GONE
                            card.setCardBackgroundColor(-15987692)
                            holder.ratingText.setTextColor(-10066330)
                            holder.titleText.setTextColor(-12303292)
                        }

                        // Clickability and the durationText view follow program.isAiring, not the
                        // time-based state computed above.
                        if (program.isAiring) {
                            holder.durationText.visibility = View.VISIBLE
                            card.setOnClickListener(ReplayClickListener(activity, program, 1))
                        } else {
                            holder.durationText.visibility = View.GONE
                            card.setOnClickListener(null as View.OnClickListener?)
                        }

                        card.setOnFocusChangeListener(FocusHandler(6, holder))
                        // Focus styling is applied here only when the card already has focus at
                        // bind time; an unfocused card gets no stroke or durationText colors from
                        // this method.
                        if (card.isFocused) {
                            card.setStrokeWidth(2)
                            card.setStrokeColor(-1)
                            holder.durationText.setBackgroundColor(-16721409)
                            holder.durationText.setTextColor(-16777216)
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the list reference and redraws every row through notifyDataSetChanged; the new
     * items must match the adapter's mode.
     */
    fun setItems(items: List<Any>) {
        this.items = items
        notifyDataSetChanged()
    }
}

/**
 * Adapter modes, separate from row view types; TYPE_CATEGORY equals the header row type 0 only by
 * chance.
 */
private const val TYPE_CATEGORY = 0
private const val TYPE_DAY = 1
private const val TYPE_PROGRAM = 2
