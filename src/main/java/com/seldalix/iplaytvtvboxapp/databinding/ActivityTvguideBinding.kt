package com.seldalix.iplaytvtvboxapp.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.seldalix.iplaytvtvboxapp.R

/** The binding of activity_tvguide, as the view-binding build step makes it. */
class ActivityTvguideBinding private constructor(val root: FrameLayout) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            ActivityTvguideBinding(inflateRoot(inflater, R.layout.activity_tvguide, parent, attachToParent) as FrameLayout)
    }
}
