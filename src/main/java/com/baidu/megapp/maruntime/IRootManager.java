/*
 * Declares root requests: a dialog that reports begin, progress and end through the nested
 * callback, or a request answered through a Handler.
 */
package com.baidu.megapp.maruntime;

import android.app.Activity;
import android.os.Handler;

public interface IRootManager {
	public void showRootRequestDialog(Activity activity,IRootEngineManagerCallBack hostCallBack);
	public void requestRootPrivilege(Handler handler);

	public static interface IRootEngineManagerCallBack{
		public void onBegin();
		public void onProgress(int progress);
		public void onEnd(int status);
	}
}
