package com.seldalix.iplaytvtvboxapp.presenter

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.seldalix.iplaytvtvboxapp.WebServiceHandler.RavSharedPrefrences
import com.seldalix.iplaytvtvboxapp.WebServiceHandler.RetrofitPost
import com.seldalix.iplaytvtvboxapp.callback.GetAppDNSCallback
import com.seldalix.iplaytvtvboxapp.interfaces.GetAppDNSInterface
import com.seldalix.iplaytvtvboxapp.utils.AppConst
import com.seldalix.iplaytvtvboxapp.utils.Common
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Asks the panel which servers this app may use. */
class GetAppDNSPresenter(private val dnsInterface: GetAppDNSInterface, private val context: Context) {

    fun checkAndValidateDNSFromPanel() {
        dnsInterface.atStart()
        val main = Handler(Looper.getMainLooper())
        RetrofitPost.create(Common.getPanelUrl(context))
            .appDNS(AppConst.SBP_PANEL_API_USERNAME, Common.getRandomNumber(),
                RavSharedPrefrences.get_clientkey(context), RavSharedPrefrences.get_salt(context))
            .enqueue(object : Callback<GetAppDNSCallback> {
                override fun onResponse(call: Call<GetAppDNSCallback>, response: Response<GetAppDNSCallback>) {
                    main.post {
                        dnsInterface.onFinish()
                        if (response.isSuccessful) dnsInterface.onDNSReceivedSuccessfully(response.body())
                        else dnsInterface.onDNSReceivedFailed(response.message())
                    }
                }

                override fun onFailure(call: Call<GetAppDNSCallback>, t: Throwable) {
                    main.post { dnsInterface.onFinish(); dnsInterface.onDNSReceivedFailed(t.message) }
                }
            })
    }
}
