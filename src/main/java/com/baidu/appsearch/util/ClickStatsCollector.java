/*
 * Collects click and show events for list items and reports them as aggregated statistics. Callers
 * queue raw events with addClick and addShow. flush groups the queued events by source id and tag
 * into one StatsEntry per group, counts the events and joins their positions, then records one
 * statistics call per group and clears the groups. While the server setting
 * "card_disp_click_tj_close" is true, all three operations return at once, so nothing is queued or
 * reported. getInstance hands out one process-wide instance.
 */
package com.baidu.appsearch.util;

import android.annotation.TargetApi;
import android.content.Context;

import com.baidu.appsearch.basestatisticsmgr.StatisticsHelper;
import com.baidu.appsearch.myapp.MyAppServerSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class ClickStatsCollector {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ClickStatsCollector instance;

    private Context context;

    /**
     * Raw click events waiting for the next flush; each entry holds only sourceId, position and
     * tag.
     */
    private List<StatsEntry> pendingClicks = new ArrayList<StatsEntry>();

    private List<StatsEntry> pendingShows = new ArrayList<StatsEntry>();

    /**
     * Per-flush aggregates keyed by "sourceId_tag"; flush fills this map and empties it again
     * before returning.
     */
    private HashMap<String, StatsEntry> entries = new HashMap<String, StatsEntry>();

    private ClickStatsCollector(Context context) {
        // The application context is kept so the singleton does not hold whichever context first
        // asked for it.
        this.context = context.getApplicationContext();
    }

    public synchronized static ClickStatsCollector getInstance(Context context) {
        if (instance == null) {
            instance = new ClickStatsCollector(context);
        }

        return instance;
    }

    public void addClick(int sourceId, int position, String tag) {
        // When the setting is true the event is dropped instead of queued.
        if (MyAppServerSettings.getInstance(context).getBooleanSetting("card_disp_click_tj_close")) {
            return;
        }

        StatsEntry entry = new StatsEntry();
        entry.sourceId = sourceId;
        entry.position = position;
        entry.tag = tag;
        pendingClicks.add(entry);
    }

    public void addShow(int sourceId, int position, String tag) {
        if (MyAppServerSettings.getInstance(context).getBooleanSetting("card_disp_click_tj_close")) {
            return;
        }

        StatsEntry entry = new StatsEntry();
        entry.sourceId = sourceId;
        entry.position = position;
        entry.tag = tag;
        pendingShows.add(entry);
    }

    public synchronized void flush() {
        if (MyAppServerSettings.getInstance(context).getBooleanSetting("card_disp_click_tj_close")) {
            return;
        }
        
        // With no pending clicks the method returns before reading pendingShows, so queued shows
        // wait until a flush finds at least one click.
        if (pendingClicks.size() == 0) {
            return;
        }
        List<StatsEntry> temps = new ArrayList<ClickStatsCollector.StatsEntry>();
        for (StatsEntry e : pendingClicks) {
            // Example: clicks (5, 2, "a") and (5, 7, "a") both map to key "5_a", which gives
            // clickCount 2 and clickPositions "2_7_".
            String key = e.sourceId + "_" + e.tag;
            if (entries.containsKey(key)) {
                StatsEntry entry = entries.get(key);
                entry.clickCount++;
                entry.clickPositions = entry.clickPositions + e.position + "_";
            } else {
                StatsEntry entry = new StatsEntry();
                entry.key = key;
                entry.sourceId = e.sourceId;
                entry.tag = e.tag;
                entry.clickCount = 1;
                entry.clickPositions = e.position + "_";
                entries.put(key, entry);
            }
            temps.add(e);
        }

        // removeAll matches through StatsEntry.equals, which compares sourceId, position and tag;
        // temps holds every event just iterated, so the list ends up empty.
        pendingClicks.removeAll(temps);
        temps.clear();

        // Shows merge into the same map, so a key seen in both loops yields one entry with click
        // and show data. A show (5, 3, "a") adds showCount 1 and showPositions "3_" to the "5_a"
        // entry.
        for (StatsEntry e : pendingShows) {
            String key = e.sourceId + "_" + e.tag;
            if (entries.containsKey(key)) {
                StatsEntry entry = entries.get(key);
                entry.showCount++;
                entry.showPositions = entry.showPositions + e.position + "_";
            } else {
                StatsEntry entry = new StatsEntry();
                entry.key = key;
                entry.sourceId = e.sourceId;
                entry.tag = e.tag;
                entry.showCount = 1;
                entry.showPositions = e.position + "_";
                entries.put(key, entry);
            }
            temps.add(e);
        }

        pendingShows.removeAll(temps);
        temps.clear();

        // One record per key, with the counts passed as strings and each position list still
        // ending in an underscore.
        for (StatsEntry entry : entries.values()) {
            StatisticsHelper.getSowhatInstance(context).recordArgs("900002",
                    String.valueOf(entry.sourceId), entry.tag, String.valueOf(entry.clickCount),
                    String.valueOf(entry.showCount), entry.showPositions, entry.clickPositions );
             
        }
        // Clearing the map makes each flush report only events queued since the previous flush.
        entries.clear();
    }

    /**
     * Used both as a queued raw event (sourceId, position, tag) and as an aggregate (key, counts,
     * position lists); which fields matter depends on whether a pending list or the map holds it.
     */
    class StatsEntry {
        int sourceId;

        int position;

        String tag;

        // key of entries hashmap
        String key;

        // click count
        int clickCount = 0;

        // show count
        int showCount = 0;

        // click positions
        String clickPositions = "";

        // show positions
        String showPositions = "";

        /**
         * Equality ignores key, counts and positions, so two raw events with the same source,
         * position and tag are equal.
         */
        @TargetApi(19)
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            StatsEntry other = (StatsEntry) o;
            return sourceId == other.sourceId &&
                    position == other.position &&
                    Objects.equals(tag, other.tag);
        }

        @TargetApi(19)
        @Override
        public int hashCode() {
            return Objects.hash(sourceId, position, tag);
        }

        @Override
        public String toString() {
            return "{" +
                    "key='" + key + '\'' +
                    ", M=" + clickCount +
                    ", N=" + showCount +
                    ", sp='" + clickPositions + '\'' +
                    ", cp='" + showPositions + '\'' +
                    '}';
        }
    }
}
