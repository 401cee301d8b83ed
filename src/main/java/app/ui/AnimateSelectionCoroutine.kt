/*
 * Fades every source icon over 200 ms: the icon at the focused index goes to full opacity and the
 * others to 0.2.
 */
package app.ui

import android.view.View
import kotlin.jvm.internal.Ref

internal fun animateSelectionCoroutine(sourceIcons: List<View>, focusedIndex: Ref.IntRef) {
    for ((i, icon) in sourceIcons.withIndex()) {
        icon.animate().alpha(if (i == focusedIndex.element) 1f else 0.2f).setDuration(200).start()
    }
}
