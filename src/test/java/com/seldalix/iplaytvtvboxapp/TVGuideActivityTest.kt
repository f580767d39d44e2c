/*
 * Drives TVGuideActivity under Robolectric, mostly after importFor(1) has filled the database from
 * the stub server. The tests check the category bar, the grid rows, the day filter and jump to
 * live, the sidebar, back navigation, full-screen playback, favourites and the swallowing of quick
 * vertical keys. The helpers read channels and programme cells from the rows the RecyclerView has
 * laid out, and storedTitles gives the expected cells straight from the database. importFor must
 * run before open() so that the activity reads the imported data, and waitForGuide() must follow
 * any action that reloads the guide.
 */
package com.seldalix.iplaytvtvboxapp

import android.app.AlertDialog
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.seldalix.iplaytvtvboxapp.activity.TVGuideActivity
import com.seldalix.iplaytvtvboxapp.fragment.EpgFragment
import com.seldalix.iplaytvtvboxapp.utils.AppConst
import com.seldalix.iplaytvtvboxapp.utils.Common
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Calendar

/**
 * The qualifiers set a 1280dp by 1000dp screen, so the grid has room to lay out its rows;
 * grid().getChildAt only sees rows that have been laid out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h1000dp")
class TVGuideActivityTest {
    private lateinit var guide: TVGuideActivity

    /**
     * This is null until the activity has added the fragment under this tag, which
     * guideIsAddedWhenTheCategoriesArriveAfterHome relies on.
     */
    private fun fragment() = guide.supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment?

    private fun open() {
        guide = Robolectric.buildActivity(TVGuideActivity::class.java).setup().get()
        // The wait lasts until the fragment has a view and the loader is hidden; the extra 100 ms
        // of looper time lets delayed posts run.
        waitUntil { fragment()?.view != null && !guide.checkLoaderisVisible() }
        idleFor(100)
    }

    private fun waitForGuide() {
        waitUntil { !guide.checkLoaderisVisible() }
        idleFor(100)
    }

    private fun grid() = guide.findViewById<RecyclerView>(R.id.rv_programme_guide)

    /**
     * Only laid-out rows are read, in row order, so a long channel list is not covered in full.
     */
    private fun channels() = (0 until grid().childCount).map { grid().getChildAt(it).findViewById<TextView>(R.id.tv_channel_name).text.toString() }

    private fun programmes(row: Int): List<TextView> {
        val cells = grid().getChildAt(row).findViewById<ViewGroup>(R.id.ll_programmes)
        // Every child of ll_programmes is cast to TextView, so any other view type there throws.
        // The tests drop the first six characters of each cell's text before comparing it with
        // stored titles.
        return (0 until cells.childCount).map { cells.getChildAt(it) as TextView }
    }

    private fun back() = guide.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))

    /** The titles stored for a channel from the start of a day (0 today) and a time of day to six hours later. */
    private fun storedTitles(channel: String, day: Int, timeOfDay: Int): List<String> {
        // For example, timeOfDay 2 and day 1 give tomorrow at 12:00:00.000 local time; timeOfDay
        // runs 0 to 3 for the four six-hour blocks of a day.
        val from = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, timeOfDay * 6); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0); add(Calendar.DAY_OF_MONTH, day)
        }.timeInMillis
        // The window is from + 21,600,000 ms (6 × 3,600,000), so day 1 with timeOfDay 2 ends
        // tomorrow at 18:00.
        return Common.liveStreamDBHandler!!.getEPG(channel, from, from + 6 * 3_600_000L).map { it.title }
    }

    @Test
    fun categoriesComeAfterAllAndFavouritesWithTheFirstChosen() {
        open()
        // With nothing imported, only the two fixed categories exist, "0" All and "-1" Favourites,
        // and All is selected.
        assertEquals(listOf("0" to "All", "-1" to "Favourites"),
            guide.liveListDetailAvailable!!.map { it.getLiveStreamCategoryID() to it.getLiveStreamCategoryName() })
        assertTrue(channels().isEmpty())
        assertTrue(guide.findViewById<ViewGroup>(R.id.ll_categories).getChildAt(0).isSelected)
        importFor(1)
        open()
        assertEquals(listOf("All", "Favourites", "News", "Sports", "Kids"), guide.liveListDetailAvailable!!.map { it.getLiveStreamCategoryName() })
        val categories = guide.findViewById<ViewGroup>(R.id.ll_categories)
        // After an import, the selection is index 2 (News), the first real category, not All.
        assertEquals(listOf(false, false, true, false, false), (0 until 5).map { categories.getChildAt(it).isSelected })
    }

    @Test
    fun gridFollowsTheChosenCategoryAndDay() {
        importFor(1)
        open()
        assertEquals(listOf("News 24", "World News"), channels())
        val timeOfDay = guide.getCurrentlySelectedEPGTimeOfDayFilterIndex()
        // The time-of-day index is read from the activity, so this check holds whatever hour the
        // test runs at.
        assertEquals(storedTitles("news24.tv", 0, timeOfDay), programmes(0).map { it.text.substring(6) })
        // Child 3 is Sports in the order All, Favourites, News, Sports, Kids.
        guide.findViewById<ViewGroup>(R.id.ll_categories).getChildAt(3).performClick()
        waitForGuide()
        assertEquals(listOf("Sports One"), channels())

        guide.findViewById<View>(R.id.programguide_day_filter).performClick()
        assertEquals(View.VISIBLE, guide.findViewById<View>(R.id.view_shadow).visibility)
        // The test expects day index 2 to show the titles for day offset 1 (tomorrow) in
        // storedTitles below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(2)
        waitForGuide()
        assertEquals(View.GONE, guide.findViewById<View>(R.id.view_shadow).visibility)
        assertEquals(2, guide.getCurrentlySelectedEPGDaysFilterIndex())
        assertEquals(guide.getProgramGuideSelectedDate(), guide.findViewById<TextView>(R.id.programguide_day_filter).text)
        assertEquals(storedTitles("sports1.tv", 1, timeOfDay), programmes(0).map { it.text.substring(6) })
    }

    @Test
    fun jumpToLiveChoosesTodayAndTheProgrammeOnNow() {
        importFor(1)
        open()
        // Index 0 is not today, so the later check that the date reads today shows that jump to
        // live changed the day.
        guide.setCurrentlySelectedEPGDaysFilterIndex(0)
        waitForGuide()
        guide.findViewById<View>(R.id.btn_options).performClick()
        assertTrue(fragment()!!.checkSidebarIsOpen())
        guide.findViewById<View>(R.id.cl_jump_to_live).performClick()
        waitForGuide()
        assertFalse(fragment()!!.checkSidebarIsOpen())
        assertEquals(guide.getString(R.string.today), guide.getProgramGuideSelectedDate())
        val now = System.currentTimeMillis()
        // single() throws unless exactly one programme overlaps this one-millisecond window.
        val onNow = Common.liveStreamDBHandler!!.getEPG("news24.tv", now, now + 1).single().title
        assertEquals(listOf(onNow), programmes(0).filter { it.isSelected }.map { it.text.substring(6) })
        assertTrue(grid().getChildAt(0).hasFocus())
    }

    @Test
    fun backClosesTheSidebarThenGoesToTheTopThenFinishes() {
        importFor(1)
        open()
        guide.findViewById<View>(R.id.btn_options).performClick()
        // The first back closes the sidebar that btn_options opened.
        back()
        assertFalse(fragment()!!.checkSidebarIsOpen())
        grid().getChildAt(1).requestFocus()
        // With a row focused, the second back moves focus to the day filter instead of finishing.
        back()
        assertTrue(guide.findViewById<View>(R.id.programguide_day_filter).hasFocus())
        assertFalse(guide.isFinishing)
        back()
        assertTrue(guide.isFinishing)

        // A freshly built activity in M3U mode finishes on its first back.
        Common.setCurrentAPPType(AppConst.TYPE_M3U, app)
        guide = Robolectric.buildActivity(TVGuideActivity::class.java).setup().get()
        back()
        assertTrue(guide.isFinishing)
    }

    @Test
    fun guideIsAddedWhenTheCategoriesArriveAfterHome() {
        // No import runs in this test, so the handlers are set up here before the monitor is
        // taken.
        Common.initDBHandlers(app)
        val controller = Robolectric.buildActivity(TVGuideActivity::class.java)
        // The categories are read on another thread, which waits for the database until Home.
        synchronized(Common.liveStreamDBHandler!!) { controller.setup().pause().stop() }
        guide = controller.get()
        waitUntil { fragment() != null }
        controller.start().resume()
        waitUntil { fragment()?.view != null }
    }

    @Test
    fun pressedChannelPlaysFullScreenUntilBack() {
        importFor(1)
        prefs().edit().putString(AppConst.LOGIN_PREF_SERVER_URL, "127.0.0.1").putString(AppConst.LOGIN_PREF_SERVER_PORT, "8080").apply()
        open()
        grid().getChildAt(1).performClick()
        assertTrue(guide.fullScreen())
        val player = guide.findViewById<VideoView>(R.id.video_full_screen)
        assertEquals("http://127.0.0.1:8080/live/demo/demo123/102.ts", shadowOf(player).videoURIString)
        // Playing a channel also records it as recently watched.
        assertEquals(listOf("World News"), Common.liveStreamDBHandler!!.allRecentlyWatchedLiveStreams.map { it.name })
        back()
        assertFalse(guide.fullScreen())
        assertFalse(guide.isFinishing)
    }

    @Test
    fun longPressedChannelJoinsTheFavourites() {
        importFor(1)
        open()
        // A long press on row 0 (News 24) stores its stream id "101" as a favourite.
        grid().getChildAt(0).performLongClick()
        assertEquals(listOf("101"), AppConst.liveFavouritesList)
        guide.handleCategoryClick("-1", "Favourites")
        waitForGuide()
        assertEquals(listOf("News 24"), channels())
        // A second long press removes the favourite, and because the Favourites category is shown,
        // the grid empties.
        grid().getChildAt(0).performLongClick()
        waitForGuide()
        assertTrue(AppConst.liveFavouritesList.isEmpty())
        assertTrue(channels().isEmpty())
    }

    @Test
    fun verticalKeysWithin250msAreSwallowed() {
        open()
        // The same event object is reused; only the keyCode argument differs. Up returns false,
        // Down right after it returns true (swallowed), and after 300 ms of wall-clock sleep, more
        // than 250 ms, Down returns false again.
        val down = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)
        assertFalse(guide.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, down))
        assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, down))
        Thread.sleep(300)
        assertFalse(guide.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, down))
    }
}
