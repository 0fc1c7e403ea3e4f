package com.pelnelix.ventures.bean.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.pelnelix.ventures.bean.TMLocationInfo;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One location fix with its address through AMap location. It waits for the fix, so call it off
 * the main thread. When AMap gives no fix, or one without an address, the device's own fix and its
 * Geocoder address are taken. A failed fix keeps AMap's error code; no answer within the wait gives
 * ERROR_CODE_FAILURE_LOCATION, and a client that cannot start (for example before the privacy
 * agreement) ERROR_CODE_FAILURE_INIT.
 */
public class TMLocationUtils {

    private static final long WAIT_SECONDS = 10;

    public static TMLocationInfo getLocation(Context context) {
        TMLocationInfo info = new TMLocationInfo();
        CountDownLatch answered = new CountDownLatch(1);
        AMapLocationClient client;
        try {
            client = new AMapLocationClient(Looper.getMainLooper(), context.getApplicationContext());
        } catch (Exception e) {
            info.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_INIT);
            fromDevice(context, info);
            return info;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        client.setLocationOption(option);
        client.setLocationListener(location -> {
            if (location != null && location.getErrorCode() == 0) {
                info.setLocation(location);
                info.getAddressComponent().set(location.getProvince(), location.getCity(), location.getDistrict(),
                        location.getStreet(), location.getAdCode(), location.getAddress());
                if (!TextUtils.isEmpty(location.getCityCode()) && TextUtils.isDigitsOnly(location.getCityCode())) {
                    info.setCityCode(Integer.parseInt(location.getCityCode()));
                }
            } else {
                info.setErrorCode(location == null ? AMapLocation.ERROR_CODE_UNKNOWN : location.getErrorCode());
            }
            answered.countDown();
        });
        client.startLocation();
        try {
            if (!answered.await(WAIT_SECONDS, TimeUnit.SECONDS)) {
                info.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            }
        } catch (InterruptedException e) {
            info.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        }
        client.onDestroy();
        if (info.getLocation() == null || TextUtils.isEmpty(info.getAddressComponent().getAddress())) {
            fromDevice(context, info);
        }
        return info;
    }

    /**
     * The device's newest last known fix from LocationManager, with its address from Geocoder when
     * it has one. Without a device fix the info stays as AMap left it.
     */
    private static void fromDevice(Context context, TMLocationInfo info) {
        LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                    fix = last;
                }
            }
        } catch (SecurityException e) {
            return;
        }
        if (fix == null) {
            return;
        }
        info.setLocation(fix);
        info.setErrorCode(0);
        try {
            List<Address> found = new Geocoder(context.getApplicationContext()).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address address = found.get(0);
                info.getAddressComponent().set(address.getAdminArea(), address.getLocality(), address.getSubLocality(),
                        address.getThoroughfare(), "", address.getAddressLine(0));
            }
        } catch (IOException e) {
            // No geocoder service: the fix stays without an address.
        }
    }
}
