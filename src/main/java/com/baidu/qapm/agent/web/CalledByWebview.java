/*
 * Takes performance data that page JavaScript passes to resback, parses it as JSON and turns it
 * into records passed to Reporter.a. A message goes further only if its type is xray_monitor, its
 * url is set and is not about:blank, and it has or yields a domain. dataType then selects
 * navigation timing (one object, one record), resource timing (an array, one record per kept
 * entry) or script errors (an array, one record per entry). Each record gets a fresh random UUID,
 * and numeric fields missing from the payload default to zero. Failures are caught per message,
 * per branch and per array entry, so one bad element does not stop the rest.
 */
package com.baidu.qapm.agent.web;

import android.webkit.JavascriptInterface;

import com.baidu.qapm.agent.AgentConstants;
import com.baidu.qapm.agent.e.Reporter;
import com.baidu.qapm.agent.f.LogUtil;
import com.baidu.qapm.agent.f.UrlUtil;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalledByWebview {
    /**
     * Copied only into navigation records; resource and error records never receive it.
     */
    public String title = "";

    public CalledByWebview(String title) {
        this.title = title;
    }

    @JavascriptInterface
    public void resback(String perfData) {

        LogUtil.am("【resback】WebView Resource -------- JS Callback Data : " + perfData);
        // Wall-clock milliseconds around handleResource. The difference, the cost of parsing and
        // dispatching one message, is passed to LogUtil.al.
        long startTime = System.currentTimeMillis();
        handleResource(perfData);
        long endTime = System.currentTimeMillis();
        LogUtil.al("JSON解析 nav&res 信息耗时：" + (endTime-startTime) + "ms");
    }

    /**
     * Returns true for entries to skip: null, empty, or a name ending in apm.min.js, such as
     * lib/apm.min.js. A name like lib/a.js returns false and is kept.
     */
    private boolean checkName(String name) {
        if (name != null) {
            if (name.equals("")) {
                return true;
            } else {
                if (name.endsWith("apm.min.js")) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @param perfData to parse web js perfData
     */
    private void handleResource(String perfData) {
        try {
            // replaceData turns null into an empty string; JSONObject rejects that, and the outer
            // catch ends the message.
            String data = replaceData(perfData);
            JSONObject jsonObject = new JSONObject(data);
            // A missing or JSON-null type stops processing before the string comparison below.
            if (jsonObject.isNull("type")) return;
            String type = jsonObject.optString("type", null);
            if (type == null || !type.equals("xray_monitor")) return;
            String url = jsonObject.optString("url", "");
            String domain = jsonObject.optString("domain", "");
            String dataType = jsonObject.optString("dataType", "");
            // url=about:blank
            if (url.equals("about:blank") || url.equals("")) {
                // Pages with no real address produce no records of any kind.
                return;
            }
            // domain only decides whether the message continues. When the payload lacks it,
            // UrlUtil.ae(url) supplies one, and a result that is still empty drops the message.
            if (domain.equals("")) {
                if (url.equals("")) {
                    return;
                } else {
                    //从url中截取
                    domain = UrlUtil.ae(url);
                }
            }
            if (domain.equals("")) return;

            // The three dataType checks are separate ifs, but one string equals at most one of
            // nav, res and jserror, so at most one branch runs.
            if (dataType.equals("nav")) {
                try {
                    JSONObject payload = null;
                    payload = jsonObject.getJSONObject("payload");
                    // An empty payload object yields no navigation record.
                    if (payload.length() > 0) {
                        NavigationTimingInfo nav = new NavigationTimingInfo();
                        
                        //UUIDNumber
                        nav.b(UUID.randomUUID().toString());
                        //时间戳
                        nav.m(System.currentTimeMillis());
                        //页面url
                        nav.setUrl(url);
                        //Title
                        nav.setTitle(title);
                        //导航时间
                        long navigationStart = payload.optLong("navigationStart", 0);
                        //重定向开始
                        long redirectStart = payload.optLong("redirectStart", 0);
                        //重定向结束
                        long redirectEnd = payload.optLong("redirectEnd", 0);
                        //fetchStart
                        long fetchStart = payload.optLong("fetchStart", 0);
                        //domainLookupStart
                        long domainLookupStart = payload.optLong("domainLookupStart", 0);
                        //domainLookupEnd
                        long domainLookupEnd = payload.optLong("domainLookupEnd", 0);
                        //connectStart
                        long connectStart = payload.optLong("connectStart", 0);
                        //connectEnd
                        long connectEnd = payload.optLong("connectEnd", 0);
                        //secureConnectionStart
                        long secureConnectionStart = payload.optLong("secureConnectionStart", 0);
                        //requestStart
                        long requestStart = payload.optLong("requestStart", 0);
                        //responseStart
                        long responseStart = payload.optLong("responseStart", 0);
                        //responseEnd
                        long responseEnd = payload.optLong("responseEnd", 0);
                        //unloadEventStart
                        long unloadEventStart = payload.optLong("unloadEventStart", 0);
                        //unloadEventEnd
                        long unloadEventEnd = payload.optLong("unloadEventEnd", 0);
                        //domLoading
                        long domLoading = payload.optLong("domLoading", 0);
                        //domInteractive
                        long domInteractive = payload.optLong("domInteractive", 0);
                        //domContentLoadedEventStart
                        long domContentLoadedEventStart = payload.optLong("domContentLoadedEventStart", 0);
                        //domContentLoadedEventEnd
                        long domContentLoadedEventEnd = payload.optLong("domContentLoadedEventEnd", 0);
                        //domComplete
                        long domComplete = payload.optLong("domComplete", 0);
                        //loadEventStart
                        long loadEventStart = payload.optLong("loadEventStart", 0);
                        //loadEventEnd
                        long loadEventEnd = payload.optLong("loadEventEnd", 0);

                        // responseEnd 为 0 且 responseStart 不为 0 时,
                        // 依次取 domLoading domInteractive domContentLoadedEventStart domContentLoadedEventEnd domComplete
                        // 中第一个大于 responseStart 的值作为 responseEnd

                        if (responseEnd == 0 && responseStart != 0) {
                            // Fallback chain for a missing responseEnd. Example: responseStart
                            // 120, responseEnd 0, domLoading 0, domInteractive 300 gives
                            // responseEnd 300. If no later mark exceeds responseStart, responseEnd
                            // stays 0.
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

                        // domContentLoadedEventEnd 为 0 时取 domComplete 的值
                        if (domContentLoadedEventEnd == 0) {
                            // Runs after the responseEnd fallback, so that chain saw the raw
                            // value. If domComplete is also 0, the value stays 0.
                            domContentLoadedEventEnd = domComplete;
                        }

                        //赋值时间给客户端
                        nav.M(navigationStart);
                        nav.N(redirectStart);
                        nav.O(redirectEnd);
                        nav.P(fetchStart);
                        nav.Q(domainLookupStart);
                        nav.R(domainLookupEnd);
                        nav.S(connectStart);
                        nav.T(connectEnd);

                        nav.U(secureConnectionStart);
                        nav.V(requestStart);
                        nav.W(responseStart);
                        // The adjusted responseEnd and domContentLoadedEventEnd are handed over
                        // here, not the raw payload fields.
                        nav.X(responseEnd);
                        nav.Y(unloadEventStart);
                        nav.Z(unloadEventEnd);
                        nav.aa(domLoading);
                        nav.ab(domInteractive);
                        nav.ac(domContentLoadedEventStart);
                        nav.ad(domContentLoadedEventEnd);
                        nav.ae(domComplete);
                        nav.af(loadEventStart);
                        nav.ag(loadEventEnd);
                        // pageTime and the sc_ screenshot fields default to 0 when the page omits
                        // them.
                        long wvPageTime = payload.optLong("pageTime",0);
                        //截屏 时间 宽度 高度
                        long screenCapTime = payload.optLong("sc_time", 0);
                        int screenCapWidth = payload.optInt("sc_width", 0);
                        int screenCapHeight = payload.optInt("sc_height", 0);

                        nav.ah(wvPageTime);//wvPageTime,WebView用
                        nav.ai(screenCapTime);//截屏时间
                        nav.U(screenCapWidth);//截屏宽度
                        nav.V(screenCapHeight);//截屏高度
                        
                        // 附加项
                        nav.k(AgentConstants.m);
                        nav.az(MonitorWebViewClient.fI);
                        LogUtil.al("屏幕相关！！！！！sc_time=" + screenCapTime +
                                "; sc_width=" + screenCapWidth + "; sc_height=" + screenCapHeight);

                        // Exactly one navigation record per nav message, tagged wv_nav.
                        Reporter.a(nav, "wv_nav");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A missing or non-object payload throws from getJSONObject and ends only this
                    // branch; the message produces nothing.
                    LogUtil.c("WebView Resource Parse NavigationTiming Error : ", e);
                }

            }

            if (dataType.equals("res")) {
                try {
                    JSONArray payload = null;
                    // getJSONArray throws if payload is absent or not an array. This branch's own
                    // try catches that.
                    payload = jsonObject.getJSONArray("payload");
                    if (payload.length() > 0) {
                        for (int i = 0; i < payload.length(); i++) {

                            try {
                                // Each entry has its own try, so a malformed element is skipped
                                // and the loop goes on with the next one.
                                JSONObject subJsonObject = payload.getJSONObject(i);
                                ResourceTimingInfo resource = new ResourceTimingInfo();

                                //UUIDNumber
                                resource.b(UUID.randomUUID().toString());
                                //时间戳
                                resource.m(System.currentTimeMillis());
                                //页面url
                                resource.setUrl(url);

                                //name
                                String name = subJsonObject.optString("name", "");
                                // The UUID and timestamp are already set, but a skipped entry's
                                // record is simply dropped and never passed on.
                                if(checkName(name)){
                                    continue;
                                }
                                if(name != null && name.contains("?")){
                                    // Strips the query string so the same file fetched with
                                    // different queries reports one name, e.g. lib/a.js?v=3
                                    // becomes lib/a.js.
                                    name = name.substring(0,name.indexOf("?"));
                                }
                                //connectStart
                                long connectStart = subJsonObject.optLong("connectStart", 0);
                                //connectEnd
                                long connectEnd = subJsonObject.optLong("connectEnd", 0);
                                //domainLookupStart
                                long domainLookupStart = subJsonObject.optLong("domainLookupStart", 0);
                                //domainLookupEnd
                                long domainLookupEnd = subJsonObject.optLong("domainLookupEnd", 0);
                                //duration
                                long duration = subJsonObject.optLong("duration", 0);
                                // optLong truncates fractional timings toward zero, so -0.4
                                // becomes 0 and passes. Only entries whose duration truncates to
                                // -1 or lower are dropped.
                                if( duration < 0){
                                    continue;
                                }
                                
                                //entryType
                                String entryType = subJsonObject.optString("entryType", "");
                                //fetchStart
                                long fetchStart = subJsonObject.optLong("fetchStart", 0);
                                //initiatorType
                                String initiatorType = subJsonObject.optString("initiatorType", "");
                                //redirectStart
                                long redirectStart = subJsonObject.optLong("redirectStart", 0);
                                //redirectEnd
                                long redirectEnd = subJsonObject.optLong("redirectEnd", 0);
                                //requestStart
                                long requestStart = subJsonObject.optLong("requestStart", 0);
                                //responseStart
                                long responseStart = subJsonObject.optLong("responseStart", 0);
                                //responseEnd
                                long responseEnd = subJsonObject.optLong("responseEnd", 0);
                                //secureConnectionStart
                                long secureConnectionStart = subJsonObject.optLong("secureConnectionStart", 0);
                                //startTime
                                long startTime = subJsonObject.optLong("startTime", 0);

                                //设置值
                                resource.ax(name);
                                
                                resource.S(connectStart);
                                resource.T(connectEnd);
                                
                                resource.Q(domainLookupStart);
                                resource.R(domainLookupEnd);
                                
                                resource.setDuration(duration);
                                resource.aA(entryType);
                                resource.P(fetchStart);
                                resource.aB(initiatorType);
                                resource.N(redirectStart);
                                resource.O(redirectEnd);
                                resource.V(requestStart);
                                resource.W(responseStart);
                                resource.X(responseEnd);
                                resource.U(secureConnectionStart);
                                // All timing fields are whole milliseconds after optLong
                                // truncation; a startTime of 12.7 is stored as 12.
                                resource.setStartTime(startTime);
                                
                                //附加项
                                resource.k(AgentConstants.m);
                                resource.az(MonitorWebViewClient.fI);
                                // Each kept entry becomes its own wv_res record. setUrl receives
                                // the page url, while the entry's stripped name goes through ax.
                                Reporter.a(resource, "wv_res");

                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.ao("WebView Resource Parse ResourceTiming Error : " + e.getMessage());
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.c("WebView Resource Parse resourceTiming Error : ", e);
                }

            }

            if (dataType.equals("jserror")) {
                JSONArray payload = null;
                // Unlike nav and res, this lookup has no branch-level try. A missing or non-array
                // payload falls to the outer catch, and nothing is reported.
                payload = jsonObject.getJSONArray("payload");
                if (payload.length() > 0) {
                    for (int i = 0; i < payload.length(); i++) {
                        try {

                            JsErrorInfo jsErrorInfo = new JsErrorInfo();

                            // A non-object element throws here, so that entry is skipped by the
                            // per-entry catch.
                            JSONObject subJsonObject = payload.getJSONObject(i);
                            jsErrorInfo.b(UUID.randomUUID().toString());
                            // The time comes from the entry's own time field, defaulting to 0; the
                            // device clock is not read for error records.
                            long errorTime = subJsonObject.optLong("time", 0);
                            LogUtil.al("error 的时间是：" + errorTime);
                            jsErrorInfo.setTime(errorTime);//时间戳
                            jsErrorInfo.setUrl(url);

                            String errorUrl = subJsonObject.optString("url", "");
                            // An entry with no url of its own falls back to the page url, which
                            // the earlier checks guarantee is non-empty.
                            if (errorUrl == null || errorUrl.length() == 0) {
                                errorUrl = url;
                            }
                            jsErrorInfo.ax(errorUrl);//url

                            String message = subJsonObject.optString("msg", "");
                            jsErrorInfo.ay(message);
                            //发生错误的行
                            int line = subJsonObject.optInt("line", 0);
                            jsErrorInfo.S(line);
                            int column = subJsonObject.optInt("column", 0);
                            jsErrorInfo.T(column);
                            String errorType = subJsonObject.optString("type", "");
                            jsErrorInfo.av(errorType);
                            //错误堆栈信息
                            String stack = subJsonObject.optString("stack", "");
                            // The stack text arrives with any backslash-n sequences already turned
                            // into <br> by replaceData.
                            jsErrorInfo.N(stack);
                            Reporter.a(jsErrorInfo, "wv_js");

                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.ao("WebView Parse Error info : " + e.getMessage());
                        }

                    }
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
            // Catches the top-level parse failure, the jserror payload lookup and anything else
            // outside the inner tries. The rest of that message is abandoned.
            LogUtil.ao("WebView Resource Parse Error : " + e.getMessage());
        }


    }

    /**
     * 把下发的\n替换成<br>
     */
    private String replaceData(String data) {
        // Null input becomes an empty string, which the JSONObject constructor then rejects.
        if (data == null) {
            return "";
        }
        // Replaces the two-character text backslash plus n, not a newline character. A JSON string
        // value written as a\nb therefore parses as the literal a<br>b.
        return data.replace("\\n", "<br>");
    }
}
