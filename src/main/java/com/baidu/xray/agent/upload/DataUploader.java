/*
 * Stores collected records encrypted in a local database and uploads them with HTTP POST. saveData
 * encrypts each JSONArray with a key derived from its timestamp and inserts it by type. Type 0
 * holds data, sent in batches by the fixed-rate harvest timer (start, run, runHarvest,
 * sendAllStoredData); type 1 holds log text, sent on request by uploadLog. Data bodies are
 * deflated and carry an MD5 digest header; log and file bodies are also encrypted with a fresh key
 * that is RSA-encrypted into that header. The database, upload pool and instance are static and
 * created once by init.
 */
package com.baidu.xray.agent.upload;

import android.content.Context;
import android.os.Build;

import com.baidu.appsearch.config.BaseConfigURL;
import com.baidu.xray.agent.AgentConfig;
import com.baidu.xray.agent.UploadFileCallback;
import com.baidu.xray.agent.UploadLogCallback;
import com.baidu.xray.agent.XraySDK;
import com.baidu.xray.agent.collector.AgentDataProvider;
import com.baidu.xray.agent.collector.AgentInfoProvider;
import com.baidu.xray.agent.collector.MemoryStats;
import com.baidu.xray.agent.collector.NetworkUtil;
import com.baidu.xray.agent.info.ReportBuilder;
import com.baidu.xray.agent.core.state.AppState2;
import com.baidu.xray.agent.db.EventDatabase;
import com.baidu.xray.agent.db.StoredRecord;
import com.baidu.xray.agent.event.model.DeviceInfo;
import com.baidu.xray.agent.util.CryptoUtils;
import com.baidu.xray.agent.util.DomainUtils;
import com.baidu.xray.agent.util.Logger;
import com.baidu.xray.agent.util.RsaUtils;
import com.baidu.xray.agent.util.UploadPolicy;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as its own periodic task: harvestTimer calls run at the configured interval.
 */
public final class DataUploader implements Runnable {
    /**
     * Null until init(Context) runs, so getInstance returns null before that.
     */
    private static DataUploader instance = null;
    private Lock lock = new ReentrantLock();
    /**
     * A single thread, so harvest runs never overlap one another.
     */
    private final ScheduledExecutorService harvestTimer = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("HarvestTimer"));
    /**
     * Non-null exactly while a schedule is active; isRunning reads it and cancelPendingTasks
     * clears it.
     */
    private ScheduledFuture timerFuture = null;
    /**
     * Shared by all instances: a fixed pool sized to the processor count, used for log, file and
     * direct uploads.
     */
    private static ExecutorService uploadExecutor = null;

    private static EventDatabase database = null;

    /**
     * Paths on the app's server (BaseConfigURL.getServerAddress), which is read at each upload.
     */
    private final static String dataUploadUrl = "/api/mobile/upload-data";
    private final static String logUploadUrl = "/api/mobile/upload-user-log";
    private final Context context;


    /**
     * Decrypts each record of the given type that queryRecords(dataType, 0) returns, using the MD5
     * of the record's timestamp text as key, the same derivation saveData uses to encrypt. Each
     * result is appended as a nested JSONArray. Returns the highest record id seen (0 for an empty
     * batch), which the caller uses as the delete bound.
     */
    private long copyRecords(JSONArray array, int dataType) {
        List<StoredRecord> batch = database.queryRecords(dataType, 0);
        long lastTime = 0;
        if (batch.size() > 0) {
            for (int i = 0; i < batch.size(); i++) {
                StoredRecord record = batch.get(i);
                if (record.getId() > lastTime) {
                    lastTime = record.getId();
                }
                try {
                    String json = batch.get(i).getPayload();
                    String key = "" + batch.get(i).getTimestamp();
                    String secret = DomainUtils.md5(key);
                    String data = CryptoUtils.decryptFromBase64(json, secret);
                    // Only JSONException is caught here, so a record whose text is not a JSON
                    // array is skipped; any other exception leaves the method.
                    array.put(new JSONArray(data));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return lastTime;
    }

    /**
     * 读Server response
     */
    private String readResponse(HttpURLConnection conn, byte[] content) {
        try {
            OutputStream os = conn.getOutputStream();
            DataOutputStream dos = new DataOutputStream(os);
            dos.write(content);
            dos.flush();
            dos.close();
            os.close();
            StringBuilder builder = new StringBuilder();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStreamReader isr = new InputStreamReader(conn.getInputStream());
                BufferedReader br = new BufferedReader(isr);
                while (true) {
                    String line = br.readLine();
                    if (line == null) {
                        break;
                    }
                    builder.append(line + "\n");
                }
                isr.close();
                br.close();
                conn.disconnect();
                return builder.toString();
            } else {
                Logger.info("Failed! ResponseCode == " + conn.getResponseCode());
                return null;
            }
        } catch (Exception e) {
            Logger.logException("GetResponse Error!", e);
            return null;
        }
    }

    /**
     * Prepares a POST to the server address plus the given path; nothing is sent until
     * readResponse writes the body. digest becomes the Encrypt-Data header: the MD5 of the body
     * for data, the RSA-encrypted key for logs and files. Returns null when building the URL or
     * opening the connection throws.
     */
    private HttpURLConnection createConnection(long contentLen, String digest, String url, boolean isLog) {
        HttpURLConnection conn = null;
        try {
            Logger.debug("发送数据的 url is : " + url);
            URL serverUrl = new URL(BaseConfigURL.getServerAddress(context) + url);
            //设定链接
            conn = (HttpURLConnection) serverUrl.openConnection();
            //设定请求方式
            conn.setRequestMethod("POST");
            //设置输入流
            conn.setDoInput(true);
            //设置输出流
            conn.setDoOutput(true);
            //是否使用缓存
            conn.setUseCaches(false);
            //设置连接超时
            conn.setConnectTimeout(8 * 1000);
            //设置包体的数据类型
            conn.setRequestProperty("Content-Encoding", "gzip");
            conn.setRequestProperty("Encrypt-Data", digest);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            //设置消息长度
            conn.setRequestProperty("Content-Length", "" + contentLen);
            //设置User-Agent
            conn.setRequestProperty("User-Agent", XraySDK.getAgentConfig().getApplicationToken());
            // Log and file requests add Encrypt-Type 2 and ver v5; data requests send only ver
            // v12.
            if (isLog) {
                conn.setRequestProperty("Encrypt-Type", "2");
                conn.setRequestProperty("ver", "v5");
            } else {
                conn.setRequestProperty("ver", "v12");
            }

            return conn;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conn;
    }

    /**
     * Deflates the JSON and encrypts it with a one-off key built from the current time and a
     * random UUID. That key is RSA-encrypted for the header, and the body is sent with up to three
     * attempts. Returns false without calling callback when compression or encryption fails;
     * otherwise the callback gets the final result.
     */
    private boolean uploadLogData(JSONObject content, UploadLogCallback callback) {
        byte[] content_get = null;
        String encrypt_key;
        try {
            content_get = DomainUtils.deflateString(content.toString());
        } catch (Exception e) {
            Logger.logException("UploadLog Compress Error!", e);
            return false;
        }
        encrypt_key = "" + System.currentTimeMillis();
        String secret_key = CryptoUtils.md5WithSalt(encrypt_key, UUID.randomUUID().toString());
        // errorMessage is switched after the first step so the log shows whether symmetric or RSA
        // encryption failed.
        String errorMessage = "UploadLog Encrypt Error!!";
        try {
            content_get = CryptoUtils.encryptBytes(content_get, secret_key);
            errorMessage = "RSA Encypt Error!";
            encrypt_key = RsaUtils.encryptWithRsa(secret_key);
        } catch (Exception e) {
            Logger.logException(errorMessage, e);
            return false;
        }
        // A null RSA result stops the upload here; passed on as null, it would make sendWithRetry
        // route the body to the data endpoint.
        if (encrypt_key == null) {
            return false;
        }

        boolean ok = sendWithRetry(content_get, encrypt_key);
        Logger.info("上传log Log是否成功："+ok);
        if (callback != null) {
            if (ok) {
                callback.onSuccess();
            } else {
                callback.onFailed("upload fail");
            }
        }
        return ok;
    }

    /**
     * 数据的发送重试机制
     *
     * @return 是否上传成功
     */
    private boolean sendWithRetry(byte[] content, String digest) {
        boolean success = false;

        if (content != null) {
            Logger.info("压缩后一条数据的大小是：" + content.length + "B");
        }
        for (int i = 1; i <= 3; i++) {
            if (success) {
                break;
            }
            if (digest != null) {
                success = sendLog(content, digest);
            } else {
                success = sendData(content);
            }
        }
        return success;
    }

    /**
     * Returns null if deflating fails; sendData then logs and fails on each attempt.
     */
    private byte[] compressArray(JSONArray array) {
        byte[] content = null;
        String arrayData = array.toString();
        Logger.info("上传data"+arrayData);
        Logger.info(arrayData);
        try {
            content = DomainUtils.deflateString(arrayData);
        } catch (Exception e) {
            Logger.logException("Immediate Send Data Error!!", e);
        }
        return content;
    }


    /**
     * Succeeds only when the reply parses as JSON with an integer code of 0. A non-integer code
     * fails the Integer cast and is caught as a parse error, giving false.
     */
    private boolean sendData(byte[] content) {
        boolean success = false;
        if (content == null) {
            Logger.error("data is null !!!!");
            return success;
        }
        String digest = DomainUtils.md5Bytes(content);
        HttpURLConnection conn = createConnection(content.length, digest, dataUploadUrl, false);
        if (conn == null) {
            return success;
        }
        String res = readResponse(conn, content);
        if (res == null) {
            return success;
        }
        Logger.info("Data Response is " + res);
        try {
            JSONObject retJson = new JSONObject(res);
            if (retJson.has("code")) {
                Integer code = (Integer) retJson.get("code");
                if (code == 0) {//判断返回的状态码是否为0
                    Logger.info("response-code = 0; return ture!!");
                    // The server can ask for log retrieval. When retData.config[0] is 1 and
                    // retrieval is enabled, the stored log file is uploaded, and success turns
                    // retrieval off, so later requests are ignored until the flag is set again.
                    if (retJson.has("retData")) {
                        JSONObject retData = (JSONObject) retJson.get("retData");
                        if (retData.has("config")) {
                            JSONArray config = (JSONArray) retData.get("config");
                            int upLog = (int) config.get(0);
                            Logger.info("是否需要上传日志:++++++++++++++++++++++++++++" + upLog);
                            if (upLog == 1 && AgentConfig.logRetrievalEnabled) {
                                //说明server要求回捞
                                XraySDK.startUploadLog(AgentConfig.logFileName, new UploadLogCallback() {
                                    @Override
                                    public void onSuccess() {
                                        AgentConfig.logRetrievalEnabled = false;
                                        Logger.info("回捞日志成功");
                                    }

                                    @Override
                                    public void onFailed(String error) {
                                        Logger.info("回捞日志失败");
                                    }
                                }, "客户端日志（平台拉取）");
                            }
                        }
                    }
                    // Reached only if the retData handling above did not throw; code 0 alone
                    // decides the result.
                    success = true;
                } else {
                    Logger.info("response-code != 0; return false!!");
                }
            } else {
                Logger.info("code does not exist! return false!!");
            }
        } catch (Exception e) {
            Logger.logException("Paras Json Error!", e);
        }
        return success;
    }

    /**
     * Same flow as sendData but to the log path, with the RSA-encrypted key as header value and no
     * retrieval handling.
     */
    private boolean sendLog(byte[] content, String encrypt_key) {
        boolean success = false;
        if (content == null) {
            Logger.error("data is null !!!!");
            return success;
        }

        HttpURLConnection conn = createConnection(content.length, encrypt_key, logUploadUrl, true);
        if (conn == null) {
            return success;
        }
        String res = readResponse(conn, content);
        if (res == null) {
            return success;
        }
        Logger.info("Log Response is " + res);
        try {
            JSONObject retJson = new JSONObject(res);
            if (retJson.has("code")) {
                int code = retJson.getInt("code");
                if (code == 0) {
                    success = true;
                }
            }
        } catch (Exception e) {
            Logger.logException("Paras Json Error!", e);
        }

        return success;
    }

    public static DataUploader getInstance() {
        return instance;
    }

    /**
     * Runs on the timer thread under the lock: calls addRecord(null) on the data policy, then
     * drains stored data. Exceptions are logged here, because an exception escaping a fixed-rate
     * task would stop its later runs.
     */
    private void runHarvest() {
        try {
            Logger.info("DataHarvestTimer thread is running...");
            UploadPolicy config = AgentManager.getInstance().getDataConfig();
            /**
             * 更新策略
             */
            config.addRecord(null);
            sendAllStoredData();
        } catch (Exception e) {
            Logger.logException("Regular Backend Upload Thread Error!!", e);
        }
    }

    /**
     * Sends one batch: the device info array first, then each stored type-0 record. Returns true
     * when there was nothing to send or the send succeeded, in which case rows up to the highest
     * id are deleted. On failure it deletes type-0 rows older than one day and returns false.
     */
    private boolean sendStoredBatch() {
        // 排在第一个的是设备信息
        JSONArray array = new JSONArray();
        array.put(DeviceInfo.getInstance().toJsonArray());
        long last = copyRecords(array, 0);
        if (last <= 0) {
            return true;
        }
        byte[] content = compressArray(array);
        if (sendWithRetry(content, null)) {
            /**
             * 发送成功
             */
            database.deleteUpTo(last);
            return true;
        } else {
            Logger.warn("Failed to send data. checking old data");
            long endTime = System.currentTimeMillis();
            // 1000 * 60 * 60 * 24 is 86,400,000 ms, one day, which fits in int arithmetic.
            long timestamp = endTime - 1000 * 60 * 60 * 24;
            database.deleteOlderThan(timestamp, 0);
            return false;
        }
    }

    /**
     * Takes the type-1 (log) records. Unlike copyRecords, each decrypted payload is added as a
     * string, and a failure of any kind skips just that record.
     */
    private JSONArray buildStoredArray() {
        JSONArray payloads = new JSONArray();
        List<StoredRecord> records = database.queryRecords(1, 0);
        if (records.size() > 0) {
            for (int i = 0; i < records.size(); i++) {
                StoredRecord record = records.get(i);
                try {
                    String timeStampStr = "" + record.getTimestamp();
                    String secret = DomainUtils.md5(timeStampStr);
                    String data = CryptoUtils.decryptFromBase64(record.getPayload(), secret);
                    payloads.put(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return payloads;
    }

    /**
     * The customKey parameter fills the "type" field, while "customKey" takes
     * AgentConfig.logCustomKey. content is the JSON text of the log array, so the array is nested
     * as a string.
     */
    private JSONObject buildLogRequest(String content, String customKey) {
        JSONObject object = new JSONObject();
        try {
            object.put("appKey", XraySDK.getAgentConfig().getApplicationToken());
            object.put("appVN", AgentDataProvider.getVersionName());
            object.put("cuid", XraySDK.getAgentConfig().getCuid());
            object.put("imei", AgentInfoProvider.getImei());
            object.put("model", Build.MODEL + " " + Build.BRAND);
            object.put("osVN", Build.VERSION.RELEASE);
            object.put("log", content);
            object.put("fileName", AgentConfig.logFileName);
            object.put("hacPath", AgentConfig.hacPath);
            object.put("customKey", AgentConfig.logCustomKey);
            object.put("type", customKey);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return object;
    }

    /**
     * 外部调用此函数，进行初始化操作
     */
    public static void init(Context context) {
        if (null == instance) {
            instance = new DataUploader(context);
        }
    }

    /**
     * database and uploadExecutor are static, so they are created once per process; the database
     * is opened here.
     */
    private DataUploader(Context context) {
        this.context = context;
        if (null == database) {
            database = new EventDatabase(context);
            database.open();
        }
        if (null == uploadExecutor) {
            int threadCount = Runtime.getRuntime().availableProcessors();
            uploadExecutor = Executors.newFixedThreadPool(threadCount);
        }
    }

    /**
     * 回捞日志使用此接口
     */
    public void uploadLog(final UploadLogCallback callback, final String customKey) {
        try {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    AgentManager.getInstance().getLogConfig().addRecord(null);
                    //判断表中是否有log数据，如果有，读取出来，发日志到服务器
                    if (database.countByType(1) > 0) {
                        JSONArray array = buildStoredArray();
                        JSONObject content = buildLogRequest(array.toString(), customKey);
                        if (uploadLogData(content, callback)) {
                            // delete the data.
                            database.deleteByType(1);
                        } else {
                            Logger.warn("log数据处理异常，上传失败！");
                        }
                    } else {
                        Logger.warn("数据库log为空！");
                    }
                }
            };
            uploadExecutor.execute(run);
        } catch (Exception ex) {
            Logger.logException("uploadLog error!!!", ex);
        }
    }


    /**
     * 存储数据中心
     */
    public void saveData(JSONArray data, long timestamp, int type) {
        if (null == database) {
            return;
        }
        try {
            long availableSize = MemoryStats.getDataAvailableSize();
            String desc = "There is not enough available memory.";
            if (availableSize >= 5 * 1024 * 1024) {
                // enough storage.
                if (MemoryStats.getAppAvailableMem() >= 1 * 1024 * 1024) {
                    // enough storage and memory.
                    try {
                        // The key is the MD5 of the timestamp text, so copyRecords and
                        // buildStoredArray can rebuild it from the stored timestamp alone.
                        String key = "" + timestamp;
                        String secret = DomainUtils.md5(key);
                        String encrypted = CryptoUtils.encryptToBase64(data.toString(), secret);
                        database.insertRecord(encrypted, timestamp, type);
                        Logger.info("Data is collected successfully.");
                    } catch (Exception ex) {
                        Logger.logException("Insert Database Error!", ex);
                    }
                } else {
                    // enough storage and not enough memory.
                    Logger.warn(desc);
                }
            } else {
                if (type != 0) {
                    return;
                }
                if (MemoryStats.getAppAvailableMem() >= 1 * 1024 * 1024) {
                    Logger.warn("There is not enough available internal storage, but memory is enough.");
                    DirectSendTask thread = new DirectSendTask(data);
                    uploadExecutor.execute(thread);
                    return;
                }
                desc = "There is not enough available memory and not enough available storage.";
                Logger.warn(desc);
            }
        } catch (Exception e) {
            Logger.logException("Insert Database Error!!", e);

        }

    }

    /**
     * Does nothing without a callback. On the upload pool it fails at once when offline, builds
     * the report and deflates it. It encrypts the result with a key salted from the app token and
     * file path, then sends once through sendLog, with no retry.
     */
    public void uploadFile(final String filePath, final UploadFileCallback callback, final String customKey) {
        if (callback == null) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtil.isConnected()) {
                    callback.onFailed("Network is not connected!");
                    return;
                }
                JSONObject content = ReportBuilder.buildFileReport(filePath, callback, customKey);
                // A null report returns without calling the callback here; buildFileReport
                // receives the callback itself.
                if (content == null) {
                    return;
                }
                String data = content.toString();
                String key = CryptoUtils.md5WithSalt(XraySDK.getAgentConfig().getApplicationToken(), filePath);
                byte[] fileReport = null;
                String fileKey = key;
                try {
                    fileReport = DomainUtils.deflateString(data);
                    fileReport = CryptoUtils.encryptBytes(fileReport, key);
                    fileKey = RsaUtils.encryptWithRsa(key);

                } catch (Exception e) {
                    Logger.logException("crash content AES failed!", e);
                    callback.onFailed(e.getMessage());
                    return;
                } catch (OutOfMemoryError e) {
                    Logger.error("OutOfMemoryError, " + e.getMessage());
                    callback.onFailed(e.getMessage());
                    return;
                }

                if (sendLog(fileReport, fileKey)) {
                    callback.onSuccess();
                } else {
                    callback.onFailed("upload file fail");
                }
            }
        };
        uploadExecutor.execute(run);
    }

    /**
     * Takes the same lock as run, so cancelling waits for a harvest in progress to finish;
     * clearing timerFuture lets start schedule again.
     */
    protected void cancelPendingTasks() {
        try {
            this.lock.lock();
            if (timerFuture != null) {
                timerFuture.cancel(true);
                this.timerFuture = null;
            }
        } catch (Exception ex) {
            Logger.logException("cancelPendingTasks Error!!", ex);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Repeats sendStoredBatch while type-0 rows remain and the last batch succeeded, so it ends
     * when the table is empty or a send fails. It is skipped entirely when app memory is under 1
     * MiB.
     */
    public void sendAllStoredData() {
        try {
            if (MemoryStats.getAppAvailableMem() >= 1 * 1024 * 1024) {
                int needSend = 1;
                while (needSend != 0) {
                    needSend = 0;
                    int count = database.countByType(0);
                    if (count > 0) {
                        if (sendStoredBatch() && count >= 1) {
                            needSend = 1;
                        }
                    }
                }
            } else {
                Logger.warn("There is not enough available memory.");
            }
        } catch (Exception e) {
            Logger.logException("Send Data Error!!", e);
        }

    }

    /**
     * Tracks only whether a schedule exists, not whether a harvest is executing now.
     */
    public boolean isRunning() {
        return timerFuture != null;
    }

    @Override
    public void run() {
        try {
            this.lock.lock();
            runHarvest();
        } catch (Exception e) {
            Logger.error("DataHarvestTimer lock error!");
        } finally {
            lock.unlock();
        }

    }

    /**
     * Refuses while the app is in the background or already scheduled. The first run is immediate,
     * then one every getInterval seconds at a fixed rate.
     */
    public void start() {
        if (AppState2.isInBackground()) {
            Logger.warn("HarvestTimer: Attempting to start while app is in background");
            return;
        }
        if (isRunning()) {
            Logger.warn("HarvestTimer: Attempting to start while already running");
            return;
        }
        this.timerFuture = this.harvestTimer.scheduleAtFixedRate(this, 0L, XraySDK.getAgentConfig().getInterval(), TimeUnit.SECONDS);
    }

    public void stop() {
        if (!isRunning()) {
            Logger.warn("HarvestTimer: Attempting to stop when not running");
            return;
        }
        cancelPendingTasks();
        Logger.warn("HarvestTimer: Stopped.");

    }

    /**
     * Sends one record that could not be stored, in the same device-info-first layout as a stored
     * batch. The result is ignored and nothing is kept, so a failed send loses the record.
     */
    private class DirectSendTask implements Runnable {
        private JSONArray data;

        public DirectSendTask(JSONArray data) {
            this.data = data;
        }

        @Override
        public void run() {
            JSONArray array = new JSONArray();
            array.put(DeviceInfo.getInstance().toJsonArray());
            array.put(data);
            Logger.info("send data directly!!!!" + array.toString());
            byte[] content = compressArray(array);
            try {
                sendWithRetry(content, null);
            } catch (Exception e) {
                Logger.logException("DirectThread Send Error!!", e);
            }
        }
    }
}
