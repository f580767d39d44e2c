package com.seldalix.iplaytvtvboxapp.interfaces

import com.seldalix.iplaytvtvboxapp.callback.GetAppDNSCallback

interface GetAppDNSInterface {
    fun atStart()
    fun onFinish()
    fun onFailed(errorMessage: String?)
    fun onDNSReceivedFailed(errorMessage: String?)
    fun onDNSReceivedSuccessfully(getAppDNSRoot: GetAppDNSCallback?)
}
