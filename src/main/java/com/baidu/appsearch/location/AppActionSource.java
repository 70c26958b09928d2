package com.baidu.appsearch.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.appsearch.requestor.AbstractRequestor;

/**
 * 地理位置来源：用系统最近一次定位的经纬度向服务器请求地址信息（LocationRequestor），
 * 结果保存在LocationInfo中并通知监听者。请求开关关闭时不发请求。
 */
public final class AppActionSource {

    public interface LocationListener2 {
        void onLocationUpdate(LocationInfo locationInfo);
    }

    public static class LocationInfo {
        /**
         * Strings start empty, not null, so they can be read before any result arrives.
         */
        private String detail = "";
        private String city = "";
        private String province = "";
        private double longitude;
        private double latitude;
        private long time;

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    /**
     * Process-wide switch. It is volatile because requestLocation reads it with no shared lock
     * around the write.
     */
    private static volatile boolean sRequestEnabled = true;
    private static AppActionSource sInstance;

    private final Context mContext;
    private LocationInfo mInfo = new LocationInfo();
    private LocationListener2 mListener;
    private boolean mRequesting;

    private AppActionSource(Context context) {
        // Holds the application context, so the singleton never keeps an Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * The first caller's context is kept; later contexts are ignored.
     */
    public static synchronized AppActionSource getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppActionSource(context);
        }
        return sInstance;
    }

    public static void setRequestEnabled(boolean enabled) {
        sRequestEnabled = enabled;
    }

    public void setLocationListener(LocationListener2 listener) {
        mListener = listener;
    }

    /**
     * 返回当前已知的位置；还没有位置时发起一次请求，结果到达后通过监听者更新
     */
    public synchronized LocationInfo getLocationInfo() {
        // 0,0 means no location yet, so a stored result with both values zero keeps starting
        // requests.
        if (mInfo.getLongitude() == 0 && mInfo.getLatitude() == 0) {
            requestLocation();
        }
        // A later result replaces mInfo rather than filling this object. Callers get it by calling
        // again or through the listener.
        return mInfo;
    }

    /**
     * Back to 0,0, so the next getLocationInfo starts a request.
     */
    public synchronized void clear() {
        mInfo = new LocationInfo();
    }

    private void requestLocation() {
        // Allows one request in flight; the callbacks clear the flag on success and on failure.
        if (!sRequestEnabled || mRequesting) {
            return;
        }
        Location last = lastKnownLocation();
        // With no cached fix, no request is made; a later call tries again.
        if (last == null) {
            return;
        }
        mRequesting = true;
        // Filled by the requestor and swapped into mInfo only on success, so a failure keeps the
        // old info.
        final LocationInfo result = new LocationInfo();
        LocationRequestor requestor = new LocationRequestor(mContext);
        // Sent as "longitude,latitude".
        requestor.setCoordinates(last.getLongitude() + "," + last.getLatitude());
        requestor.setProduct(mContext.getPackageName());
        requestor.setListener(result);
        requestor.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor) {
                synchronized (AppActionSource.this) {
                    mInfo = result;
                    mRequesting = false;
                }
                // Called outside the lock, so the listener may safely call back into this object.
                if (mListener != null) {
                    mListener.onLocationUpdate(result);
                }
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int errorCode) {
                synchronized (AppActionSource.this) {
                    mRequesting = false;
                }
            }
        });
    }

    private Location lastKnownLocation() {
        try {
            LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                return null;
            }
            Location best = null;
            // Only enabled providers are asked; the newest fix among them is kept.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        } catch (SecurityException e) {
            // 没有定位权限
            return null;
        }
    }
}
