/*
 * Checks SettingsActivity's general list and its auto-update detail pane. values() pairs each
 * row's title with its value, so assertions compare the whole list in screen order. Changing
 * preferences and then calling open() again shows that the rows are built from what is stored when
 * the screen opens. The auto-update tests reach AutoUpdateContentFragment through
 * settings_detail_container and click its containers. They then read the stored values back
 * through prefs() and Common.
 */
package com.seldalix.iplaytvtvboxapp

import android.content.pm.PackageInfo
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.seldalix.iplaytvtvboxapp.activity.SettingsActivity
import com.seldalix.iplaytvtvboxapp.databinding.FragmentAutoUpdateContentBinding
import com.seldalix.iplaytvtvboxapp.fragment.AutoUpdateContentFragment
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

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h2000dp")
class SettingsActivityTest {
    private lateinit var settings: SettingsActivity

    private fun open() {
        settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Lets the list finish binding before rows are read.
        idleFor(100)
    }

    private fun rows(): List<View> {
        val list = settings.findViewById<ViewGroup>(R.id.rv_general_settings)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Each general row's title and value, in screen order. */
    private fun values() = rows().map {
        it.findViewById<TextView>(R.id.tv_title).text.toString() to it.findViewById<TextView>(R.id.tv_value).text.toString()
    }

    private fun value(title: String) = values().first { it.first == title }.second

    @Test
    fun generalRowsShowTheStoredSettings() {
        open()
        // On a fresh start every row shows its default, and the list begins at Stream format.
        assertEquals(listOf("Stream format" to "MPEGTS (.ts)", "Subtitle tracks" to "Enabled",
            "Sort by" to "Live channels, movies, series", "Autoplay next episode" to "Enabled",
            "Auto update content" to "Disabled", "Auto clear cache" to "Disabled", "Watching history" to "0 item",
            "App storage preferences" to "Local Storage", "User agent" to AppConst.USER_AGENT,
            "Language" to AppConst.DEFAULT_LANGUAGE), values())

        importFor(1)
        // Two recently watched live items make Watching history read 2 items.
        Common.liveStreamDBHandler!!.addRecentlyWatched("live", "101")
        Common.liveStreamDBHandler!!.addRecentlyWatched("live", "201")
        // The format is read from the settings file and the subtitle flag from the login file, so
        // each is written to its own file here.
        prefs(AppConst.SETTINGS_SHARED_PREFERENCE).edit().putString(AppConst.LOGIN_PREF_ALLOWED_FORMAT, "m3u8").apply()
        prefs().edit().putBoolean(AppConst.LOGIN_PREF_ACTIVE_SUBTITLES, false).apply()
        // Installs the package that Common.checkGooglePlayServicesAvailability looks for. After
        // this, a push-notification row appears first in the list.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        open()
        assertEquals("Allow push notifications" to "Not allowed", values().first())
        assertEquals(listOf("HLS (.m3u8)", "Disabled", "2 items"),
            listOf(value("Stream format"), value("Subtitle tracks"), value("Watching history")))

        prefs(AppConst.SETTINGS_SHARED_PREFERENCE).edit().putString(AppConst.LOGIN_PREF_ALLOWED_FORMAT, "mkv").apply()
        open()
        // An unknown format such as mkv leaves the value blank.
        assertEquals("", value("Stream format"))
    }

    private fun openAutoUpdate(): FragmentAutoUpdateContentBinding {
        rows().first { it.findViewById<TextView>(R.id.tv_title).text == "Auto update content" }.performClick()
        idleFor(100)
        // binding!! fails if clicking the row has not yet put the fragment in the detail
        // container.
        return (settings.supportFragmentManager.findFragmentById(R.id.settings_detail_container) as AutoUpdateContentFragment).binding!!
    }

    @Test
    fun autoUpdateSettingIsSavedAndShownAgain() {
        open()
        var screen = openAutoUpdate()
        screen.containerDisabled.performClick()
        assertFalse(prefs().getBoolean(AppConst.LOGIN_PREF_AUTOUPDATE_CONTENT, true))
        // Disabling dims the duration choices to half opacity and blocks their focus, which is the
        // same flag Common.blockFocus sets.
        assertEquals(0.5f, screen.containerDuration.alpha)
        assertEquals(ViewGroup.FOCUS_BLOCK_DESCENDANTS, screen.containerDuration.descendantFocusability)
        screen.containerEnabled.performClick()
        assertTrue(prefs().getBoolean(AppConst.LOGIN_PREF_AUTOUPDATE_CONTENT, false))
        idleFor(100)
        // The general list picks up the change without the activity being reopened.
        assertEquals("Enabled", value("Auto update content"))

        // Each code lines up with the container at the same index: container10s stores 12,
        // container20s stores 1, and so on up to container60s, which stores 6.
        val codes = listOf("12", "1", "2", "3", "5", "6")
        for ((index, code) in codes.withIndex()) {
            val containers = with(screen) { listOf(container10s, container20s, container30s, container40s, container50s, container60s) }
            containers[index].performClick()
            assertEquals(code, Common.getAutoUpdateContentTime(app))
            // The pane is reopened after each choice, so the check marks come from the stored code
            // and not the click. Only the chosen mark is VISIBLE; the rest are INVISIBLE.
            screen = openAutoUpdate()
            val marks = with(screen) { listOf<ImageView>(iv10s, iv20s, iv30s, iv40s, iv50s, iv60s) }
            assertEquals(codes.indices.map { if (it == index) View.VISIBLE else View.INVISIBLE }, marks.map { it.visibility })
        }
    }

    @Test
    fun focusColoursAndLeftBackToTheList() {
        open()
        val screen = openAutoUpdate()
        // Enabled takes focus when the pane opens. Focused option text is white and unfocused text
        // is grey.
        assertTrue(screen.containerEnabled.hasFocus())
        assertEquals(app.getColor(R.color.white), screen.tvEnabled.currentTextColor)
        screen.containerDisabled.requestFocus()
        assertEquals(app.getColor(R.color.grey), screen.tvEnabled.currentTextColor)
        assertEquals(app.getColor(R.color.white), screen.tvDisabled.currentTextColor)
        val left = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)
        // DPAD_LEFT is handled only from Enabled. From Disabled it returns false; from Enabled it
        // returns true and moves focus back to the general list.
        assertFalse(settings.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, left))
        screen.containerEnabled.requestFocus()
        assertTrue(settings.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, left))
        assertTrue(settings.findViewById<View>(R.id.rv_general_settings).hasFocus())
    }
}
