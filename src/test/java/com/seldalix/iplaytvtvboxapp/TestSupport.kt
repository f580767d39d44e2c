package com.seldalix.iplaytvtvboxapp

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import com.seldalix.iplaytvtvboxapp.activity.ImportDataActivity
import com.seldalix.iplaytvtvboxapp.activity.SplashActivity
import com.seldalix.iplaytvtvboxapp.model.MultiUserDBModel
import com.seldalix.iplaytvtvboxapp.presenter.LoginPresenter
import com.seldalix.iplaytvtvboxapp.utils.AppConst
import com.seldalix.iplaytvtvboxapp.utils.Common
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.IptvStubServer
import java.time.Duration

/** The stub IPTV server, started once on a free localhost port. */
val stubUrl: String by lazy { "http://127.0.0.1:${IptvStubServer().start()}" }

val app: Context get() = RuntimeEnvironment.getApplication()

fun prefs(name: String = AppConst.LOGIN_SHARED_PREFERENCE) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Runs the main looper until condition holds, waiting for answers from other threads. */
fun waitUntil(condition: () -> Boolean) {
    repeat(500) {
        idle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("condition not met in time")
}

/** The activity that the app asked to start next, waiting for it if need be. */
fun nextStarted(): Intent {
    var intent: Intent? = null
    waitUntil { intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; intent != null }
    return intent!!
}

fun makeTV() = shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)

/** Stores an account as the login screen does, on the stub server unless another portal is given. */
fun storeAccount(username: String, password: String, type: String = AppConst.TYPE_API, portal: String = stubUrl) {
    Common.initDBHandlers(app)
    Common.getMultiUserDBHandler()!!.replaceUsers(MultiUserDBModel(username, username, password, portal, type, ""))
}

/**
 * SplashActivity on a TV with a stored account, stopped behind the panel check: the account is
 * loaded (authorizeLastLoggedInUser) but the check has not run yet. The presenter answers it.
 */
fun splashBehindPanelCheck(username: String, password: String, type: String = AppConst.TYPE_API): Pair<SplashActivity, LoginPresenter> {
    makeTV()
    storeAccount(username, password, type)
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    idleFor(1700)
    return splash to LoginPresenter(splash, splash)
}

/** The user id that the login of the stored account gives. */
fun storedUserId() = Common.getMultiUserDBHandler()!!.allUsers[0].let {
    Common.getMultiUserDBHandler()!!.getAutoIdLoggedInUser(it.name, it.username, it.password, it.magportal, it.loggedInUsing, it.magportal2)
}

/** Imports the demo account's content from the stub server for userId; returns the screen opened next. */
fun importFor(userId: Int, password: String = "demo123"): Intent {
    prefs().edit().putString(AppConst.LOGIN_PREF_USERNAME, "demo").putString(AppConst.LOGIN_PREF_PASSWORD, password)
        .putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, stubUrl).putInt(AppConst.LOGIN_PREF_USER_ID, userId).apply()
    Robolectric.buildActivity(ImportDataActivity::class.java).setup()
    return nextStarted()
}
