package com.seldalix.iplaytvtvboxapp.WebServiceHandler

import com.seldalix.iplaytvtvboxapp.callback.GetAppDNSCallback
import com.seldalix.iplaytvtvboxapp.callback.LoginCallback
import com.seldalix.iplaytvtvboxapp.callback.LoginCallbackOneStream
import com.seldalix.iplaytvtvboxapp.callback.LoginCallbackOneStreamAuthToken
import com.seldalix.iplaytvtvboxapp.model.LiveStreamCategoryIdDBModel
import com.seldalix.iplaytvtvboxapp.model.LiveStreamsDBModel
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/** The HTTP calls of the IPTV server (Xtream and OneStream style) and of the panel. */
interface RetrofitPost {
    @GET("player_api.php")
    fun validateLogin(@Query("username") username: String?, @Query("password") password: String?): Call<LoginCallback>

    @GET("player_api.php")
    fun categories(@Query("username") username: String?, @Query("password") password: String?,
                   @Query("action") action: String): Call<ArrayList<LiveStreamCategoryIdDBModel>>

    @GET("player_api.php")
    fun streams(@Query("username") username: String?, @Query("password") password: String?,
                @Query("action") action: String): Call<ArrayList<LiveStreamsDBModel>>

    @GET("xmltv.php")
    fun xmltv(@Query("username") username: String?, @Query("password") password: String?): Call<ResponseBody>

    @FormUrlEncoded
    @POST("api/auth/token")
    fun oneStreamToken(@Field("username") username: String?, @Field("password") password: String?): Call<LoginCallbackOneStreamAuthToken>

    @GET("api/auth/user")
    fun oneStreamUser(@Header("Authorization") authorization: String): Call<LoginCallbackOneStream>

    @FormUrlEncoded
    @POST("panel/api/dns")
    fun appDNS(@Field("username") username: String, @Field("random") random: String,
               @Field("clientkey") clientKey: String, @Field("salt") salt: String): Call<GetAppDNSCallback>

    companion object {
        /** The service at a server address such as "host:port" or "http://host:port/path". */
        fun create(server: String?): RetrofitPost {
            var url = server?.trim() ?: ""
            if (!url.startsWith("http://") && !url.startsWith("https://")) url = "http://$url"
            if (!url.endsWith("/")) url += "/"
            return Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create())
                .build().create(RetrofitPost::class.java)
        }
    }
}
