package com.baidu.uaq.dns;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 域名解析记录的本地缓存：api 返回的记录（每条含 domain 与 ip）存于一个文件，过期时间为 cacheExpiryMillis。
 */
public class DnsCache {

    /** 缓存过期时间，也是域名刷新的周期 */
    public static long cacheExpiryMillis = 10 * 60 * 1000L;

    /**
     * Lives under the app's files directory.
     */
    private static final String CACHE_FILE = "uaq_dns_cache.json";

    private static DnsCache instance = null;

    private final File cacheFile;

    private DnsCache(Context ctx) {
        cacheFile = new File(ctx.getFilesDir(), CACHE_FILE);
    }

    /**
     * Only the first context is used. Later calls return the same instance whatever context they
     * pass.
     */
    public static synchronized DnsCache getInstance(Context ctx) {
        if (instance == null) {
            instance = new DnsCache(ctx);
        }
        return instance;
    }

    /** 域名是否有未过期的缓存记录 */
    public static boolean isDomainCached(String domain) {
        // False until getInstance has created the instance. Otherwise reads and parses the whole
        // file on every call.
        return instance != null && instance.isCacheFresh() && instance.getDomainList().contains(domain);
    }

    public boolean isCacheFresh() {
        // Freshness follows the file's modification time. Any write, including createCacheFile,
        // restarts the window, which is 600000 ms (10 minutes) by default.
        return cacheFile.exists() && System.currentTimeMillis() - cacheFile.lastModified() < cacheExpiryMillis;
    }

    public long getCacheSize() {
        return cacheFile.exists() ? cacheFile.length() : 0L;
    }

    public List<String> getDomainList() {
        List<String> domains = new ArrayList<String>();
        JSONArray records = readRecords();
        for (int i = 0; i < records.length(); i++) {
            // Entries that are not objects or have no "domain" are skipped. Duplicates are kept
            // once, in first-seen order.
            String domain = records.optJSONObject(i) == null ? null : records.optJSONObject(i).optString("domain", null);
            if (domain != null && !domains.contains(domain)) {
                domains.add(domain);
            }
        }
        return domains;
    }

    /** 该域名的缓存记录，没有时返回 null */
    public JSONArray readDnsRecords(String domain) {
        JSONArray found = new JSONArray();
        JSONArray records = readRecords();
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            // Exact, case-sensitive match. domain must not be null.
            if (record != null && domain.equals(record.optString("domain"))) {
                found.put(record);
            }
        }
        // An empty result becomes null, so callers check for null rather than for length.
        return found.length() > 0 ? found : null;
    }

    public synchronized void writeCache(JSONArray dnsRecords) {
        write(dnsRecords.toString());
    }

    /** 空缓存占位 */
    public synchronized void createCacheFile() {
        // An empty file reads back as no records, yet still counts as fresh.
        write("");
    }

    /**
     * A missing, empty, unreadable or malformed file yields an empty array rather than an
     * exception.
     */
    private synchronized JSONArray readRecords() {
        if (!cacheFile.exists() || cacheFile.length() == 0) {
            return new JSONArray();
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(cacheFile);
            // The whole file is read into memory, and its length is cast to int.
            byte[] data = new byte[(int) cacheFile.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // Stops early if the file shrank, and only the bytes actually read are parsed.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new JSONArray(new String(data, 0, read, "UTF-8"));
        } catch (IOException e) {
            return new JSONArray();
        } catch (JSONException e) {
            return new JSONArray();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Replaces the file contents. Write errors are dropped, which can leave the old or a partial
     * file.
     */
    private void write(String content) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(cacheFile);
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
