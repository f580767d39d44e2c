package g0

import android.content.res.Resources
import androidx.core.content.res.ResourcesCompat

object h_2 {
    /** The colour of resource id in theme. */
    fun d(resources: Resources, id: Int, theme: Resources.Theme?): Int = ResourcesCompat.getColor(resources, id, theme)
}
