/*
 * Records user-action events into the "gpt_user_action" stream of the shared statistics manager.
 * The single instance registers that stream with a lazily built upload policy that uses
 * EncryptCallback for encoding and a ClientInfoProvider as upload listener. reportUserAction
 * builds one JSON record from an event key, a package name, plugin version data and optional
 * string pairs, then adds it to the stream. PluginStatReporter and UserStatCallback both call it.
 */
package com.baidu.gptplugin.gptstatistics.stat;

import android.content.Context;
import android.util.Pair;

import com.baidu.appsearch.basestatisticsmgr.IEncryptCallback;
import com.baidu.appsearch.basestatisticsmgr.BaseStatisticsManager;
import com.baidu.appsearch.basestatisticsmgr.BaseStatisticsTypeInfo;
import com.baidu.appsearch.basestatisticsmgr.UploadPolicyInfo;
import com.baidu.appsearch.basestatisticsmgr.UploadPolicy;
import com.baidu.appsearch.basestatisticsmgr.UploadListener;
import com.baidu.appsearch.basestatisticsmgr.UploadPolicyProvider;
import com.baidu.appsearch.basestatisticsmgr.UploadUrlCallback;
import com.baidu.gptplugin.GPTPlugin;
import com.baidu.gptplugin.PluginHost;
import com.baidu.gptplugin.model.GPTPackageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户行为上传控制类
 * 
 */
public class UserActionReporter {
	private static UserActionReporter instance;

	private Context context = null;

	// 上传策略
	private UploadPolicyInfo uploadManager = null;
	private UploadUrlCallback urlProvider = new UploadUrlCallback() {
		@Override
		public String getUploadUrl(String appPackageName) {
			return "https://stats.example/appsrv?action=gptpluginreport&native_api=1";
		}
	};
	private UploadListener extraInfoProvider = null;
	// 对上传数据的压缩编码
	private IEncryptCallback encryptCallback = new EncryptCallback();
	// 传入上传策略
	private UploadPolicyProvider policyProvider = new UploadPolicyProvider() {

		@Override
		public UploadPolicyInfo getUploadPolicy() {
			if (null == uploadManager) {
				// Same policy kind and four-hour value as LogUploader's policy, with 10, 50 and
				// 100 where that policy uses 1, 10 and 20.
				uploadManager = new UploadPolicyInfo(UploadPolicy.UPLOAD_POLICY_INTERVAL_OR_BATCH, urlProvider,
						encryptCallback, true, 10, 4 * 3600 * 1000L, 50L, 100L);
			}
			// Set on every call so that the cached policy always carries the listener created in
			// the constructor.
			uploadManager.uploadListener = extraInfoProvider;

			return uploadManager;
		}
	};

	private BaseStatisticsManager statManager;

	/**
	 * Only the first call's context is used to build the instance, and the constructor replaces it
	 * with the plugin host context.
	 */
	public static synchronized UserActionReporter getInstance(Context context) {
		if (null == instance) {
			instance = new UserActionReporter(context);
		}

		return instance;
	}

	private UserActionReporter(Context context) {
		this.context = PluginHost.getContext();
		extraInfoProvider = new ClientInfoProvider(this.context);

		statManager = BaseStatisticsManager.getInstance(this.context);
		// The stream name must match the one used by addLog in reportUserAction.
		statManager.register(new BaseStatisticsTypeInfo("gpt_user_action", policyProvider));
	}

	/**
	 * 构建用户行为日志并交给统计管理器
	 *
	 */
	public void reportUserAction(Context context, String key, String pkg, Pair<String, String>... extras) {
		JSONObject sLogItem = new JSONObject();
		try {
			sLogItem.put("key", key);
			sLogItem.put("pkg", pkg);
			PluginHost.getContext();
			// A package unknown to GPTPlugin leaves info null, which gives vc -1 and version name
			// "-1".
			GPTPackageInfo info = GPTPlugin.getPluginInfo(pkg);
			if (null != info) {
				sLogItem.put("vc", info.getVersion());
			} else {
				sLogItem.put("vc", -1);
			}

			if (extras != null && extras.length > 0) {
				JSONArray array = new JSONArray();
				for (Pair<String, String> extra : extras) {
					array.put(new JSONObject().put(extra.first, extra.second));
				}

				// The array goes in as an array, each pair as its own one-key object, for example
				// [{"rs":"2"}].
				sLogItem.put("extra", array);
			}

			sLogItem.put("app_vername", null != info ? info.getVersionName() : "-1");
			sLogItem.put("gpt_ver", GPTPlugin.getVersion());
		} catch (JSONException e) {
		}

		// Added even if a put failed, so a partial record can still be sent.
		statManager.addLog("gpt_user_action", sLogItem);
	}

}
