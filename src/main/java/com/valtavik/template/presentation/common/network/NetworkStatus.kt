/*
 * Two-state connectivity value that the network status provider posts.
 */
package com.valtavik.template.presentation.common.network

sealed class NetworkStatus {
    object Available : NetworkStatus()
    object NotAvailable : NetworkStatus()
}
