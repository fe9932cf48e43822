/*
 * Finds a device location through Android's LocationManager, and falls back to
 * Constant.DEFAULT_LAT_LNG whenever none can be had. getLocation checks which of the network, GPS
 * and passive providers are enabled. It registers this object as the update listener and reads the
 * last known fix, trying each provider in that order only while no fix is held. The chosen
 * Location is shared state: onLocationChanged may replace it while it still equals the default,
 * and both paths remove the listener once a non-default fix is held. getLatitude, getLongitude and
 * getLatLng read that state, so getLocation must run first for them to return anything but zeros
 * or null.
 */
package com.dalnovex.majorcineplex.helpers

import android.Manifest
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.IBinder

import androidx.core.app.ActivityCompat

import com.google.android.gms.maps.model.LatLng
import com.dalnovex.majorcineplex.utils.CommonUtils
import com.dalnovex.majorcineplex.utils.Constant

class GPSTracker(private val mContext: Context?) : Service(), LocationListener {

    companion object {
        /**
         * Minimum distance passed to requestLocationUpdates, so an update is delivered only after
         * the device moves at least 1000 m.
         */
        const val LOCATION_MINIMUM_TOLERANCE = 1000.0f // in meter
        /**
         * Minimum time between updates passed to requestLocationUpdates: 1000 * 10 = 10000 ms.
         */
        const val LOCATION_TIME_INTERVAL = (1000 * 10).toLong() // in millis
    }

    var isGPSEnabled: Boolean = false

    /**
     * Set to true once any provider is enabled, even when location permission then turns out to be
     * missing; nothing in this class sets it back to false.
     */
    private var canGetLocation: Boolean = false

    private var isNetworkEnabled: Boolean = false

    private var isPassiveEnabled: Boolean = false

    private var location: Location? = null
    /**
     * Copied from location only when a provider returned a last known fix or a getter runs; it
     * stays 0.0 otherwise.
     */
    private var latitude: Double = 0.toDouble()
    private var longitude: Double = 0.toDouble()
    private var latLng: LatLng? = null

    private var locationManager: LocationManager? = null

    /**
     * Built anew on each read, so callers never share one default Location object.
     */
    private val defaultLocation: Location
        get() {
            val location = Location("")
            location.latitude = Constant.DEFAULT_LAT_LNG.latitude
            location.longitude = Constant.DEFAULT_LAT_LNG.longitude
            return location
        }

    fun getLocation(): Location? {
        try {
            // A null context makes this cast throw; the catch below then leaves location null, and
            // the default is filled in after it.
            locationManager = mContext?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (locationManager == null) {
                location = defaultLocation
                return location
            }

            isGPSEnabled = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
            isPassiveEnabled = locationManager!!.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)
            isNetworkEnabled = locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

            // With no provider enabled, or without location permission, no updates are requested
            // and the default location is returned at once.
            if (isGPSEnabled || isNetworkEnabled || isPassiveEnabled) {
                canGetLocation = true
                if (permissionGranted()) {
                    // First get location from Network Provider
                    if (isNetworkEnabled) {
                        // Updates are registered before the last fix is read, so that a later fix
                        // can still reach onLocationChanged when the cache is empty.
                        locationManager!!.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                LOCATION_TIME_INTERVAL,
                                LOCATION_MINIMUM_TOLERANCE,
                                this)

                        location = locationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                        if (location != null) {
                            latitude = location!!.latitude
                            longitude = location!!.longitude
                        }
                    }
                    // If GPS enabled, get latitude/longitude using GPS Services
                    if (isGPSEnabled) {
                        // GPS and then passive are tried only while the earlier providers gave no
                        // last known fix; each of them adds its own update request.
                        if (location == null) {
                            locationManager!!.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    LOCATION_TIME_INTERVAL,
                                    LOCATION_MINIMUM_TOLERANCE,
                                    this)

                            location = locationManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                            if (location != null) {
                                latitude = location!!.latitude
                                longitude = location!!.longitude
                            }
                        }
                    }
                    if (isPassiveEnabled) {
                        if (location == null) {
                            locationManager!!.requestLocationUpdates(
                                    LocationManager.PASSIVE_PROVIDER,
                                    LOCATION_TIME_INTERVAL,
                                    LOCATION_MINIMUM_TOLERANCE,
                                    this)

                            location = locationManager!!.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
                            if (location != null) {
                                latitude = location!!.latitude
                                longitude = location!!.longitude
                            }
                        }
                    }
                } else {
                    location = defaultLocation
                    return location
                }
            } else {
                location = defaultLocation
                return location
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached when no provider had a last known fix or an exception was thrown. The updates
        // requested above are removed only once a real fix is held; while the location is the
        // default one, onLocationChanged may still replace it.
        if (location == null) {
            location = Location("")
            location!!.latitude = Constant.DEFAULT_LAT_LNG.latitude
            location!!.longitude = Constant.DEFAULT_LAT_LNG.longitude
        }

        // The comparison goes through isSameLatLng, so a real fix that rounds to the default
        // coordinates is also treated as the default and keeps updates running.
        if (!isSameLatLng(LatLng(location!!.latitude, location!!.longitude), Constant.DEFAULT_LAT_LNG)) {
            stopUsingGPS()
        }

        return location
    }

    /**
     * Cached on first non-null result and built from the current location, so later location
     * changes do not affect it.
     */
    fun getLatLng(): LatLng? {
        if (latLng != null)
            return latLng
        if (location != null)
            latLng = LatLng(getLatitude(), getLongitude())
        return latLng
    }

    /**
     * Either fine or coarse permission is enough, and a null context counts as not granted.
     */
    private fun permissionGranted(): Boolean {
        if (mContext == null) {
            return false
        }

        return (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * Removes this listener from every provider it was registered with; it does nothing before
     * getLocation has fetched the manager.
     */
    private fun stopUsingGPS() {
        if (locationManager != null)
            locationManager!!.removeUpdates(this@GPSTracker)

    }

    /**
     * Refreshes the stored field from the current location, so a fix from onLocationChanged is
     * seen; with no location at all it returns the last stored value, which starts at 0.0.
     */
    fun getLatitude(): Double {
        if (location != null) {
            latitude = location!!.latitude
        }
        return latitude
    }

    fun getLongitude(): Double {
        if (location != null) {
            longitude = location!!.longitude
        }
        return longitude
    }

    fun canGetLocation(): Boolean {
        return this.canGetLocation
    }

    /**
     * Binding yields no IBinder; the tracker is driven only through its public methods.
     */
    override fun onBind(arg0: Intent): IBinder? {
        return null
    }

    override fun onProviderDisabled(provider: String) {

    }

    /**
     * Example: getLocation found no last fix and set the default, so the first update replaces it
     * and removes the listener; any later callback returns early because the location is no longer
     * the default.
     */
    override fun onLocationChanged(location: Location) {

        // Only take the update while the current location is still the default one
        if (this.location != null && !isSameLatLng(LatLng(this.location!!.latitude, this.location!!.longitude), Constant.DEFAULT_LAT_LNG)) {
            return
        }
        this.location = location
        this.stopUsingGPS()
    }

    /**
     * True only when both are non-null and both latitude and longitude match after
     * CommonUtils.round; a null argument gives false.
     */
    private fun isSameLatLng(latLng: LatLng?, defaultLatLng: LatLng?): Boolean {
        return latLng != null && defaultLatLng != null && CommonUtils.round(latLng.latitude) == CommonUtils.round(defaultLatLng.latitude) && CommonUtils.round(latLng.longitude) == CommonUtils.round(defaultLatLng.longitude)
    }

    override fun onProviderEnabled(provider: String) {

    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {

    }
}
