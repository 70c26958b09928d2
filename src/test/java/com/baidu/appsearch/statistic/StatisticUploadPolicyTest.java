package com.baidu.appsearch.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.basestatisticsmgr.BaseStatisticContentProvider;
import com.baidu.appsearch.basestatisticsmgr.BaseStatisticsManager;
import com.baidu.appsearch.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * The upload policy of stored UE events: nothing is sent before the interval has passed, and a
 * failed upload (server down) keeps the events for the next check.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticUploadPolicyTest extends TestApp {

    /**
     * The event type. It also names the rows in the provider and the preference that holds the
     * last upload time.
     */
    private static final String TYPE = "useraction_appsearch_android";
    /**
     * The event's key as it appears in the stored JSON text.
     */
    private static final String KEY = "\"key\":\"0119002\"";

    @Before
    public void resetStatistics() throws Exception {
        // The statistics singletons are reset so state from an earlier test does not carry over.
        StatisticsSingletons.reset();
    }

    @Test
    public void waitsForIntervalAndKeepsEventsWhileServerIsDown() throws Exception {
        StatisticProcessor.addOnlyKeyUEStatisticWithoutCache(app, "0119002");
        // The event is written asynchronously; poll for up to 300 idles.
        for (int i = 0; i < 300 && !stored(app).contains(KEY); i++) {
            idle(1);
        }
        assertTrue(stored(app).contains(KEY));

        // uploaded just now: the interval has not passed
        setLastUpload(app, System.currentTimeMillis());
        // The last upload was set to now, so the check must send nothing.
        BaseStatisticsManager.getInstance(app).checkNeedSendStatistics();
        idle(20);
        assertEquals(0, counted());
        assertTrue(stored(app).contains(KEY));

        // interval passed, server down: the events stay stored
        int port = server.getPort();
        server.stop();
        // A time of 1 ms after the epoch makes the interval surely passed.
        setLastUpload(app, 1);
        BaseStatisticsManager.getInstance(app).checkNeedSendStatistics();
        idle(30);
        assertTrue(stored(app).contains(KEY));

        // server back: the next check sends them
        server = StubServer.start(port);
        BaseStatisticsManager.getInstance(app).checkNeedSendStatistics();
        for (int i = 0; i < 300 && counted() == 0; i++) {
            idle(1);
        }
        assertTrue(counted() > 0);
        // Stored rows may be deleted only after the server has counted them, so wait again.
        for (int i = 0; i < 300 && stored(app).contains(KEY); i++) {
            idle(1);
        }
        assertFalse(stored(app).contains(KEY));
    }

    private static void setLastUpload(Context context, long time) {
        // commit writes the value before the check below reads it.
        context.getSharedPreferences("basestatistics_upload_time", Context.MODE_PRIVATE).edit().putLong(TYPE, time).commit();
    }

    private static String stored(Context context) {
        StringBuilder rows = new StringBuilder();
        try (Cursor cursor = context.getContentResolver().query(
                Uri.withAppendedPath(BaseStatisticContentProvider.contentUri, TYPE),
                new String[] {"COLUMN_CONTENT"}, null, null, null)) {
            // A null cursor gives an empty string. Column 0 is the only column asked for.
            while (cursor != null && cursor.moveToNext()) {
                rows.append(cursor.getString(0));
            }
        }
        return rows.toString();
    }

    private int counted() throws Exception {
        try (InputStream in = new URL(server.getAddress() + "/stubserver/statistics").openStream()) {
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            return json.getJSONObject("result").getJSONObject("events").optInt("statistic/clientstatistic");
        }
    }
}
