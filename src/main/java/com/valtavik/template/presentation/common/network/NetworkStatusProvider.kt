/*
 * Turns system connectivity callbacks into a LiveData stream of NetworkStatus values.
 * observeStatus registers one shared callback with the ConnectivityManager and returns the
 * LiveData. The callback posts Available or NotAvailable as networks appear and drop.
 * stopObserving detaches the given owner's observers and unregisters that same callback, so it
 * pairs with an earlier observeStatus call.
 */
package com.valtavik.template.presentation.common.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class NetworkStatusProvider {

    /**
     * Holds no value until the first callback fires, so observers see nothing before then rather
     * than a default status.
     */
    private val networkStatus = MutableLiveData<NetworkStatus>()
    private val networkCallback = @RequiresApi(Build.VERSION_CODES.N)
    object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // postValue is used because connectivity callbacks are not delivered on the main
            // thread; observers get the value on the main thread, and only the latest of several
            // quick posts may arrive.
            networkStatus.postValue(NetworkStatus.Available)
        }

        override fun onLost(network: Network) {
            networkStatus.postValue(NetworkStatus.NotAvailable)
        }
    }

    /**
     * Checks if the phone is connected to internet or not
     * Results will be delivered on [networkStatus]
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun observeStatus(context: Context): LiveData<NetworkStatus> {
        listenForInternetConnectivity(context)
        return networkStatus
    }

    /**
     * Removes the owner's observers and unregisters the callback that observeStatus registered.
     */
    fun stopObserving(context: Context, owner: LifecycleOwner) {
        networkStatus.removeObservers(owner)
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The callback passed here must be the same instance that was registered, which is why it
        // is kept as a field rather than built per call.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    private fun listenForInternetConnectivity(context: Context) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // From API 24 the callback follows the system default network; below that it hears about
        // every network matching the internet-capability request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } else {
            connectivityManager.registerNetworkCallback(getRequestCapability(), networkCallback)
        }
    }

    /**
     * Matches any network that declares the internet capability; used only on the pre-API-24 path.
     */
    private fun getRequestCapability(): NetworkRequest {
        return NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
    }
}
