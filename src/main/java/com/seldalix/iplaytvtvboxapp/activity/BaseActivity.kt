package com.seldalix.iplaytvtvboxapp.activity

import android.app.AlertDialog
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import coil.load
import com.seldalix.iplaytvtvboxapp.utils.AppConst
import com.seldalix.iplaytvtvboxapp.utils.Common

/** Base of the app's screens: opens the databases that Common hands out. */
open class BaseActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Common.initDBHandlers(this)
    }

    /** Shows the notification that the splash screen handed on, when it has a title and a message. */
    protected fun showIntentMessage() {
        val title = intent.getStringExtra(AppConst.INTENT_TITLE) ?: ""
        val message = intent.getStringExtra(AppConst.INTENT_MESSAGE) ?: ""
        if (title.isEmpty() || message.isEmpty()) return
        val dialog = AlertDialog.Builder(this).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
        val image = intent.getStringExtra(AppConst.INTENT_IMAGE)
        if (!image.isNullOrEmpty()) dialog.setView(ImageView(this).apply { load(image) })
        dialog.show()
    }
}
