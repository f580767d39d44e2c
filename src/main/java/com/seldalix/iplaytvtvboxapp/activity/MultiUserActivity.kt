package com.seldalix.iplaytvtvboxapp.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import com.seldalix.iplaytvtvboxapp.R
import com.seldalix.iplaytvtvboxapp.model.MultiUserDBModel
import com.seldalix.iplaytvtvboxapp.utils.AppConst
import com.seldalix.iplaytvtvboxapp.utils.Common

/** The stored accounts; the one chosen becomes the current user. */
class MultiUserActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multi_user)
        if (savedInstanceState == null) showIntentMessage()
        val list = findViewById<LinearLayout>(R.id.ll_users)
        Common.getMultiUserDBHandler()?.allUsers?.forEach { user ->
            list.addView(Button(this, null, 0, R.style.Focusable).apply {
                text = user.name
                setOnClickListener { chooseUser(user) }
            })
        }
        list.getChildAt(1)?.requestFocus()
    }

    private fun chooseUser(user: MultiUserDBModel) {
        val userId = Common.getMultiUserDBHandler()?.getAutoIdLoggedInUser(user.name, user.username,
            user.password, user.magportal, user.loggedInUsing, user.magportal2) ?: -1
        Common.setUserID(userId, this)
        Common.setCurrentAPPType(user.loggedInUsing, this)
        getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit()
            .putString(AppConst.LOGIN_PREF_USERNAME, user.username)
            .putString(AppConst.LOGIN_PREF_PASSWORD, user.password)
            .putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, user.magportal).apply()
        val imported = Common.liveStreamDBHandler?.getdateDBStatus(userId)?.isNotEmpty() == true
        startActivity(Intent(this, if (imported) DashboardTVActivity::class.java else ImportDataActivity::class.java))
        finish()
    }
}
