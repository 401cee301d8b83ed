package app.stream

import androidx.recyclerview.widget.RecyclerView

/** The common base of the app's list adapters whose rows are BaseViewHolders. */
abstract class ItemAdapter : RecyclerView.Adapter<BaseViewHolder>() {
    /** Redraws every row (SeriesJobCanceller after the category counts change). */
    fun release() = notifyDataSetChanged()
}
