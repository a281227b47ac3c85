package com.valtavik.template.dal

import com.valtavik.template.dal.converters.GsonProvider
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds Retrofit services for one base URL, which must end with "/".
 */
class CasinoRetrofitWrapper(baseUrl: String) {
    private val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create(GsonProvider.simpleGsonInstance))
        .build()

    fun <T> create(service: Class<T>): T = retrofit.create(service)
}
