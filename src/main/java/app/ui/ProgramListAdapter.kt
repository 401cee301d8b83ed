/*
 * One RecyclerView adapter serves two modes, chosen by constructor. In mode 0, data holds a list
 * of EPG programmes; in mode 1, data holds a MultiScreenActivity whose category chips are shown.
 * Every override switches on mode and casts data to match, so data must fit the mode, and source
 * only makes sense in mode 0. Mode 0 rows show a time range, a title and an optional description,
 * and highlight the programme airing now. Mode 1 rows show a name with a count, highlight the
 * active filter and pass clicks to ItemClickListener.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.teltevo.player.MultiScreenActivity
import com.teltevo.player.R
import java.text.SimpleDateFormat
import java.util.Date

class ProgramListAdapter private constructor(val mode: Int, var data: Any?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts with data null, so source has to be assigned before the adapter is asked for its
     * items.
     */
    constructor() : this(0, null)

    constructor(activity: MultiScreenActivity) : this(1, activity)

    /** The programmes of EPG mode (the live screen's EpgAdapter). */
    @Suppress("UNCHECKED_CAST")
    var source: List<EPGProgram>
        get() = data as List<EPGProgram>
        set(value) { data = value }

    override fun getItemCount(): Int = when (mode) {
        0 -> (data as List<*>).size
        else -> (data as MultiScreenActivity).categoryItems.size
    }

    override fun onBindViewHolder(b: RecyclerView.ViewHolder, i1: Int) {
        when (mode) {
            0 -> {
                val viewHolder = b as ProgramViewHolder2
                val description = viewHolder.descriptionText
                val view = viewHolder.itemView

                val program = (data as List<EPGProgram>)[i1]

                // Times are formatted in the view's current locale: the locales list on API 24 and
                // newer, the deprecated single locale below that.
                val locale = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    view.resources.configuration.locales.get(0)
                } else {
                    @Suppress("DEPRECATION")
                    view.resources.configuration.locale
                }
                val sdf = SimpleDateFormat("HH:mm", locale)

                viewHolder.timeText.text = "${sdf.format(Date(program.startTime))} – ${sdf.format(Date(program.endTime))}"
                viewHolder.titleText.text = program.title

                if (program.description == null || program.description.isBlank()) {
                    description.visibility = View.GONE
                } else {
                    description.text = program.description
                    description.visibility = View.VISIBLE
                }

                val currentTime = System.currentTimeMillis()
                // Both ends are inclusive, so a programme ending at 21:00 still counts as current
                // at exactly 21:00.
                val isCurrent = currentTime in program.startTime..program.endTime

                viewHolder.progressBar.visibility = if (isCurrent) View.VISIBLE else View.GONE
                view.setBackgroundColor(if (isCurrent) 0x1A00D9FF else android.graphics.Color.TRANSPARENT)
            }
            else -> {
                val viewHolder = b as TextViewHolder
                val view = viewHolder.itemView
                val textView = viewHolder.text

                val activity = data as MultiScreenActivity
                val chip = activity.categoryItems[i1]
                // Each chip is a pair of name and count; for example ("News", 12) shows as "News
                // (12)".
                val first = chip.first as String
                val second = (chip.second as Number).toInt()

                // Row 0 is selected when no search query is set; any other row is selected when
                // the query equals its name.
                val isSelected = if (i1 == 0) activity.searchQuery == null else activity.searchQuery == first

                textView.text = "$first (${second})"
                textView.setBackgroundColor(if (isSelected) 0xFFBB86FC.toInt() else android.graphics.Color.TRANSPARENT)
                textView.setTextColor(if (isSelected) 0xFF000000.toInt() else 0xFFCCCCCC.toInt())
                textView.gravity = android.view.Gravity.CENTER_VERTICAL
                textView.setPadding(activity.dp(8), activity.dp(2), activity.dp(8), activity.dp(2))

                // Pressing right moves focus from a chip to the picker list.
                view.nextFocusRightId = activity.recyclerPicker.id
                view.setOnClickListener(ItemClickListener(activity, i1, first, this))
            }
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, i1: Int): RecyclerView.ViewHolder = when (mode) {
        0 -> ProgramViewHolder2(LayoutInflater.from(group.context).inflate(R.layout.item_epg_program, group, false))
        else -> {
            val view = LayoutInflater.from(group.context).inflate(android.R.layout.simple_list_item_1, group, false)
            view.isFocusable = true
            view.isFocusableInTouchMode = false

            val activity = data as MultiScreenActivity
            view.setPadding(activity.dp(12), activity.dp(10), activity.dp(12), activity.dp(10))
            // Full width, with height wrapped to the text.
            view.layoutParams = RecyclerView.LayoutParams(-1, -2)

            view.foreground = activity.resources.getDrawable(R.drawable.recycler_view_item2, activity.theme)

            TextViewHolder(view)
        }
    }
}
