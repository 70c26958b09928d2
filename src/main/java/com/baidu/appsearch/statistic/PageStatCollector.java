/*
 * Collects per-page timing events keyed by a page guid and later turns them into one statistics
 * record per page. recordPageEvent stores the first timestamp of each event name in arrival order.
 * It filters events by the guid's action prefix against a comma-separated list that reloadActions
 * reads from AppConfig, and cancelPageCreate marks a page so its later events are dropped.
 * reportPageStats walks every stored page on a background task, derives load, render, failure,
 * request and per-card durations from the event order, hands the result to StatisticProcessor and
 * then clears all stored pages. A single shared instance is created on first use with the first
 * Context passed.
 */
package com.baidu.appsearch.statistic;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.config.AppConfig;
import com.baidu.appsearch.util.Utility;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class PageStatCollector {
    /**
     * Maps each guid to its events in arrival order, each event name mapping to the time it was
     * first recorded; the order matters because card names and reload intervals are derived by
     * walking it.
     */
    private ConcurrentHashMap<String, LinkedHashMap<String, Long>> pageTimes = new ConcurrentHashMap<String, LinkedHashMap<String, Long>>();
    /**
     * Per-guid flag that cancelPageCreate sets to false, which makes recordPageEvent ignore
     * further events for that guid.
     */
    private ConcurrentHashMap<String, Boolean> pageEnabled = new ConcurrentHashMap<String, Boolean>();

    private Context mContext;

    private HashSet<String> actionSet = new HashSet<String>();

    private static PageStatCollector sInstance;

    private PageStatCollector(Context context) {
        mContext = context;
        reloadActions();
    }

    /**
     * Double-checked lazy creation; once the instance exists, the context given on later calls is
     * ignored.
     */
    public static PageStatCollector getInstance(Context context) {
        if (null == sInstance) {
            synchronized (PageStatCollector.class) {
                if (null == sInstance) {
                    sInstance = new PageStatCollector(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Rebuilds the action filter from the config value, e.g. "home,detail" enables just those two
     * actions; an empty or missing value leaves the set empty.
     */
    public synchronized void reloadActions() {
        actionSet.clear();
        String actions = AppConfig.getInstance(mContext).getStringValue("request_stat_actions");
        if (!TextUtils.isEmpty(actions)) {
            for (String action : actions.split(",")) {
                actionSet.add(action);
            }
        }
    }

    // An empty action list enables every action.
    private synchronized boolean isActionEnabled(String action) {
        return actionSet.size() == 0 ? true : actionSet.contains(action);
    }

    public void recordPageEvent(String guid, String event, long time) {
        if (TextUtils.isEmpty(guid) || TextUtils.isEmpty(event)) {
            return;
        }

        // The action is the guid prefix before the first "___", e.g. "home___42" gives "home"; a
        // guid without it keeps an empty action and is dropped below.
        String action = "";
        if (guid.contains("___")) {
            action = guid.substring(0, guid.indexOf("___"));
        }

        if (!isActionEnabled(action)) {
            return;
        }

        if (TextUtils.isEmpty(action)) {
            return;
        }

        // A create event marks a guid that is not yet tracked as enabled, so a cancelled guid
        // becomes active again once a report has cleared its old times.
        if (TextUtils.equals("page_create_view", event)) {
            if (!pageTimes.containsKey(guid)) {
                pageEnabled.put(guid, true);
            }
        }
        if (pageEnabled.get(guid) != null && !pageEnabled.get(guid)) {
            return;
        }

        LinkedHashMap<String, Long> timeMap;

        if (pageTimes.containsKey(guid)) {
            timeMap = pageTimes.get(guid);
        } else {
            timeMap = new LinkedHashMap<String, Long>();
        }

        // Only the first occurrence of an event name is kept, so a repeated event does not move
        // its timestamp.
        if (!timeMap.containsKey(event)) {
            timeMap.put(event, time);
        }
        pageTimes.put(guid, timeMap);
    }

    /**
     * Only guids that have seen a create event can be cancelled; others are left untouched.
     */
    public void cancelPageCreate(String guid) {
        if (pageEnabled.containsKey(guid)) {
            pageEnabled.put(guid, false);
        }
    }

    public void reportPageStats() {
        Utility.executeSafeAsyncTask(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    for (String guid : pageTimes.keySet()) {
                        HashMap<String, String> values = new HashMap<String, String>();
                        // The reported page name is the guid up to ">>", e.g. "home___42>>tab"
                        // reports "home___42".
                        if (guid.contains(">>")) {
                            values.put("page", guid.substring(0, guid.indexOf(">>")));
                        } else {
                            values.put("page", guid);
                        }
                        LinkedHashMap<String, Long> timeMap = pageTimes.get(guid);
                        String card = "";
                        StringBuilder allCards = new StringBuilder();


                        long pageCreate = 0, pageFocusIn = 0, pageLoaded = 0, pageDestroy = 0, renderEnd = 0;
                        long requestStart = 0, requestEnd = 0, reloadTime = 0, reloadTmp = 0;
                        if (timeMap == null) {
                            continue;
                        }

                        String key;
                        for (String event : timeMap.keySet()) {
                            key = event;
                            // Event keys may look like "event:card>"; the card name applies from the next event on.
                            String nextCard = card;
                            long time = timeMap.get(event);
                            // The key is the text before ":" and the card name the text between
                            // ":" and ">", e.g. "page_net:hot>" gives key "page_net" and card
                            // "hot".
                            if (event.contains(":")) {
                                key = event.substring(0, event.indexOf(":"));
                                if (event.contains(">")) {
                                    nextCard = event.substring(event.indexOf(":") + 1, event.indexOf(">"));
                                }
                            }
                            switch (key) {
                                case "page_create_view":
                                    pageCreate = time;
                                    break;
                                case "page_get_focus":
                                    pageFocusIn = time;
                                    break;
                                case "page_first_loaded":
                                    pageLoaded = time;
                                    break;
                                case "page_destroy_view":
                                    pageDestroy = time;
                                    break;
                                case "page_net":
                                case "page_cache":
                                case "page_default":
                                    renderEnd = time;
                                    // Appends the card that was active before this event with its
                                    // time since the last reload, or since zero if no reload
                                    // happened; these entries get no trailing comma.
                                    allCards.append(card + ":" + String.valueOf(renderEnd - reloadTmp));
                                    break;
                                case "page_start_request":
                                    requestStart = time;
                                    break;
                                case "page_end_request":
                                    requestEnd = time;
                                    break;
                                case "page_reload":
                                    // The first reload only starts the interval; each later reload
                                    // records the card's time since the previous reload, e.g.
                                    // reloads at 1000 and 1600 add "card:600,".
                                    if (reloadTmp == 0) {
                                        reloadTmp = time;
                                    } else {
                                        allCards.append(card + ":" + String.valueOf(time - reloadTmp));
                                        allCards.append(",");
                                        reloadTime = time;
                                        reloadTmp = reloadTime;
                                    }
                                default:
                                    break;
                            }
                            card = nextCard;
                        }
                        // Only pages that have both a create and a focus event produce a record.
                        if (pageCreate != 0 && pageFocusIn != 0) {
                            // Time the loaded page waited before gaining focus is not counted:
                            // loaded at 100 and focused at 300 removes 200; a focus before the
                            // load gives a negative value, which is clamped to zero.
                            long squanderTime = pageLoaded != 0 ? pageFocusIn - pageLoaded : 0;
                            if (squanderTime <= 0) {
                                squanderTime = 0;
                            }
                            values.put("page_all_time", String.valueOf(renderEnd - pageCreate - squanderTime));
                            values.put("page_load_time", String.valueOf(pageLoaded - pageCreate));
                            // A failure time is reported when the page was destroyed after
                            // creation and either never rendered, rendered only after destruction,
                            // or reloaded after it.
                            if (pageDestroy > pageCreate && (renderEnd == 0 || renderEnd > pageDestroy || reloadTime > pageDestroy)) {
                                values.put("page_failed_time", String.valueOf(pageDestroy - pageCreate - squanderTime));
                            }
                            if (requestEnd != 0 && requestStart != 0) {
                                values.put("page_request_time", String.valueOf(requestEnd - requestStart));
                            } else {
                                values.put("page_request_time", "0");
                            }
                            values.put("page_card_time", allCards.toString());
                            StatisticProcessor.addValueJsonUEStatisticCache(mContext, "020108", values);
                        }
                    }
                    // Clears every page, including pages that were not reported, so each event
                    // reaches at most one report.
                    pageTimes.clear();
                }
            }
        });
    }
}
