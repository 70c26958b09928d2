/*
 * Carries the timing of one resource fetched by a WebView page, tagged with the hosting page url,
 * app key and device id. CalledByWebview builds one of these per payload entry. toJsonArray writes
 * the 21 fields as a keyless array in declaration order, and that order differs from NavTiming's
 * for the timing fields the two classes share.
 */
package com.baidu.xray.agent.web;

import com.baidu.xray.agent.event.model.EventRecord;

import org.json.JSONArray;

public class ResourceTiming implements EventRecord {

	private String uuid = null;
	private long timestamp = 0;
	/**
	 * The hosting page url; the resource's own address is kept in name, with any query string
	 * removed.
	 */
	private String url = null;
	private String name = null;
	private long connectStart = 0;
	private long connectEnd = 0;
	private long domainLookupStart = 0;
	private long domainLookupEnd = 0;
	/**
	 * Never negative in a stored record, because such entries are skipped before insert.
	 */
	private long duration = 0;
	/**
	 * Set from the entry's entryType, or the empty string when the key is absent; initiatorType
	 * below is filled the same way.
	 */
	private String entryType = null;
	private long fetchStart = 0;
	private String initiatorType = null;
	private long redirectStart = 0;
	private long redirectEnd = 0;
	private long requestStart = 0;
	private long responseStart = 0;
	private long responseEnd = 0;
	private long secureConnectionStart = 0;
	private long startTime = 0;
	/**
	 * Defaults to an empty string, while the other String fields start as null.
	 */
	private String appKey = "";
	private String deviceId = "";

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

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setEntryType(String entryType) {
		this.entryType = entryType;
	}

	public void setInitiatorType(String initiatorType) {
		this.initiatorType = initiatorType;
	}

	@Override
	public JSONArray toJsonArray() {

		// Writes 21 values by position. Readers go by index, so this order must stay stable: new
		// fields belong at the end.
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(uuid);
		jsonArray.put(timestamp);
		jsonArray.put(url);
		jsonArray.put(name);
		jsonArray.put(connectStart);
		jsonArray.put(connectEnd);
		jsonArray.put(domainLookupStart);
		jsonArray.put(domainLookupEnd);
		jsonArray.put(duration);
		jsonArray.put(entryType);
		jsonArray.put(fetchStart);
		jsonArray.put(initiatorType);
		jsonArray.put(redirectStart);
		jsonArray.put(redirectEnd);
		jsonArray.put(requestStart);
		jsonArray.put(responseStart);
		jsonArray.put(responseEnd);
		jsonArray.put(secureConnectionStart);
		jsonArray.put(startTime);
		jsonArray.put(appKey);
		jsonArray.put(deviceId);

		return jsonArray;
	}

	public void setAppKey(String Key){
		this.appKey = Key;
	}

	@Override
	public String describe() {
		return null;
	}

}
