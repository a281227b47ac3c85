/*
 * Holds update data: newest and minimum version, download link and message.
 */
package com.valtavik.template.model

data class AppVersionInfo(
    val lastVersion: String,
    val minVersion: String,
    val lastVersionDownloadUrl: String,
    val updateMessage: String
)
