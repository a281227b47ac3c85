/*
 * Holds a server-reported date-time string together with its time zone string.
 */
package com.valtavik.template.model

data class ServerTime(
    val datetime: String,
    val timezone: String,
)
