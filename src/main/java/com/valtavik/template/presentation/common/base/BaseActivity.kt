package com.valtavik.template.presentation.common.base

import androidx.appcompat.app.AppCompatActivity
import com.valtavik.template.presentation.common.network.NetworkStatus
import com.valtavik.template.presentation.common.network.NetworkStatusProvider

abstract class BaseActivity : AppCompatActivity() {

    private val networkStatusProvider = NetworkStatusProvider()

    override fun onResume() {
        super.onResume()
        // Observed with this activity as lifecycle owner, so updates stop once it is destroyed.
        networkStatusProvider.observeStatus(this).observe(this) { handleNetworkChanges(it) }
    }

    abstract fun handleNetworkChanges(networkStatus: NetworkStatus)
}
