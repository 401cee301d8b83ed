package com.teltevo.player

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * Grid whose canScrollVertically() override always returns false; used with four spans below.
 */
class NonScrollingGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
