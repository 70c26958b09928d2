/*
 * Bound service exposing a binder for a companion tool. prepare() copies the app's whole data
 * directory onto external storage in the background and posts notifications at the start and the
 * end. getVersionName() gathers build, root, channel, location, identity and push-binding details
 * into one encoded text, and getUserId() returns the encoded assistant config. isAppInstalled()
 * decodes and applies a config string, then refreshes dependent configuration when that changed
 * the version name.
 */
package com.baidu.appsearch.test;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.baidu.appsearch.config.DebugConfig;
import com.baidu.appsearch.config.BaseConfigURL;
import com.baidu.appsearch.config.ClientConfigManager;
import com.baidu.appsearch.config.ProcessUtil;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.c.ItemInfoSource;
import com.baidu.appsearch.util.CommonGloabalVar;
import com.baidu.appsearch.util.SettingsHelper;
import com.baidu.appsearch.util.StorageUtils;
import com.baidu.appsearch.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ServiceForAsisitant extends Service {

    /**
     * Created once per service instance and returned to every bind.
     */
    IAssistantService.ServiceStub binder = new IAssistantService.ServiceStub() {
        @Override
        public void prepare() throws RemoteException {
            AsyncTask<Void, Void, Boolean> copyDir = new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected void onPreExecute() {
                    // Notification id 1 marks the start and the result uses id 2, so both stay
                    // visible separately.
                    NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
                    builder.setContentText("开始拷贝");
                    builder.setSmallIcon(Utility.IconHelper.getNotificationIcon());
                    nm.notify(1, builder.build());
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    try {
                        // The copy source is the app's private data directory, and a missing
                        // package yields false.
                        String dirPath = getApplicationContext().getPackageManager().getApplicationInfo(getPackageName(), 0).dataDir;
                        return copyDirectory(new File(dirPath));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    return false;
                }

                protected void onPostExecute(Boolean result) {
                    showResult(result);
                }

                protected void showResult(Boolean result) {
                    NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
                    builder.setSmallIcon(Utility.IconHelper.getNotificationIcon());
                    if (result) {
                        builder.setContentText("拷贝成功");
                    } else {
                        builder.setContentText("拷贝失败");
                    }
                    nm.notify(2, builder.build());
                }
            };
            copyDir.execute();
        }

        @Override
        public String getVersionName() throws RemoteException {
            StringBuffer sb = new StringBuffer();
            String internalVersionName = "";
            try {
                // Any exception is caught, including missing meta-data, so the version falls back
                // to empty text.
                internalVersionName = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("versionName");
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb.append("内部版本号：" + internalVersionName + "\n");

            sb.append("rooted:");
            sb.append(Utility.RootHelper.isRooted(getApplicationContext()));
            sb.append("\n");

            sb.append("线下渠道： ");
            sb.append(String.valueOf(CoreInterface.getFactory().getIdentity().getIsOfflineChannerl()) + "\n");

            // Location lines appear only when this settings check passes. The item's title, icon
            // and url fields are printed under the address, longitude and latitude labels.
            if (SettingsHelper.isUeSub05(getApplicationContext())) {
                ItemInfoSource loc = CoreInterface.getFactory().getBDLocation();
                sb.append("address:");
                sb.append(loc.getTitle());
                sb.append("\n").append(" 经度：").append(loc.getIcon());
                sb.append("\n").append(" 纬度：").append(loc.getUrl()).append("\n");
            }

            sb.append("UID:\n");
            // Shows a not-logged-in label when the identifier is empty.
            sb.append((TextUtils.isEmpty(CommonGloabalVar.getIdentifier()) ? "未登录" : CommonGloabalVar.getIdentifier()) + "\n");

            sb.append("CUID:\n");
            sb.append(CoreInterface.getFactory().getIdentity().getUid() + "\n");

            sb.append("push绑定状态:");
            if (SettingsHelper.isPushBindInfo(getApplicationContext())) {
                sb.append("已经绑定，绑定内容：" + SettingsHelper.getPushBindContent(getApplicationContext()));
            } else {
                sb.append("未绑定");
            }

            return AssistantCodec.encode(sb.toString());
        }

        @Override
        public String getUserId() throws RemoteException {
            return AssistantCodec.encode(AssistantConfig.toJsonString());
        }

        @Override
        public boolean isAppInstalled(String configStr) throws RemoteException {
            if (TextUtils.isEmpty(configStr)) {
                return false;
            }

            // Empty or undecodable input returns false without touching the config.
            String decodeStr = AssistantCodec.decode(configStr);
            if (TextUtils.isEmpty(decodeStr)) {
                return false;
            }

            // The version name is captured before parsing, so a change made by parseConfig can be
            // detected afterwards.
            String oldVersionName = DebugConfig.getVersionName();

            AssistantConfig.parseConfig(getApplicationContext(), decodeStr);

            // 判断versionName是否已修改，如果已修改，进行配置更新
            if (!TextUtils.equals(oldVersionName, DebugConfig.getVersionName())) {
                ClientConfigManager.getInstance(getApplicationContext()).refresh();
                BaseConfigURL.UrlConfig.getInstance(getApplicationContext()).refresh();
                ProcessUtil.update(getApplicationContext(), null);
            }

            return true;
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Recursively copies each file to the same absolute path under the external storage directory.
     * Example: /data/data/pkg/files/a becomes <external>/data/data/pkg/files/a. Stops at the first
     * failing file and returns false, while files copied before it remain. An empty directory
     * returns true.
     */
    private boolean copyDirectory(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (File child : children) {
                if (!copyDirectory(child)) {
                    return false;
                }
            }
        } else {
            FileInputStream is = null;
            FileOutputStream os = null;
            try {
                is = new FileInputStream(file);
                File destFile = new File(StorageUtils.getExternalStorageDir(), file.getAbsolutePath());
                // Creates the mirrored parent directories before the output stream is opened.
                destFile.getParentFile().mkdirs();
                // Passing false overwrites any copy left by an earlier run instead of appending to
                // it.
                os = new FileOutputStream(destFile, false);
                byte[] buf = new byte[8 * 1024];
                int len;
                // Copies in 8 KB chunks and stops when a read returns no bytes.
                while ((len = is.read(buf)) > 0) {
                    os.write(buf, 0, len);
                }
                os.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                // Each stream is closed in its own try, so a failure closing the input still lets
                // the output be closed.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return true;
    }
}
