/*
 * Follows SplashActivity from launch to the next screen and drives LoginPresenter against a stub
 * server. On a phone it shows an exit alert. After makeTV() it either opens LoginActivity or, with
 * a stored account, checks that account with the panel. The presenter tests get a presenter from
 * splashBehindPanelCheck and call validateLogin and the OneStream methods directly. They then read
 * the stored preferences and the next started intent. Each refusal or failure must end on
 * LoginActivity with a toast, and assertEndsOnLoginScreen checks both.
 */
package com.seldalix.iplaytvtvboxapp

import android.content.Intent
import android.view.KeyEvent
import android.widget.TextView
import com.seldalix.iplaytvtvboxapp.activity.ImportDataActivity
import com.seldalix.iplaytvtvboxapp.activity.LoginActivity
import com.seldalix.iplaytvtvboxapp.activity.MultiUserActivity
import com.seldalix.iplaytvtvboxapp.activity.SplashActivity
import com.seldalix.iplaytvtvboxapp.utils.AppConst
import com.seldalix.iplaytvtvboxapp.utils.Common
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private fun assertEndsOnLoginScreen(message: Int) {
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun phoneShowsAlertWhoseExitButtonFinishes() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Alert!", dialog.findViewById<TextView>(R.id.container_top).text)
        assertTrue(dialog.findViewById<TextView>(R.id.title_exit_app).text.contains(app.getString(R.string.app_name)))
        assertEquals("Exit", dialog.findViewById<TextView>(R.id.tv_negative_button).text)
        // Exit closes the dialog and also finishes the activity. The next test shows that Back
        // closes only the dialog.
        dialog.findViewById<android.view.View>(R.id.btn_cancel).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun backDismissesPhoneAlertOnly() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(dialog.isShowing)
        assertFalse(splash.isFinishing)
    }

    @Test
    fun tvWithoutAccountOpensLoginScreenWithNotification() {
        makeTV()
        val intent = Intent(app, SplashActivity::class.java)
            .putExtra("title", "News").putExtra("message", "New channels").putExtra("img", "http://127.0.0.1/a.png")
        Robolectric.buildActivity(SplashActivity::class.java, intent).setup()
        idleFor(1700)
        val login = nextStarted()
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // The notification extras arrive under the names title, message and img. They must be
        // passed on under the AppConst INTENT_ keys.
        assertEquals("News", login.getStringExtra(AppConst.INTENT_TITLE))
        assertEquals("New channels", login.getStringExtra(AppConst.INTENT_MESSAGE))
        assertEquals("http://127.0.0.1/a.png", login.getStringExtra(AppConst.INTENT_IMAGE))
    }

    @Test
    fun storedAccountIsRefusedByThePanel() {
        makeTV()
        storeAccount("demo", "demo123")
        // With PANEL_URL pointing at the stub server, the stored account still ends on the login
        // screen with could_not_connect.
        prefs(AppConst.SETTINGS_SHARED_PREFERENCE).edit().putString(AppConst.PANEL_URL, stubUrl).apply()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        idleFor(2000)
        assertEndsOnLoginScreen(R.string.could_not_connect)
    }

    @Test
    fun goodLoginStoresTheAccountAndOpensTheAccounts() {
        // A blank stored time format must be replaced by AppConst.defaultTimeFormat after a good
        // login.
        prefs(AppConst.SETTINGS_SHARED_PREFERENCE).edit().putString(AppConst.LOGIN_PREF_TIME_FORMAT, "").apply()
        val (_, presenter) = splashBehindPanelCheck("demo", "demo123")
        presenter.validateLogin("demo", "demo123")
        assertEquals(MultiUserActivity::class.java.name, nextStarted().component!!.className)
        val login = prefs()
        assertEquals("demo", login.getString(AppConst.LOGIN_PREF_USERNAME, null))
        assertEquals("4102444800", login.getString(AppConst.LOGIN_PREF_EXP_DATE, null))
        // Host and port are stored separately; the port must match what follows the last colon of
        // stubUrl.
        assertEquals("127.0.0.1", login.getString(AppConst.LOGIN_PREF_SERVER_URL, null))
        assertEquals(stubUrl.substringAfterLast(":"), login.getString(AppConst.LOGIN_PREF_SERVER_PORT, null))
        val settings = prefs(AppConst.SETTINGS_SHARED_PREFERENCE)
        // The allowed stream format is written to the settings file, not the login file.
        assertEquals("ts", settings.getString(AppConst.LOGIN_PREF_ALLOWED_FORMAT, null))
        assertEquals(AppConst.defaultTimeFormat, settings.getString(AppConst.LOGIN_PREF_TIME_FORMAT, null))
        assertEquals(storedUserId(), Common.getUserID(app))
        assertEquals(AppConst.TYPE_API, Common.getCurrentAPPType(app))
    }

    @Test
    fun refusedLoginsEndOnTheLoginScreenWithTheirMessage() {
        val (_, presenter) = splashBehindPanelCheck("demo", "demo123")
        // Each refusal has its own message. A wrong password gives invalid_details and an expired
        // account gives its own text.
        presenter.validateLogin("demo", "wrong")
        assertEndsOnLoginScreen(R.string.invalid_details)
        presenter.validateLogin("expired", "expired123")
        assertEndsOnLoginScreen(R.string.your_account_is_invalid_or_has_expired)
        // A path the server lacks gives invalid_server_response, because the reply arrives without
        // a usable body. LoginPresenter re-reads this key on every call, so the change takes
        // effect at once.
        prefs().edit().putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, "$stubUrl/missing/").apply()
        presenter.validateLogin("demo", "demo123")
        assertEndsOnLoginScreen(R.string.invalid_server_response)
        // Port 1 refuses the connection, so LoginPresenter's onFailure supplies could_not_connect.
        prefs().edit().putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, "http://127.0.0.1:1").apply()
        presenter.validateLogin("demo", "demo123")
        assertEndsOnLoginScreen(R.string.could_not_connect)
    }

    @Test
    fun oneStreamTokenIsSavedAndBringsTheUsersDetails() {
        val (_, presenter) = splashBehindPanelCheck("demo", "demo123", AppConst.TYPE_ONESTREAM_API)
        presenter.validateAndGetAuthTokenOneStream("demo", "demo123")
        assertEquals(MultiUserActivity::class.java.name, nextStarted().component!!.className)
        // The token is saved, and the details that follow fill the creation date and trial fields.
        // Trial is stored as N/A.
        assertTrue(prefs().getString(AppConst.LOGIN_PREF_ONESTREAM_TOKEN, "")!!.isNotEmpty())
        assertEquals("January 01, 2024", prefs().getString(AppConst.LOGIN_PREF_CREATE_AT, null))
        assertEquals("N/A", prefs().getString(AppConst.LOGIN_PREF_IS_TRIAL, null))
        assertEquals(AppConst.TYPE_ONESTREAM_API, Common.getCurrentAPPType(app))
        // A wrong password on the token request ends with invalid_server_response, not
        // invalid_details.
        presenter.validateAndGetAuthTokenOneStream("demo", "wrong")
        assertEndsOnLoginScreen(R.string.invalid_server_response)
    }

    @Test
    fun multiDnsMovesPastDeadServers() {
        val (_, presenter) = splashBehindPanelCheck("demo", "demo123")
        val dead = "http://127.0.0.1:1"
        // Starting from a dead address makes the first request fail. With stubUrl in the list, the
        // login still succeeds, and the working address becomes the stored portal.
        prefs().edit().putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, dead).apply()
        presenter.validateLoginMultiDns("demo", "demo123", arrayListOf(stubUrl))
        assertEquals(MultiUserActivity::class.java.name, nextStarted().component!!.className)
        assertEquals(stubUrl, prefs().getString(AppConst.LOGIN_PREF_SERVER_URL_MAG, null))

        prefs().edit().putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, dead).apply()
        // The OneStream overload passes the list on failure too. One more dead address before
        // stubUrl is skipped as well.
        presenter.validateAndGetAuthTokenOneStream("demo", "demo123", arrayListOf("http://127.0.0.1:2", stubUrl))
        assertEquals(MultiUserActivity::class.java.name, nextStarted().component!!.className)

        prefs().edit().putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, dead).apply()
        // An empty list leaves nothing to try, so the failure ends on the login screen.
        presenter.validateLoginMultiDns("demo", "demo123", arrayListOf())
        assertEndsOnLoginScreen(R.string.could_not_connect)
    }

    @Test
    fun autoUpdateImportsOnlyWhenTheChosenTimeHasPassed() {
        val (_, presenter) = splashBehindPanelCheck("demo", "demo123")
        prefs().edit().putBoolean(AppConst.LOGIN_PREF_AUTOUPDATE_CONTENT, true).apply()
        val appPrefs = prefs("AppPrefs")
        val hour = 3_600_000L
        val format = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        // Sets the time code, the last update time and the last import date, then logs in and
        // returns the next screen. ImportDataActivity means an automatic import was chosen.
        fun nextScreenAfterLogin(code: String, importedDaysAgo: Int, lastUpdateHoursAgo: Long): String {
            Common.setAutoUpdateContent(app, code)
            appPrefs.edit().putLong("lastUpdateTime", System.currentTimeMillis() - lastUpdateHoursAgo * hour).apply()
            Common.liveStreamDBHandler!!.setImportStatus(storedUserId(),
                format.format(Date(System.currentTimeMillis() - importedDaysAgo * 24 * hour)), "10:00:00")
            presenter.validateLogin("demo", "demo123")
            return nextStarted().component!!.className
        }
        Common.setAutoUpdateContent(app, "12")
        // With no import history yet, the first login goes to the accounts screen.
        presenter.validateLogin("demo", "demo123")
        assertEquals(MultiUserActivity::class.java.name, nextStarted().component!!.className)
        // With code 12, 13 hours since lastUpdateTime triggers an import, and lastUpdateTime is
        // reset to now.
        assertEquals(ImportDataActivity::class.java.name, nextScreenAfterLogin("12", 0, 13))
        assertTrue(System.currentTimeMillis() - appPrefs.getLong("lastUpdateTime", 0) < hour)
        // With code 12, a single hour since the last update does not trigger an import.
        assertEquals(MultiUserActivity::class.java.name, nextScreenAfterLogin("12", 0, 1))
        // With code 2 and lastUpdateTime set to now, only the import's age decides. An import
        // three days old triggers another; one a day old does not.
        assertEquals(ImportDataActivity::class.java.name, nextScreenAfterLogin("2", 3, 0))
        assertEquals(MultiUserActivity::class.java.name, nextScreenAfterLogin("2", 1, 0))
    }
}
