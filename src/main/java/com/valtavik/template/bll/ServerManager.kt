/*
 * Fetches the current server time on a background thread and reports it to a ServerStatusListener.
 * serverTimeUpdate builds a Retrofit service for the configured time URL and runs the call
 * synchronously off the main thread. It checks the response through RestErrorHandler, parses the
 * JSON into a ServerTime, and passes its datetime to the listener only when parsing yields a
 * value.
 */
package com.valtavik.template.bll

import com.valtavik.template.CasinoApp
import com.valtavik.template.R
import com.valtavik.template.bll.server.ServerStatusListener
import com.valtavik.template.dal.CasinoRetrofitWrapper
import com.valtavik.template.dal.RestErrorHandler
import com.valtavik.template.dal.ServerApiClient
import com.valtavik.template.dal.converters.ServerTimeJsonParser
import com.valtavik.template.model.ServerTime
import com.google.gson.JsonObject
import retrofit2.Response

/**
 * Data manager used for server communications.
 */
object ServerManager {
    fun serverTimeUpdate(listener: ServerStatusListener) {
        val apiClient = CasinoRetrofitWrapper(CasinoApp.instance.getString(R.string.server_time_base_url))
            .create(ServerApiClient.ServerApiClientService::class.java)
        Thread(Runnable {
            try {
                var response: Response<JsonObject>? = null
                // The request executes synchronously, which is why this block runs on its own
                // thread. Any exception, including one from a null response or body, ends the run
                // without calling the listener.
                apiClient.getServerTime("America/New_York")?.run { response = execute() }
                RestErrorHandler.assertForErrors(response)
                val timeJson = response!!.body()!!
                val serverTime: ServerTime? = ServerTimeJsonParser.fromJson(timeJson)
                if (serverTime != null) {
                    listener.onServerTimeReceived(serverTime.datetime)
                }
            } catch (e: Exception) {
            }
        }).start()
    }
}
