/*
 * Runs the launch screen of a TV-oriented player: it shows a logo or a bundled splash video, then
 * routes the user to the login screen, the accounts screen or a data import. On a TV device,
 * onCreate reads notification extras and opens the preference files, and after a delay or when the
 * video ends it checks the multi-user database. A saved user is re-validated through
 * LoginPresenter, either directly or after GetAppDNSPresenter returns an allowed server list that
 * the saved portal must match. Presenter results come back through the LoginInterface and
 * GetAppDNSInterface methods, which store account and server details in shared preferences and,
 * for multi-server setups, retry with the next server in the list. Exits to the login or accounts
 * screen pass along the notification title, message and image extras.
 */
package com.seldalix.iplaytvtvboxapp.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.window.OnBackInvokedDispatcher
import androidx.activity.OnBackPressedCallback
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import com.seldalix.iplaytvtvboxapp.R
import com.seldalix.iplaytvtvboxapp.WebServiceHandler.RavSharedPrefrences
import com.seldalix.iplaytvtvboxapp.callback.GetAppDNSCallback
import com.seldalix.iplaytvtvboxapp.callback.LoginCallback
import com.seldalix.iplaytvtvboxapp.callback.LoginCallbackOneStream
import com.seldalix.iplaytvtvboxapp.callback.LoginCallbackOneStreamAuthToken
import com.seldalix.iplaytvtvboxapp.database.LiveStreamDBHandler
import com.seldalix.iplaytvtvboxapp.databinding.ActivitySplashBinding
import com.seldalix.iplaytvtvboxapp.interfaces.GetAppDNSInterface
import com.seldalix.iplaytvtvboxapp.interfaces.LoginInterface
import com.seldalix.iplaytvtvboxapp.model.MultiUserDBModel
import com.seldalix.iplaytvtvboxapp.presenter.GetAppDNSPresenter
import com.seldalix.iplaytvtvboxapp.presenter.LoginPresenter
import com.seldalix.iplaytvtvboxapp.utils.AppConst
import com.seldalix.iplaytvtvboxapp.utils.AppConst.CLIENT_KEY
import com.seldalix.iplaytvtvboxapp.utils.AppConst.HARDCODED
import com.seldalix.iplaytvtvboxapp.utils.AppConst.INTENT_IMAGE
import com.seldalix.iplaytvtvboxapp.utils.AppConst.INTENT_MESSAGE
import com.seldalix.iplaytvtvboxapp.utils.AppConst.INTENT_TITLE
import com.seldalix.iplaytvtvboxapp.utils.AppConst.LOGIN_PREF_ACTIVE_CONS
import com.seldalix.iplaytvtvboxapp.utils.AppConst.LOGIN_PREF_ALLOWED_FORMAT
import com.seldalix.iplaytvtvboxapp.utils.AppConst.LOGIN_PREF_AUTOUPDATE_CONTENT
import com.seldalix.iplaytvtvboxapp.utils.AppConst.LOGIN_PREF_CREATE_AT
import com.seldalix.iplaytvtvboxapp.utils.AppConst.LOGIN_PREF_EXP_DATE
import com.seldalix.iplaytvtvboxapp.utils.AppConst.LOGIN_PREF_IS_TRIAL
import com.seldalix.iplaytvtvboxapp.utils.AppConst.LOGIN_PREF_MAX_CONNECTIONS
import com.seldalix.iplaytvtvboxapp.utils.AppConst.LOGIN_PREF_PASSWORD
import com.seldalix.iplaytvtvboxapp.utils.AppConst.LOGIN_PREF_SERVER_HTTPS_PORT
import com.seldalix.iplaytvtvboxapp.utils.AppConst.LOGIN_PREF_SERVER_PORT
import com.seldalix.iplaytvtvboxapp.utils.AppConst.LOGIN_PREF_SERVER_PROTOCOL
import com.seldalix.iplaytvtvboxapp.utils.AppConst.LOGIN_PREF_SERVER_RTMP_PORT
import com.seldalix.iplaytvtvboxapp.utils.AppConst.LOGIN_PREF_SERVER_TIME_ZONE
import com.seldalix.iplaytvtvboxapp.utils.AppConst.LOGIN_PREF_SERVER_URL
import com.seldalix.iplaytvtvboxapp.utils.AppConst.LOGIN_PREF_SERVER_URL_MAG
import com.seldalix.iplaytvtvboxapp.utils.AppConst.LOGIN_PREF_TIME_FORMAT
import com.seldalix.iplaytvtvboxapp.utils.AppConst.LOGIN_PREF_USERNAME
import com.seldalix.iplaytvtvboxapp.utils.AppConst.LOGIN_SHARED_PREFERENCE
import com.seldalix.iplaytvtvboxapp.utils.AppConst.MULTIUSER_ACTIVE
import com.seldalix.iplaytvtvboxapp.utils.AppConst.SALT
import com.seldalix.iplaytvtvboxapp.utils.AppConst.SETTINGS_SHARED_PREFERENCE
import com.seldalix.iplaytvtvboxapp.utils.AppConst.SPLASH_SCREEN_VIDEO
import com.seldalix.iplaytvtvboxapp.utils.AppConst.TYPE_API
import com.seldalix.iplaytvtvboxapp.utils.AppConst.TYPE_CODES
import com.seldalix.iplaytvtvboxapp.utils.AppConst.TYPE_ONESTREAM_API
import com.seldalix.iplaytvtvboxapp.utils.AppConst.VALIDATE_LOGIN
import com.seldalix.iplaytvtvboxapp.utils.AppConst.defaultTimeFormat
import com.seldalix.iplaytvtvboxapp.utils.AppConst.homeFragmentPosterList
import com.seldalix.iplaytvtvboxapp.utils.AppConst.useCustomAppBackgrounds
import com.seldalix.iplaytvtvboxapp.utils.Common
import com.seldalix.iplaytvtvboxapp.utils.SmartersLog
import java.io.IOException
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.Random

@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity(), LoginInterface, GetAppDNSInterface {
    /**
     * Set to this in onCreate before any other method reads it; being lateinit, any access before
     * that throws.
     */
    private lateinit var context: Context
    /**
     * Both preference handles stay null until initializePrefs runs, and every write made through
     * ?. before then is skipped.
     */
    private var loginPreferencesSharedPref: SharedPreferences? = null
    private var settingsPreferencesSharedPref: SharedPreferences? = null
    private var binding: ActivitySplashBinding? = null
    private var version: String? = null
    private var reqString: String? = null
    var liveStreamDBHandlerActivity: LiveStreamDBHandler? = null
    /**
     * Playback offset that the prepared listener seeks to. At 0 the video plays from the start;
     * any other value pauses it and moves on to routing at once.
     */
    var position: Int = 0
    private val UPDATE_INTERVAL_HOURS = 24
    /**
     * Delay in milliseconds before checkUserLoginStatus runs. It is 1700 while the logo shows and
     * is set to 0 once the video has finished, so routing starts immediately.
     */
    private var SPLASH_DISPLAY_LENGTH = 1700
    private var loginPresenter: LoginPresenter? = null
    private var getAppDNSPresenter: GetAppDNSPresenter? = null
    private var username: String? = null
    private var password: String? = null
    private var serverURL: String? = null
    private var firstMdkey: String? = null
    private var mAuth: FirebaseAuth? = null
    /**
     * Cleared while the splash video is visible so the authorization indicator does not cover it,
     * and set again whenever the logo layout is used.
     */
    private var shouldDisplayPlayListAuthorizingMessage = true
    private var serverList: ArrayList<String> = ArrayList()
    private var allUsers: ArrayList<MultiUserDBModel> = ArrayList()
    private var isDeviceTypeTV = true
    /**
     * Row id of the user being re-validated, or -1 when the multi-user handler or lookup gives
     * nothing; it is passed to Common.setUserID after a successful login.
     */
    private var loggedInUserID = -1
    /**
     * Notification extras copied from the launching intent. They stay empty strings when absent
     * and are forwarded to the next screen as INTENT_TITLE, INTENT_MESSAGE and INTENT_IMAGE.
     */
    private var intentTitle: String = ""
    private var intentMessage: String = ""
    private var intentImageUrl: String = ""

    /**
     * Without a server list there is nothing to retry, so the message goes straight to the failure
     * path; errorMessage!! throws on null.
     */
    override fun validateOneStreamAuthTokenFailed(errorMessage: String?) {
        loginFailedOnSuccessRsponse(errorMessage!!)
    }

    /**
     * Fails over through the remaining servers: the head of the list is saved as the portal URL
     * and removed, and the token request repeats with the rest, so this callback fires again on
     * each failure. Example: with [A, B], A is saved and retried with [B]; if that fails, B is
     * saved and retried with []; the next failure finds the list empty and ends on the login
     * screen.
     */
    override fun validateOneStreamAuthTokenFailed(errorMessage: String?, serverList: ArrayList<String>?) {
        try {
            if (serverList.isNullOrEmpty().not()) {
                loginPreferencesSharedPref?.edit()?.putString(
                    LOGIN_PREF_SERVER_URL_MAG,
                    serverList?.get(0)?.trim()
                )?.apply()

                serverList?.removeAt(0)
                loginPresenter?.validateAndGetAuthTokenOneStream(username, password, serverList)
            } else {
                loginFailedOnSuccessRsponse(errorMessage!!)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Prepares a saved user for silent re-login. Both presenters are rebuilt here so their
     * callbacks reach this activity, and missing credentials go straight to the login screen.
     */
    private fun authorizeLastLoggedInUser(userInfoModelObj: MultiUserDBModel?) {
        getAppDNSPresenter = GetAppDNSPresenter(this, context)
        val lastLoggedInType = userInfoModelObj?.loggedInUsing
        loginPresenter = LoginPresenter(this, context)
        // Looks up the row id using all six stored fields; a null handler or a null result leaves
        // -1.
        loggedInUserID = Common.getMultiUserDBHandler()?.getAutoIdLoggedInUser(
            userInfoModelObj?.name,
            userInfoModelObj?.username,
            userInfoModelObj?.password,
            userInfoModelObj?.magportal,
            userInfoModelObj?.loggedInUsing,
            userInfoModelObj?.magportal2
        ) ?: -1
        val savedUserName = userInfoModelObj?.username ?: ""
        val savedPassword = userInfoModelObj?.password ?: ""

        if (savedUserName.isEmpty() || savedPassword.isEmpty()) {
            proceedToLoginScreen()
        } else {
            // The authorization indicator shows only when the logo layout is in use (see
            // videoLayoutHide).
            if (shouldDisplayPlayListAuthorizingMessage) {
                binding?.containerCheckAuthorization?.visibility = View.VISIBLE
            }

            username = savedUserName
            password = savedPassword
            serverURL = userInfoModelObj?.magportal

            // The app type must be set before the delayed request, because
            // checkDNSAvailableInClientArea reads it back through Common.getCurrentAPPType to
            // choose the login call.
            Common.setCurrentAPPType(lastLoggedInType, this)
            loginPreferencesSharedPref?.edit()
                ?.putString(LOGIN_PREF_SERVER_URL_MAG, serverURL)
                ?.apply()

            // After 250 ms, HARDCODED builds validate straight away, choosing the OneStream token
            // flow or the plain login by the saved type. Other builds first ask the panel for
            // allowed servers through sequrityApi, whose answer arrives in
            // onDNSReceivedSuccessfully.
            Handler(Looper.getMainLooper()).postDelayed({
                if (HARDCODED) {
                    if (lastLoggedInType == TYPE_ONESTREAM_API) {
                        loginPresenter?.validateAndGetAuthTokenOneStream(username, password)
                    } else {
                        loginPresenter?.validateLogin(username, password)
                    }
                } else {
                    sequrityApi()
                }
            }, 250)
        }
    }

    private fun checkAndUpdateData() {
    }

    /**
     * Accepts the saved portal only if it contains one of the allowed entries. The list is
     * lowercased and split on commas, and dropLastWhile removes trailing empty pieces, so
     * "alpha,beta," yields [alpha, beta]; an empty input yields no entries and falls through to
     * the failure path.
     */
    private fun checkDNSAvailableInClientArea(allowedDNS: String) {
        var allowSitesList: ArrayList<String> = ArrayList()
        if (allowedDNS != "" && allowedDNS.isNotEmpty()) {
            allowSitesList = ArrayList(
                allowedDNS.lowercase(Locale.getDefault()).split(",").dropLastWhile { it.isEmpty() })
        }


        if (allowSitesList.isEmpty().not()) {
            for (allowDNS in allowSitesList) {

                // Matching is a substring test, so a server URL containing "alpha" passes for the
                // entry alpha. The first match wins, and it is that entry, not the full URL, that
                // is saved as the portal.
                if (serverURL?.contains(allowDNS) == true) {
                    loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_URL_MAG, allowDNS)?.apply()

                    // TYPE_API and TYPE_CODES both use validateLogin and TYPE_ONESTREAM_API uses
                    // the token flow; any other type returns without sending a request.
                    if (Common.getCurrentAPPType(context) == TYPE_API) {
                        loginPresenter?.validateLogin(username, password)
                        return
                    } else if (Common.getCurrentAPPType(context) == TYPE_ONESTREAM_API) {
                        loginPresenter?.validateAndGetAuthTokenOneStream(username, password)
                        return
                    } else if (Common.getCurrentAPPType(context) == TYPE_CODES) {
                        loginPresenter?.validateLogin(username, password)
                        return
                    }
                    return
                }
            }
        }

        // Reached when no entry matches; onFailed then ends on the login screen through
        // loginFailedOnSuccessRsponse.
        onFinish()
        onFailed(getString(R.string.invalid_playlist_credentials))
    }

    /**
     * Reads the push-notification extras. The title and message are taken only when both are
     * present, and the image only alongside them.
     */
    private fun checkIntentData() {
        try {
            if (intent != null && intent.hasExtra("title") && intent.hasExtra("message")) {
                intentTitle = intent.getStringExtra("title") ?: ""
                intentMessage = intent.getStringExtra("message") ?: ""
                if (intent.hasExtra("img")) {
                    intentImageUrl = intent.getStringExtra("img") ?: ""
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Called from onStart, so each return to the foreground checks for a Firebase user. It signs
     * in anonymously when there is no user or when getting the instance throws; in that catch path
     * mAuth may still be null, and the ?. call then does nothing.
     */
    private fun checkSignIn() {
        try {
            mAuth = FirebaseAuth.getInstance()

            val currentUser = mAuth?.currentUser
            if (currentUser == null) {
                signInAnonymously()
            }
        } catch (e: Exception) {
            signInAnonymously()
        }
    }

    /**
     * Routes the user once the splash delay ends. With multi-user mode off, the first stored user
     * is re-validated; with it on, any stored user leads to the accounts flow without validation.
     * An empty table or any exception leads to the login screen.
     */
    private fun checkUserLoginStatus() {
        try {
            allUsers = Common.getMultiUserDBHandler()?.allUsers ?: ArrayList()
            if (allUsers.isNotEmpty()) {
                if (!MULTIUSER_ACTIVE) {
                    authorizeLastLoggedInUser(allUsers[0])
                } else {
                    if (allUsers.size > 0) {
                        proceedToDashboardScreen()
                    } else {
                        proceedToLoginScreen()
                    }
                }
            } else {
                proceedToLoginScreen()
            }
        } catch (e: Exception) {
            proceedToLoginScreen()
        }
    }

    // Back navigation is swallowed while the splash screen is shown.
    private fun handleBackPress() {
        // API 33 and later route back gestures through OnBackInvokedDispatcher; older versions use
        // the AndroidX dispatcher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT
            ) {
            }
        } else {
            // Passing this as the lifecycle owner ties the callback to the activity, so it is
            // removed when the activity is destroyed; true makes it enabled from the start.
            onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                }
            })
        }
    }

    /**
     * All routes toward checkUserLoginStatus pass through here: the logo delay, the end of the
     * video, a video error and a non-zero resume position.
     */
    private fun initcontrol() {
        Handler(Looper.getMainLooper()).postDelayed({
            checkUserLoginStatus()
        }, SPLASH_DISPLAY_LENGTH.toLong())
    }

    /**
     * Must run before any login or DNS callback, because the preference fields are null until then
     * and their writes would be skipped. proceedUserAhead calls it ahead of initcontrol.
     */
    private fun initializePrefs() {
        binding?.containerCheckAuthorization?.visibility = View.GONE
        loginPreferencesSharedPref =
            this.getSharedPreferences(LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)

        settingsPreferencesSharedPref =
            this.getSharedPreferences(SETTINGS_SHARED_PREFERENCE, Context.MODE_PRIVATE)
    }

    /**
     * Shared failure exit for every callback. Posting to the main looper keeps the toast, the view
     * change and the navigation on the UI thread, whatever thread delivers the result. An empty
     * message shows no toast but still opens the login screen.
     */
    private fun loginFailedOnSuccessRsponse(errorMessage: String) {
        Handler(Looper.getMainLooper()).post {
            try {
                if (errorMessage.isNotEmpty()) {
                    Common.showToast(context, errorMessage)
                    binding?.containerCheckAuthorization?.visibility = View.GONE
                }
                proceedToLoginScreen()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Runs after a successful validation. With auto-update off it opens the accounts screen; with
     * it on, the setting value "12" selects the hour-based check and any other value selects the
     * day-based one. hours!! throws if the setting is null.
     */
    private fun proceedToDashboard() {
        // check if the auto update content functionality is enabled
        val isAutoUpdateEnabled =
            this.getSharedPreferences(LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
                .getBoolean(
                    LOGIN_PREF_AUTOUPDATE_CONTENT,
                    AppConst.defaultAutoUpdateContentVIDEO
                )

        // Log the state of the auto-update functionality
        Log.d("SplashActivity", "Auto Update Content is: ${if (isAutoUpdateEnabled) "Enabled" else "Disabled"}")
        Log.e("autoudpateontent", isAutoUpdateEnabled.toString())

        // based on the enabled state, decide the next activity
    if (isAutoUpdateEnabled) {

            liveStreamDBHandlerActivity = LiveStreamDBHandler(this)
            val hours = Common.getAutoUpdateContentTime(context)

            if (hours!! == "12")
            {
                checkTimeDifferenceforHours()
            }

            else {
                checkTimeDifference()
            }
        } else {
            startActivity(Intent(context, MultiUserActivity::class.java).putExtra(INTENT_TITLE, intentTitle).putExtra(INTENT_MESSAGE, intentMessage).putExtra(INTENT_IMAGE, intentImageUrl))
            finish()
        }
    }


    /**
     * Same routing as proceedToDashboard, used on the multi-user path, where no login request is
     * made first.
     */
    private fun proceedToDashboardScreen() {
        // check if the auto update content functionality is enabled
        val isAutoUpdateEnabled =
            this.getSharedPreferences(LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
                .getBoolean(
                    LOGIN_PREF_AUTOUPDATE_CONTENT,
                    AppConst.defaultAutoUpdateContentVIDEO
                )

        // Log the state of the auto-update functionality
        Log.d("SplashActivity", "Auto Update Content is: ${if (isAutoUpdateEnabled) "Enabled" else "Disabled"}")
        Log.e("autoudpateontent", isAutoUpdateEnabled.toString())

        // based on the enabled state, decide the next activity
        if (isAutoUpdateEnabled) {

            liveStreamDBHandlerActivity = LiveStreamDBHandler(this)
            val hours = Common.getAutoUpdateContentTime(context)

            if (hours!! == "12")
            {
                checkTimeDifferenceforHours()
            }

            else {
                checkTimeDifference()
            }
        } else {
            startActivity(Intent(context, MultiUserActivity::class.java).putExtra(INTENT_TITLE, intentTitle).putExtra(INTENT_MESSAGE, intentMessage).putExtra(INTENT_IMAGE, intentImageUrl))
            finish()
        }
    }

    /**
     * The login and accounts exits both carry the notification extras and call finish, so pressing
     * back on the next screen does not return to the splash.
     */
    private fun proceedToLoginScreen() {
        startActivity(Intent(context, LoginActivity::class.java).putExtra(INTENT_TITLE, intentTitle).putExtra(INTENT_MESSAGE, intentMessage).putExtra(INTENT_IMAGE, intentImageUrl))
        finish()
    }

    private fun proceedToMultiUserScreen() {
        startActivity(Intent(context, MultiUserActivity::class.java).putExtra(INTENT_TITLE, intentTitle).putExtra(INTENT_MESSAGE, intentMessage).putExtra(INTENT_IMAGE, intentImageUrl))
        finish()
    }

    /**
     * Chooses how the splash is shown and starts the timer toward routing. With
     * SPLASH_SCREEN_VIDEO, the bundled raw resource plays: its completion sets the delay to 0 and
     * routes, while a failure to set the video falls back to the logo with the 1700 ms delay. The
     * client key and salt are stored synchronously after this, so they are in place before any
     * delayed or listener callback runs.
     */
    private fun proceedUserAhead() {
        binding?.llTagline?.visibility = View.GONE
        initializePrefs()
        if (SPLASH_SCREEN_VIDEO) {
            try {
                videoLayoutVisible()
                val video =
                    Uri.parse("android.resource://" + packageName + "/" + R.raw.splash)
                binding?.videoSplash?.setVideoURI(video)
            } catch (e: Exception) {
                videoLayoutHide()
                SPLASH_DISPLAY_LENGTH = 1700
                initcontrol()
            }
            binding?.videoSplash?.setOnCompletionListener {
                SPLASH_DISPLAY_LENGTH = 0
                initcontrol()
            }
            // Once the video is prepared it seeks to position. At 0 it plays and routing waits for
            // completion; otherwise it stays paused and routing starts without waiting.
            binding?.videoSplash?.setOnPreparedListener {
                binding?.videoSplash?.seekTo(position)
                if (position == 0) {
                    binding?.videoSplash?.start()
                } else {
                    binding?.videoSplash?.pause()
                    initcontrol()
                }
            }
        } else {
            videoLayoutHide()
            initcontrol()
        }

        RavSharedPrefrences.set_clientkey(this, CLIENT_KEY)
        RavSharedPrefrences.set_salt(this, SALT)
    }

    /**
     * The anonymous sign-in result is not acted on, and routing does not wait for it.
     */
    private fun signInAnonymously() {
        mAuth?.signInAnonymously()?.addOnSuccessListener(this) {
        }?.addOnFailureListener(this) {
        }
    }

    /**
     * Subscribes on every launch to the topic "all", so pushes sent to that topic reach this
     * device; a failed task is only logged.
     */
    private fun subscribeFCMPushNotificationToTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic("all").addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                SmartersLog.e("SplashActivity", task.toString())
            }
        }
    }

    override fun atStart() {}

    /**
     * nextInt(8378600) gives 0..8378599, so the stored value lies between 10000 and 8388599.
     * onCreate stores it before any DNS request, and onDNSReceivedSuccessfully folds it into the
     * code it expects back, so the value must stay the same between the request and the reply.
     */
    fun GetRandomNumber() {
        val r: Random = SecureRandom()

        val randomNumber = r.nextInt(8378600) + 10000
        Common.setRandomNumber(randomNumber.toString())
    }

    /**
     * Shown instead of the splash flow on non-TV devices. The dialog cannot be cancelled by touch
     * or by default back handling. The key listener returns true for every key, so it consumes all
     * key events, and only a back key press dismisses it.
     */
    fun alertUserOnMobileDevice(activity: Activity?) {
        val cd = CustomDialogAlertUserAboutMobileDevice(activity!!)
        cd.setCancelable(false)
        cd.setCanceledOnTouchOutside(false)
        cd.show()
        cd.setOnKeyListener { dialog, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        dialog.dismiss()
                    }
                }
            }
            true
        }
    }

    /**
     * Stores versionName in version; if the package is not found, the stack trace is printed and
     * version stays null.
     */
    fun appVersionName() {
        try {
            version = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Day-based auto-update check. It compares the difference between the first status row's date
     * and today, both in dd/MM/yyyy, with the configured value parsed as an integer. With a
     * setting of 2 and a difference of 3, ImportDataActivity starts; with a difference of 1, the
     * accounts screen opens. An empty list opens the accounts screen and a null list starts
     * nothing; hours!!.toInt() throws on a null or non-numeric setting.
     */
    fun checkTimeDifference() {
        liveStreamDBHandlerActivity = LiveStreamDBHandler(this)
        val dateStatusList =
            liveStreamDBHandlerActivity?.getdateDBStatus(Common.getUserID(context))

        if (dateStatusList != null) {
            if (dateStatusList.isNotEmpty()) {
                val formatter = SimpleDateFormat("dd/MM/yyyy", Locale.US)

                val dateDiff = Common.getDateDiff(
                    formatter,
                    dateStatusList[0].date,
                    Common.currentDateValue()
                )

                val hours = Common.getAutoUpdateContentTime(context)
                if (dateDiff>= hours!!.toInt()) {
                    startActivity(Intent(this, ImportDataActivity::class.java))
                } else {
                    startActivity(
                        Intent(
                            context,
                            MultiUserActivity::class.java
                        ).putExtra(INTENT_TITLE, intentTitle).putExtra(INTENT_MESSAGE, intentMessage)
                            .putExtra(INTENT_IMAGE, intentImageUrl)
                    )
                    finish()
                }
            } else {
                startActivity(
                    Intent(
                        context,
                        MultiUserActivity::class.java
                    ).putExtra(INTENT_TITLE, intentTitle).putExtra(INTENT_MESSAGE, intentMessage)
                        .putExtra(INTENT_IMAGE, intentImageUrl)
                )
                finish()
            }
        }
    }

    /**
     * Hour-based auto-update check, used when the setting is "12". The status row's date and time
     * are combined to log a difference, but the decision below uses only the lastUpdateTime that
     * saveLastUpdateTime stores in the "AppPrefs" file.
     */
    fun checkTimeDifferenceforHours() {
        liveStreamDBHandlerActivity = LiveStreamDBHandler(this)
        val dateStatusList =
            liveStreamDBHandlerActivity?.getdateDBStatus(Common.getUserID(context))
        // Falls back to the status list itself when the setting is not numeric; the value is used
        // only in the log line.
        val hours = Common.getAutoUpdateContentTime(context)?.toIntOrNull() ?: dateStatusList

        Log.d("SplashActivity", "DB Status List: $dateStatusList")

        // A null or empty status list (no import yet) opens the accounts screen.
        if (dateStatusList != null && dateStatusList.isNotEmpty()) {
            val formatter = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US)
            val dbDateTime = "${dateStatusList[0].date} ${dateStatusList[0].time}"
            val currentDateTime = Common.getCurrentDateTime()

            Log.d("SplashActivity", "Start DateTime: $dbDateTime, Current DateTime: $currentDateTime")

            val dateDiff = Common.getDateDiffInHours(
                formatter,
                dbDateTime,
                currentDateTime
            )

            Log.d("SplashActivity", "Date difference: $dateDiff, AutoUpdateHours: $hours")

            val lastUpdateTime = context.getSharedPreferences("AppPrefs", MODE_PRIVATE).getLong("lastUpdateTime", 0)
            val currentTimeMillis = System.currentTimeMillis()

            // The division by an hour's milliseconds floors, so 11 h 59 min counts as 11 and does
            // not import; a full 12 hours must pass. With no saved time, the default 0 makes the
            // difference huge, so the first check always imports.
            if ((currentTimeMillis - lastUpdateTime) / DateUtils.HOUR_IN_MILLIS >= 12) {
                Log.d("SplashActivity", "Starting ImportDataActivity")
                startActivity(Intent(this, ImportDataActivity::class.java))
                finish()
                // finish() does not stop this method, so the timestamp is still written, and it
                // starts the next 12-hour window.
                saveLastUpdateTime(context)
            } else {
                Log.d("SplashActivity", "Starting MultiUserActivity")
                startActivity(
                    Intent(context, MultiUserActivity::class.java)
                        .putExtra(INTENT_TITLE, intentTitle)
                        .putExtra(INTENT_MESSAGE, intentMessage)
                        .putExtra(INTENT_IMAGE, intentImageUrl)
                )
                finish()
            }
        } else {
            Log.d("SplashActivity", "DB Status List is empty or null")
            proceedToMultiUserScreen()
        }
    }

    /**
     * Builds reqString from the release string and a field name. The name comes from indexing the
     * reflected public fields of VERSION_CODES by the SDK level.
     */
    fun deviceVersion() {
        val versionno = Build.VERSION_CODES::class.java.fields[Build.VERSION.SDK_INT].name
        reqString = "${Build.VERSION.RELEASE} $versionno"
    }

    /**
     * A null message becomes empty, which reaches the login screen without a toast.
     */
    override fun magFailedtoLogin(errorMessage: String?) {
        loginFailedOnSuccessRsponse(errorMessage ?: "")
    }

    /**
     * Same failover as validateOneStreamAuthTokenFailed, but for multi-DNS logins: save the head
     * as the portal, drop it and retry with the rest. An empty or null list ends on the login
     * screen.
     */
    override fun magFailedtoLoginMultiDNS(serverList: ArrayList<String>?, errorMessage: String?) {
        try {
            if (serverList.isNullOrEmpty().not()) {
                try {
                    loginPreferencesSharedPref?.edit()?.putString(
                        LOGIN_PREF_SERVER_URL_MAG,
                        serverList?.get(0)?.trim()
                    )?.apply()
                    serverList?.removeAt(0)
                    loginPresenter?.validateLoginMultiDns(
                        username,
                        password,
                        serverList
                    )
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else {
                loginFailedOnSuccessRsponse(errorMessage ?: "")
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Setup order matters. The binding and context come first, GetRandomNumber must run before any
     * DNS reply, and TV detection decides whether the splash flow starts at all.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        context = this

        try {
            // Night mode gets logo_splash and day mode gets logo_splash_dark; a failure keeps the
            // layout's default image.
            if (Common.getNightMode(this)) {
                binding?.ivLogo?.setImageResource(R.drawable.logo_splash)
            } else {
                binding?.ivLogo?.setImageResource(R.drawable.logo_splash_dark)
            }
        } catch (e: Exception) {
        }

        if (useCustomAppBackgrounds) {
            binding?.background?.setBackgroundResource(R.drawable.custom_bg)
        }
        appVersionName()
        deviceVersion()
        Common.getDeviceName()
        GetRandomNumber()
        try {
            // A device counts as a TV if it reports the leanback feature or, failing that, if its
            // UI mode type is television.
            isDeviceTypeTV = packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
        } catch (e: Exception) {
        }
        if (!isDeviceTypeTV) {
            isDeviceTypeTV =
                (getSystemService(UI_MODE_SERVICE) as UiModeManager).currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
        }
        // On other devices only the warning dialog appears: intent extras are not read and routing
        // does not start here. Back handling and the topic subscription below still run in both
        // cases.
        if (!isDeviceTypeTV) {
            alertUserOnMobileDevice(this)
        } else {
            checkIntentData()
            proceedUserAhead()
        }
        handleBackPress()
        subscribeFCMPushNotificationToTopic()
    }

    override fun onDNSReceivedFailed(errorMessage: String?) {
        onFinish()
        onFailed(context.getString(R.string.could_not_connect))
    }

    /**
     * Checks the panel's reply before using its server list. The expected code is an MD5 of four
     * values joined by '*': the panel username constant, the returned-salt constant, the stored
     * random number and the current year and month (yyyy-MM), so a reply computed in a different
     * month does not match. On a mismatch the method returns without any callback.
     */
    override fun onDNSReceivedSuccessfully(getAppDNSRoot: GetAppDNSCallback?) {
        try {
            if (getAppDNSRoot == null || getAppDNSRoot.dns.isNullOrEmpty()) {
                onFinish()
                onFailed(context.getString(R.string.could_not_connect))
            } else {
                val sc = getAppDNSRoot.sc ?: ""
                val timeStamp =
                    SimpleDateFormat("yyyy-MM").format(Date())

                val localSC =
                    Common.md5("${AppConst.SBP_PANEL_API_USERNAME}*${AppConst.FIREBASE_SALT_RETURNED}*${Common.getRandomNumber()}*${timeStamp}")

                if (localSC == sc) {
                    val response = getAppDNSRoot.dns
                    // With multi-user or multi-DNS mode and more than one entry, the entries are
                    // joined; for example, [alpha, beta] becomes "alpha,beta", which
                    // checkDNSAvailableInClientArea splits again. Otherwise only the first entry
                    // is checked.
                    val allowedDNS: String? = if (AppConst.MULTIUSER_ACTIVE || AppConst.MULTIDNS_ACTIVE) {
                        if (response.isNullOrEmpty().not() && response!!.size > 1) {
                            response.joinToString(separator = ",")
                        } else {
                            response?.get(0)
                        }
                    } else {
                        response?.get(0)
                    }
                    checkDNSAvailableInClientArea(allowedDNS ?: "")
                }
            }
        } catch (e: Exception) {
            // Any exception, such as one from a malformed reply, is reported as a connection
            // failure.
            onFinish()
            onFailed(context.getString(R.string.could_not_connect))

        }
    }

    override fun onFailed(errorMessage: String?) {
        loginFailedOnSuccessRsponse(
            errorMessage ?: ""
        )
    }

    override fun onFinish() {}

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        checkSignIn()
    }

    override fun reValidateLogin(
        loginInfoRoot: LoginCallback?,
        authDataString: String?,
        type: Int,
        serverList: ArrayList<String>?
    ) {}

    /**
     * Stores the current wall-clock time in "AppPrefs" under lastUpdateTime, the value from which
     * checkTimeDifferenceforHours measures its 12-hour window; apply() writes it asynchronously.
     */
    fun saveLastUpdateTime(context: Context) {
        val sharedPreferences = context.getSharedPreferences("AppPrefs", MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putLong("lastUpdateTime", System.currentTimeMillis())
        editor.apply()
    }

    /**
     * Asks the panel for the allowed servers; the result arrives in onDNSReceivedSuccessfully or
     * onDNSReceivedFailed.
     */
    fun sequrityApi() {
        getAppDNSPresenter?.checkAndValidateDNSFromPanel()
    }

    override fun stopLoader(message: String?) {
        loginFailedOnSuccessRsponse(message ?: "")
    }

    override fun stopLoaderMultiDNS(list: ArrayList<String>?, message: String?) {}

    /**
     * Maps the response to a single outcome. Missing user or server info gives
     * invalid_server_response; auth 1 with status Active stores the account and proceeds; auth 1
     * with any other status gives the expired message. Any other auth value gives invalid_details,
     * but only when status equals VALIDATE_LOGIN; otherwise the method returns without navigating.
     */
    override fun validateLogin(loginInfoRoot: LoginCallback?, status: String?) {
        var error: Int
        if (loginInfoRoot?.userLoginInfo == null || loginInfoRoot.serverInfo == null) {
            error = R.string.invalid_server_response
        } else if (loginInfoRoot.userLoginInfo?.auth != null && loginInfoRoot.userLoginInfo?.auth == 1) {
            if (loginInfoRoot.userLoginInfo?.status == "Active") {
                val userName = loginInfoRoot.userLoginInfo?.username
                val password = loginInfoRoot.userLoginInfo?.password ?: ""
                val serverPort = loginInfoRoot.serverInfo?.port
                val serverUrl = loginInfoRoot.serverInfo?.url

                val expDate = loginInfoRoot.userLoginInfo?.expDate
                val isTrial = loginInfoRoot.userLoginInfo?.isTrial
                val activeCons = loginInfoRoot.userLoginInfo?.activeCons
                val createdAt = loginInfoRoot.userLoginInfo?.createdAt
                val maxConnecation = loginInfoRoot.userLoginInfo?.maxConnections
                val serverProtocol = loginInfoRoot.serverInfo?.serverProtocal
                val httpsPort = loginInfoRoot.serverInfo?.httpsPort
                val rtmpPort = loginInfoRoot.serverInfo?.rtmpPort
                val timezone = loginInfoRoot.serverInfo?.timezone

                // Each value is written with its own edit().apply(). A null from the response
                // stores null for that key, which SharedPreferences treats as removing it.
                loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_USERNAME, userName)?.apply()
                loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_PASSWORD, password)?.apply()
                loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_PORT, serverPort)?.apply()
                loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_URL, serverUrl)?.apply()
                loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_EXP_DATE, expDate)?.apply()
                loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_IS_TRIAL, isTrial)?.apply()
                loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_ACTIVE_CONS, activeCons)?.apply()
                loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_CREATE_AT, createdAt)?.apply()
                loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_MAX_CONNECTIONS, maxConnecation)?.apply()
                loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_PROTOCOL, serverProtocol)?.apply()
                loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_HTTPS_PORT, httpsPort)?.apply()
                loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_RTMP_PORT, rtmpPort)?.apply()
                loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_TIME_ZONE, timezone)?.apply()

                // Sets the stream format to ts only when none is stored.
                if (settingsPreferencesSharedPref?.getString(
                        LOGIN_PREF_ALLOWED_FORMAT,
                        ""
                    ) == ""
                ) {
                    settingsPreferencesSharedPref?.edit()
                        ?.putString(LOGIN_PREF_ALLOWED_FORMAT, "ts")?.apply()
                }

                // Because the read defaults to defaultTimeFormat, a missing key does not match
                // here; only a stored empty string is replaced.
                if (settingsPreferencesSharedPref?.getString(
                        LOGIN_PREF_TIME_FORMAT,
                        defaultTimeFormat
                    ) == ""
                ) {
                    settingsPreferencesSharedPref?.edit()
                        ?.putString(LOGIN_PREF_TIME_FORMAT, defaultTimeFormat)?.apply()
                }

                Common.setUserID(loggedInUserID, context)
                Common.setCurrentAPPType(TYPE_API, context)

                proceedToDashboard()
                return
            } else {
                error = R.string.your_account_is_invalid_or_has_expired
            }
        } else {
            if (status != VALIDATE_LOGIN) {
                return
            }
            error = R.string.invalid_details
        }
        loginFailedOnSuccessRsponse(getString(error))
    }

    override fun validateLoginActivation(loginInfoRoot: String?, status: String?) {}

    override fun validateLoginActivationFailed(statusMessage: String?) {}

    /**
     * Same outcome mapping as validateLogin, but for the token flow, and failures go through
     * onFailed. The auth value may be a number or text: 5 stays 5 and "1" parses to 1, while null
     * or any non-numeric text makes toInt() throw NumberFormatException.
     */
    override fun validateLoginOneStreamAPI(loginInfoRoot: LoginCallbackOneStream?) {
        var error: Int
        if (loginInfoRoot?.userInfo == null || loginInfoRoot?.serverInfo == null) {
            onFinish()
            error = R.string.invalid_server_response
            onFailed(resources.getString(error))
        } else if (loginInfoRoot.userInfo?.auth.let { if (it is Number) it.toInt() else it.toString().toInt() } != 1) {
            onFinish()
            val er = getString(R.string.invalid_playlist_credentials)
            onFailed(er)
        } else {
            if (loginInfoRoot.userInfo?.status == "Active") {
                // The password and server URL stored below come from the fields set in
                // authorizeLastLoggedInUser, not from this response.
                val userName = loginInfoRoot.userInfo?.username
                val expDate = loginInfoRoot.userInfo?.expireAt
                val activeCons = loginInfoRoot.userInfo?.activeConnections
                var dateString = loginInfoRoot.userInfo?.createdAt
                val maxConnecation = loginInfoRoot.userInfo?.maxConnections
                val timezone = loginInfoRoot.serverInfo?.timeZone

                // createdAt is reformatted as the full month name, a two-digit day and a
                // four-digit year; if the conversion returns null, the raw string is stored.
                val date =
                    Common.convertOneStreamDateTimeStringToHumanReadableDate(dateString)
                val targetFormat = SimpleDateFormat("MMMM dd, yyyy")
                if (date != null) {
                    dateString = targetFormat.format(date)
                }

                loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_USERNAME, userName)?.apply()
                loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_PASSWORD, password)?.apply()
                loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_URL, serverURL)?.apply()
                loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_EXP_DATE, expDate)?.apply()
                loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_ACTIVE_CONS, activeCons)
                    ?.apply()
                loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_CREATE_AT, dateString)
                    ?.apply()
                loginPreferencesSharedPref?.edit()
                    ?.putString(LOGIN_PREF_MAX_CONNECTIONS, maxConnecation)?.apply()
                loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_TIME_ZONE, timezone)
                    ?.apply()

                if (settingsPreferencesSharedPref?.getString(
                        LOGIN_PREF_ALLOWED_FORMAT,
                        ""
                    ) == ""
                ) {
                    settingsPreferencesSharedPref?.edit()
                        ?.putString(LOGIN_PREF_ALLOWED_FORMAT, "ts")?.apply()
                }

                if (settingsPreferencesSharedPref?.getString(
                        LOGIN_PREF_TIME_FORMAT,
                        defaultTimeFormat
                    ) == ""
                ) {
                    settingsPreferencesSharedPref?.edit()
                        ?.putString(LOGIN_PREF_TIME_FORMAT, defaultTimeFormat)?.apply()
                }

                // The trial flag is stored as N/A for this login type.
                loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_IS_TRIAL, "N/A")?.apply()

                homeFragmentPosterList.clear()
                Common.setUserID(loggedInUserID, context)
                Common.setCurrentAPPType(TYPE_ONESTREAM_API, context)
                proceedToDashboard()
                return
            } else {
                onFinish()
                error = R.string.your_account_is_invalid_or_has_expired
                onFailed(getString(error))
            }
        }
    }

    /**
     * Second step of the token flow: the token is saved through Common and then used to fetch the
     * account details, which arrive in validateLoginOneStreamAPI. A null or empty token fails with
     * invalid_server_response.
     */
    override fun validateOneStreamAuthTokenSuccess(loginInfoRoot: LoginCallbackOneStreamAuthToken?) {
        try {
            val authToken = loginInfoRoot?.authTokenOneStream
            if (authToken.isNullOrEmpty()) {
                onFailed(resources.getString(R.string.invalid_server_response))
            } else {
                Common.setOneStreamToken(authToken, context)
                loginPresenter?.validateLoginOneStream(authToken)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Multi-DNS variant of validateLogin. A complete response is handled the same way; a response
     * lacking user or server info moves on to the next server in serverList, and only when the
     * list is used up does it fail with invalid_server_response.
     */
    override fun validateloginMultiDNS(
        loginInfoRoot: LoginCallback?,
        status: String?,
        serverList: ArrayList<String>?
    ) {
        var error: Int

        if (loginInfoRoot?.userLoginInfo != null && loginInfoRoot.serverInfo != null) {
            if (loginInfoRoot.userLoginInfo == null) {
                error = R.string.invalid_server_response
                onFailed(resources.getString(error))
            } else if (loginInfoRoot.userLoginInfo?.auth != null && loginInfoRoot.userLoginInfo?.auth == 1) {
                if (loginInfoRoot.userLoginInfo?.status == "Active") {
                    val userName = loginInfoRoot.userLoginInfo?.username
                    val password = loginInfoRoot.userLoginInfo?.password ?: ""
                    val serverPort = loginInfoRoot.serverInfo?.port
                    val serverUrl = loginInfoRoot.serverInfo?.url

                    val expDate = loginInfoRoot.userLoginInfo?.expDate
                    val isTrial = loginInfoRoot.userLoginInfo?.isTrial
                    val activeCons = loginInfoRoot.userLoginInfo?.activeCons
                    val createdAt = loginInfoRoot.userLoginInfo?.createdAt
                    val maxConnecation = loginInfoRoot.userLoginInfo?.maxConnections
                    val serverProtocol = loginInfoRoot.serverInfo?.serverProtocal
                    val httpsPort = loginInfoRoot.serverInfo?.httpsPort
                    val rtmpPort = loginInfoRoot.serverInfo?.rtmpPort
                    val timezone = loginInfoRoot.serverInfo?.timezone

                    loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_USERNAME, userName)?.apply()
                    loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_PASSWORD, password)?.apply()
                    loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_PORT, serverPort)?.apply()
                    loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_URL, serverUrl)?.apply()
                    loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_EXP_DATE, expDate)?.apply()
                    loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_IS_TRIAL, isTrial)?.apply()
                    loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_ACTIVE_CONS, activeCons)?.apply()
                    loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_CREATE_AT, createdAt)?.apply()
                    loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_MAX_CONNECTIONS, maxConnecation)?.apply()
                    loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_PROTOCOL, serverProtocol)?.apply()
                    loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_HTTPS_PORT, httpsPort)?.apply()
                    loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_RTMP_PORT, rtmpPort)?.apply()
                    loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_TIME_ZONE, timezone)?.apply()

                    if (settingsPreferencesSharedPref?.getString(
                            LOGIN_PREF_ALLOWED_FORMAT,
                            ""
                        ) == ""
                    ) {
                        settingsPreferencesSharedPref?.edit()
                            ?.putString(LOGIN_PREF_ALLOWED_FORMAT, "ts")?.apply()
                    }

                    if (settingsPreferencesSharedPref?.getString(
                            LOGIN_PREF_TIME_FORMAT,
                            defaultTimeFormat
                        ) == ""
                    ) {
                        settingsPreferencesSharedPref?.edit()
                            ?.putString(LOGIN_PREF_TIME_FORMAT, defaultTimeFormat)?.apply()
                    }

                    Common.setUserID(loggedInUserID, context)
                    Common.setCurrentAPPType(TYPE_API, context)
                    proceedToDashboard()
                    return


                } else {
                    error =
                        R.string.your_account_is_invalid_or_has_expired
                    onFailed(getString(error))
                }
            } else {
                if (status != VALIDATE_LOGIN) {
                    return
                }
                error = R.string.invalid_details

                onFailed(getString(error))
            }
        } else if (serverList.isNullOrEmpty().not() && serverList!!.size > 0) {
            try {
                loginPreferencesSharedPref?.edit()?.putString(
                    LOGIN_PREF_SERVER_URL_MAG,
                    serverList[0].trim()
                )?.apply()
                serverList.removeAt(0)
                loginPresenter?.validateLoginMultiDns(
                    username,
                    password,
                    serverList
                )

            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else {
            onFinish()
            error = R.string.invalid_server_response
            onFailed(resources.getString(error))
        }
    }

    /**
     * Logo layout; the authorization indicator is allowed to show over it.
     */
    fun videoLayoutHide() {
        shouldDisplayPlayListAuthorizingMessage = true
        binding?.videoSplash?.visibility = View.GONE
        binding?.ivLogo?.visibility = View.VISIBLE
    }

    /**
     * Video layout; it hides the logo and suppresses the authorization indicator so the indicator
     * does not cover playback.
     */
    fun videoLayoutVisible() {
        shouldDisplayPlayListAuthorizingMessage = false
        binding?.videoSplash?.visibility = View.VISIBLE
        binding?.ivLogo?.visibility = View.GONE
    }

    /**
     * Warning dialog for non-TV devices; its title, message and button label are set in code.
     */
    inner class CustomDialogAlertUserAboutMobileDevice(private val activity: Activity) :
        Dialog(activity) {
        var btnCancel: LinearLayout? = null
        var btnExit: LinearLayout? = null
        var tvMessage: TextView? = null
        var tvNegativeButton: TextView? = null
        var tvPositiveButton: TextView? = null
        var tvTitle: TextView? = null
        public override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.custom_layout_show_alert_dialog_mobile)
            btnExit = findViewById<LinearLayout>(R.id.btn_exit)
            btnCancel = findViewById<LinearLayout>(R.id.btn_cancel)
            tvPositiveButton = findViewById<TextView>(R.id.tv_positive_button)
            tvNegativeButton = findViewById<TextView>(R.id.tv_negative_button)
            tvTitle = findViewById(R.id.container_top)
            tvMessage = findViewById(R.id.title_exit_app)
            tvTitle?.text = "Alert!"
            tvMessage?.text =
                "For Best user experience, " + getString(R.string.app_name) + " app is designed for TV devices specifically. It is not optimized for touch screen devices(Mobile/Tablet)."
            tvNegativeButton?.text = "Exit"
            // Only btnCancel stays visible. It takes focus so a remote's select key reaches it,
            // and it dismisses the dialog and closes the splash activity.
            btnExit?.visibility = View.GONE
            btnCancel?.requestFocus()
            btnExit?.setOnClickListener { dismiss() }
            btnCancel?.setOnClickListener {
                dismiss()
                activity.finish()
            }
        }
    }
}
