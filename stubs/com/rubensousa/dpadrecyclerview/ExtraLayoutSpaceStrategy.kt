// Part of the stand-in for the DpadRecyclerView library, which is not served here.
package com.rubensousa.dpadrecyclerview

import androidx.recyclerview.widget.RecyclerView

/** How many pixels to lay out beyond each end of the visible area. */
interface ExtraLayoutSpaceStrategy {
    fun calculateStartExtraLayoutSpace(state: RecyclerView.State): Int
    fun calculateEndExtraLayoutSpace(state: RecyclerView.State): Int
}
