/*
 * Fetches one high-accuracy device location and publishes it through a LiveData that callers
 * observe, timing each fetch with the performance tracker. fetchCurrentLocation does nothing
 * unless fine location permission is granted, and observers then get no new value; the
 * missing-permission lint suppression on the object leans on that check. The result arrives
 * asynchronously through postValue, so observers see it later on the main thread, not when the
 * fetch call returns.
 */
package com.valtavik.template.presentation.webView.locationProvider

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location

import androidx.core.app.ActivityCompat
import androidx.lifecycle.MutableLiveData

import com.valtavik.template.analytics.providers.FirebasePerformanceTracker
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.OnTokenCanceledListener

@SuppressLint("MissingPermission")
object LocationProvider {
    private val currentLocation = MutableLiveData<Location>()

    // Token that is never cancelled
    private var cancellationToken = object : CancellationToken() {
        override fun onCanceledRequested(listener: OnTokenCanceledListener): CancellationToken = this
        override fun isCancellationRequested() = false
    }

    fun observeCurrentLocation() = currentLocation

    fun fetchCurrentLocation(
        context: Context,
        performanceTracker: FirebasePerformanceTracker
    ) {
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            performanceTracker.startTracking(FirebasePerformanceTracker.EVENT_LOCATION_RETRIEVAL)
            LocationServices.getFusedLocationProviderClient(context)
                .getCurrentLocation(
                    Priority.PRIORITY_HIGH_ACCURACY,
                    cancellationToken
                )
                .addOnSuccessListener { location ->
                    currentLocation.postValue(location)
                }
                .addOnCompleteListener {
                    // This runs on success and failure alike, so tracking always ends. A null
                    // location delivered to the success listener is posted as is.
                    performanceTracker.endTracking(FirebasePerformanceTracker.EVENT_LOCATION_RETRIEVAL)
                }
        }
    }
}
