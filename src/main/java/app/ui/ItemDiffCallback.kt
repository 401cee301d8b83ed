/*
 * Compares list items for DiffUtil in one of two modes: a non-zero flags value means SeriesItem
 * and zero means MovieItem.
 */
package app.ui

import androidx.recyclerview.widget.DiffUtil

class ItemDiffCallback(private val flags: Int) : DiffUtil.ItemCallback<Any>() {
    /**
     * Two items count as equal in content only when every displayed field matches, so a change to
     * any one of them rebinds the row.
     */
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return if (this.flags != 0) {
            val oldSeries = oldItem as SeriesItem
            val newSeries = newItem as SeriesItem
            oldSeries.name == newSeries.name && oldSeries.logo == newSeries.logo && oldSeries.groupTitle == newSeries.groupTitle
        } else {
            val oldMovie = oldItem as MovieItem
            val newMovie = newItem as MovieItem
            oldMovie.title == newMovie.title && oldMovie.rating == newMovie.rating && oldMovie.logoUrl == newMovie.logoUrl && oldMovie.category == newMovie.category
        }
    }

    /**
     * Identity is the series key or the movie id. Items of the other type fail the cast and throw.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return if (this.flags != 0) {
            (oldItem as SeriesItem).key == (newItem as SeriesItem).key
        } else {
            (oldItem as MovieItem).movieId == (newItem as MovieItem).movieId
        }
    }
}
