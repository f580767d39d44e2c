package app.resources.ui

import com.seldalix.iplaytvtvboxapp.R

object a_2 {
    /** The theme attribute for the colour of an option without focus. */
    val i: Int = R.attr.unfocusedTextColor
}
