/*
 * Rewrites download URLs by swapping a configured host for a replacement base, and tests whether a
 * URL points at a configured host. The host pairs live in one static map shared by every call.
 * loadReplaceHosts fills it from the "replace_hosts" setting, or from one built-in pair when that
 * setting is empty. replaceHost reloads the map each time before searching, while isGdownUrl reads
 * it without loading, so it sees only what earlier calls put there.
 */
package com.baidu.appsearch.myapp;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.util.AppSettingsStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * 给定带有下载地址替换的Host列表，解析替换Host列表后，进行下载地址替换。
 * 未配置替换列表时，使用缺省的下载域名替换关系。
 * 可以配置多个替换关系：key,value;key,value
 */
public final class HostRedirect {

    public static final String TAG = "j";

    private HostRedirect() {
    }

    /**
     * Keys are hosts to look for and values are the bases that replace them; entries are only
     * added or overwritten, never removed.
     */
    private static HashMap<String, String> hostMap = new HashMap<String, String>();

    public static void loadReplaceHosts(Context context) {
        String strhosts = AppSettingsStore.getInstance(context).getStringValue("replace_hosts");
        if (!TextUtils.isEmpty(strhosts)) {
            parseReplaceHosts(strhosts);
        }else{
            hostMap.put("dl.vendor.example","https://appdl.vendor.example");
        }
    }

    public static void parseReplaceHosts(String strhosts) {
        if (TextUtils.isEmpty(strhosts)) {
            return;
        }
        // Input like "a,b;c,d" gives two pairs. A part that does not split into exactly two
        // pieces, such as "a,b,c" or "a", is skipped, and a repeated key keeps its last value.
        String[] pairs = strhosts.split(";");
        for (int i = 0; i < pairs.length; ++i) {
            String[] keyvalues = pairs[i].split(",");
            if (keyvalues.length != 2) {
                continue;
            }
            String key = keyvalues[0];
            String value = keyvalues[1];
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                hostMap.put(key, value);
            }

        }

    }

    public static String replaceHost(Context context, String url) {
        HostRedirect.loadReplaceHosts(context);
        String resultGdownUrl = url;
        if (hostMap.size() != 0) {
            Iterator iter = hostMap.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                // Searching for "/" plus the key finds the host right after the scheme's slashes,
                // but it can also match later in the path. The first key that matches in the map's
                // iteration order wins.
                int index = url.indexOf("/" + key);
                if (index != -1) {
                    String host = hostMap.get(key);
                    resultGdownUrl = host + url.substring(index + key.length() + 1);
                    break;
                }
            }
        }
        return resultGdownUrl;
    }

    /**
     * 判断是不是gdown的url 和u.gdown的url
     */
    public static boolean isGdownUrl(String url) {
        String pattern = "^https?:\\/\\/(.*(dl|u.dl|n.dl)\\.vendor\\.example)(:\\d+)?(\\/.*|)$";
        if (hostMap.size() != 0) {
            // With entries present, the keys become regex alternatives, for example
            // "^https?:\/\/(k1|k2)(:\d+)?(\/.*|)$". They go in as raw regex text, and the trailing
            // "|" is cut off before the suffix is added.
            pattern = "^https?:\\/\\/(";
            Iterator iter = hostMap.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                pattern += key;
                pattern += "|";
            }
            pattern = pattern.substring(0, pattern.length() - 1);
            pattern += ")(:\\d+)?(\\/.*|)$";
        }
        return Pattern.matches(pattern, url);
    }

}
