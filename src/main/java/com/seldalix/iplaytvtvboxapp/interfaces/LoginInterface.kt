package com.seldalix.iplaytvtvboxapp.interfaces

import com.seldalix.iplaytvtvboxapp.callback.LoginCallback
import com.seldalix.iplaytvtvboxapp.callback.LoginCallbackOneStream
import com.seldalix.iplaytvtvboxapp.callback.LoginCallbackOneStreamAuthToken

interface LoginInterface {
    fun atStart()
    fun onFinish()
    fun onFailed(errorMessage: String?)
    fun magFailedtoLogin(errorMessage: String?)
    fun magFailedtoLoginMultiDNS(serverList: ArrayList<String>?, errorMessage: String?)
    fun reValidateLogin(loginInfoRoot: LoginCallback?, authDataString: String?, type: Int, serverList: ArrayList<String>?)
    fun stopLoader(message: String?)
    fun stopLoaderMultiDNS(list: ArrayList<String>?, message: String?)
    fun validateLogin(loginInfoRoot: LoginCallback?, status: String?)
    fun validateLoginActivation(loginInfoRoot: String?, status: String?)
    fun validateLoginActivationFailed(statusMessage: String?)
    fun validateLoginOneStreamAPI(loginInfoRoot: LoginCallbackOneStream?)
    fun validateOneStreamAuthTokenSuccess(loginInfoRoot: LoginCallbackOneStreamAuthToken?)
    fun validateOneStreamAuthTokenFailed(errorMessage: String?)
    fun validateOneStreamAuthTokenFailed(errorMessage: String?, serverList: ArrayList<String>?)
    fun validateloginMultiDNS(loginInfoRoot: LoginCallback?, status: String?, serverList: ArrayList<String>?)
}
