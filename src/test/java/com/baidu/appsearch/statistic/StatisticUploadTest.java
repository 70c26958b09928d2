package com.baidu.appsearch.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.appsearch.SettingsPageActivity;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.basestatisticsmgr.BaseStatisticContentProvider;
import com.baidu.appsearch.basestatisticsmgr.BaseStatisticsManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * A screen's UE event: stored in the statistics provider when the screen goes to the background,
 * then uploaded by its interval policy to the server replacement, which counts it.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticUploadTest extends TestApp {

    private static final String TYPE = "useraction_appsearch_android";

    @Before
    public void resetStatistics() throws Exception {
        StatisticsSingletons.reset();
    }

    @Test
    public void screenEventIsStoredThenUploadedAndCounted() throws Exception {
        Intent intent = new Intent(app, SettingsPageActivity.class).putExtra("extra_str_statistic_id", "0119001");
        // Pausing and stopping sends the screen to the background, which stores its event.
        Robolectric.buildActivity(SettingsPageActivity.class, intent).setup().pause().stop();

        for (int i = 0; i < 300 && !stored(app).contains("\"0119001\""); i++) {
            idle(1);
        }
        // The poll above only looks for the quoted id; this checks it is stored as the key.
        assertTrue(stored(app).contains("\"key\":\"0119001\""));
        // The number of rows stored before the upload. The server must count the same number.
        int storedEvents = storedCount(app);

        // the upload interval has passed
        app.getSharedPreferences("basestatistics_upload_time", Context.MODE_PRIVATE).edit().putLong(TYPE, 1).commit();
        BaseStatisticsManager.getInstance(app).checkNeedSendStatistics();
        int counted = 0;
        for (int i = 0; i < 300 && counted == 0; i++) {
            idle(1);
            // The count is re-read after each idle until it is non-zero. One upload must carry
            // every stored row.
            counted = serverEvents().optInt("statistic/clientstatistic");
        }
        assertEquals(storedEvents, counted);
        // Polls with real sleeps for up to 300 x 50 ms = 15 s until the provider is empty.
        for (int i = 0; i < 300 && storedCount(app) > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, storedCount(app));
    }

    private static String stored(Context context) {
        StringBuilder rows = new StringBuilder();
        try (Cursor cursor = context.getContentResolver().query(
                Uri.withAppendedPath(BaseStatisticContentProvider.contentUri, TYPE),
                new String[] {"COLUMN_CONTENT"}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                rows.append(cursor.getString(cursor.getColumnIndex("COLUMN_CONTENT")));
            }
        }
        return rows.toString();
    }

    private static int storedCount(Context context) {
        Bundle result = context.getContentResolver().call(BaseStatisticContentProvider.contentUri,
                BaseStatisticContentProvider.METHOD_GET_ITEM_COUNT, TYPE, null);
        // A null result is taken as no rows.
        return result == null ? 0 : result.getInt(BaseStatisticContentProvider.KEY_ITEM_COUNT, 0);
    }

    private JSONObject serverEvents() throws Exception {
        try (InputStream in = new URL(server.getAddress() + "/stubserver/statistics").openStream()) {
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            JSONObject json = new JSONObject(body);
            JSONObject result = json.optJSONObject("result");
            // Reads "events" from under "result" when present, else from the top level. Null when
            // neither holds it.
            return (result == null ? json : result).optJSONObject("events");
        }
    }
}
