/*
 * Orders DownloadAppInfo items by last download time, newest first.
 */
package com.baidu.appsearch.module;

import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;

import java.util.Comparator;

public class LastDownloadComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareDownloadTime((DownloadAppInfo) lhs, (DownloadAppInfo) rhs);
    }

    public int compareDownloadTime(DownloadAppInfo a, DownloadAppInfo b) {
        if (b == a) {
            return 0;
        }
        long diff = b.getLastDownloadedTime() - a.getLastDownloadedTime();
        if (diff == 0) {
            return 0;
        }
        // With a at 100 and b at 200, diff is 100 and this returns 1, so a sorts after b;
        // returning only a sign avoids narrowing the long to int.
        return diff > 0 ? 1 : -1;
    }
}
