/*
 * Checks the TV dashboard's rows of imported categories: their titles and counts, paging as the
 * list scrolls, the favourites row, and the poster image requests. Every test starts from
 * importFor(1). It then opens the activity and waits until pb_loader is gone before reading
 * rv_movies. The tall w1280dp-h2000dp screen lets all rows be laid out at once; the paging test
 * sets a shorter height first.
 */
package com.seldalix.iplaytvtvboxapp

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.EventListener
import coil.ImageLoader
import coil.request.ImageRequest
import com.seldalix.iplaytvtvboxapp.activity.DashboardTVActivity
import com.seldalix.iplaytvtvboxapp.activity.MoviesInfoActivityListener
import com.seldalix.iplaytvtvboxapp.activity.SettingsActivity
import com.seldalix.iplaytvtvboxapp.activity.TVGuideActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h2000dp")
class DashboardTVActivityTest {
    private lateinit var dashboard: DashboardTVActivity
    /**
     * This is a getter, so it re-reads the view from whichever dashboard was opened last.
     */
    private val rowList get() = dashboard.findViewById<RecyclerView>(R.id.rv_movies)

    @Before
    fun importDemo() {
        importFor(1)
    }

    private fun open() {
        dashboard = Robolectric.buildActivity(DashboardTVActivity::class.java).setup().get()
        // Rows are read only after pb_loader becomes GONE.
        waitUntil { dashboard.findViewById<View>(R.id.pb_loader).visibility == View.GONE }
    }

    /** The titles of the rows on screen that are shown. */
    private fun titles() = (0 until rowList.childCount).map { rowList.getChildAt(it) }
        .filter { it.findViewById<View>(R.id.rootContainer).visibility == View.VISIBLE }
        .map { it.findViewById<TextView>(R.id.category_name).text.toString() }

    /**
     * Matches by prefix because titles carry a count, such as Drama (3). In an RTL layout the
     * count comes first, so this lookup only finds left-to-right titles.
     */
    private fun row(title: String) = (0 until rowList.childCount).map { rowList.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.category_name).text.startsWith(title) }
        .findViewById<ViewGroup>(R.id.mainRecyclerView)

    private fun press(title: String, poster: Int) {
        row(title).getChildAt(poster).performClick()
        idleFor(100)
    }

    @Test
    fun rowsOfTheImportedCategoriesWithTheirCounts() {
        open()
        assertEquals(listOf("Drama (3)", "Comedy (2)", "Action (1)", "Family (1)", "Thriller (1)",
            "Science Fiction (1)"), titles())
        // Adding ldrtl puts the count first, as in (3) Drama. open() is called again so the new
        // configuration applies.
        RuntimeEnvironment.setQualifiers("+ldrtl")
        open()
        assertEquals(listOf("(3) Drama", "(2) Comedy"), titles().take(2))
    }

    @Test
    fun remainingRowsAreAddedAfterTheFirstPageAndScrollIntoView() {
        // At a 470dp height, only part of the list fits on screen.
        RuntimeEnvironment.setQualifiers("w1280dp-h470dp")
        open()
        assertEquals(7, rowList.adapter!!.itemCount)
        // Eight scrolls of 150 pixels, 1200 in all, must bring the last category row on screen.
        repeat(8) {
            rowList.scrollBy(0, 150)
            idleFor(50)
        }
        assertEquals("Science Fiction (1)", titles().last())
        dashboard.findViewById<View>(R.id.btn_tv_guide).performClick()
        assertEquals(TVGuideActivity::class.java.name, nextStarted().component!!.className)
        dashboard.findViewById<View>(R.id.btn_settings).performClick()
        assertEquals(SettingsActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun pressingPostersBuildsAndRemovesTheFavouritesRow() {
        open()
        press("Drama", 0)
        // Pressing a poster toggles it as a favourite. The first press adds a Favourites row at
        // the top with its count and marks the poster with iv_favourite.
        assertEquals("Favourites (1)", titles().first())
        assertEquals(View.VISIBLE, row("Drama").getChildAt(0).findViewById<View>(R.id.iv_favourite).visibility)
        press("Comedy", 1)
        assertEquals("Favourites (2)", titles().first())
        press("Favourites", 0)
        assertEquals("Favourites (1)", titles().first())
        // Pressing the last remaining favourite removes the row, so Drama leads again and its mark
        // is hidden.
        press("Favourites", 0)
        assertEquals("Drama (3)", titles().first())
        assertEquals(View.GONE, row("Drama").getChildAt(0).findViewById<View>(R.id.iv_favourite).visibility)
    }

    @Test
    fun postersAreRequestedWithTheMovieListener() {
        val requests = ArrayList<ImageRequest>()
        // Replacing Coil's global loader with one that records each request lets the test see
        // every poster request the dashboard makes.
        Coil.setImageLoader(ImageLoader.Builder(app).eventListener(object : EventListener {
            override fun onStart(request: ImageRequest) {
                requests.add(request)
            }
        }).build())
        open()
        waitUntil { requests.isNotEmpty() }
        assertTrue(requests.all { it.listener is MoviesInfoActivityListener })
        // Every request must carry a placeholder as well as the movie listener.
        assertNull(requests.firstOrNull { it.placeholder == null })
    }
}
