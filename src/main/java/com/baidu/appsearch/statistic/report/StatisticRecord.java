/*
 * Base for JSON-array records: the array starts with "type@" plus the subclass's type number, then
 * each string passed to addItem, in call order.
 */
package com.baidu.appsearch.statistic.report;

import org.json.JSONArray;

public abstract class StatisticRecord {
    protected JSONArray array;
    
    public abstract int getType();
    
    public StatisticRecord() {
        array = new JSONArray();
        
        // write type desc into array.
        array.put("type@" + getType());
    }

    public void addItem(String item) {
        array.put(item);
    }
}
