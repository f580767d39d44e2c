package com.seldalix.iplaytvtvboxapp

import com.seldalix.iplaytvtvboxapp.activity.SplashActivity
import com.seldalix.iplaytvtvboxapp.utils.AppConst
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Starts the app's launcher, SplashActivity, on a TV under Robolectric, as README says:
 * mvn test -Dtest=StartApp [-Dserver=http://127.0.0.1:8080] [-Dusername=demo -Dpassword=demo123]
 * With no -Dserver the stub server is started in-process; the panel address points at it too.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val server = System.getProperty("server") ?: stubUrl
        makeTV()
        prefs(AppConst.SETTINGS_SHARED_PREFERENCE).edit().putString(AppConst.PANEL_URL, server).apply()
        System.getProperty("username")?.let { storeAccount(it, System.getProperty("password") ?: "", portal = server) }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        println("Started ${splash.javaClass.simpleName} against $server")
        idleFor(2000)
        println("Next screen: ${nextStarted().component!!.shortClassName}; message: ${ShadowToast.getTextOfLatestToast() ?: "none"}")
    }
}
