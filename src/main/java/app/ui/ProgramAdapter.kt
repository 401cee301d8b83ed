/*
 * Binds EPG entries into program rows. Start and end times are shown as HH:mm in the device's
 * first locale. The program airing when the adapter was built gets a marker and a tinted row
 * background.
 */
package app.ui

import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.teltevo.player.R
import java.text.SimpleDateFormat
import java.util.Date

class ProgramAdapter(val programs: List<EpgEntry>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Captured once, so the current-program marker reflects when the adapter was created and does
     * not move over time until a new adapter is made.
     */
    val createdAt: Long = System.currentTimeMillis()

    override fun getItemCount(): Int = programs.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ProgramViewHolder; val cardViewRef = vh.descriptionView; val rowView = vh.itemView
        val program = programs[position]
        // The locale list needs API 24; older versions fall back to the deprecated single locale
        // field.
        val fmt = SimpleDateFormat("HH:mm", if (Build.VERSION.SDK_INT >= 24) rowView.resources.configuration.locales[0] else @Suppress("DEPRECATION") rowView.resources.configuration.locale)
        val startTime = program.startTime; val description = program.description; val endTime = program.endTime
        val timeStr = "${fmt.format(Date(startTime))} - ${fmt.format(Date(endTime))}"
        vh.timeView.text = timeStr
        vh.titleView.text = program.title
        // Both bounds are inclusive. A program from 1000 to 2000 ms counts as current at both 1000
        // and 2000, so two back-to-back programs that share a boundary can both be marked.
        val isCurrent = createdAt >= startTime && createdAt <= endTime
        if (description != null && description.isNotBlank()) {
            cardViewRef.text = description
            cardViewRef.visibility = View.VISIBLE
        } else {
            cardViewRef.visibility = View.GONE
        }
        vh.nowIndicator.visibility = if (isCurrent) View.VISIBLE else View.GONE
        rowView.setBackgroundColor(if (isCurrent) 0x1A00D9FF else Color.TRANSPARENT)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_program, parent, false)
        return ProgramViewHolder(v)
    }
}
