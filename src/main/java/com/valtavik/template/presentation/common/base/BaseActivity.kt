package com.valtavik.template.presentation.common.base

import androidx.appcompat.app.AppCompatActivity
import com.valtavik.template.presentation.common.network.NetworkStatus
import com.valtavik.template.presentation.common.network.NetworkStatusProvider

abstract class BaseActivity : AppCompatActivity() {

    private val networkStatusProvider = NetworkStatusProvider()

    override fun onResume() {
        super.onResume()
        // Observed with this activity as lifecycle owner until it pauses.
        networkStatusProvider.observeStatus(this).observe(this) { handleNetworkChanges(it) }
    }

    override fun onPause() {
        // Released here so that each resume observes and registers once.
        networkStatusProvider.stopObserving(this, this)
        super.onPause()
    }

    abstract fun handleNetworkChanges(networkStatus: NetworkStatus)
}
