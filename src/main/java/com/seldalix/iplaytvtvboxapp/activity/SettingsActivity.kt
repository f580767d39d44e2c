package com.seldalix.iplaytvtvboxapp.activity

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.seldalix.iplaytvtvboxapp.R
import com.seldalix.iplaytvtvboxapp.fragment.AutoUpdateContentFragment
import com.seldalix.iplaytvtvboxapp.fragment.GeneralSettingsFragment
import com.seldalix.iplaytvtvboxapp.utils.AppConst

/** The general settings list, and beside it the screen of the setting chosen. */
class SettingsActivity : BaseActivity() {
    var sharedPrefs: SharedPreferences? = null
    var settingsSharedPrefs: SharedPreferences? = null
    /** Whether D-pad LEFT goes from the setting's screen back to the list. */
    var shouldNavigateBetweenScreens = false

    private val generalSettingsFragment
        get() = supportFragmentManager.findFragmentById(R.id.general_settings_container) as? GeneralSettingsFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        sharedPrefs = getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        settingsSharedPrefs = getSharedPreferences(AppConst.SETTINGS_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.general_settings_container, GeneralSettingsFragment()).commitNow()
        }
    }

    /** Opens the screen of a general settings row; of those, the auto update one is part of this app. */
    fun openSettingScreen(tag: String) {
        if (tag != "fragment_auto_update_content") return
        val fragment = AutoUpdateContentFragment()
        supportFragmentManager.beginTransaction().replace(R.id.settings_detail_container, fragment).commitNow()
        fragment.requestFocusFirstItem()
    }

    /** Shows value in the auto update row; with goBack, focus returns to the list. */
    fun updateAutoPLayNextEpisodeSettings(value: String, goBack: Boolean) {
        generalSettingsFragment?.generalSettingsAdapter?.updateValue("fragment_auto_update_content", value)
        if (goBack) backToList()
    }

    private fun backToList() {
        (supportFragmentManager.findFragmentById(R.id.settings_detail_container) as? AutoUpdateContentFragment)
            ?.hideBackNavigation()
        generalSettingsFragment?.requestFocusFirstItem()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && shouldNavigateBetweenScreens &&
            findViewById<View>(R.id.settings_detail_container).hasFocus()) {
            backToList()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
