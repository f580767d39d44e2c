/*
 * Sends login and OneStream requests with Retrofit and reports each outcome to a LoginInterface.
 * Every public method builds its call through api() and hands it to send(). send() raises atStart,
 * enqueues the call, and later posts onFinish followed by either a success handler or a failure
 * handler to the main looper. Success handlers get the parsed body, which can be null. Failure
 * handlers get the could_not_connect text.
 */
package com.seldalix.iplaytvtvboxapp.presenter

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.seldalix.iplaytvtvboxapp.R
import com.seldalix.iplaytvtvboxapp.WebServiceHandler.RetrofitPost
import com.seldalix.iplaytvtvboxapp.interfaces.LoginInterface
import com.seldalix.iplaytvtvboxapp.utils.AppConst
import com.seldalix.iplaytvtvboxapp.utils.AppConst.VALIDATE_LOGIN
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Checks an account against the portal stored under LOGIN_PREF_SERVER_URL_MAG. */
class LoginPresenter(private val loginInterface: LoginInterface, private val context: Context) {

    /**
     * The client is rebuilt on each call from the stored portal address, so changing
     * LOGIN_PREF_SERVER_URL_MAG between calls retargets the next request.
     */
    private fun api() = RetrofitPost.create(
        context.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
            .getString(AppConst.LOGIN_PREF_SERVER_URL_MAG, "")
    )

    /** Runs the call and hands its answer, or the failure message, to the interface on the main thread. */
    private fun <T> send(call: Call<T>, answer: (T?) -> Unit, failed: (String) -> Unit) {
        // atStart runs on the calling thread before the request goes out, so it always comes
        // before onFinish.
        loginInterface.atStart()
        val main = Handler(Looper.getMainLooper())
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // This runs for any HTTP reply, error statuses included, and Retrofit gives a null
                // body for those. onFinish always comes before the handler.
                main.post { loginInterface.onFinish(); answer(response.body()) }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // Only transport or parsing failures reach here. The Throwable is dropped and one
                // fixed message is passed instead.
                main.post { loginInterface.onFinish(); failed(context.getString(R.string.could_not_connect)) }
            }
        })
    }

    fun validateLogin(username: String?, password: String?) =
        send(api().validateLogin(username, password), { loginInterface.validateLogin(it, VALIDATE_LOGIN) },
            { loginInterface.magFailedtoLogin(it) })

    fun validateLoginMultiDns(username: String?, password: String?, serverList: ArrayList<String>?) =
        send(api().validateLogin(username, password),
            { loginInterface.validateloginMultiDNS(it, VALIDATE_LOGIN, serverList) },
            { loginInterface.magFailedtoLoginMultiDNS(serverList, it) })

    fun validateAndGetAuthTokenOneStream(username: String?, password: String?) =
        send(api().oneStreamToken(username, password), { loginInterface.validateOneStreamAuthTokenSuccess(it) },
            { loginInterface.validateOneStreamAuthTokenFailed(it) })

    /**
     * Sends the same request as the two-argument form. Only the failure path differs: it passes
     * serverList along with the message.
     */
    fun validateAndGetAuthTokenOneStream(username: String?, password: String?, serverList: ArrayList<String>?) =
        send(api().oneStreamToken(username, password), { loginInterface.validateOneStreamAuthTokenSuccess(it) },
            { loginInterface.validateOneStreamAuthTokenFailed(it, serverList) })

    fun validateLoginOneStream(token: String) =
        send(api().oneStreamUser("Bearer $token"), { loginInterface.validateLoginOneStreamAPI(it) },
            { loginInterface.onFailed(it) })
}
