package com.valtavik.template.dal

import java.io.IOException
import retrofit2.Response

object RestErrorHandler {
    /**
     * Throws for a missing or unsuccessful response.
     */
    fun assertForErrors(response: Response<*>?) {
        if (response == null || !response.isSuccessful) {
            throw IOException("Request failed: ${response?.code()}")
        }
    }
}
