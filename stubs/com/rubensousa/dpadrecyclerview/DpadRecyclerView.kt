// Stand-in for the DpadRecyclerView library, which is not served here: a RecyclerView with a
// LinearLayoutManager (orientation from android:orientation) and the members this app calls.
package com.rubensousa.dpadrecyclerview

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.View
import android.view.animation.Interpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class DpadRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    interface SmoothScrollByBehavior {
        fun configSmoothScrollByDuration(distanceInPixels: Int, maxScrollDistance: Int): Int
        fun configSmoothScrollByInterpolator(distanceInPixels: Int, maxScrollDistance: Int): Interpolator?
    }

    interface OnLayoutCompletedListener {
        fun onLayoutCompleted(state: State)
    }

    private var extraLayoutSpaceStrategy: ExtraLayoutSpaceStrategy? = null
    private var parentAlignment = ParentAlignment(ParentAlignment.Edge.MIN, 0, 0f, false, false)
    private var smoothScrollBehavior: SmoothScrollByBehavior? = null
    private var focusOutFront = true
    private var focusOutBack = true
    private val layoutCompletedListeners = ArrayList<OnLayoutCompletedListener>()
    private val orientation = attrs?.getAttributeIntValue(ANDROID, "orientation", VERTICAL) ?: VERTICAL

    init {
        // The DpadRecyclerView library lays out with its own PivotLayoutManager; this stub uses a
        // plain LinearLayoutManager, so layout and focus follow LinearLayoutManager's rules.
        layoutManager = object : LinearLayoutManager(context, orientation, false) {
            override fun calculateExtraLayoutSpace(state: State, extraLayoutSpace: IntArray) {
                val strategy = extraLayoutSpaceStrategy ?: return super.calculateExtraLayoutSpace(state, extraLayoutSpace)
                extraLayoutSpace[0] = strategy.calculateStartExtraLayoutSpace(state)
                extraLayoutSpace[1] = strategy.calculateEndExtraLayoutSpace(state)
            }

            override fun onLayoutCompleted(state: State) {
                super.onLayoutCompleted(state)
                layoutCompletedListeners.forEach { it.onLayoutCompleted(state) }
            }

            override fun requestChildRectangleOnScreen(parent: RecyclerView, child: View, rect: Rect,
                                                       immediate: Boolean, focusedChildVisible: Boolean): Boolean {
                scrollToAlignment(child, immediate)
                return true
            }

            override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
                if (FocusFinder.getInstance().findNextFocus(this@DpadRecyclerView, focused, direction) != null) return null
                val position = findContainingItemView(focused)?.let { getChildAdapterPosition(it) } ?: return null
                val back = if (orientation == HORIZONTAL) View.FOCUS_LEFT else View.FOCUS_UP
                val front = if (orientation == HORIZONTAL) View.FOCUS_RIGHT else View.FOCUS_DOWN
                val keepIn = (direction == back && position == 0 && !focusOutFront) ||
                    (direction == front && position == itemCount - 1 && !focusOutBack)
                return if (keepIn) focused else null
            }
        }
    }

    /** Scrolls so that child's start sits on the keyline of the parent alignment. */
    private fun scrollToAlignment(child: View, immediate: Boolean) {
        val horizontal = orientation == HORIZONTAL
        val size = if (horizontal) width - paddingLeft - paddingRight else height - paddingTop - paddingBottom
        val fraction = if (parentAlignment.isFractionEnabled) parentAlignment.fraction else 0f
        // Only offset, fraction and isFractionEnabled are used here; edge and
        // preferKeylineOverEdge are never read, while the library uses them to align near the ends
        // of the list.
        val keyline = parentAlignment.offset + (fraction * size).toInt() + if (horizontal) paddingLeft else paddingTop
        val distance = (if (horizontal) child.left else child.top) - keyline
        if (distance == 0) return
        val dx = if (horizontal) distance else 0
        val dy = if (horizontal) 0 else distance
        val behavior = smoothScrollBehavior
        if (immediate || behavior == null) {
            scrollBy(dx, dy)
        } else {
            smoothScrollBy(dx, dy, behavior.configSmoothScrollByInterpolator(distance, size),
                behavior.configSmoothScrollByDuration(distance, size))
        }
    }

    fun setExtraLayoutSpaceStrategy(strategy: ExtraLayoutSpaceStrategy?) {
        extraLayoutSpaceStrategy = strategy
        requestLayout()
    }

    fun setParentAlignment(alignment: ParentAlignment, smooth: Boolean) {
        parentAlignment = alignment
        focusedChild?.let { scrollToAlignment(it, !smooth) }
    }

    fun setSmoothScrollBehavior(behavior: SmoothScrollByBehavior?) {
        smoothScrollBehavior = behavior
    }

    /** Whether focus may leave the list past its first (front) and last (back) item. */
    fun setFocusOutAllowed(throughFront: Boolean, throughBack: Boolean) {
        focusOutFront = throughFront
        focusOutBack = throughBack
    }

    fun addOnLayoutCompletedListener(listener: OnLayoutCompletedListener) {
        layoutCompletedListeners.add(listener)
    }

    private companion object {
        const val ANDROID = "http://schemas.android.com/apk/res/android"
    }
}
