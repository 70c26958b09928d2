/*
 * Builds the PendingIntents and notifications for push messages and keeps a small file cache of
 * raw message bodies. Click and delete intents both target PushHandlerService and carry the whole
 * PushMessage in the push_notifi_msg extra; their actions tell them apart. saveMessage() writes
 * each body to its own randomly named file under files/pushmsg. loadAndClearCache() reads every
 * cached file back into a JSONArray and deletes it, using listCachedFiles() and readJsonFile().
 */
package com.baidu.appsearch.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.android.common.util.Util;
import com.baidu.appsearch.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包含了与通知有关的intent,cache操作，展示等
 * 
 */
public final class PushNotificationHelper {
    private PushNotificationHelper() {
    }

    public static PendingIntent buildClickIntent(Context context, PushMessage msg) {
        return buildServiceIntent(context, "push_notifi_click", msg);
    }

    public static PendingIntent buildServiceIntent(Context context, String action, PushMessage msg) {
        Intent actionIntent = new Intent(context, PushHandlerService.class);
        actionIntent.setAction(action);
        // A random data URI makes each Intent distinct under Intent.filterEquals, so
        // PendingIntent.getService with request code 0 creates a new PendingIntent instead of
        // reusing one that carries an older message.
        actionIntent.setData(Uri.parse("content://" + Math.random()));
        actionIntent.putExtra("push_notifi_msg", msg);
        actionIntent.setPackage(context.getPackageName());
        return PendingIntent.getService(context, 0, actionIntent, 0);
    }

    public static PendingIntent buildStatIntent(Context context, PushMessage msg) {
        Intent statIntent = new Intent(context, PushHandlerService.class);
        // This action lets PushHandlerService tell a dismissal from a click; the random data URI
        // again keeps the intent from matching earlier ones.
        statIntent.setAction(" com.baidu.appsearch.statistic.action");
        statIntent.setData(Uri.parse("content://" + Math.random()));
        statIntent.setPackage(context.getPackageName());
        statIntent.putExtra("push_notifi_msg", msg);

        PendingIntent statPendIntent = PendingIntent.getService(context, 0, statIntent, 0);

        return statPendIntent;
    }



    /**
     * The notification auto-cancels on tap and fires the stat intent when dismissed. On Android O
     * and later it is bound to the same channel string that PushMessage posts with.
     */
    public static Notification buildNotification(Context context, String title, String content,
            PendingIntent clickIntent, PushMessage msg) {
        PendingIntent statPendIntent = buildStatIntent(context, msg);
        Notification.Builder builder = new Notification.Builder(context);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            builder = new Notification.Builder(context, "手机管理、安全检测相关通知");
        }
        Notification notification = builder
                .setDeleteIntent(statPendIntent)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX)
                .setSmallIcon(Utility.NotificationUtility.getSmallIcon())
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(clickIntent)
                .build();
        
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.deleteIntent = statPendIntent;
        
        return notification;
    }

    /**
     * Returns null when the directory is missing, is not a directory or cannot be listed; an
     * existing empty directory gives an empty array.
     */
    public static File[] listCachedFiles(Context context) {
        File parentDir = new File(context.getFilesDir(), "pushmsg");

        // 存在且为目录
        if (parentDir.exists() && parentDir.isDirectory()) {
            File[] cacheFiles = parentDir.listFiles();
            if (cacheFiles != null) {
                return cacheFiles;
            }
        }
        return null;
    }

    /**
     * 获取之前保存的所有消息文件内容，并且删除该文件
     * 
     * @param context
     * @return
     */
    public static JSONArray loadAndClearCache(Context context) {
        // Locking on the class means concurrent callers do not both read and return the same
        // files.
        synchronized (PushNotificationHelper.class) {
            File[] cacheFiles = listCachedFiles(context);

            // null means there is no usable cache directory; an empty array means no readable
            // message was found. Every file is deleted, even when its content is not valid JSON,
            // so a corrupt file is dropped rather than read again.
            if (cacheFiles != null) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < cacheFiles.length; ++i) {
                    JSONObject json = readJsonFile(cacheFiles[i]);
                    if (json != null) {
                        array.put(json);
                    }
                    // delete the message cached.
                    cacheFiles[i].delete();
                }
                return array;
            } else {
                return null;
            }
        }
    }

    /**
     * Reads the file in one pass, sized by available(), and parses it as a single JSON object; any
     * read or parse failure yields null.
     */
    private static JSONObject readJsonFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        JSONObject result = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            result = new JSONObject(new String(buffer));
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // ignore log
                }
            }
        }

        return result;
    }

    public static void saveMessage(Context context, String msgBodyStr) {
        FileOutputStream fout = null;
        // Hashing "pushmsg" plus a random number gives each call its own file name, so saved
        // messages do not overwrite one another.
        String fileName = Util.toMd5(("pushmsg" + Math.random()).getBytes(), false);
        try {
            File parentDir = new File(context.getFilesDir(), "pushmsg");

            // 存在但不是目录类型
            if (parentDir.exists() && parentDir.isFile()) {
                // A plain file with the directory's name would make mkdir fail, so it is removed
                // first.
                parentDir.delete();
            }

            if (!parentDir.exists()) {
                parentDir.mkdir();
            }

            File msgFile = new File(parentDir, fileName);
            fout = new FileOutputStream(msgFile);
            // Failures are swallowed, and the message is then simply not cached.
            fout.write(msgBodyStr.getBytes());
        } catch (FileNotFoundException e) {
        } catch (IOException e) {

        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

}
