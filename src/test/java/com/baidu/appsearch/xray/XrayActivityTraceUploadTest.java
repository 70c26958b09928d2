package com.baidu.appsearch.xray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.videosetting.VideoAutoSettingActivity;
import com.baidu.xray.agent.UploadFileCallback;
import com.baidu.xray.agent.XraySDK;
import com.baidu.xray.agent.collector.AgentDataProvider;
import com.baidu.xray.agent.core.ConfigPullThread;
import com.baidu.xray.agent.upload.DataUploader;
import com.baidu.xray.agent.util.RsaUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The monitoring agent: with its settings pulled from the app's server, the trace of an activity
 * start is stored and sent by the agent's upload run to the server replacement, which counts it;
 * a log upload takes the stored log records alone.
 */
@RunWith(RobolectricTestRunner.class)
public class XrayActivityTraceUploadTest extends TestApp {

    private static final String UPLOAD = "/api/mobile/upload-data";
    private static final String FILE_UPLOAD = "/api/mobile/upload-user-log";

    @Test
    public void activityStartTraceUploaded() throws Exception {
        // the agent was started by its module at the app's start; it stores a trace only with
        // free memory and storage, which the sandbox reports as none
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L << 20;
        shadowOf(am).setMemoryInfo(memory);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // the collection switch comes with the settings pulled (as at the agent's start) from the app's server
        new ConfigPullThread(XraySDK.getAgentConfig().getApplicationToken(), AgentDataProvider.getVersionName(), app).run();
        assertTrue(XraySDK.getAgentConfig().isEnabled());
        DataUploader.getInstance().run();
        int before = uploads();

        Robolectric.buildActivity(VideoAutoSettingActivity.class).setup();
        for (int i = 0; i < 300 && uploads() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            DataUploader.getInstance().run();
        }
        assertTrue(uploads() > before);
    }

    @Test
    public void logUploadTakesLogRecordsOnly() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        DataUploader uploader = DataUploader.getInstance();
        uploader.saveData(new JSONArray().put("a trace"), 1000L, 0);
        uploader.saveData(new JSONArray().put("a log line"), 2000L, 1);
        JSONArray logs = ReflectionHelpers.callInstanceMethod(uploader, "buildStoredArray");
        assertTrue(logs.toString().contains("a log line"));
        assertFalse(logs.toString().contains("a trace"));
    }

    @Test
    public void fileWhoseKeyCannotBeWrappedNotSent() throws Exception {
        new ConfigPullThread(XraySDK.getAgentConfig().getApplicationToken(), AgentDataProvider.getVersionName(), app).run();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // the sandbox's network info names no type
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        File file = new File(app.getFilesDir(), "agent.log");
        Files.write(file.toPath(), "a log line".getBytes(StandardCharsets.UTF_8));
        final List<String> results = new CopyOnWriteArrayList<String>();
        int before = uploads(FILE_UPLOAD);
        RsaUtils.serverPublicKey = "none"; // a server key setting that is no RSA key
        try {
            XraySDK.startUploadFile("/logs", file.getPath(), new UploadFileCallback() {
                @Override
                public void onSuccess() {
                    results.add("sent");
                }

                @Override
                public void onFailed(String error) {
                    results.add("failed");
                }
            }, "log");
            for (int i = 0; i < 60 && results.size() < 2 && uploads(FILE_UPLOAD) == before; i++) {
                Thread.sleep(50);
            }
        } finally {
            RsaUtils.serverPublicKey = null;
        }
        assertEquals(Collections.singletonList("failed"), results);
        assertEquals(before, uploads(FILE_UPLOAD));
    }

    private int uploads() throws Exception {
        return uploads(UPLOAD);
    }

    private int uploads(String path) throws Exception {
        try (InputStream in = new URL(server.getAddress() + "/stubserver/statistics").openStream()) {
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            JSONObject result = json.optJSONObject("result");
            return (result == null ? json : result).getJSONObject("batches").optInt(path, 0);
        }
    }
}
