/*
 * Holds one shared default Gson, reachable both as a static field and through a getter.
 */
package com.valtavik.template.dal.converters

import com.google.gson.Gson

object GsonProvider {
    @JvmField
    val simpleGsonInstance = Gson()

    fun getSimpleGsonInstance(): Gson = simpleGsonInstance
}
