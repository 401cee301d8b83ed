package com.teltevo.player

import androidx.recyclerview.widget.GridLayoutManager

/**
 * Grid whose e() override always returns false; used with four spans below.
 */
class NonScrollingGridLayoutManager(spanCount: Int) : GridLayoutManager(spanCount) {
    override fun e(): Boolean {
        return false
    }
}
