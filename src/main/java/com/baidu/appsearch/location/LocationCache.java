/*
 * Keeps one process-wide copy of the device location (detail text, city, province, latitude and
 * longitude), filled lazily from AppActionSource the first time a getter finds its value missing.
 * Loading reads a snapshot and also registers an inner listener, so later location updates
 * overwrite the same fields the getters return. After the first successful load the getters never
 * load again, even if values stay empty.
 */
package com.baidu.appsearch.location;

import android.content.Context;
import android.text.TextUtils;

/**
 *
 * 提供应用内获取地理位置信息(经纬度、城市、省份)的封装类,提供单例,负责经纬度的更新和获取。
 *
 */
public final class LocationCache {

    private final Context context;
    private static LocationCache instance;
    private static LocationUpdater updater;

    private String detail = "";
    private String city = "";

    private double longitude = 0;
    private double latitude = 0;
    private String province = "";

    private boolean loaded = false;

    public static synchronized LocationCache getInstance(final Context context) {
        if (instance == null) {
            instance = new LocationCache(context);
        }

        return instance;
    }

    private LocationCache(final Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to
        // the caller's context.
        this.context = context.getApplicationContext();
    }

    public String getDetail() {
        if (TextUtils.isEmpty(detail) && !loaded) {
            ensureLoaded();
        }
        return detail;
    }

    public String getLongitudeString() {
        // A coordinate of exactly 0 counts as not yet known, and the string getters turn it into
        // "". For example, longitude 116.4 returns "116.4", while 0 returns "" even after loading.
        if (longitude == 0 && !loaded) {
            ensureLoaded();
        }

        if (longitude == 0) {
            return "";
        }
        return String.valueOf(longitude);
    }

    public String getProvince() {
        if (TextUtils.isEmpty(province) && !loaded) {
            ensureLoaded();
        }
        return province;
    }

    public String getLatitudeString() {
        if (latitude == 0 && !loaded) {
            ensureLoaded();
        }

        if (latitude == 0) {
            return "";
        }
        return String.valueOf(latitude);
    }

    public double getLongitude() {
        if (longitude == 0 && !loaded) {
            ensureLoaded();
        }
        return longitude;
    }

    public double getLatitude() {
        if (latitude == 0 && !loaded) {
            ensureLoaded();
        }
        return latitude;
    }

    /**
     * Loads at most once. loaded is set only after loadLocation returns, so a load that throws
     * leaves it false and a later getter tries again.
     */
    private void ensureLoaded() {
        if (!loaded) {
            loadLocation();
            loaded = true;
        }
    }

    private void loadLocation() {
        // The snapshot is read before the listener is registered. Each call replaces the static
        // updater with a new instance.
        AppActionSource.LocationInfo locationInfo = AppActionSource.getInstance(context).getLocationInfo();
        updater = new LocationUpdater();
        AppActionSource.getInstance(context).setLocationListener(updater);
        detail = locationInfo.getDetail();
        city = locationInfo.getCity();
        latitude = locationInfo.getLatitude();
        longitude = locationInfo.getLongitude();
        province = locationInfo.getProvince();
    }

    private class LocationUpdater implements AppActionSource.LocationListener2 {

        @Override
        public void onLocationUpdate(AppActionSource.LocationInfo locationInfo) {
            // Each update overwrites all five values, including with empty or zero ones.
            city = locationInfo.getCity();
            detail = locationInfo.getDetail();
            latitude = locationInfo.getLatitude();
            longitude = locationInfo.getLongitude();
            province = locationInfo.getProvince();

        }

    }
}
