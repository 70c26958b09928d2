/*
 * Installs itself as the default uncaught exception handler. For each crash whose stack trace
 * mentions .cardstore. it records the time in a JSON file under the app's files directory, then
 * passes the crash on to the handler that was there before. shouldDisablePlugin reads that record.
 * When the crashes in the last 24 hours reach a configured limit, it stores the plugin version and
 * the disable time; later calls clear the record once a newer plugin version arrives or the
 * configured number of days has passed. The single instance built by getInstance keeps the record
 * in memory and saves it after each change.
 */
package com.baidu.appsearch.cardstore.crash;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.cardstore.CardStoreVersion;
import com.baidu.appsearch.cardstore.config.CardStoreSettings;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.util.Utility;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于处理卡片容器的崩溃。
 * <p/>
 * 处理崩溃的解决为：要在一定的时间内，禁用有崩溃的卡片
 */
public final class CardCrashHandler implements Thread.UncaughtExceptionHandler {

    private boolean handlerInstalled = false;
    private Context context = null;
    private Thread.UncaughtExceptionHandler previousHandler = null;
    /**
     * Loaded once in getInstance; a missing or unparsable file gives an empty record.
     */
    private CrashRecord record;
    private static CardCrashHandler instance;

    private CardCrashHandler(Context context) {
        // Keeps the application context so the singleton does not hold on to the caller's context.
        this.context = context.getApplicationContext();
    }

    public static synchronized CardCrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CardCrashHandler(context);
            instance.loadRecord();
        }
        return instance;
    }

    private void loadRecord() {
        record = CrashRecord.parse(Utility.FileUtility.readFile(new File(context.getFilesDir(), "card_carsh_info")));

    }

    public boolean shouldDisablePlugin(int plugnVer) {
        boolean shouldDisable = true;

        // A positive disablePluginVersion means a disable has been recorded; parse reads a missing
        // field as 0, which counts as none.
        if (record.disablePluginVersion > 0) {
            // A plugin version newer than the disabled one clears the record and goes on to the
            // version check below.
            if (plugnVer > record.disablePluginVersion) {
                record.reset(context);
            } else {
                int spanLimit = CardStoreSettings.getInstance(context).getIntSetting(
                        "card_plugin_disable_span_limit");
                // 24L keeps the product in long. For example, a limit of 3 days is 259,200,000 ms:
                // an older disable is cleared, and a younger one returns false.
                if (Math.abs(System.currentTimeMillis() - record.disableTime)
                        > spanLimit * 24L * 3600 * 1000) {
                    record.reset(context);
                } else {
                    return false;
                }
            }
        } else {
            int crashCount = CardStoreSettings.getInstance(context).getIntSetting(
                    "card_plugin_crash_count_limit");

            int countIn24H = 0;
            // Counts crash times within 86,400,000 ms of now in either direction, because of
            // Math.abs. For example, with a limit of 2, crashes 1 h and 5 h ago count 2 and record
            // the disable.
            for (int i = record.crashTimes.size() - 1; i >= 0; i--) {
                long time = record.crashTimes.get(i);
                long diff = Math.abs(System.currentTimeMillis() - time);
                if (diff < 24 * 3600 * 1000) {
                    countIn24H++;
                }
            }

            if (countIn24H >= crashCount) {
                record.disablePluginVersion = plugnVer;
                record.disableTime = System.currentTimeMillis();
                record.save(context);
                return false;
            }
        }

        if (shouldDisable) {
            // When no record branch has returned, the result is false if the host's getVer is at
            // least CardStoreVersion's code, and true otherwise.
            if (CoreInterface.getFactory().getIdentity().getVer() >= CardStoreVersion.getVersionCode()) {
                return false;
            }
            CoreInterface.getFactory().getIdentity().getVersionName();
        }
        return shouldDisable;
    }

    /**
     * Sets up the uncaught exception handler.
     */
    public synchronized void install() {
        // Repeated calls keep the first saved handler instead of saving this handler as its own
        // predecessor.
        if (handlerInstalled) {
            return;
        }
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        handlerInstalled = true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        try {
            // Errors while recording are printed and swallowed, so the crash still reaches the
            // previous handler.
            ex = recordCrash(ex);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        previousHandler.uncaughtException(thread, ex);
    }

    private Throwable recordCrash(Throwable ex) {
        if (ex == null) {
            return null;
        }
        String stackTrace = Utility.ExceptionUtility.getStackTraceString(ex);
        // Only traces containing .cardstore. are counted; other crashes pass through unrecorded.
        if (stackTrace.contains(".cardstore.")) {
            long crashTm = System.currentTimeMillis();
            record.crashTimes.add(crashTm);
            record.save(context);
        }
        return ex;
    }


    private static class CrashRecord {
        ArrayList<Long> crashTimes = new ArrayList<Long>();

        /**
         * -1 marks no disable; reset restores these values, clears the times and saves.
         */
        long disableTime = -1;
        int disablePluginVersion = -1;

        void reset(Context context) {
            disablePluginVersion = -1;
            disableTime = -1;
            crashTimes.clear();
            save(context);
        }

        void save(Context context) {
            Utility.FileUtility.writeFile(new File(context.getFilesDir(), "card_carsh_info"), toJson());
        }

        static CrashRecord parse(String json) {
            JSONObject recordJson = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    recordJson = new JSONObject(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            CrashRecord record = new CrashRecord();
            if (recordJson != null) {

                // Non-positive times are dropped, and the rest keep the array's order.
                JSONArray array = recordJson.optJSONArray("crash_time");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        long time = array.optLong(i);
                        if (time > 0) {
                            record.crashTimes.add(time);
                        }
                    }
                }
                record.disableTime = recordJson.optLong("disable_time");
                record.disablePluginVersion = recordJson.optInt("disable_plugin_version");
            }
            return record;
        }

        String toJson() {
            try {
                JSONObject recordJson = new JSONObject();

                JSONArray crashTimeArray = new JSONArray();
                int count = 0;
                // Walks from the end of the list so the newest time is written first, and stops
                // after the sixth entry, so at most six times are saved.
                for (int i = crashTimes.size() - 1; i >= 0; --i) {
                    crashTimeArray.put(crashTimes.get(i));
                    count++;
                    if (count > 5) {
                        break;
                    }
                }
                recordJson.put("crash_time", crashTimeArray);

                recordJson.put("disable_time", disableTime);
                recordJson.put("disable_plugin_version", disablePluginVersion);
                return recordJson.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
