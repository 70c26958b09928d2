// Stand-in for a shrunk network helper of the maker's shared Android library: b() names the current
// connection ("wifi", or the mobile access point such as "cmnet" or "3gwap"), a() gives its proxy port
// (0 without a proxy); both read ConnectivityManager.
package com.baidu.android.common.b;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ProxyInfo;

public class a_2 {
    private final ConnectivityManager mConnectivity;

    public a_2(Context context) {
        mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public int a() {
        ProxyInfo proxy = mConnectivity.getDefaultProxy();
        return proxy != null ? proxy.getPort() : 0;
    }

    public String b() {
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String apn = info.getExtraInfo();
        return apn != null ? apn.toLowerCase() : "";
    }
}
