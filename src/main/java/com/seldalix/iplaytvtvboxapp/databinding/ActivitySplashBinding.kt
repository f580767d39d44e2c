package com.seldalix.iplaytvtvboxapp.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.VideoView
import com.seldalix.iplaytvtvboxapp.R

/** The binding of activity_splash, as the view-binding build step makes it. */
class ActivitySplashBinding private constructor(val root: FrameLayout) {
    val background: FrameLayout = root.findViewById(R.id.background)
    val ivLogo: ImageView = root.findViewById(R.id.iv_logo)
    val videoSplash: VideoView = root.findViewById(R.id.video_splash)
    val containerCheckAuthorization: LinearLayout = root.findViewById(R.id.container_check_authorization)
    val llTagline: LinearLayout = root.findViewById(R.id.ll_tagline)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            ActivitySplashBinding(inflateRoot(inflater, R.layout.activity_splash, parent, attachToParent) as FrameLayout)
    }
}

/** The layout's root view, added to parent when asked, as generated bindings do. */
internal fun inflateRoot(inflater: LayoutInflater, layout: Int, parent: ViewGroup?, attachToParent: Boolean): View {
    val root = inflater.inflate(layout, parent, false)
    if (attachToParent) parent?.addView(root)
    return root
}
