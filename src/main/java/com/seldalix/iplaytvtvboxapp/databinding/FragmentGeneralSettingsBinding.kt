package com.seldalix.iplaytvtvboxapp.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.seldalix.iplaytvtvboxapp.R

/** The binding of fragment_general_settings, as the view-binding build step makes it. */
class FragmentGeneralSettingsBinding private constructor(val root: DpadRecyclerView) {
    val rvGeneralSettings: DpadRecyclerView = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            FragmentGeneralSettingsBinding(
                inflateRoot(inflater, R.layout.fragment_general_settings, parent, attachToParent) as DpadRecyclerView)
    }
}
