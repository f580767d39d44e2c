package com.seldalix.iplaytvtvboxapp.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Xml
import androidx.lifecycle.lifecycleScope
import com.seldalix.iplaytvtvboxapp.R
import com.seldalix.iplaytvtvboxapp.WebServiceHandler.RetrofitPost
import com.seldalix.iplaytvtvboxapp.model.ProgrammeModel
import com.seldalix.iplaytvtvboxapp.utils.AppConst
import com.seldalix.iplaytvtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.xmlpull.v1.XmlPullParser
import retrofit2.Call
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Downloads the current user's categories, streams and guide, then opens the dashboard. */
class ImportDataActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_import_data)
        lifecycleScope.launch {
            val error = withContext(Dispatchers.IO) {
                try {
                    importContent()
                    null
                } catch (e: Exception) {
                    e.message ?: getString(R.string.could_not_connect)
                }
            }
            if (error == null) {
                startActivity(Intent(this@ImportDataActivity, DashboardTVActivity::class.java))
            } else {
                Common.showToast(this@ImportDataActivity, error)
                startActivity(Intent(this@ImportDataActivity, LoginActivity::class.java))
            }
            finish()
        }
    }

    private fun <T> fetch(call: Call<T>): T {
        val response = call.execute()
        return response.body() ?: throw IOException("${response.code()} ${response.message()}")
    }

    private fun importContent() {
        val prefs = getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        val username = prefs.getString(AppConst.LOGIN_PREF_USERNAME, "")
        val password = prefs.getString(AppConst.LOGIN_PREF_PASSWORD, "")
        val api = RetrofitPost.create(prefs.getString(AppConst.LOGIN_PREF_SERVER_URL_MAG, ""))
        val categories = mapOf("live" to fetch(api.categories(username, password, "get_live_categories")),
            "movie" to fetch(api.categories(username, password, "get_vod_categories")))
        val streams = mapOf("live" to fetch(api.streams(username, password, "get_live_streams")),
            "movie" to fetch(api.streams(username, password, "get_vod_streams")))
        val programmes = fetch(api.xmltv(username, password)).use { parseXmltv(it.byteStream()) }
        val userId = Common.getUserID(this)
        val now = Date()
        Common.liveStreamDBHandler?.replaceContent(userId, categories, streams, programmes)
        Common.liveStreamDBHandler?.setImportStatus(userId, SimpleDateFormat("dd/MM/yyyy", Locale.US).format(now),
            SimpleDateFormat("HH:mm:ss", Locale.US).format(now))
    }

    /** The programmes of an XMLTV document. */
    private fun parseXmltv(input: InputStream): List<ProgrammeModel> {
        val time = SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US)
        val parser = Xml.newPullParser()
        parser.setInput(input, null)
        val programmes = ArrayList<ProgrammeModel>()
        var channel = ""
        var start = 0L
        var stop = 0L
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                "programme" -> {
                    channel = parser.getAttributeValue(null, "channel")
                    start = time.parse(parser.getAttributeValue(null, "start"))!!.time
                    stop = time.parse(parser.getAttributeValue(null, "stop"))!!.time
                }
                "title" -> programmes.add(ProgrammeModel(channel, parser.nextText(), start, stop))
            }
        }
        return programmes
    }
}
