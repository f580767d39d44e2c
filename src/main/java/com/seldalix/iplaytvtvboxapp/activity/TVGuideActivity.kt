/*
 * Shows the program guide screen and forwards most work to an EpgFragment added under the tag
 * "epg_fragment". After the layout is inflated, a coroutine reads live categories from the local
 * database on the IO dispatcher and puts an "all" entry and a "favourites" entry in front. It then
 * picks a starting category and commits the fragment. Nearly every public method finds the
 * fragment by tag, casts it and forwards the call, so they rely on that commit having happened.
 * Key handling depends on fullScreen(): while the fragment's player is full screen, key events go
 * to the fragment; otherwise the activity handles back, sideways moves out of the option controls
 * and throttles vertical moves.
 */
package com.seldalix.iplaytvtvboxapp.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.window.OnBackInvokedDispatcher
import androidx.lifecycle.lifecycleScope
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.seldalix.iplaytvtvboxapp.R
import com.seldalix.iplaytvtvboxapp.databinding.ActivityTvguideBinding
import com.seldalix.iplaytvtvboxapp.fragment.EpgFragment
import com.seldalix.iplaytvtvboxapp.model.LiveStreamCategoryIdDBModel
import com.seldalix.iplaytvtvboxapp.utils.AppConst
import com.seldalix.iplaytvtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
 * TV Guide / Program Guide Activity
 * This activity displays the Electronic Program Guide (EPG) with a grid view
 */
class TVGuideActivity : BaseActivity() {

    private var loginSharedPreferences: SharedPreferences? = null
    private var binding: ActivityTvguideBinding? = null

    /**
     * Category id and name handed to the fragment when it is created; set from the loaded list,
     * then overwritten by handleCategoryClick.
     */
    private var liveStreamSelectedCategoryID: String? = null
    private var liveStreamSelectedCategoryName: String? = null
    /**
     * Database categories with the two synthetic entries inserted at positions 0 and 1; after a
     * load, liveListDetailAvailable refers to this same list object.
     */
    internal var liveListDetail: ArrayList<LiveStreamCategoryIdDBModel>? = null
    var liveListDetailAvailable: ArrayList<LiveStreamCategoryIdDBModel>? = null
    /**
     * Stays null if getting the database instance throws in onCreate.
     */
    var ref: DatabaseReference? = null
    /**
     * Time in milliseconds of the last up or down press that was let through; compared against
     * DpadPauseTime.
     */
    private var DPADLastPressTime: Long = 0
    var shouldBlockLeftRightDPADEvent: Boolean = false
    private val DpadPauseTime = 250 // pause for 250ms when dpad is pressed
    /**
     * Reset to false on create and whenever the user picks another category.
     */
    var isChannelPlaying: Boolean = false

    /**
     * The binding must be inflated before setContentView uses its root, and the back callback is
     * registered after the category load has only been launched, so back can arrive before any
     * fragment exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTvguideBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        loginSharedPreferences = getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        isChannelPlaying = false

        // A failure here is swallowed and ref keeps its null value.
        try {
            ref = FirebaseDatabase.getInstance().getReference()
        } catch (e: Exception) {
        }

        AppConst.shouldAnimateFragmentOnResume = false
        // Asynchronous: the guide fragment exists only after this coroutine finishes, and every
        // fragment lookup before that fails.
        loadCategoriesFromDB()
        handleBackPress()
    }

    @SuppressLint("GestureBackNavigation")
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // In full screen the fragment's own key result is returned; if the lookup or cast throws,
        // control falls through to super.onKeyDown.
        if (fullScreen()) {
            try {
                val epgFragment = supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment
                return epgFragment.onKeyDown(keyCode, event)
            } catch (ex: Exception) {
            }
        } else {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    // This branch does not return, so after backPressed the key also goes on to
                    // super.onKeyDown.
                    backPressed()
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    try {
                        val currentFocus = currentFocus
                        // Left from one of the three option controls is always consumed so focus
                        // stays put; in a left-to-right locale it also closes the sidebar if it is
                        // open.
                        if (currentFocus != null && (currentFocus.id == R.id.cl_jump_to_live || currentFocus.id == R.id.cl_day_filter || currentFocus.id == R.id.cl_time_of_day)) {
                            if (!Common.isSelectedLocaleRTL(this)) {
                                // Hide the options sidebar if it's currently open
                                val epgFragment = supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment
                                if (epgFragment.checkSidebarIsOpen()) {
                                    epgFragment.hideOptionsSidebar(true)
                                }
                            }
                            return true
                        }
                    } catch (e: Exception) {
                    }
                    // Reached when focus is elsewhere or the fragment lookup threw; false lets the
                    // system move focus normally.
                    return false
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    try {
                        val currentFocus = currentFocus
                        if (currentFocus != null && (currentFocus.id == R.id.cl_jump_to_live || currentFocus.id == R.id.cl_day_filter || currentFocus.id == R.id.cl_time_of_day)) {
                            // Mirror of the left case: in a right-to-left locale, right is the key
                            // that closes the sidebar.
                            if (Common.isSelectedLocaleRTL(this)) {
                                // Hide the options sidebar if it's currently open
                                val epgFragment = supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment
                                if (epgFragment.checkSidebarIsOpen()) {
                                    epgFragment.hideOptionsSidebar(true)
                                }
                            }
                            return true
                        }
                    } catch (e: Exception) {
                    }
                    return false
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    // Presses closer than DpadPauseTime are swallowed without updating the
                    // timestamp: with a last press at 1000 ms, a press at 1100 ms gives 100 < 250
                    // and is consumed, and the next one is accepted only from 1250 ms on.
                    if (System.currentTimeMillis() - DPADLastPressTime < DpadPauseTime) {
                        return true
                    }
                    DPADLastPressTime = System.currentTimeMillis()
                    return false
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (System.currentTimeMillis() - DPADLastPressTime < DpadPauseTime) {
                        return true
                    }
                    DPADLastPressTime = System.currentTimeMillis()

                    try {
                        val currentFocus = currentFocus
                        // Down from the day filter or the time-of-day filter moves focus straight
                        // into the guide grid and consumes the key, instead of leaving the next
                        // focus target to the system.
                        if (currentFocus != null && (currentFocus.id == R.id.programguide_day_filter || currentFocus.id == R.id.programguide_time_of_day_filter)) {
                            val epgFragment = supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment
                            if (epgFragment.getProgramGuideGrid() != null) {
                                epgFragment.getProgramGuideGrid()?.requestFocus()
                            }
                            return true
                        }
                    } catch (e: Exception) {
                    }

                    return false
                }
            }
        }
        // Reached for keys not matched above, after back, and when full-screen forwarding threw.
        return super.onKeyDown(keyCode, event)

    }

    /**
     * Outside full screen every key-up is consumed; in full screen the fragment decides, and true
     * is returned if it cannot be found.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return if (fullScreen()) {
            try {
                (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).onKeyUp(keyCode,event)
            } catch (ex: Exception) {
                true
            }
        } else {
            return true
        }

    }

    /**
     * Used by onKeyDown and by the back callback when not in full screen; if the fragment cast
     * throws, the exception is swallowed and the screen stays as it was.
     */
    private fun backPressed() {
        try {
            // Back closes the sidebar first, then returns focus to the top, and only then closes
            // the activity. With no guide fragment loaded, back closes the activity at once.
            if (supportFragmentManager.findFragmentByTag("epg_fragment") != null) {
                if ((supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).checkSidebarIsOpen()) {
                    (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).hideOptionsSidebar(true)
                } else if ((supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).shouldResetFocusToTop()) {
                    resetFocusToTop()
                } else {
                    finish()
                }
            } else {
                finish()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Handle back button press for different Android versions
     */
    private fun handleBackPress() {
        // Android 13 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Registered only on API 33 and above; in full screen back goes to the fragment's own
            // back handling, otherwise it follows the sidebar, then focus, then finish order of
            // backPressed.
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT
            ) {
                if (fullScreen()) {
                    onBackPressInActivity()
                } else {
                    backPressed()
                }
            }
        }
    }

    /**
     * Starts on the main dispatcher, reads the database on IO and returns to main before choosing
     * a category and touching the fragment manager.
     */
    private fun loadCategoriesFromDB() {
        lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                try {
                    // A no-op on the first load, when the field is still null.
                    liveListDetailAvailable?.clear()
                    liveListDetail =
                        Common.liveStreamDBHandler?.getAllliveCategories()
                    val liveCount = Common.liveStreamDBHandler?.getStreamsCount(
                        "live"
                    )
                    val allCategory = LiveStreamCategoryIdDBModel()
                    val favCategory = LiveStreamCategoryIdDBModel()

                    allCategory.setLiveStreamCategoryID("0")
                    allCategory.setLiveStreamCategoryName(this@TVGuideActivity.resources.getString(R.string.all))
                    // The !! throws when there is no database handler; the catch then leaves
                    // liveListDetailAvailable unchanged (null on the first load), so no fragment
                    // is loaded below.
                    allCategory.setLiveStreamCounter(liveCount!!)

                    // Favourite List
                    favCategory.setLiveStreamCategoryID("-1")
                    favCategory.setLiveStreamCategoryName(this@TVGuideActivity.resources.getString(R.string.favourites))
                    favCategory.setLiveStreamCounter(AppConst.liveFavouritesList.size)

                    // The order is fixed: a database list [News, Sports] becomes [All "0",
                    // Favourites "-1", News, Sports].
                    liveListDetail?.add(0, allCategory)
                    liveListDetail?.add(1, favCategory)

                    liveListDetailAvailable = liveListDetail
                } catch (e: Exception) {

                }
            }

            // For the M3U app type the guide fragment is never loaded here.
            if (Common.getCurrentAPPType(this@TVGuideActivity) != AppConst.TYPE_M3U) {
                if (!liveListDetailAvailable.isNullOrEmpty()) {
                    // More than two entries means at least one real category exists, so the first
                    // real one is chosen: [All, Favourites, News] starts on News; with only the
                    // two synthetic entries it starts on All.
                    if (liveListDetailAvailable!!.size > 2) {
                        liveStreamSelectedCategoryID =
                            liveListDetailAvailable?.get(2)?.getLiveStreamCategoryID()
                        liveStreamSelectedCategoryName =
                            liveListDetailAvailable?.get(2)?.getLiveStreamCategoryName()
                    } else {
                        liveStreamSelectedCategoryID =
                            liveListDetailAvailable?.get(0)?.getLiveStreamCategoryID()
                        liveStreamSelectedCategoryName =
                            liveListDetailAvailable?.get(0)?.getLiveStreamCategoryName()
                    }
                    loadEPGFragment()
                }
            }
        }
    }

    /**
     * Load the EPG fragment
     */
    private fun loadEPGFragment() {
        // The selection fields must be set before this call, because they are passed into the new
        // fragment.
        val fragment = EpgFragment.newInstance(liveStreamSelectedCategoryID, liveStreamSelectedCategoryName )

        // The replace reuses the "epg_fragment" tag, which every other method looks up; committing
        // with state loss allowed lets it run even if the coroutine finishes after the activity
        // state was saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment, "epg_fragment")
            .commitAllowingStateLoss()
    }

    /**
     * Resets focus to the top of the guide
     */
    private fun resetFocusToTop() {
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).resetFocusToTop()
    }

    /**
     * Public method to auto scroll and focus to current program
     */
    fun autoScrollToCurrentProgram() {
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).hideOptionsSidebar(false)
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).autoScrollToBestProgramme()
    }

    /**
     * Returns whether the EPG loader is visible
     */
    fun checkLoaderisVisible():Boolean {
        // False when the fragment is missing or the cast fails.
        return try {
            (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).checkLoaderisVisible()
        } catch (ex: Exception) {
            false
        }
    }

    /**
     * Falls back to index 0 when the fragment cannot be reached; the time-of-day variant below
     * does the same.
     */
    fun getCurrentlySelectedEPGDaysFilterIndex():Int {
        return try {
            (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).getCurrentlySelectedEPGDaysFilterIndex()
        } catch (ex: Exception) {
            0
        }
    }

    fun getCurrentlySelectedEPGTimeOfDayFilterIndex():Int {
        return try {
            (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).getCurrentlySelectedEPGTimeOfDayFilterIndex()
        } catch (ex: Exception) {
            0
        }
    }

    /**
     * Unlike the index getters there is no catch here, so a missing fragment makes this and the
     * time-of-day getter throw.
     */
    fun getProgramGuideSelectedDate():String {
        return (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).getProgramGuideSelectedDate()
    }

    fun getProgramGuideSelectedTimeOfDay():String {
        return (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).getProgramGuideSelectedTimeOfDay()
    }

    /**
     * The selection is stored before forwarding, so it is kept even if the fragment is missing and
     * the forward fails silently.
     */
    fun handleCategoryClick(categoryID: String?, categoryName: String?) {
        this.liveStreamSelectedCategoryID = categoryID
        this.liveStreamSelectedCategoryName = categoryName
        isChannelPlaying = false
        try {
            (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).userChangedCategory(categoryID, categoryName)
        } catch (ex: Exception) {
        }
    }

    /**
     * Ignored without a guide fragment; the time-of-day setter below behaves the same.
     */
    fun setCurrentlySelectedEPGDaysFilterIndex(currentlySelectedEPGDaysFilterIndex: Int) {
        try {
            (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).setCurrentlySelectedEPGDaysFilterIndex(currentlySelectedEPGDaysFilterIndex)
        } catch (ex: Exception) {
        }
    }

    fun setCurrentlySelectedEPGTimeOfDayFilterIndex(currentlySelectedTimeOfDayFilterIndex: Int) {
        try {
            (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).setCurrentlySelectedEPGTimeOfDayFilterIndex(currentlySelectedTimeOfDayFilterIndex)
        } catch (ex: Exception) {
        }
    }

    /**
     * Like the dialog, time-of-day and shadow methods below, this casts without a catch and
     * expects the fragment to be loaded.
     */
    fun showProgramGuideDateDialog() {
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).showEPGDaysDialog()
    }

    fun showProgramGuideTimeOfDayDialog() {
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).showEPGTimeOfDayDialog()
    }

    fun hideShadowBehindDialog() {
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).hideShadowBehindDialog()
    }

    /**
     * False when no fragment exists yet, so key and back handling stay with the activity until the
     * guide is loaded.
     */
    fun fullScreen():Boolean {
        return try {
            (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).isPlayerInFullScreen()
        } catch (ex: Exception) {
            false
        }
    }

    /**
     * The full-screen back path for the API 33 callback; failures are swallowed.
     */
    fun onBackPressInActivity() {
        try {
            (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).onBackPress()
        } catch (ex: Exception) {
        }
    }

    fun showShadowBehindDialog() {
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).showShadowBehindDialog()
    }

    /**
     * Setter for the flag of the same name, shared with callers that hold this activity.
     */
    fun shouldBlockLeftRightDPADEvent(bool: Boolean) {
        this.shouldBlockLeftRightDPADEvent = bool
    }

    companion object {
        const val SELECTED_CATEGORY_ID = "SELECTED_CATEGORY_ID"
        const val SELECTED_CATEGORY_NAME = "SELECTED_CATEGORY_NAME"
    }
}
