/*
 * Parses list info with the standard ListInfo parser, recording a statistic under a fixed key with
 * no value before each parse.
 */
package com.baidu.appsearch.cardstore.appdetail.container;

import com.baidu.appsearch.core.container.info.ListInfo;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;

import org.json.JSONObject;

public class AppDetailListInfo extends ListInfo {
    public static ListInfo parseListInfo(JSONObject data) {
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addValueJsonUEStatisticCache("20000505",null);
        return ListInfo.parseFromJson(data);
    }
}
