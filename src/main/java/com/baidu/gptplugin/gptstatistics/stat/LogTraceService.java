/*
 * Moves buffered exception log lines from a local file into the statistics manager.
 * getPendingLogPath picks the file: an existing uploading file wins, an oversized exception file
 * is deleted, and otherwise the exception file is renamed to the uploading name. onHandleIntent
 * then reads that file line by line, parses each line as JSON, hands it to
 * LogUploader.saveLogObject and deletes the file. Both static methods lock the class, so a rename
 * cannot happen while a file is being read.
 */
package com.baidu.gptplugin.gptstatistics.stat;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 读取等待上传的日志文件，逐行交给LogUploader上传，完成后删除该文件。
 */
public class LogTraceService extends IntentService {

	/**
	 * A second lock taken inside uploadLogFile, in addition to the class lock that its static
	 * synchronized modifier holds.
	 */
	private static final Object uploadLock = new Object();

	public LogTraceService() {
		super("LogTraceService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String filePath = intent.getStringExtra("logtracer_upload_file_path");
		if (!TextUtils.isEmpty(filePath)) {
			uploadLogFile(this, filePath);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取等待上传的Log文件路径。<br>
	 * 已存在正在上传的文件时返回其路径；异常文件超过上限时删除并返回空串；
	 * 否则将异常文件重命名为正在上传文件并返回其路径。出错时返回空串。
	 */
	public synchronized static String getPendingLogPath(Context context) {
		try {
			// 1.查看是否存在正在上传文件
			File uploadingFile = new File(context.getFilesDir(), LogUploader.uploadingLogFileName);

			if (uploadingFile.exists()) {
				return uploadingFile.getAbsolutePath();
			}

			// 2.查看异常文件是否超过门限
			File exceptionFile = new File(context.getFilesDir(), LogUploader.exceptionLogFileName);
			// 2097152 bytes is 2 MiB. A larger file is dropped instead of uploaded, and a missing
			// file has length 0 and passes this check.
			if (exceptionFile.length() > 2097152L) {
				exceptionFile.delete();
				return "";
			}

			// 3.重命名为正在上传文件.
			exceptionFile.renameTo(uploadingFile);
			return uploadingFile.getAbsolutePath();
		} catch (Exception e) {
			return "";
		}
	}

	private static synchronized void uploadLogFile(Context context, String filePath) {
		synchronized (uploadLock) {
			BufferedReader fin = null;
			try {
				File file = new File(filePath);

				fin = new BufferedReader(new FileReader(file));

				LogUploader manager = LogUploader.getInstance(context);
				String line;
				// Reading stops at end of file or at the first empty line, so lines after an empty
				// line are not read.
				while (!TextUtils.isEmpty(line = fin.readLine())) {
					JSONObject logObject;
					try {
						logObject = new JSONObject(line);
					} catch (Exception e) {
						continue;
					}
					manager.saveLogObject(logObject);
				}
				// The file is deleted only after every line has been handed over. A bad JSON line
				// is skipped.
				fin.close();
				// Reached only when the loop ends without an exception. Otherwise the file stays,
				// and getPendingLogPath returns it again on the next trigger.
				file.delete();
			} catch (Exception e) {
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}
}
