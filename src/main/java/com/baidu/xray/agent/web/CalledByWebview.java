/*
 * Receives JSON strings posted by page script inside a WebView and turns them into monitoring
 * records. resback is the bridge entry point and times handleResource. handleResource parses the
 * message and drops it unless type is xray_monitor and url is neither blank nor about:blank. It
 * then dispatches on dataType: nav builds one NavTiming, while res and jserror build one
 * ResourceTiming or JsErrorInfo per payload entry. Each record gets a fresh random UUID and goes
 * to RecordCache under its own key. The title given at construction is the only state, and only
 * navigation records carry it.
 */
package com.baidu.xray.agent.web;

import android.webkit.JavascriptInterface;

import com.baidu.xray.agent.AgentConfig;
import com.baidu.xray.agent.XraySDK;
import com.baidu.xray.agent.event.model.DeviceInfo;
import com.baidu.xray.agent.util.DomainUtils;
import com.baidu.xray.agent.util.Logger;
import com.baidu.xray.agent.transaction.RecordCache;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalledByWebview {
	/**
	 * Copied into every navigation record this instance builds; resource and error records do not
	 * carry it.
	 */
	public String title = "";

	public CalledByWebview(String title) {
		this.title = title;
	}

	/**
	 * The annotation lets page script call this method once the object is added to a WebView as a
	 * JavaScript interface. The argument is a JSON string, and every parse failure is caught
	 * inside handleResource, so nothing is thrown back to the page.
	 */
	@JavascriptInterface
	public void resback(String data) {
		Logger.debug("【resback】WebView Resource -------- JS Callback Data : "
				+ data);
		// Wall-clock start, used only for the elapsed parse time logged after handleResource
		// returns.
		long startHanderWebResTime = System.currentTimeMillis();
		handleResource(data);
		Logger.info("JSON解析 nav&res 信息耗时：" + (System.currentTimeMillis() - startHanderWebResTime)
				+ "ms");
	}

	/**
	 * Returns true for names to skip: null, empty, or ending in apm.min.js. Any other name returns
	 * false, and that entry is recorded.
	 */
	private boolean checkName(String name) {
		boolean isContain = false;
		if (name == null) {
			return true;
		} else if (name.equals("")) {
			return true;
		} else {
			if (name.endsWith("apm.min.js")) {
				return true;
			}
			return isContain;
		}
	}

	/**
	 * Turns the two-character sequence backslash-n in the raw JSON text into <br> before parsing,
	 * so a JSON newline escape inside a string arrives as <br>; for example a stack sent as a\nb
	 * is stored as a<br>b. Null input becomes the empty string, which JSONObject then rejects,
	 * ending in the outer catch.
	 */
	private String replaceData(String data) {
		if (data != null) {
			return data.replace("\\n", "<br>");
		} else {
			return "";
		}
	}

	private void handleResource(String data) {
		try {
			String jsonText = replaceData(data);
			JSONObject jsonObj = new JSONObject(jsonText);

			// isNull is true both for an absent key and for an explicit JSON null, and either one
			// ends processing.
			if (jsonObj.isNull("type")) {
				return;
			}
			String type = jsonObj.optString("type", null);
			if (type == null) {
				return;
			}

			// Only messages tagged xray_monitor are handled; anything else posted through the same
			// bridge is ignored.
			if (!type.equals("xray_monitor")) {
				return;
			}

			String url = jsonObj.optString("url", "");

			String domain = jsonObj.optString("domain", "");
			String dataType = jsonObj.optString("dataType", "");

			// With no usable page url there is nothing to attribute the data to, so the whole
			// message is dropped.
			if (url.equals("about:blank") || url.equals("")) {
				return;
			}

			// When the script sends no domain, the host is derived from the url through
			// DomainUtils.extractHost.
			if (domain.equals("")) {
				if (url.equals("")) {
					return;
				} else {
					domain = DomainUtils.extractHost(url);
				}
			}

			// The domain is stored on no record; it only gates processing, so a url with no
			// extractable host drops the whole message.
			if (domain.equals("")) {
				return;
			}
			// 处理JS回调的NavigationTiming信息
			if (dataType.equals("nav")) {
				// For nav the payload must be a JSON object. A missing or non-object payload
				// throws and is logged by the catch below, and an empty object produces no record.
				try {
					JSONObject jsonNav = jsonObj.getJSONObject("payload");
					if (jsonNav.length() > 0) {

						NavTiming navTiming = new NavTiming();

						// The UUID and timestamp come from the device at parse time, not from the
						// page-supplied timings.
						navTiming.setUuid(UUID.randomUUID().toString());
						navTiming.setTimestamp(System.currentTimeMillis());
						navTiming.setUrl(url);
						navTiming.setTitle(title);
						// Any timing key missing from the payload is stored as 0 through the
						// optLong default.
						navTiming.setNavigationStart(jsonNav.optLong(
								"navigationStart", 0));
						navTiming.setRedirectStart(jsonNav.optLong(
								"redirectStart", 0));
						navTiming.setRedirectEnd(jsonNav.optLong("redirectEnd",
								0));
						navTiming.setFetchStart(jsonNav.optLong("fetchStart", 0));
						navTiming.setDomainLookupStart(jsonNav.optLong(
								"domainLookupStart", 0));
						navTiming.setDomainLookupEnd(jsonNav.optLong(
								"domainLookupEnd", 0));
						navTiming
								.setConnectStart(jsonNav.optLong("connectStart", 0));
						navTiming.setConnectEnd(jsonNav.optLong("connectEnd", 0));
						navTiming.setSecureConnectionStart(jsonNav.optLong(
								"secureConnectionStart", 0));
						navTiming.setRequestStart(jsonNav.optLong("requestStart", 0));
						// These values are held in locals because the responseEnd fallback below
						// reads them. responseEnd and domContentLoadedEventEnd are set only after
						// that fallback has run.
						long responseStart = jsonNav.optLong("responseStart", 0);
						navTiming.setResponseStart(responseStart);
						long responseEnd = jsonNav.optLong("responseEnd", 0);
						navTiming.setUnloadEventStart(jsonNav.optLong("unloadEventStart", 0));
						navTiming.setUnloadEventEnd(jsonNav.optLong("unloadEventEnd", 0));
						long domLoading = jsonNav.optLong("domLoading", 0);
						navTiming.setDomLoading(domLoading);
						long domInteractive = jsonNav.optLong("domInteractive", 0);
						navTiming.setDomInteractive(domInteractive);
						long domContentLoadedEventStart = jsonNav.optLong("domContentLoadedEventStart", 0);
						navTiming.setDomContentLoadedEventStart(domContentLoadedEventStart);
						long domContentLoadedEventEnd = jsonNav.optLong("domContentLoadedEventEnd", 0);
						long domComplete = jsonNav.optLong("domComplete", 0);
						navTiming.setDomComplete(domComplete);
						navTiming.setLoadEventStart(jsonNav.optLong("loadEventStart", 0));
						navTiming.setLoadEventEnd(jsonNav.optLong("loadEventEnd", 0));

						// When the page reports no responseEnd but does report a responseStart,
						// the first later DOM milestone is used instead, tried in page-load order.
						// For example, responseStart 100, responseEnd 0, domLoading 0 and
						// domInteractive 250 give responseEnd 250. If no milestone is later than
						// responseStart, or responseStart is 0, responseEnd stays 0.
						if (responseEnd == 0 && responseStart != 0) {
							if (domLoading > responseStart) {
								responseEnd = domLoading;
							} else if (domInteractive > responseStart) {
								responseEnd = domInteractive;
							} else if (domContentLoadedEventStart > responseStart) {
								responseEnd = domContentLoadedEventStart;
							} else if (domContentLoadedEventEnd > responseStart) {
								responseEnd = domContentLoadedEventEnd;
							} else if (domComplete > responseStart) {
								responseEnd = domComplete;
							}
						}
						// domContentLoadedEventEnd 为0时取 domComplete
						if (domContentLoadedEventEnd == 0) {
							// This runs after the fallback above, so the fallback sees the raw
							// value. For example, 0 with domComplete 900 is stored as 900.
							domContentLoadedEventEnd = domComplete;
						}
						navTiming.setResponseEnd(responseEnd);
						navTiming.setDomContentLoadedEventEnd(domContentLoadedEventEnd);
						navTiming.setPageTime(jsonNav.optLong("pageTime", 0));
						long scTime  = jsonNav.optLong("sc_time", 0);
						int scWidth  = jsonNav.optInt("sc_width", 0);
						int scHeight = jsonNav.optInt("sc_height", 0);
						navTiming.setScTime(scTime);
						navTiming.setScWidth(scWidth);
						navTiming.setScHeight(scHeight);
						// App key and device id are read at insert time from the SDK config and
						// the device singleton.
						navTiming.setAppKey(XraySDK.getAgentConfig().getApplicationToken());
						navTiming.setDeviceId(DeviceInfo.getInstance().getDeviceId());
						Logger.info("屏幕相关！！！！！sc_time="+scTime+"; sc_width="+scWidth+"; sc_height="+scHeight);
						// Reached only for a non-empty payload object, so one message yields at
						// most one navigation record.
						RecordCache.insertCache(navTiming, "wv_nav");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.logException(
							"WebView Resource Parse NavigationTiming Error : ",
							e);
				}

			}

			// 处理JS回调的ResourceTiming信息
			if (dataType.equals("res")) {

				try {
					// For res the payload must be an array. Each entry is parsed inside its own
					// try, so one bad entry is logged and skipped while the rest are still
					// recorded.
					JSONArray jsonRes = jsonObj.getJSONArray("payload");

					if (jsonRes.length() > 0) {

						for (int i = 0; i < jsonRes.length(); i++) {

							try {
								JSONObject resourceEntry = jsonRes.getJSONObject(i);
								ResourceTiming resourceTiming = new ResourceTiming();

								resourceTiming.setUuid(UUID.randomUUID()
										.toString());
								resourceTiming.setTimestamp(System
										.currentTimeMillis());
								// Every resource record carries the hosting page url, while name
								// holds the resource's own address.
								resourceTiming.setUrl(url);

								String name = resourceEntry.optString("name", "");
								if (checkName(name)) {
									continue;
								}
								if (name != null && name.contains("?")) {
									int index = name.indexOf("?");
									name = name.substring(0, index);
								}
								resourceTiming.setName(name);

								resourceTiming.setConnectStart(resourceEntry.optLong(
										"connectStart", 0));
								resourceTiming.setConnectEnd(resourceEntry.optLong(
										"connectEnd", 0));
								resourceTiming.setDomainLookupStart(resourceEntry
										.optLong("domainLookupStart", 0));
								resourceTiming.setDomainLookupEnd(resourceEntry
										.optLong("domainLookupEnd", 0));
								long duration = resourceEntry.optLong("duration", 0);
								// An entry with negative duration is dropped before insert, even
								// though several fields are already set on the discarded object.
								if (duration < 0) {
									continue;
								}
								resourceTiming.setDuration(duration);
								resourceTiming.setEntryType(resourceEntry.optString(
										"entryType", ""));
								resourceTiming.setFetchStart(resourceEntry.optLong(
										"fetchStart", 0));
								resourceTiming.setInitiatorType(resourceEntry
										.optString("initiatorType", ""));
								resourceTiming.setRedirectStart(resourceEntry.optLong(
										"redirectStart", 0));
								resourceTiming.setRedirectEnd(resourceEntry.optLong(
										"redirectEnd", 0));
								resourceTiming.setRequestStart(resourceEntry.optLong(
										"requestStart", 0));
								resourceTiming.setResponseStart(resourceEntry.optLong(
										"responseStart", 0));
								resourceTiming.setResponseEnd(resourceEntry.optLong(
										"responseEnd", 0));
								resourceTiming
										.setSecureConnectionStart(resourceEntry
												.optLong("secureConnectionStart",
														0));
								resourceTiming.setStartTime(resourceEntry.optLong(
										"startTime", 0));
								resourceTiming.setAppKey(XraySDK.getAgentConfig().getApplicationToken());
								resourceTiming.setDeviceId(DeviceInfo.getInstance().getDeviceId());
								RecordCache.insertCache(resourceTiming,
										"wv_res");
							} catch (Exception e) {
								e.printStackTrace();
								Logger.error(
										"WebView Resource Parse ResourceTiming Error : " + e.getMessage()
										);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.logException(
							"WebView Resource Parse resourceTiming Error : ",
							e);
				}

			}

			// 处理JS回调的error信息
			if (dataType.equals("jserror")) {

				// Unlike the res branch, this getJSONArray has no local try, so a missing or
				// non-array payload falls to the outer catch.
				JSONArray jsonRes = jsonObj.getJSONArray("payload");

				if (jsonRes.length() > 0) {

					for (int i = 0; i < jsonRes.length(); i++) {

						try {
							JsErrorInfo errorInfo = new JsErrorInfo();
							JSONObject errorJson = jsonRes.getJSONObject(i);
							errorInfo.setUuid(UUID.randomUUID().toString());
							// The error time comes from the page payload rather than the device
							// clock, and it is 0 when absent.
							long errorTime = errorJson.optLong("time", 0);
							Logger.info("error 的时间是：" + errorTime);
							errorInfo.setTime(errorTime);
							errorInfo.setUrl(url);
							String errorUrl = errorJson.optString("url", "");
							// An error without its own url is attributed to the page url, which
							// was checked non-empty above, so sourceUrl always has a value.
							if(errorUrl == null || (errorUrl != null && errorUrl.length() == 0)){
								errorUrl = url;
							}
							errorInfo.setSourceUrl(errorUrl);
							errorInfo.setMessage(errorJson.optString("msg", ""));
							errorInfo.setLineNumber(errorJson.optInt("line", 0));
							errorInfo.setColumn(errorJson.optInt("column", 0));
							errorInfo.setType(errorJson.optString("type", ""));
							errorInfo.setStack(errorJson.optString("stack", ""));
							// Error records carry neither app key nor device id, unlike navigation
							// and resource records.
							RecordCache.insertCache(errorInfo,
									"wv_js");	
						} catch (Exception e) {
							e.printStackTrace();
							Logger.error(
									"WebView Parse Error info : " + e.getMessage()
									);
						}
					}
				}

			}
		} catch (Exception e) {
			// Catches malformed JSON and anything else thrown outside the per-branch handlers, so
			// a bad message is logged and dropped.
			e.printStackTrace();
			Logger.error("WebView Resource Parse Error : " + e.getMessage());
		}

	}

}
