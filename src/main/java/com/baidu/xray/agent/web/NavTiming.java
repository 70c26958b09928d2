/*
 * Carries one page-load timing snapshot for a WebView page, together with its url, title, screen
 * values, app key and device id. CalledByWebview fills it through the setters, and toJsonArray
 * flattens all 31 fields into a keyless array in declaration order. Timing values are whatever the
 * page script sent, with 0 wherever the payload lacked a key.
 */
package com.baidu.xray.agent.web;

import com.baidu.xray.agent.event.model.EventRecord;

import org.json.JSONArray;

public class NavTiming implements EventRecord {

	private String uuid = null;
	/**
	 * Device clock in milliseconds when the record was built, not a page timing value.
	 */
	private long timestamp = 0;
	private String url = null;
	private String title = null;
	/**
	 * Page-supplied navigation timing values follow; 0 means the payload lacked that key.
	 */
	private long navigationStart = 0;
	private long redirectStart = 0;
	private long redirectEnd = 0;
	private long fetchStart = 0;
	private long domainLookupStart = 0;
	private long domainLookupEnd = 0;
	private long connectStart = 0;
	private long connectEnd = 0;
	private long secureConnectionStart = 0;
	private long requestStart = 0;
	private long responseStart = 0;
	/**
	 * May be derived from the first DOM milestone later than responseStart when the page reported
	 * 0.
	 */
	private long responseEnd = 0;
	private long unloadEventStart = 0;
	private long unloadEventEnd = 0;
	private long domLoading = 0;
	private long domInteractive = 0;
	private long domContentLoadedEventStart = 0;
	/**
	 * Set to domComplete when the page reported 0.
	 */
	private long domContentLoadedEventEnd = 0;
	private long domComplete = 0;
	private long loadEventStart = 0;
	private long loadEventEnd = 0;
	private long pageTime = 0;
	/**
	 * Screen values sent under sc_time, sc_width and sc_height. Width and height are ints, while
	 * every other numeric field here is a long.
	 */
	private long scTime = 0;
	private int scWidth = 0;
	private int scHeight = 0;
	/**
	 * These two default to empty strings, while the other String fields start as null.
	 */
	private String appKey = "";
	private String deviceId = "";

	public void setNavigationStart(long navigationStart) {
		this.navigationStart = navigationStart;
	}

	public void setRedirectStart(long redirectStart) {
		this.redirectStart = redirectStart;
	}

	public void setRedirectEnd(long redirectEnd) {
		this.redirectEnd = redirectEnd;
	}

	public void setFetchStart(long fetchStart) {
		this.fetchStart = fetchStart;
	}

	public void setDomainLookupStart(long domainLookupStart) {
		this.domainLookupStart = domainLookupStart;
	}

	public void setDomainLookupEnd(long domainLookupEnd) {
		this.domainLookupEnd = domainLookupEnd;
	}

	public void setConnectStart(long connectStart) {
		this.connectStart = connectStart;
	}

	public void setConnectEnd(long connectEnd) {
		this.connectEnd = connectEnd;
	}

	public void setSecureConnectionStart(long secureConnectionStart) {
		this.secureConnectionStart = secureConnectionStart;
	}

	public void setRequestStart(long requestStart) {
		this.requestStart = requestStart;
	}

	public void setResponseStart(long responseStart) {
		this.responseStart = responseStart;
	}

	public void setResponseEnd(long responseEnd) {
		this.responseEnd = responseEnd;
	}

	public void setUnloadEventStart(long unloadEventStart) {
		this.unloadEventStart = unloadEventStart;
	}

	public void setUnloadEventEnd(long unloadEventEnd) {
		this.unloadEventEnd = unloadEventEnd;
	}

	public void setDomLoading(long domLoading) {
		this.domLoading = domLoading;
	}

	public void setDomInteractive(long domInteractive) {
		this.domInteractive = domInteractive;
	}

	public void setDomContentLoadedEventStart(long domContentLoadedEventStart) {
		this.domContentLoadedEventStart = domContentLoadedEventStart;
	}

	public void setDomContentLoadedEventEnd(long domContentLoadedEventEnd) {
		this.domContentLoadedEventEnd = domContentLoadedEventEnd;
	}

	public void setDomComplete(long domComplete) {
		this.domComplete = domComplete;
	}

	public void setLoadEventStart(long loadEventStart) {
		this.loadEventStart = loadEventStart;
	}

	public void setLoadEventEnd(long loadEventEnd) {
		this.loadEventEnd = loadEventEnd;
	}

	public void setPageTime(long pageTime) {
		this.pageTime = pageTime;
	}

	public void setScTime(long sc_time){
		this.scTime = sc_time;
	}
	public void setScWidth(int sc_width){
		this.scWidth = sc_width;
	}
	public void setScHeight(int sc_height){
		this.scHeight = sc_height;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public JSONArray toJsonArray() {

		// Writes 31 values in positional order: the identity fields, the timing values in
		// navigation order, then page time, the screen values, app key and device id. Readers go
		// by index, so inserting or reordering in the middle changes the meaning of every later
		// slot.
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(uuid);
		jsonArray.put(timestamp);
		jsonArray.put(url);
		jsonArray.put(title);
		jsonArray.put(navigationStart);
		jsonArray.put(redirectStart);
		jsonArray.put(redirectEnd);
		jsonArray.put(fetchStart);
		jsonArray.put(domainLookupStart);
		jsonArray.put(domainLookupEnd);
		jsonArray.put(connectStart);
		jsonArray.put(connectEnd);
		jsonArray.put(secureConnectionStart);
		jsonArray.put(requestStart);
		jsonArray.put(responseStart);
		jsonArray.put(responseEnd);
		jsonArray.put(unloadEventStart);
		jsonArray.put(unloadEventEnd);
		jsonArray.put(domLoading);
		jsonArray.put(domInteractive);
		jsonArray.put(domContentLoadedEventStart);
		jsonArray.put(domContentLoadedEventEnd);
		jsonArray.put(domComplete);
		jsonArray.put(loadEventStart);
		jsonArray.put(loadEventEnd);
		jsonArray.put(pageTime);
		jsonArray.put(scTime);
		jsonArray.put(scWidth);
		jsonArray.put(scHeight);
		jsonArray.put(appKey);
		jsonArray.put(deviceId);

		return jsonArray;
	}

	public void setAppKey(String Key){
		this.appKey = Key;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public String describe() {
		return null;
	}

}
