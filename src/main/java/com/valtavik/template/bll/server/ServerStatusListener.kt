/*
 * Callback for receiving a server time given as a string.
 */
package com.valtavik.template.bll.server

interface ServerStatusListener {
    fun onServerTimeReceived(serverTime: String)
}
