/*
 * Spinner adapter that shows each label beside its icon. Both the closed spinner and its drop-down
 * go through one binder, which reuses or inflates a row and fills it from the label and icon
 * arrays at the same position.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.teltevo.player.R

internal class IconLabelAdapter(
    context: BaseActivity,
    private val labels: Array<String>,
    private val icons: IntArray
) : ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, labels) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        bindView(position, convertView, parent)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        bindView(position, convertView, parent)

    private fun bindView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.item_spinner_dropdown, parent, false)
        val icon = view.findViewById<ImageView>(R.id.ivIcon)
        val text = view.findViewById<TextView>(R.id.tvLabel)
        // The icons array needs an entry for every label position, or this index throws
        // ArrayIndexOutOfBoundsException.
        icon.setImageResource(icons[position])
        icon.setColorFilter(-1)
        text.text = labels[position]
        return view
    }
}
