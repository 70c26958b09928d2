package com.baidu.userexperience;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.userexperience.AntiHijack.AntiHijackEngine;
import com.baidu.userexperience.config.Policy;
import com.baidu.userexperience.util.CipherUtils;
import com.baidu.userexperience.util.NetworkUtils;
import com.baidu.userexperience.util.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one record, or all cached records, to the collect endpoint. When the network can't be
 * used, the record is appended to a local file instead.
 */
class UploadTask implements Runnable {

    /**
     * Resolved once, when the class loads.
     */
    private static final String cacheDir
        = StorageUtils.getStoragePath() + File.separator + "userexperience";
    private Context context;
    // 0 = experience cache, 1 = log, 2 = upload all cached files
    private int type;
    private String data;
    /**
     * When set, the engine is asked to kill after the work, whether it uploaded or wrote to file.
     */
    private boolean flushOnRun;

    UploadTask(Context context, int type, String data) {
        this.context = context;
        this.type = type;
        this.data = data;
        this.flushOnRun = false;
    }

    UploadTask(Context context, int type, String data, boolean flush) {
        this.context = context;
        this.type = type;
        this.data = data;
        this.flushOnRun = flush;
    }

    @Override
    public void run() {
        // Every Throwable is swallowed, so run() never throws.
        try {
            // && binds tighter than ||. The record goes to file when there is no network, or when
            // not on Wi-Fi and the policy is onlyWifi. Type 2 writes nothing, so cached files wait
            // for a run with usable network.
            if (!NetworkUtils.isNetworkAvailable(context)
                || !NetworkUtils.isWifi(context)
                && ExperienceHelper.loadConfig(context).onlyWifi) {
                writeToFile();
            } else {
                upload();
            }
            if (flushOnRun) {
                AntiHijackEngine.getInstance(context).requestKill();
            }
        } catch (Throwable e) {
            //safe return
        }
    }

    private void upload() {
        String payload = null;
        // Type 2 sends the cached files. Types 0 and 1 send only this task's data, and any other
        // type sends nothing.
        if (type == 2) {
            uploadAll();
        } else {
            if (type == 1) {
                payload = buildPayload(1);
            } else if (type == 0) {
                payload = buildPayload(0);
            }
            if (!TextUtils.isEmpty(payload)) {
                ExperienceHelper.uploadBytes(context, payload.getBytes());
            }
        }
    }

    private void uploadFile(int type) {
        File file = null;
        if (type == 0) {
            file = getCacheFile();
        } else if (type == 1) {
            file = getLogFile();
        }
        if (null == file || !file.exists()) {
            return;
        }
        // Files over 20 * 1024 * 1024 = 20971520 bytes are deleted unsent.
        if (file.length() > 20 * 1024 * 1024) {
            file.delete();
            return;
        }

        BufferedReader reader = null;
        try {
            JSONObject request = new JSONObject();
            request.put("type", String.valueOf(type));
            request.put("sdk", ExperienceHelper.buildDeviceInfo(context));
            JSONArray array = new JSONArray();
            request.put("data", array);
            String line = null;
            String payload = null;
            Policy policy = ExperienceHelper.loadConfig(context);
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            // Each line is one encoded JSON record. Records gather until the serialized request
            // exceeds policy.maxSize. That request, including the record that crossed the limit,
            // is sent and a new batch starts, so a sent batch can exceed maxSize by one record.
            while ((line = reader.readLine()) != null) { // read line
                JSONObject item = new JSONObject(CipherUtils.decode(line));
                array.put(item);
                payload = request.toString();
                if (payload.getBytes().length > policy.maxSize) {
                    if (!TextUtils.isEmpty(payload)) {
                        ExperienceHelper.uploadBytes(context, payload
                            .getBytes());
                    }
                    // start a new batch
                    array = new JSONArray();
                    request.put("data", array);
                    payload = null;
                }
            }
            // Sends the last partial batch. payload is null when the final record closed a batch.
            if (!TextUtils.isEmpty(payload)) {
                ExperienceHelper.uploadBytes(context,
                    payload.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally { // delete file
            StorageUtils.closeQuietly(reader);
            StorageUtils.deleteFile(file);
        }
    }

    private String buildPayload(int type) {
        JSONObject request = new JSONObject();
        try {
            request.put("type", String.valueOf(type));
            request.put("sdk", ExperienceHelper.buildDeviceInfo(context));
            JSONArray array = new JSONArray();
            request.put("data", array);
            // data must be a JSON object string. Otherwise null is returned and nothing is sent.
            array.put(new JSONObject(data));
            return request.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void uploadAll() {
        uploadFile(0);
        uploadFile(1);
    }

    private void writeToFile() {
        if (type == 2) {
            return;
        }
        File file = null;
        if (type == 1) {
            file = getLogFile();
        } else if (type == 0) {
            file = getCacheFile();
        }
        if (file != null) {
            PrintWriter out = null;
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                out = new PrintWriter(new OutputStreamWriter(
                    new FileOutputStream(file, true)));
                // One encoded record per line, appended, matching the line-by-line read in
                // uploadFile.
                out.write(CipherUtils.encode(data));
                out.println();
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StorageUtils.closeQuietly(out);
            }
        }
    }

    private File getLogFile() {
        File file = null;
        // Null when storage is unavailable or the directory can't be made, and callers then skip
        // the file.
        if (StorageUtils.isStorageAvailable() && StorageUtils.ensureDir(cacheDir)) {
            file = new File(cacheDir, "log_cache");
        }
        return file;
    }

    private File getCacheFile() {
        File file = null;
        if (StorageUtils.isStorageAvailable() && StorageUtils.ensureDir(cacheDir)) {
            file = new File(cacheDir, "userexperience_cache");
        }
        return file;
    }

}
