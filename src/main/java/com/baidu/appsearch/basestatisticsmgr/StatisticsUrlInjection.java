/*
 * Supplies the two statistics URLs, both built on the server address from BaseConfigURL. They are
 * stored under the same keys, "statistic_url" and "statisticslog", that StatisticsHelper asks
 * ConfigManager for.
 */
package com.baidu.appsearch.basestatisticsmgr;

import android.content.Context;

import com.baidu.appsearch.config.BaseConfigURL;
import com.baidu.appsearch.config.Injection;

import java.util.HashMap;

public final class StatisticsUrlInjection implements Injection{
	private Context context;

	public StatisticsUrlInjection(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public HashMap init() {
		String urlHead = BaseConfigURL.getServerAddress(this.context);
		HashMap urls = new HashMap(2);
		urls.put("statistic_url", urlHead+"/naserver/proxy/forward?action=clientstatistic&module=statistic");
		// This URL already carries a query string, which buildStatisticsUrl relies on when it
		// appends "&type=".
		urls.put("statisticslog", urlHead+"/naserver/proxy/forward?module=appsrv&action=log&native_api=1");
		return urls;
	}
}
