/*
 * Describes the active network connection as text. init stores a context once, and each query
 * lazily obtains and caches a ConnectivityManager from it and reads the active NetworkInfo.
 * getNetworkInfo builds a multi-line description, getNetworkType groups mobile subtypes into
 * generations, getNetworkTypeName returns the upper-cased type name, and isConnected is built on
 * that name. init must precede any query, since the lazy lookups go through mContext.
 */
package com.baidu.xray.agent.collector;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.baidu.xray.agent.util.Logger;

public class NetworkUtil {

    /**
     * Shared by all queries and filled on first use, so the context from init must already be set
     * by then.
     */
    private static ConnectivityManager connectivityManager;
    private static Context            mContext;

    public static String getNetworkInfo() {
        StringBuilder sb = new StringBuilder();
        try {
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo == null) {
                    // No active network yields "N/A". A null manager, or a RuntimeException
                    // partway through, yields whatever text was built so far, possibly empty.
                    return "N/A";
                }
                if (!networkInfo.isConnected()) {
                    sb.append("type: none\n");
                } else {
                    sb.append("type: ").append(networkInfo.getTypeName()).append("\n");
                    // Only mobile connections add the subtype name and the roaming flag, e.g.
                    // "type: MOBILE\nsubType: LTE\nisRoaming: no\n".
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        sb.append("subType: ").append(networkInfo.getSubtypeName()).append("\n");
                        TelephonyManager Tel = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                        boolean isRoaming = Tel.isNetworkRoaming();
                        sb.append("isRoaming: ").append(isRoaming ? "yes" : "no").append("\n");
                    }
                }
            }
        } catch (RuntimeException e) {
            Logger.exception("getNetworkInfo", e);
        }

        return sb.toString();
    }

    public static void init(Context context) {
        if (mContext == null) {
            mContext = context;
        }
    }

    /**
     * 获取当前网络状态：WIFI，2G，3G，4G，NONE，UNKNOWN，N/A
     *
     * @return
     */
    public static String getNetworkType() {
        // This method has no catch, so a RuntimeException from these lookups reaches the caller.
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        if (connectivityManager == null) {
            return "N/A";
        }

        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetInfo != null) {
            if (activeNetInfo.isConnected()) {
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "WIFI";
                }
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    int networkType = activeNetInfo.getSubtype();
                    String subName = activeNetInfo.getSubtypeName();
                    // Subtype codes are compared with TelephonyManager constants, and codes not
                    // listed go to default.
                    switch (networkType) {
                        case (TelephonyManager.NETWORK_TYPE_GPRS): // 2G
                        case (TelephonyManager.NETWORK_TYPE_EDGE): // 2G
                        case (TelephonyManager.NETWORK_TYPE_CDMA): // 2G
                        case (TelephonyManager.NETWORK_TYPE_1xRTT): // 2G
                        case (TelephonyManager.NETWORK_TYPE_IDEN): // 2G
                            return "2G";
                        case (TelephonyManager.NETWORK_TYPE_UMTS): // 3G
                        case (TelephonyManager.NETWORK_TYPE_EVDO_0): // 3G
                        case (TelephonyManager.NETWORK_TYPE_EVDO_A): // 3G
                        case (TelephonyManager.NETWORK_TYPE_HSDPA): // 3G
                        case (TelephonyManager.NETWORK_TYPE_HSUPA): // 3G
                        case (TelephonyManager.NETWORK_TYPE_HSPA): // 3G
                        case (TelephonyManager.NETWORK_TYPE_EVDO_B): // 3G
                        case (TelephonyManager.NETWORK_TYPE_EHRPD): // 3G
                        case (TelephonyManager.NETWORK_TYPE_HSPAP): // 3G
                            return "3G";
                        case (TelephonyManager.NETWORK_TYPE_LTE): // 4G
                            return "4G";
                        default:
                            // unlisted subtypes reported by name as 3G
                            if (subName != null && (
                                    subName.equalsIgnoreCase("TD-SCDMA") || subName.equalsIgnoreCase("WCDMA")
                                            || subName.equalsIgnoreCase("CDMA2000"))) {
                                // When the name is null or does not match, control falls through
                                // to "UNKNOWN" below.
                                return "3G";
                            }
                    }

                    return "UNKNOWN";
                }
            } else {
                // A present but disconnected network reports "NONE", while no active network at
                // all reports "UNKNOWN".
                return "NONE";
            }
        } else {
            return "UNKNOWN";
        }

        // Reached only for a connected network that is neither Wi-Fi nor mobile.
        return "N/A";
    }

    public static String getNetworkTypeName() {
        try {
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            }

            if (connectivityManager == null) {
                return "UNKNOWN";
            }

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo == null) {
                return "UNKNOWN";
            }
            if (!networkInfo.isConnected()) {
                return "NONE";
            }

            // Upper-casing gives values such as "WIFI" or "MOBILE", which isConnected then
            // compares.
            return networkInfo.getTypeName().toUpperCase();

        } catch (RuntimeException e) {
            return "UNKNOWN";
        }
    }

    public static boolean isConnected() {
        // Any name other than "NONE" or "UNKNOWN" counts as connected. The name is queried up to
        // twice, so the two reads can reflect different moments.
        if (NetworkUtil.getNetworkTypeName().equals("NONE") || NetworkUtil.getNetworkTypeName().equals("UNKNOWN")) {
            return false;
        }
        return true;
    }
}
