/*
 * Resolves host names to IPs from records fetched through DnsApiClient and kept in DnsCache, with
 * the system resolver as fallback. The constructor schedules a RefreshTask that runs
 * refreshDomains at once and then every DnsCache.cacheExpiryMillis, refreshing either the cached
 * domains or the service's group. resolve runs a ResolveTask on its own thread and waits up to 500
 * ms. The task takes the first cached record per domain, refreshing synchronously when records are
 * missing; uncached domains and a timeout go to resolveLocally. Results are JSON objects mapping
 * each domain to an IP string.
 */
package com.baidu.uaq.dns;

import android.content.Context;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析主类
 */
public class DomainResolver {

    /**
     * Static though set through each constructor; it is the gid sent by queryGroupDomains when the
     * cache is stale or empty.
     */
    private static String serviceName;

    private static Context appContext = null;
    private static DomainResolver instance = null;

    private DnsCache cache = null;
    private DnsApiClient apiClient = null;

    private int threadCount = 1;

    // 域名刷新定时器，默认设置为缓存过期后就清空，所以定时会在每轮过期周期的开始后进行一次刷新。
    private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(threadCount);

    public DomainResolver(final Context ctx, String serviceName) {
        System.currentTimeMillis();
        appContext = ctx;
        this.serviceName = serviceName;
        apiClient = new DnsApiClient(appContext);
        cache = DnsCache.getInstance(appContext);

        // 将定时器时间间隔设置为 DnsCache.cacheExpiryMillis 
        scheduleRefresh(DnsCache.cacheExpiryMillis);
    }

    /**
     * Creates the instance with the application context and service name appserv; once it exists,
     * later calls return it and ignore ctx.
     */
    public static DomainResolver getInstance(final Context ctx) {
        if (instance == null) {
            synchronized (DomainResolver.class) {
                instance = new DomainResolver(ctx.getApplicationContext(), "appserv");
            }
        }
        return instance;
    }

    /**
     * 启动定时刷新
     * @param periodMillis refresh period in milliseconds
     */
    protected void scheduleRefresh(long periodMillis) {
        // 立刻启动任务，并在后续每 periodMillis 毫秒执行一次刷新任务 
        scheduler.scheduleAtFixedRate(new RefreshTask(), 0L, periodMillis, 
                                      TimeUnit.MILLISECONDS);
    }

    /**
     * Runs on the scheduler thread and also synchronously from ResolveTask when a known domain has
     * no records.
     */
    protected void refreshDomains() {

        JSONArray dnsRecords = null;

        // 本地已经有域名解析记录的缓存。
        if (cache.isCacheFresh() && (cache.getCacheSize() > 0L)) {
            List<String> domains = new ArrayList<String>();

            // 读取缓存中域名列表，组装对应 request 参数
            domains = cache.getDomainList();

            // domains.length <= 0 的情况下，这个循环的更新不应该执行
            if (domains.size() <= 0) {
                // With no domains to ask for, the cache is neither written nor recreated.
                return;
            }

            String domainsParam = "";
            // Joins with commas and no trailing comma: [a.com, b.com] gives a.com,b.com.
            for (int i = 0; i < domains.size(); i++) {
                if (i != (domains.size() - 1)) {
                    domainsParam += domains.get(i) + ",";
                } else {
                    domainsParam += domains.get(i);
                }
            }

            dnsRecords = apiClient.queryDomains(domainsParam);
        } else {
            dnsRecords = apiClient.queryGroupDomains(DomainResolver.serviceName);
        }

        // 每次通过 api 接口刷新数据并写入缓存。
        if (dnsRecords != null) {
            cache.writeCache(dnsRecords);
        } else {
            // 请求超时或者失败的情况下创建空缓存占位
            cache.createCacheFile();
        }
    }

    class RefreshTask implements Runnable{
        @Override
        public void run(){
            refreshDomains();
        }
    }

    /**
     * 解析域名，此处为主体解析函数
     */
    public JSONObject resolve(final String domain){
        // Empty input returns null; null input throws NullPointerException at the length check.
        JSONObject resolveResult = null;
        if (domain.length() == 0) {
            return resolveResult;
        }

        // 将解析任务放入单独的线程运行
        ExecutorService guardService = Executors.newSingleThreadExecutor();
        Future<String> guardFuture = guardService.submit(new ResolveTask(domain));
        // shutdown right after submit still lets the submitted task run; it only stops further
        // submissions.
        guardService.shutdown();

        // Interrupt, execution and JSON errors return null, while a timeout or
        // NullPointerException falls back to resolveLocally; the task is not cancelled, so it may
        // keep running, including a refresh, after the fallback.
        try {
            String response = guardFuture.get(500, TimeUnit.MILLISECONDS);
            resolveResult = new JSONObject(response);

        }catch (InterruptedException e) {

        }catch (ExecutionException e)  {

        }catch (JSONException e){

        }catch (TimeoutException e)  {
            // 超时则退回系统解析
            resolveResult = resolveLocally(domain);
        } catch (NullPointerException e) {
            resolveResult = resolveLocally(domain);
        }

        return resolveResult;
    }

    class ResolveTask implements Callable {

        private String domains = "";

        public ResolveTask(String domains) {
            this.domains = domains;
        }

        @Override
        public String call() throws Exception {
            return resolveHosts();
        }

        public String resolveHosts() {
            JSONObject hosts = new JSONObject();
            // Trailing empty strings are dropped, so input made only of commas, like ",,", gives
            // length 0 and returns {}.
            String[] domainList = this.domains.split(",");

            if (domainList.length < 1) {
                return hosts.toString();
            }

            String ip = "";
            // Any JSONException or NullPointerException ends the loop, so domains after the
            // failing one are left out: for a.com,b.com failing on b.com the result holds only
            // a.com.
            try {
                for (int i = 0; i < domainList.length; i++) {
                    // resolveLocally maps every name it is given, so getString finds the domain
                    // here.
                    if (!DnsCache.isDomainCached(domainList[i])) {
                        ip = resolveLocally(domainList[i]).getString(domainList[i]);
                        hosts.put(domainList[i], ip);
                    } else {
                        JSONArray records = cache.readDnsRecords(domainList[i]);
                        if (records != null) {
                            // Only the first record's ip is used.
                            ip = (String) ((JSONObject)records.get(0)).get("ip");
                            hosts.put(domainList[i], ip);
                        } else {
                            // The refresh runs on this thread before the second read; if records
                            // are still missing, the NullPointerException from get(0) ends the
                            // loop.
                            refreshDomains();
                            ip = (String) ((JSONObject)cache.readDnsRecords(domainList[i]).get(0)).get("ip");
                            hosts.put(domainList[i], ip);
                        }
                    }
                }
            } catch (JSONException e) {

            } catch (NullPointerException e) {
            }
            return hosts.toString();
        }
    }

    /**
     * A blocking system lookup with no timeout of its own; after a timeout in resolve it runs on
     * the caller's thread.
     */
    protected JSONObject resolveLocally(String domain) {
        JSONObject hosts = new JSONObject();
        String[] domainList = domain.split(",");

        try {
            for (String host : domainList) {
                String address = host;
                try {
                    // On any lookup failure the name itself stays as the value, so an unresolvable
                    // bad.host maps to bad.host.
                    address = InetAddress.getByName(host).getHostAddress();
                } catch (Exception e) {
                }
                hosts.put(host, address);
            }
        } catch (JSONException e) {

        }
        return hosts;
    }

}
