/*
 * Builds a JSON block describing the device, the host app and the plugin framework, and puts it as
 * "client_info" into each payload handed to onPostContent. LogUploader and UserActionReporter each
 * create one instance and set it as the upload listener of their policy, so both statistics
 * streams carry the same block. The device id under "cuid" is looked up once, kept in the cuid
 * field and saved in the "gporter_stat" preferences so that later instances reuse it. The success
 * and failure callbacks do nothing.
 */
package com.baidu.gptplugin.gptstatistics.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.android.common.util.CommonParam;
import com.baidu.appsearch.basestatisticsmgr.UploadListener;
import com.baidu.appsearch.permissiongranter.PermissionManager;
import com.baidu.gptplugin.GPTPlugin;
import com.baidu.gptplugin.PluginHost;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为统计上报附加客户端信息
 *
 */
public class ClientInfoProvider implements UploadListener {

	private Context context = null;
	/**
	 * Cached device id. It is null until getCuid first runs and then stays set for the life of
	 * this instance, even when it holds the empty string.
	 */
	private String cuid = null;

	public ClientInfoProvider(Context context) {
		this.context = context;
	}

	@Override
	public void onSuccess() {
	}

	@Override
	public void onFail(String statData) {
	}

	@Override
	public void onPostContent(JSONObject data, boolean opLog) {
		// The block is rebuilt on every call, so device and version fields reflect the moment of
		// posting. A JSONException from put is swallowed and the payload goes on without
		// client_info.
		JSONObject clientInfo = buildClientInfo(context);
		try {
			data.put("client_info", clientInfo);
		} catch (JSONException e) {
		}
	}

	public JSONObject buildClientInfo(Context context) {
		JSONObject json = new JSONObject();
		try {
			// Host package and version come from the plugin host context, not from the context
			// argument, which is only passed on to getCuid.
			Context providerContext = PluginHost.getContext();
			json.put("dev_info", Build.MODEL);
			json.put("os_ver", Build.VERSION.RELEASE);
			json.put("APILevel", Build.VERSION.SDK_INT);
			json.put("manufacture", Build.MANUFACTURER);
			json.put("brand", Build.BRAND);
			json.put("host_pkg", providerContext.getPackageName());
			// If this lookup throws, the outer catch ends the build early. Fields already put
			// stay, but gpt_ver, imei and cuid are left out.
			PackageInfo packageInfo = providerContext.getPackageManager().getPackageInfo(
					providerContext.getPackageName(), 0);
			json.put("host_version_code", packageInfo.versionCode);
			json.put("host_version_name", packageInfo.versionName);
			json.put("gpt_ver", GPTPlugin.getVersion());

			// The inner catch covers both the permission check and getDeviceId, so a denial or
			// failure only drops "imei" and the build still goes on to cuid.
			try {
				if (PermissionManager.getInstance().checkPermission("android.permission.READ_PHONE_STATE",
						PluginHost.getContext().getPackageName()) == PackageManager.PERMISSION_GRANTED) {
					TelephonyManager telManager = (TelephonyManager) providerContext
							.getSystemService(Context.TELEPHONY_SERVICE);
					String imei = telManager.getDeviceId();
					json.put("imei", imei);
				}
			} catch (Throwable e) {
			}
			json.put("cuid", getCuid(context));
		} catch (Exception e) {
		}
		return json;
	}

	private String getCuid(Context context) {
		if (null == cuid) {
			// Preferences are read through the field context, while the lookup below uses the
			// argument.
			SharedPreferences sp = this.context.getSharedPreferences("gporter_stat", Context.MODE_PRIVATE);
			cuid = sp.getString("cuid", null);
			// An empty stored value counts as missing, so a "" saved after a failed lookup is
			// tried again by the next instance.
			if (TextUtils.isEmpty(cuid)) {
				try {
					cuid = CommonParam.getCUID(context);
				} catch (Throwable e) {
					cuid = "";
				}
				sp.edit().putString("cuid", cuid).apply();
			}
		}

		return cuid;
	}

}
