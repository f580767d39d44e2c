/*
 * Drives the login, account-choice and import screens under Robolectric and checks what each one
 * stores. The login tests type into LoginActivity and press its button, then read the users back
 * from Common.getMultiUserDBHandler. The import tests call importFor, which returns an intent
 * naming the screen that follows. They then read categories, stream counts, EPG rows and import
 * dates through Common.liveStreamDBHandler. The account tests open MultiUserActivity and click a
 * stored account to see where it leads.
 */
package com.seldalix.iplaytvtvboxapp

import android.app.AlertDialog
import android.content.Intent
import android.widget.EditText
import android.widget.LinearLayout
import com.seldalix.iplaytvtvboxapp.activity.DashboardTVActivity
import com.seldalix.iplaytvtvboxapp.activity.ImportDataActivity
import com.seldalix.iplaytvtvboxapp.activity.LoginActivity
import com.seldalix.iplaytvtvboxapp.activity.MultiUserActivity
import com.seldalix.iplaytvtvboxapp.activity.SplashActivity
import com.seldalix.iplaytvtvboxapp.utils.AppConst
import com.seldalix.iplaytvtvboxapp.utils.Common
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {

    /**
     * Fills the three fields by view id and clicks the button, so the activity runs its own
     * validation just as a user's press would.
     */
    private fun login(url: String, username: String, password: String) {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_server_url).setText(url)
        login.findViewById<EditText>(R.id.et_username).setText(username)
        login.findViewById<EditText>(R.id.et_password).setText(password)
        login.findViewById<android.view.View>(R.id.btn_login).performClick()
    }

    @Test
    fun loginScreenStoresTheAccountAndChecksItAgain() {
        login(stubUrl, "demo", "demo123")
        assertEquals(SplashActivity::class.java.name, nextStarted().component!!.className)
        // single() fails if the press stored zero users or several, so this also proves no
        // duplicate row was added.
        val user = Common.getMultiUserDBHandler()!!.allUsers.single()
        assertEquals(listOf("demo", "demo123", stubUrl, AppConst.TYPE_API), listOf(user.username, user.password, user.magportal, user.loggedInUsing))
    }

    @Test
    fun loginScreenWithAnEmptyFieldSavesNothing() {
        login(stubUrl, "demo", "")
        assertEquals(app.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast())
        assertTrue(Common.getMultiUserDBHandler()!!.allUsers.isEmpty())
    }

    @Test
    fun importStoresTheAccountsContentForThatUserOnly() {
        // The import runs twice on purpose. The single() below proves the second run still leaves
        // one status row for the day.
        assertEquals(DashboardTVActivity::class.java.name, importFor(1).component!!.className)
        assertEquals(DashboardTVActivity::class.java.name, importFor(1).component!!.className)
        val db = Common.liveStreamDBHandler!!
        assertEquals(listOf("News", "Sports", "Kids"), db.getAllliveCategories().map { it.getLiveStreamCategoryName() })
        assertEquals(listOf(4, 9), listOf(db.getStreamsCount("live"), db.getStreamsCount("movie")))
        val now = System.currentTimeMillis()
        assertEquals(1, db.getEPG("news24.tv", now, now + 1).size)
        assertEquals(Common.currentDateValue(), db.getdateDBStatus(1).single().date)
        // The checks after this switch prove the handler reads content by the stored user ID: user
        // 2 sees no streams and no import date.
        Common.setUserID(2, app)
        assertEquals(0, db.getStreamsCount("live"))
        assertTrue(db.getdateDBStatus(2).isEmpty())
    }

    @Test
    fun failedImportOpensTheLoginScreen() {
        assertEquals(LoginActivity::class.java.name, importFor(1, "wrong").component!!.className)
        // The toast must mention the 401 status, and no import date may be recorded for the user.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("401"))
        assertTrue(Common.liveStreamDBHandler!!.getdateDBStatus(1).isEmpty())
    }

    /**
     * Clicks child 1 of ll_users and returns the class of the activity that click started.
     */
    private fun chooseAccount(intent: Intent = Intent(app, MultiUserActivity::class.java)): String {
        val screen = Robolectric.buildActivity(MultiUserActivity::class.java, intent).setup().get()
        screen.findViewById<LinearLayout>(R.id.ll_users).getChildAt(1).performClick()
        return nextStarted().component!!.className
    }

    @Test
    fun accountsScreenImportsOnlyAnAccountNeverImported() {
        storeAccount("demo", "demo123")
        val intent = Intent(app, MultiUserActivity::class.java).putExtra(AppConst.INTENT_TITLE, "News")
            .putExtra(AppConst.INTENT_MESSAGE, "New channels")
        // An account with no import for today goes to ImportDataActivity. The notification extras
        // reappear as the dialog's title and message.
        assertEquals(ImportDataActivity::class.java.name, chooseAccount(intent))
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog)
        assertEquals(listOf("News", "New channels"), listOf(dialog.title, dialog.message))
        // Choosing an account also makes it current: its user ID and portal address are written to
        // the login preferences.
        assertEquals(storedUserId(), Common.getUserID(app))
        assertEquals(stubUrl, prefs().getString(AppConst.LOGIN_PREF_SERVER_URL_MAG, null))
        // Once an import status exists for today, choosing the same account skips the import and
        // opens the dashboard.
        Common.liveStreamDBHandler!!.setImportStatus(storedUserId(), Common.currentDateValue(), "10:00:00")
        assertEquals(DashboardTVActivity::class.java.name, chooseAccount())
    }
}
