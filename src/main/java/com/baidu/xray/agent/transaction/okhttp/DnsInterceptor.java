/*
 * Times a DNS lookup for each OkHttp request before passing the request down the chain. It stores
 * the resolved IP on the shared transaction state, and the lookup time in milliseconds both in its
 * own field and in RecordCache.dnsTimes under the host name.
 */
package com.baidu.xray.agent.transaction.okhttp;

import com.baidu.xray.agent.transaction.RecordCache;
import com.baidu.xray.agent.transaction.TransactionState;
import com.baidu.xray.agent.util.Logger;

import java.io.IOException;
import java.net.InetAddress;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DnsInterceptor implements Interceptor {

    private TransactionState info;
    private int dnsTime;

    public DnsInterceptor(TransactionState i) {
        info = i;
    }

    public int getDnsTime() {
        return dnsTime;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            String host = request.url().url().getHost();
            long timeStamp = System.currentTimeMillis();
            String ipAddr = InetAddress.getByName(host).getHostAddress();
            info.setIp(ipAddr);
            dnsTime = (int) (System.currentTimeMillis() - timeStamp);
            RecordCache.dnsTimes.put(host, dnsTime);
            Logger.debug("okhttp dns time = " + dnsTime);
        } catch (Exception ex) {
            Logger.error("error OkHttp3Interceptor_ intercept:", ex);
        }
        return chain.proceed(request);
    }
}
