/*
 * Collects plugin exception reports into the "gpt_logs" stream of the shared statistics manager.
 * The single instance registers that stream with a policy provider whose policy is built lazily
 * and carries EncryptCallback for encoding and a ClientInfoProvider as upload listener. writeLog
 * builds a record from a package name, stack trace, message and extra map through buildLogObject.
 * saveLogObject forwards records that LogTraceService has already parsed from disk. The two public
 * file names are the ones LogTraceService resolves under the app files directory.
 */
package com.baidu.gptplugin.gptstatistics.stat;

import android.content.Context;
import android.text.TextUtils;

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

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异常日志上传的控制类。
 */
public class LogUploader {
	/**
	 * Created on the first getInstance call and never cleared here.
	 */
	private static LogUploader instance;

	public static String exceptionLogFileName = "gpt_exception";
	// 正在上传文件名称
	public static String uploadingLogFileName = "gpt_exception_uploading";

	private Context context = null;

	// 上传策略
	private UploadPolicyInfo statUploader = null;
	private UploadUrlCallback urlProvider = new UploadUrlCallback() {
		@Override
		public String getUploadUrl(String appPackageName) {
			return "https://stats.example/appsrv?action=catchloggpt&native_api=1";
		}
	};
	private UploadListener clientInfoProvider = null;
	// 对上传数据的压缩编码
	private IEncryptCallback encryptCallback = new EncryptCallback();
	// 传入上传策略
	private UploadPolicyProvider policyProvider = new UploadPolicyProvider() {

		@Override
		public UploadPolicyInfo getUploadPolicy() {
			if (null == statUploader) {
				// 4 * 3600 * 1000L is 14,400,000 ms, that is, four hours.
				statUploader = new UploadPolicyInfo(UploadPolicy.UPLOAD_POLICY_INTERVAL_OR_BATCH, urlProvider,
						encryptCallback, true, 1, 4 * 3600 * 1000L, 10L, 20L);
			}
			// Reassigned on every call, so the listener is attached even though the policy object
			// is cached.
			statUploader.uploadListener = clientInfoProvider;

			return statUploader;

		}
	};

	private BaseStatisticsManager statManager;

	/**
	 * The context argument matters only on the first call, and even then the constructor uses the
	 * plugin host context instead.
	 */
	public static synchronized LogUploader getInstance(Context context) {
		if (null == instance) {
			instance = new LogUploader(context);
		}

		return instance;
	}

	private LogUploader(Context context) {
		this.context = PluginHost.getContext();
		clientInfoProvider = new ClientInfoProvider(this.context);

		statManager = BaseStatisticsManager.getInstance(this.context);
		// This type name must match the one passed to addLog in writeLog and saveLogObject.
		statManager.register(new BaseStatisticsTypeInfo("gpt_logs", policyProvider));
	}

	// 将\t\r\n`替换为::>
	public static String escapeLogText(String text) {
		// Empty or null input yields null, as does a replace that throws.
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		String escaped = null;
		try {
			// Tabs, CR, LF and backticks each become "::>", so "a\tb" becomes "a::>b".
			escaped = text.replaceAll("(\t|\r|\n|`)", "::>");
		} catch (Exception e) {
			escaped = null;
		}
		return escaped;
	}

	/**
	 * 根据参数信息构建一个{@link JSONObject}
	 * 
	 * @param context
	 *            Android上下文
	 * @param pkgName
	 *            报异常的插件包名
	 * @param stackTrace
	 *            异常栈
	 * @param msg
	 *            异常信息
	 * @param extra
	 *            其它附加信息
	 * @return
	 */
	public static JSONObject buildLogObject(Context context, String pkgName, String stackTrace, String msg,
			HashMap<String, String> extra) {
		JSONObject object = new JSONObject();
		GPTPackageInfo info = null;
		try {
			// "pkg" and "vc" are set only when a package name is given and the context is not
			// null. A package unknown to GPTPlugin gets vc -1.
			if (!TextUtils.isEmpty(pkgName) && null != context) {
				PluginHost.getContext();
				object.put("pkg", pkgName);

				info = GPTPlugin.getPluginInfo(pkgName);
				if (null != info) {
					object.put("vc", info.getVersion());
				} else {
					object.put("vc", -1);
				}
			}

			if (!TextUtils.isEmpty(stackTrace)) {
				object.put("exception_stack", escapeLogText(stackTrace));
			}

			if (null != extra && extra.size() > 0) {
				JSONArray array = new JSONArray();
				for (String key : extra.keySet()) {
					array.put(new JSONObject().put(escapeLogText(key), escapeLogText(extra.get(key))));
				}
				// Stored as the array's JSON text, not as an array, so the uploaded record holds a
				// string here. UserActionReporter puts the array itself.
				object.put("extra", array.toString());
			}

			// A null msg makes put remove the name, so "key" is then absent.
			object.put("key", msg);

			// Without plugin info the version name is the string "-1", while vc above is the
			// number -1.
			object.put("app_vername", null != info ? info.getVersionName() : "-1");
			object.put("gpt_ver", GPTPlugin.getVersion());
		} catch (JSONException e) {
		}
		// Returned even when a put failed, holding the fields that were set before the failure.
		return object;
	}

	/**
	 * 构建日志对象并交给统计管理器
	 *
	 */
	public void writeLog(Context context, String pkgName, String stackTrace, String msg, HashMap<String, String> extra) {
		JSONObject object = buildLogObject(context, pkgName, stackTrace, msg, extra);
		statManager.addLog("gpt_logs", object);

	}

	public void saveLogObject(JSONObject jsonObject) {
		// Null or empty objects are dropped, which covers file lines that parsed to {}.
		if (jsonObject == null || jsonObject.length() <= 0) {
			return;
		}
		statManager.addLog("gpt_logs", jsonObject);

	}
}
