package com.pelnelix.ventures;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.location.AMapLocationClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Gives the device a location fix and its address, as its location service and geocoder would. A
 * test that uses it names ShadowDeviceGeocoder in its @Config shadows.
 */
public final class DeviceLocation {

    private static List<Address> addresses = Collections.emptyList();

    /** AMap's location service, which cannot answer here, is kept off so that no call waits for it. */
    public static void withoutAMap() {
        AMapLocationClient.updatePrivacyAgree(RuntimeEnvironment.getApplication(), false);
    }

    public static void give(double latitude, double longitude, String province, String city, String district, String street) {
        withoutAMap();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setSubLocality(district);
        address.setThoroughfare(street);
        address.setAddressLine(0, province + city + district + street);
        addresses = Collections.singletonList(address);
    }

    /** The device's geocoder: answers the address given with the fix. */
    @Implements(Geocoder.class)
    public static class ShadowDeviceGeocoder {

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }
}
