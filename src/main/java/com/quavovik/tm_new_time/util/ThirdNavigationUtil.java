/*
 * Finds which of three known map apps are installed and opens a driving route in one of them.
 * startMapApp builds an app-specific URI from the destination's name and coordinates, aims it at
 * that package alone and reports the outcome as 200 or 300.
 */
package com.quavovik.tm_new_time.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Map apps for route guidance: AMap, Baidu Map and Tencent Map, by package. */
public class ThirdNavigationUtil {

    private static final String[] MAP_APPS = {"com.autonavi.minimap", "com.baidu.BaiduMap", "com.tencent.map"};

    /** The map apps installed on the device. */
    public static List<String> getMapList(Context context) {
        List<String> installed = new ArrayList<>();
        for (String pkg : MAP_APPS) {
            try {
                // getPackageInfo throws NameNotFoundException for an app that is not installed, so
                // only the packages that resolve are added, in MAP_APPS order.
                context.getPackageManager().getPackageInfo(pkg, 0);
                installed.add(pkg);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return installed;
    }

    /**
     * Opens the map app's route to the destination (destinationName, destinationLatitude,
     * destinationLongitude); 200 when the app opened, 300 when it could not.
     */
    public static int startMapApp(Context context, String pkg, JsonObject destination) {
        String name = value(destination, "destinationName");
        String lat = value(destination, "destinationLatitude");
        String lon = value(destination, "destinationLongitude");
        String uri;
        // Only the name is URI-encoded; the coordinates go in as given, so a missing one leaves an
        // empty dlat or latlng part.
        if ("com.autonavi.minimap".equals(pkg)) {
            uri = "amapuri://route/plan/?dlat=" + lat + "&dlon=" + lon + "&dname=" + Uri.encode(name) + "&dev=0&t=0";
        } else if ("com.baidu.BaiduMap".equals(pkg)) {
            uri = "baidumap://map/direction?destination=name:" + Uri.encode(name) + "|latlng:" + lat + "," + lon
                    + "&coord_type=gcj02&mode=driving";
        } else {
            // Any other package, including an unknown one, gets the Tencent Map URI.
            uri = "qqmap://map/routeplan?type=drive&to=" + Uri.encode(name) + "&tocoord=" + lat + "," + lon;
        }
        try {
            // setPackage keeps other apps from taking the intent, and NEW_TASK lets a context that
            // is not an activity start it.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(pkg)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return 200;
        } catch (RuntimeException e) {
            // An app that cannot take the URI throws ActivityNotFoundException, a
            // RuntimeException, which becomes 300.
            return 300;
        }
    }

    private static String value(JsonObject json, String key) {
        return json.has(key) ? json.get(key).getAsString() : "";
    }
}
