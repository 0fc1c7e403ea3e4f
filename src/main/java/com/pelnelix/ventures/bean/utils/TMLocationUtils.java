package com.pelnelix.ventures.bean.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.pelnelix.ventures.bean.TMLocationInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One location fix with its address through AMap location. It waits for the fix, so call it off
 * the main thread. A failed fix keeps AMap's error code; no answer within the wait gives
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
        return info;
    }
}
