/*
 * Holds the app-wide constants: feature switches, SharedPreferences file names and the keys stored
 * in them, login type tags, defaults used when a setting is absent, and a few mutable lists shared
 * across screens. The key strings are the contract between writers and readers, because Common and
 * LoginPresenter open the preference files and read values by these names. Renaming a value
 * therefore orphans whatever is already saved under the old one. The switches are const vals,
 * which Kotlin inlines at each use, so the branches they guard are fixed at compile time.
 */
package com.seldalix.iplaytvtvboxapp.utils

import com.seldalix.iplaytvtvboxapp.model.LiveStreamsDBModel

object AppConst {
    // The servers allowed are decided by the panel; the DNS list is never built into the app.
    const val HARDCODED = false
    /**
     * These are compile-time feature switches, and each one is false here.
     */
    const val MULTIUSER_ACTIVE = false
    const val MULTIDNS_ACTIVE = false
    const val SPLASH_SCREEN_VIDEO = false
    const val useCustomAppBackgrounds = false

    // Issued to the app's operator by the panel; they are not part of this source.
    const val SBP_PANEL_API_USERNAME = ""
    const val CLIENT_KEY = ""
    const val SALT = ""
    const val FIREBASE_SALT_RETURNED = ""
    // The panel's address is a setting (settings preferences, PANEL_URL) with this default.
    const val PANEL_URL = "panel_url"
    const val DEFAULT_PANEL_URL = "http://localhost:8080/"

    const val INTENT_TITLE = "intent_title"
    const val INTENT_MESSAGE = "intent_message"
    const val INTENT_IMAGE = "intent_image"

    /**
     * These are the two preference files. Login data and settings are kept apart, so a key must be
     * read from the same file it was written to.
     */
    const val LOGIN_SHARED_PREFERENCE = "loginPrefs"
    const val SETTINGS_SHARED_PREFERENCE = "settingsPrefs"
    const val LOGIN_PREF_USERNAME = "username"
    const val LOGIN_PREF_PASSWORD = "password"
    const val LOGIN_PREF_SERVER_URL = "serverUrl"
    /**
     * LoginPresenter reads this value as the base address of every request it sends. The tests
     * overwrite it to point calls at another server.
     */
    const val LOGIN_PREF_SERVER_URL_MAG = "serverUrlMAG"
    const val LOGIN_PREF_SERVER_PORT = "serverPort"
    const val LOGIN_PREF_SERVER_PROTOCOL = "serverProtocol"
    const val LOGIN_PREF_SERVER_HTTPS_PORT = "serverPortHttps"
    const val LOGIN_PREF_SERVER_RTMP_PORT = "serverPortRtmp"
    const val LOGIN_PREF_SERVER_TIME_ZONE = "serverTimeZone"
    const val LOGIN_PREF_EXP_DATE = "expDate"
    const val LOGIN_PREF_IS_TRIAL = "isTrial"
    const val LOGIN_PREF_ACTIVE_CONS = "activeCons"
    const val LOGIN_PREF_CREATE_AT = "createdAt"
    const val LOGIN_PREF_MAX_CONNECTIONS = "maxConnections"
    const val LOGIN_PREF_ALLOWED_FORMAT = "allowedFormat"
    const val LOGIN_PREF_TIME_FORMAT = "timeFormat"
    const val LOGIN_PREF_AUTOUPDATE_CONTENT = "autoUpdateContent"
    const val LOGIN_PREF_AUTOUPDATE_CONTENT_TIME = "autoUpdateContentTime"
    const val LOGIN_PREF_ACTIVE_SUBTITLES = "activeSubtitles"
    const val LOGIN_PREF_AUTOPLAY_VIDEOS = "autoplayVideos"
    const val LOGIN_PREF_AUTO_CLEAR_CACHE = "autoClearCache"
    const val LOGIN_PREF_USER_AGENT = "userAgent"
    const val LOGIN_PREF_SELECTED_LANGUAGE = "selectedLanguage"
    const val LOGIN_PREF_USER_ID = "userID"
    const val LOGIN_PREF_APP_TYPE = "currentAppType"
    /**
     * Holds the OneStream token saved by Common.setOneStreamToken.
     */
    const val LOGIN_PREF_ONESTREAM_TOKEN = "oneStreamToken"
    const val SETTINGS_PREF_NIGHT_MODE = "nightMode"
    const val SETTINGS_PREF_APP_STORAGE = "appStoragePreference"

    /**
     * These are the values stored under LOGIN_PREF_APP_TYPE. Common.getCurrentAPPType returns
     * TYPE_API when nothing is stored.
     */
    const val TYPE_API = "api"
    const val TYPE_CODES = "activation_codes"
    const val TYPE_ONESTREAM_API = "onestream_api"
    const val TYPE_M3U = "m3u"
    /**
     * Passed as the second argument to the interface's validateLogin callbacks.
     */
    const val VALIDATE_LOGIN = "validateLogin"

    /**
     * These are the values stored under SETTINGS_PREF_APP_STORAGE.
     * Common.getAppStoragePreferenceMode falls back to local, which the settings screen shows as
     * Local Storage.
     */
    const val APP_STORAGE_PREF_MODE_LOCAL = "local"
    const val APP_STORAGE_PREF_MODE_FIREBASE = "firebase"

    /**
     * After a good login, a stored blank time format is replaced by this value, as the splash test
     * checks.
     */
    const val defaultTimeFormat = "HH:mm"
    const val defaultAutoUpdateContentVIDEO = false
    /**
     * This is a code, not a plain count. The auto-update screen offers 12, 1, 2, 3, 5 and 6. The
     * splash test pairs 12 with hours since the last update and 2 with days since the last import.
     */
    const val defaultAutoUpdateContentTime = "12"
    const val defaultActiveSubtitles = true
    const val defaultAutoPlayVideos = true
    const val defaultAutoClearCache = false
    const val USER_AGENT = "TVBoxPlayer"
    const val DEFAULT_LANGUAGE = "English"

    /**
     * This is process-wide mutable state, shared by every screen and lost when the process ends.
     * The lists are plain ArrayLists with no locking, so keep all access on one thread.
     */
    var shouldAnimateFragmentOnResume = true
    var isMoviesFragmentResumedFrom = ""
    val homeFragmentPosterList = ArrayList<LiveStreamsDBModel>()
    val liveFavouritesList = ArrayList<String>()
    val moviesStreamIDsToNotify = ArrayList<String>()
    val liveRecentList = ArrayList<LiveStreamsDBModel>()
    val movieRecentList = ArrayList<LiveStreamsDBModel>()
    val continueWatchingSeriesListFromFirebase = ArrayList<LiveStreamsDBModel>()
}
