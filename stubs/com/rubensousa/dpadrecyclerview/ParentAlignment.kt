// Part of the stand-in for the DpadRecyclerView library, which is not served here.
package com.rubensousa.dpadrecyclerview

/**
 * Where the focused child is kept: its start at offset plus fraction of the list's size (the
 * keyline); at the start edge (MIN) the list does not scroll past its first item.
 */
class ParentAlignment(
    val edge: Edge,
    val offset: Int,
    val fraction: Float,
    val isFractionEnabled: Boolean,
    val preferKeylineOverEdge: Boolean
) {
    enum class Edge { MIN }
}
