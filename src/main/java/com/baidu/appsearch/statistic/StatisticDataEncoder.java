package com.baidu.appsearch.statistic;

import android.content.Context;

import com.baidu.appsearch.basestatisticsmgr.BaseStatisticEncrypt;

/**
 * 统计数据的上传编码（压缩后编码，同 BaseStatisticEncrypt）与发送。
 */
public final class StatisticDataEncoder {

    private StatisticDataEncoder() {
    }

    public static String encode(String records) {
        // The output format is whatever BaseStatisticEncrypt produces.
        return BaseStatisticEncrypt.compressAndEncode(records);
    }

    public static void upload(Context context, String url, String data) {
        // Uses the application context so the sender does not hold an Activity while it runs.
        new StaticDataSender(url, data, context.getApplicationContext()).start();
    }
}
