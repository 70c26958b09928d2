/*
 * Record whose type tag is 0, so its first element is "type@0".
 */
package com.baidu.appsearch.statistic.report;

public final class DefaultStatisticRecord extends StatisticRecord {

    @Override
    public int getType() {
        return 0;
    }
}
