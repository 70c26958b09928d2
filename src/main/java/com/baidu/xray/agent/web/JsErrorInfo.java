/*
 * Holds one JavaScript error reported from a WebView page. The setters fill it field by field, and
 * toJsonArray emits the values as a positional array.
 */
package com.baidu.xray.agent.web;

import com.baidu.xray.agent.event.model.EventRecord;

import org.json.JSONArray;

public class JsErrorInfo implements EventRecord {
	private String uuid = null;
	private long time = 0;
	private String url = null;
	/**
	 * The script location of the error; when the payload has none, it holds the page url instead.
	 */
	private String sourceUrl = null;
	private String message = null;
	private int lineNumber = 0;
	private int column = 0;
	private String type = null;
	private String stack = null;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setStack(String stack) {
		this.stack = stack;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	@Override
	public JSONArray toJsonArray() {

		// Emits nine values by position, with no keys, in field order starting with uuid. Readers
		// depend on that order, so a new field belongs at the end or every later slot shifts.
		JSONArray jsonArray = new JSONArray();
		
		jsonArray.put(uuid);
		jsonArray.put(time);
		jsonArray.put(url);
		jsonArray.put(sourceUrl);
		jsonArray.put(message);
		jsonArray.put(lineNumber);
		jsonArray.put(column);
		jsonArray.put(type);
		jsonArray.put(stack);
		
		return jsonArray;
	}

	@Override
	public String describe() {
		return null;
	}
}
