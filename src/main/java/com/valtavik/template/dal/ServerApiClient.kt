package com.valtavik.template.dal

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

object ServerApiClient {
    interface ServerApiClientService {
        /**
         * Answers {"datetime": "yyyy-MM-ddTHH:mm:ss", "timezone": timeZone}, the time in timeZone.
         */
        @GET("server-time")
        fun getServerTime(@Query("timeZone") timeZone: String): Call<JsonObject>
    }
}
