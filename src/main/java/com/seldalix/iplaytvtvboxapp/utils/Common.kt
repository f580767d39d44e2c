/*
 * Gathers process-wide helpers. It owns the two database handlers, wraps reads and writes of the
 * login and settings preference files under AppConst keys, and supplies hashing, date, layout,
 * focus and device utilities. initDBHandlers must run before liveStreamDBHandler or
 * getMultiUserDBHandler are used, since both stay null until then. Preference setters use apply(),
 * which updates the in-memory values at once and writes to disk in the background. A getter called
 * straight after a setter therefore already sees the new value.
 */
package com.seldalix.iplaytvtvboxapp.utils

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.seldalix.iplaytvtvboxapp.database.LiveStreamDBHandler
import com.seldalix.iplaytvtvboxapp.database.MultiUserDBHandler
import java.math.BigInteger
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object Common {
    var liveStreamDBHandler: LiveStreamDBHandler? = null
    private var multiUserDBHandler: MultiUserDBHandler? = null
    private var randomNumber = ""

    /** Opens the app's databases once for each application. */
    fun initDBHandlers(context: Context) {
        // The handlers are keyed on the application context, so they are never tied to an
        // activity. When the application object differs from the one the current handler holds,
        // both handlers are replaced together.
        val app = context.applicationContext
        if (liveStreamDBHandler?.context !== app) {
            liveStreamDBHandler = LiveStreamDBHandler(app)
            multiUserDBHandler = MultiUserDBHandler(app)
        }
    }

    fun getMultiUserDBHandler(): MultiUserDBHandler? = multiUserDBHandler

    private fun loginPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)

    private fun settingsPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences(AppConst.SETTINGS_SHARED_PREFERENCE, Context.MODE_PRIVATE)

    fun setUserID(userID: Int, context: Context) =
        loginPrefs(context).edit().putInt(AppConst.LOGIN_PREF_USER_ID, userID).apply()

    /**
     * A value of -1 means no user has been chosen yet.
     */
    fun getUserID(context: Context): Int = loginPrefs(context).getInt(AppConst.LOGIN_PREF_USER_ID, -1)

    fun setCurrentAPPType(type: String?, context: Context) =
        loginPrefs(context).edit().putString(AppConst.LOGIN_PREF_APP_TYPE, type).apply()

    fun getCurrentAPPType(context: Context): String? =
        loginPrefs(context).getString(AppConst.LOGIN_PREF_APP_TYPE, AppConst.TYPE_API)

    fun setAutoUpdateContent(context: Context, code: String) =
        loginPrefs(context).edit().putString(AppConst.LOGIN_PREF_AUTOUPDATE_CONTENT_TIME, code).apply()

    fun getAutoUpdateContentTime(context: Context): String? = loginPrefs(context)
        .getString(AppConst.LOGIN_PREF_AUTOUPDATE_CONTENT_TIME, AppConst.defaultAutoUpdateContentTime)

    fun setOneStreamToken(token: String?, context: Context) =
        loginPrefs(context).edit().putString(AppConst.LOGIN_PREF_ONESTREAM_TOKEN, token).apply()

    fun getNightMode(context: Context): Boolean =
        settingsPrefs(context).getBoolean(AppConst.SETTINGS_PREF_NIGHT_MODE, true)

    fun getAppStoragePreferenceMode(context: Context): String? = settingsPrefs(context)
        .getString(AppConst.SETTINGS_PREF_APP_STORAGE, AppConst.APP_STORAGE_PREF_MODE_LOCAL)

    fun getPanelUrl(context: Context): String =
        settingsPrefs(context).getString(AppConst.PANEL_URL, null) ?: AppConst.DEFAULT_PANEL_URL

    /**
     * The number is kept only in memory for the life of the process; nothing writes it to
     * preferences.
     */
    fun setRandomNumber(number: String) {
        randomNumber = number
    }

    fun getRandomNumber(): String = randomNumber

    /**
     * Kotlin's toByteArray encodes as UTF-8. Signum 1 makes the digest read as a positive number,
     * and %032x restores the leading zeros that BigInteger drops. For example, a digest starting
     * with byte 0x0f still gives 32 hex digits beginning with 0f.
     */
    fun md5(text: String): String =
        String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())))

    fun getDeviceName(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

    /**
     * Locale.US keeps the digits ASCII whatever the device language. The account test compares the
     * stored import date with this day/month/year string.
     */
    fun currentDateValue(): String = SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Date())

    fun getCurrentDateTime(): String = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(Date())

    /** Whole days from start to end, both read with formatter. */
    fun getDateDiff(formatter: SimpleDateFormat, start: String?, end: String?): Long =
        TimeUnit.MILLISECONDS.toDays(formatter.parse(end!!)!!.time - formatter.parse(start!!)!!.time)

    /** Whole hours from start to end, both read with formatter. */
    fun getDateDiffInHours(formatter: SimpleDateFormat, start: String?, end: String?): Long =
        TimeUnit.MILLISECONDS.toHours(formatter.parse(end!!)!!.time - formatter.parse(start!!)!!.time)

    /** A OneStream date such as "2024-03-05T10:20:30.000Z"; null when it can't be read. */
    fun convertOneStreamDateTimeStringToHumanReadableDate(dateTime: String?): Date? = try {
        // parse reads from the start and stops after the seconds. The trailing .000Z is left
        // unread, so the time is taken in the device's default zone. A null input fails to parse
        // and so yields null.
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(dateTime ?: "")
    } catch (e: Exception) {
        null
    }

    /**
     * Reads the layout direction that the current configuration resolves.
     */
    fun isSelectedLocaleRTL(context: Context): Boolean =
        context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    /** dp to pixels on this screen. */
    fun convertPixeltoDp(dp: Int, context: Context): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    fun blockFocus(view: ViewGroup?) {
        // Children can no longer take focus, so D-pad navigation passes over the whole group.
        view?.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
    }

    fun unBlockFocus(view: ViewGroup?) {
        // Children can take focus again. The group itself takes focus only if none of them wants
        // it.
        view?.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
    }

    fun getColorAccordingToTheme(context: Context?, attr: Int): Int {
        val value = TypedValue()
        context?.theme?.resolveAttribute(attr, value, true)
        // Stays 0 when the context is null or the attribute does not resolve.
        return value.data
    }

    fun checkGooglePlayServicesAvailability(context: Context): Boolean = try {
        // Only checks that the package is installed. A missing package throws
        // NameNotFoundException, which becomes false.
        context.packageManager.getPackageInfo("com.google.android.gms", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * Settings.canDrawOverlays needs API 23 or later.
     */
    fun getDrawOverOtherAppsPermissionStatus(context: Context): Boolean = Settings.canDrawOverlays(context)

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
