/*
 * Filters monitoring records by type code and agent configuration, then queues each record that
 * passes onto one background thread, which pairs it with a snapshot from
 * AgentManager.buildCurrentData() and adds it to the agent's in-memory data buffer. insertCache is
 * the entry point. Callers pass a type code such as "nt", "er", "ir", "sq" or "custom", and that
 * code picks both the filters and the cast applied to the record. The remaining helpers parse a
 * host or IP from an address string, copy request fields between socket transaction states, turn
 * connection errors into "er" records, and stamp tracing headers on HttpURLConnection requests.
 */
package com.baidu.xray.agent.transaction;

import android.os.Build;
import android.text.TextUtils;

import com.baidu.xray.agent.AgentState;
import com.baidu.xray.agent.XraySDK;
import com.baidu.xray.agent.AgentConfig;
import com.baidu.xray.agent.collector.NetworkUtil;
import com.baidu.xray.agent.db.DurationRecord;
import com.baidu.xray.agent.upload.AgentManager;
import com.baidu.xray.agent.upload.EventPayload;
import com.baidu.xray.agent.event.model.AppSessionRecord;
import com.baidu.xray.agent.event.model.EventRecord;
import com.baidu.xray.agent.event.model.UserActionEvent;
import com.baidu.xray.agent.socket.TransactionStateHolder;
import com.baidu.xray.agent.util.DomainUtils;
import com.baidu.xray.agent.util.Logger;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class RecordCache {

    // DNS lookup time in ms per host, filled by the OkHttp interceptor
    public static final ConcurrentHashMap<String, Integer> dnsTimes = new ConcurrentHashMap<>();
    /**
     * Returns the host part of an address string such as "host/ip:port".
     *
     * @param serializable serializable object
     * @return host
     */
    public static String parseHost(Serializable serializable) {
        if (serializable == null) {
            return "";
        }

        try {
            String address = serializable.toString();
            String[] parts = address.split("[/]");

            if (parts != null && parts.length == 2) {
                if (!TextUtils.isEmpty(parts[0])) {
                    return parts[0];
                }

                if (parts[1] != null) {
                    if (parts[1].contains(":")) {
                        String[] addrArray = parts[1].split("[:]");
                        return addrArray[0];
                    }

                    return parts[1];
                }
            }
        } catch (Exception ex) {
            Logger.error("getHostAddr error!!", ex);
        }

        // Reached when the piece count is not two or an exception was caught, so callers get ""
        // rather than null.
        return "";
    }

    public static String parseIp(Serializable serializable) {
        if (serializable == null) {
            return "";
        }

        try {
            String address = serializable.toString();
            String[] parts = address.split("/");

            if (parts == null || parts.length != 2) {
                return "";
            }

            if (!TextUtils.isEmpty(parts[1])) {
                // "/ip:port"
                if (parts[1].contains(":")) {
                    String[] addrArray = parts[1].split("[:]");
                    return addrArray[0];

                    // "/ip"
                } else {
                    return parts[1];
                }
            }
        } catch (Exception ex) {
            Logger.error("getIpAddr error!", ex);
        }

        return "";
    }

    /**
     * A single worker thread runs every queued write. Log and data buffer additions therefore
     * happen off the caller's thread, in the order insertCache submitted them.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Every check runs on the caller's thread, and any check may return early, so a record reaches
     * the data buffer only if it passes all of them; only the buffer write is queued. Exceptions
     * are logged by the outer catch and the record is dropped, including a ClassCastException when
     * a type code is paired with the wrong record class.
     */
    public static void insertCache(final EventRecord record, final String type) {
        try {
            if (!XraySDK.getAgentConfig().isEnabled()) {
                return;
            }

            if (type.equals("bh")) {
                Logger.debug("用户行为分析：" + ((AppSessionRecord) record).describe());
            }

            // The memory-log path runs before the type filters. A "custom" record goes only to the
            // log buffer and returns here, while an "ir" record with a non-empty description is
            // logged and then continues to the filters below. When memory logging is off, "custom"
            // records skip this block and take the normal data path.
            if (XraySDK.getAgentConfig().isLogToMemoryEnabled()) {
                if (type.equals("custom")) {
                    Logger.debug("------- 往内存中插Custom log Log -------");
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AgentManager.getInstance().getLogConfig().add(record.describe());
                            } catch (Exception ex) {
                                Logger.error("添加log数据到内存失败！！", ex);
                            }
                        }
                    };
                    executor.execute(task);
                    return;
                } else if (type.equals("ir")) {
                    if (AgentState.logCaptureEnabled) {
                        Logger.debug("------- 往内存中插log Log -------");
                        UserActionEvent event = (UserActionEvent) record;
                        if (event.getDescription() != null && event.getDescription().length() > 0) {
                            Runnable task = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Logger.debug("------- 往内存中插log Log -------");
                                        AgentManager.getInstance().getLogConfig().add(record.describe());
                                    } catch (Exception ex) {
                                        Logger.error("添加log数据到内存失败！！", ex);
                                    }
                                }
                            };
                            executor.execute(task);
                        }
                    }
                }
            }

            // Network and error records are dropped when network monitoring is off, and on every
            // device at API 27 or above regardless of URL.
            if (type.equals("nt") || type.equals("er")) {
                if (!XraySDK.getAgentConfig().isNetworkMonitorEnabled()) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    // API 27 及以上不采集网络数据
                    return;
                }

                // A URL matching a non-empty configured pattern is kept only if URL matching is
                // enabled. A URL that does not match is kept unless its host is in the excluded
                // domains. Records under these codes that are not TransactionState skip this
                // check.
                if (record instanceof TransactionState) {
                    TransactionState thisInfo = (TransactionState) record;
                    final String domain = DomainUtils.extractHost(thisInfo.getUrl());

                    String interceptPattern = XraySDK.getAgentConfig().getUrlPattern();
                    Pattern pattern = Pattern.compile(interceptPattern);
                    Matcher matcher = pattern.matcher(thisInfo.getUrl());
                    try {
                        if ((interceptPattern != null && interceptPattern.length() > 0) && matcher.find()) {
                            if (!XraySDK.getAgentConfig().isUrlMatchEnabled()) {
                                return;
                            }
                        } else if (XraySDK.getAgentConfig().getExcludedDomains().contains(domain)) {
                            return;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            if (type.startsWith("wv_")) {
                if (!XraySDK.getAgentConfig().isWebViewEnabled()) {
                    return;
                }
            }

            if (type.equals("ir")) {
                UserActionEvent event = (UserActionEvent) record;
                // The limit is strict, so a duration of exactly 10000 is kept.
                if (!XraySDK.getAgentConfig().isEventEnabled() || event.getDuration() > 10000L) {
                    // 丢弃过长的记录
                    return;
                }
            }

            if (type.equals("bp")) {
                if (!XraySDK.getAgentConfig().isEventEnabled() || !XraySDK.getAgentConfig().isPerformanceEnabled()) {
                    return;
                }
            }

            if (type.equals("sq")) {
                if (!XraySDK.getAgentConfig().isSqlEnabled()) {
                    return;
                }
                // A query is kept only when its duration is at least both
                // AgentState.minSqlDuration and the configured minimum, and at most 30000. For
                // example, with minimums 5 and 20, durations 4 and 19 are dropped, 20 and 30000
                // are kept, and 30001 is dropped.
                final DurationRecord durRecord = (DurationRecord) record;
                if (durRecord.getDuration() < AgentState.minSqlDuration) {
                    return;
                }

                if (durRecord.getDuration() > 30000L) {
                    return;
                }
                if (durRecord.getDuration() < XraySDK.getAgentConfig().getMinDuration()) {
                    return;
                }
            }
            if (type.equals("vd")) {
                Logger.debug(record.describe());
                if (!XraySDK.getAgentConfig().isVideoEnabled()) {
                    Logger.info("视频采集开关关闭，数据不保存！");
                    return;
                }
            }

            // The record is serialized only when the worker runs this task. Changes made to it
            // after insertCache returns but before the task runs therefore appear in the cached
            // JSON.
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONArray event = record.toJsonArray();
                        // Only "nt" transactions get these completeness checks, so "er" records
                        // with zero timings still pass. An "nt" record needs a non-zero
                        // first-packet time, a response time below 120000 and a non-zero TCP time,
                        // plus a non-zero SSL time when the port is 443.
                        if (type.equals("nt") && record instanceof TransactionState) {
                            TransactionState data = (TransactionState) record;
                            if (data.getFirstPackageTime() == 0 || data.getResponseTime() >= 120000) {
                                Logger.info("首包时间 == 0, 无效数据，丢弃！");
                                return;
                            }
                            if (data.getTcpTime() == 0) {
                                Logger.info("tcp == 0, 无效数据，丢弃！");
                                return;
                            }
                            if (data.getPort() == 443) {
                                // https
                                if (data.getSslTime() == 0) {
                                    Logger.info("https，ssl=0，无效数据，丢弃！");
                                    return;
                                }
                            }

                            Logger.debug("->II 入库的数据 funcName = " + data.toString());
                        }

                        // The snapshot is taken when the worker runs, not when insertCache was
                        // called.
                        JSONArray sysInfoArray = AgentManager.getInstance().buildCurrentData().toJsonArray();

                        EventPayload wrapper = new EventPayload(sysInfoArray, event);
                        // 插入 APM 数据本地缓冲区
                        AgentManager.getInstance().getDataConfig().add(wrapper.buildJson(type));
                    } catch (Exception ex) {
                        Logger.error("添加apm数据到内存失败！！", ex);
                    }
                }
            };

            executor.execute(task);

            // Set right after scheduling, before the worker has written the record and regardless
            // of whether that write succeeds.
            if (type.equals("bh")) {
                AgentState.behaviorRecorded = true;
            }
        } catch (Exception ex) {
            Logger.error("[insert cache]", ex);
        }
    }

    /**
     * Copies request and timing fields from the holder's latest socket state onto state. If the
     * holder has no latest state, state is left unchanged.
     */
    public static void copyRequestInfo(TransactionStateHolder holder, com.baidu.xray.agent.socket.TransactionState state) {
        com.baidu.xray.agent.socket.TransactionState source = holder.getLatestState();
        if (source != null) {
            state.setTimeStamp(source.getTimeStamp());
            state.setDnsTime(source.getDnsTime());
            state.setFuncName(source.getFuncName());
            state.setScheme(source.getScheme());
            state.setHost(source.getHost());
            state.setPort(source.getPort());
            state.setPath(source.getPath());
            state.setIp(source.getIp());
            state.setRequestEndTime(source.getRequestEndTime());
            state.setResponseEndTime(source.getResponseEndTime());
            state.setTcpTime(source.getTcpTime());
            state.setSslTime(source.getSslTime());
            state.setBytesSent(source.getBytesSent());
            state.setBytesReceived(source.getBytesReceived());
            state.setAppData(source.getAppData());
            state.addHeaders(source.getHeaders());
            state.setRequestMethod(source.getRequestMethod());
        }
    }

    public static void recordError(String host, int port, String route, Exception ex) {
        if (!NetworkUtil.isConnected()) {
            return;
        }

        TransactionState state = new TransactionState();
        state.setTraceId(UUID.randomUUID().toString());
        state.setTimestamp(System.currentTimeMillis());
        state.setPageName(AgentConfig.pageName);
        state.setFuncName(route);
        if (TextUtils.isEmpty(host)) {
            host = "unknown";
        }
        if (port == 443) {
            state.setUrl("https://" + host);
        } else {
            state.setUrl("http://" + host);
        }
        // Error details are filled in from ex before the save check, so the cached record carries
        // them.
        ErrorCodeResolver.resolveErrorCode(state, ex);

        // The saved flag is set before insertion so the same state is not cached twice. A record
        // that insertCache's filters reject is still marked saved.
        if (!state.isSaved()) {
            state.setSaved(true);
            state.setState(TransactionState.State.COMPLETE);
            insertCache(state, "er");
            Logger.info("aps error 保存数据成功：\n" + state.toJsonArray().toString());
        }
    }

    /**
     * Adds a fresh trace id and a "route;startTime;dnsTime" value, the same format TracedCall puts
     * on OkHttp requests; for example, route "okHttp", start 1000 and DNS time 12 give
     * "okHttp;1000;12". A null connection is left untouched.
     */
    public static void injectHeaders(HttpURLConnection conn, long startTime, String route, int dnsTime) {
        if (conn != null) {
            conn.setRequestProperty("XRAY-TRACEID", UUID.randomUUID().toString());
            conn.setRequestProperty("XRAY-REQ-FUNC-ST-DNS", route + ";" + startTime + ";" + dnsTime);
        }
    }

}
