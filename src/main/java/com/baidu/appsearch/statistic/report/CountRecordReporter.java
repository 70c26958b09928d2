/*
 * Uploads locally stored count records to a configured server URL and deletes them once the server
 * confirms receipt. One application-wide instance holds the context, the time of the last
 * confirmed upload and a busy flag. report() checks the busy flag and an optional minimum
 * interval, then calls readRecords(). readRecords() moves the primary record file aside to a
 * backup file and packs its valid lines into one JSON array, which is encoded and posted.
 * deleteBackup() runs only from the response callback when the reply carries result true, so an
 * unconfirmed backup is read and sent again on the next call.
 */
package com.baidu.appsearch.statistic.report;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.myapp.MyAppServerSettings;
import com.baidu.appsearch.requestor.RequestManager;
import com.baidu.appsearch.requestor.ResponseListener;
import com.baidu.appsearch.requestor.http.NetRequest;
import com.baidu.appsearch.util.ConfigUrlProvider;
import com.baidu.appsearch.util.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CountRecordReporter {
    
    private Context context;

    /**
     * Wall-clock milliseconds of the last upload the server confirmed. It stays 0 until then, so
     * the first gated call passes the interval check for any realistic interval.
     */
    private long lastReportTime = 0;
    
    private static CountRecordReporter instance;
    
    /**
     * Makes report() return false while it is between setting and clearing this flag.
     */
    private boolean reporting = false;
    
    private CountRecordReporter() { }
    
    /**
     * Creates the singleton lazily under the class lock and keeps the application context rather
     * than the caller's. Later calls ignore their context argument.
     */
    public static synchronized CountRecordReporter getInstance(Context context) {
        if (instance == null) {
            instance = new CountRecordReporter();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }
    
    byte[] readRecords() {
        File file = null;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            // A leftover backup from an earlier unconfirmed upload takes precedence. The primary
            // file is then left in place until that backup has been deleted.
            file = context.getFileStreamPath("s_count_rcd_bak");
            if (!file.exists()) {
                file = context.getFileStreamPath("s_count_rcd");
                if (file.exists()) {
                    // The rename frees the primary file name, so the backup holds exactly the
                    // records being sent.
                    file.renameTo(context.getFileStreamPath("s_count_rcd_bak"));
                } else {
                    return null;
                }
            } 

            // The path is resolved again because `file` may still point at the primary path that
            // was just renamed.
            file = context.getFileStreamPath("s_count_rcd_bak");
            
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);
            
            String result;
            JSONArray recordsArray = new JSONArray();
            // Each line must parse as a JSON array, and lines that do not are skipped. Example:
            // the lines `["type@0","a"]` and `abc` yield `[["type@0","a"]]`.
            while ((result = bufferedReader.readLine()) != null) {
                JSONArray arr;
                try {
                    arr = new JSONArray(result);
                } catch (JSONException e) {
                    continue;
                }
                recordsArray.put(arr);
            }
            
            return recordsArray.toString().getBytes();
            
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // out of memory
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only after a caught error, and report() treats it the same as having no records.
        return null;
        
    }
    
    void deleteBackup() {
        context.getFileStreamPath("s_count_rcd_bak").delete();
    }
    
    /**
     * Returns true once a request has been handed to the request manager, not when the upload
     * succeeded. Returns false when busy, when still inside the interval, or when there is nothing
     * to send.
     */
    public boolean report(boolean needGap) {
        if (reporting) {
            return false;
        }
        
        if (needGap) {
            // The interval setting is in minutes. Example: 30 gives 1,800,000 ms, so a gated call
            // 20 minutes after the last confirmed upload returns false.
            if (System.currentTimeMillis() - lastReportTime < MyAppServerSettings.getInstance(context).getShowCountUpInterval() * 60000L) {
                return false;
            }
        }
        
        final byte[] compressedData = readRecords();
        if (compressedData == null) {
            return false;
        }
        
        try {
            final String url = ConfigUrlProvider.getInstance(context).getUrl("show_count_up_url");
            // Cleared again once the request has been handed off, or when an InternalError is
            // thrown.
            reporting = true;
            
            final HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            headers.put("Accept-Encoding", "gzip");

            // send records
            final NetRequest netRequest =
                    new NetRequest.HttpRequestBuilder().setUrl(url).setFormParams(headers)
                            .setBody(Utility.DataEncoder.encode(compressedData)).build();
            RequestManager.getInstance().requestTypeFour(netRequest, new ResponseListener() {

                @Override
                public void onSuccess(int responseCode, String resultJSONStr) {
                    // A non-200 code, an empty body or unparsable JSON leaves the backup in place
                    // for a later retry.
                    if (responseCode != 200) {
                        return ;
                    }
                    
                    if (TextUtils.isEmpty(resultJSONStr)) {
                        return ;
                    }
                    
                    JSONObject reply;
                    try {
                        reply = new JSONObject(resultJSONStr);
                    } catch (JSONException e) {
                        return;
                    }

                    if (reply != null) {
                        // Only an explicit true "result" deletes the backup and restarts the
                        // interval clock.
                        if (reply.optBoolean("result")) {
                            // report succesfully, delete in file data.
                            deleteBackup();
                            lastReportTime  = System.currentTimeMillis();
                        }
                    }
                    
                }

                @Override
                public void onFail(int responseCode, String message) {

                }
                
            });
            reporting = false;
            
        } catch (InternalError e) {
            reporting = false;
        }
        
        return true;
    }
    
}
