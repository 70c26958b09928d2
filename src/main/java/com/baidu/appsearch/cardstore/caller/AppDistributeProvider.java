/*
 * Declares the calls this module may make into the "appdistribute" module through the
 * communication interpreter. AppDistributeCaller wraps only getDownloadCenterView. The
 * operator-config and tap-guide methods are reached by calling create(AppDistributeProvider.class)
 * on the interpreter directly and checking the result for null.
 */
package com.baidu.appsearch.cardstore.caller;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import com.baidu.appsearch.annotation.communication.Caller;
import com.baidu.appsearch.annotation.communication.CommuApiMethod;

import org.json.JSONObject;

/**
 *
 * 此类用于跨module调appdistribute，每个方法名应是暴露给外部module调用的方法。
 * method的名字和参数个数，参数必须和实际一致
 *
 * 为了混淆时不被混淆掉，加上 {@link Keep} 注解
 *
 */
@Caller("appdistribute")
@Keep
public interface AppDistributeProvider {
    @CommuApiMethod
    View getDownloadCenterView(Context context);

    @CommuApiMethod
    JSONObject getHighDownloadOpertateConfig(Context context);

    @CommuApiMethod
    void displayTapGuideBayWindowGuide(Context context, String filter, int position);
}
