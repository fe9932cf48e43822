/*
 * Checks, under Robolectric's shadow location manager, that GPSTracker falls back to
 * Constant.DEFAULT_LAT_LNG when no provider is enabled or no location permission is held, and
 * otherwise reports fixes from the enabled provider. setUp disables the GPS, network and passive
 * providers before each test, so each test enables only the provider it needs. Permissions are
 * granted or denied on the application's shadow before a tracker is built.
 */
package com.dalnovex.majorcineplex.helpers

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.dalnovex.majorcineplex.utils.Constant
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.dalnovex.majorcineplex.AppTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class GPSTrackerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @Before
    fun setUp() {
        // Providers start disabled, so a tracker built without further setup has no source and
        // must return the default.
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)
            .forEach { shadowOf(locationManager).setProviderEnabled(it, false) }
    }

    /**
     * The zero delta demands the exact default, not a nearby point, and the !! makes a null
     * location fail the test.
     */
    private fun assertDefault(location: Location?) {
        assertEquals(Constant.DEFAULT_LAT_LNG.latitude, location!!.latitude, 0.0)
        assertEquals(Constant.DEFAULT_LAT_LNG.longitude, location.longitude, 0.0)
    }

    @Test
    fun defaultWithoutProviderOrPermission() {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val tracker = GPSTracker(context)
        assertDefault(tracker.getLocation())
        assertEquals(Constant.DEFAULT_LAT_LNG, tracker.getLatLng())

        // Both location permissions are denied even though GPS is enabled next, so the second
        // tracker must still give the default: an enabled provider alone is not enough.
        shadowOf(context).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        assertDefault(GPSTracker(context).getLocation())
    }

    @Test
    fun lastFixOfTheEnabledProviderOrTheFirstFixAfterTheDefault() {
        // Only the coarse permission is granted, and it is enough for the GPS provider here.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val waiting = GPSTracker(context)
        assertDefault(waiting.getLocation())
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 13.75; longitude = 100.5 }
        shadowOf(locationManager).simulateLocation(fix)
        // The simulated fix is delivered through the main looper; idling it lets the already-built
        // tracker pick the fix up before its latitude is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(13.75, waiting.getLatitude(), 0.0)

        // A tracker built after the fix gets it at once, with no looper idling.
        val tracker = GPSTracker(context)
        val location = tracker.getLocation()
        assertEquals(13.75, location!!.latitude, 0.0)
        assertEquals(100.5, tracker.getLongitude(), 0.0)
    }
}
