/*
 * Declares host URL helpers, an id getter, and a data-plus-key byte transform.
 */
package com.baidu.megapp.maruntime;

public interface IUrlUtil {
	String getUrl(String identify);
	String processUrl(String url);
	String getUid();
	byte[] NativeBdsAe(String data,String key);
}
