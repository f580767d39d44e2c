package com.seldalix.iplaytvtvboxapp.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.seldalix.iplaytvtvboxapp.R

/** The binding of fragment_auto_update_content, as the view-binding build step makes it. */
class FragmentAutoUpdateContentBinding private constructor(val root: LinearLayout) {
    val ivBack: ImageView = root.findViewById(R.id.iv_back)
    val containerEnabled: LinearLayout = root.findViewById(R.id.container_enabled)
    val rbEnabled: RadioButton = root.findViewById(R.id.rb_enabled)
    val tvEnabled: TextView = root.findViewById(R.id.tv_enabled)
    val containerDisabled: LinearLayout = root.findViewById(R.id.container_disabled)
    val rbDisabled: RadioButton = root.findViewById(R.id.rb_disabled)
    val tvDisabled: TextView = root.findViewById(R.id.tv_disabled)
    val containerDuration: LinearLayout = root.findViewById(R.id.container_duration)
    val container10s: LinearLayout = root.findViewById(R.id.container_10s)
    val container20s: LinearLayout = root.findViewById(R.id.container_20s)
    val container30s: LinearLayout = root.findViewById(R.id.container_30s)
    val container40s: LinearLayout = root.findViewById(R.id.container_40s)
    val container50s: LinearLayout = root.findViewById(R.id.container_50s)
    val container60s: LinearLayout = root.findViewById(R.id.container_60s)
    val iv10s: ImageView = root.findViewById(R.id.iv_10s)
    val iv20s: ImageView = root.findViewById(R.id.iv_20s)
    val iv30s: ImageView = root.findViewById(R.id.iv_30s)
    val iv40s: ImageView = root.findViewById(R.id.iv_40s)
    val iv50s: ImageView = root.findViewById(R.id.iv_50s)
    val iv60s: ImageView = root.findViewById(R.id.iv_60s)
    val tv10s: TextView = root.findViewById(R.id.tv_10s)
    val tv20s: TextView = root.findViewById(R.id.tv_20s)
    val tv30s: TextView = root.findViewById(R.id.tv_30s)
    val tv40s: TextView = root.findViewById(R.id.tv_40s)
    val tv50s: TextView = root.findViewById(R.id.tv_50s)
    val tv60s: TextView = root.findViewById(R.id.tv_60s)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            FragmentAutoUpdateContentBinding(
                inflateRoot(inflater, R.layout.fragment_auto_update_content, parent, attachToParent) as LinearLayout)
    }
}
