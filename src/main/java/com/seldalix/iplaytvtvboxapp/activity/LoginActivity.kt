package com.seldalix.iplaytvtvboxapp.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.seldalix.iplaytvtvboxapp.R
import com.seldalix.iplaytvtvboxapp.model.MultiUserDBModel
import com.seldalix.iplaytvtvboxapp.utils.AppConst
import com.seldalix.iplaytvtvboxapp.utils.Common

/** Takes an account; the splash screen then checks it against its server. */
class LoginActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        if (savedInstanceState == null) showIntentMessage()
        findViewById<Button>(R.id.btn_login).setOnClickListener {
            val (url, username, password) = listOf(R.id.et_server_url, R.id.et_username, R.id.et_password)
                .map { findViewById<EditText>(it).text.toString().trim() }
            if (url.isEmpty() || username.isEmpty() || password.isEmpty()) {
                Common.showToast(this, getString(R.string.fill_all_fields))
            } else {
                Common.getMultiUserDBHandler()?.replaceUsers(
                    MultiUserDBModel(username, username, password, url, AppConst.TYPE_API, ""))
                startActivity(Intent(this, SplashActivity::class.java))
                finish()
            }
        }
    }
}
