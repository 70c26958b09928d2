/*
 * Exposes BaiduSSOInfo as a bound service and answers each client's login request through the
 * listener that the client registered. Listeners are stored by the caller's process name followed
 * by its pid, and results are delivered only through that map, so a client must register before it
 * requests. requestLogin runs on a binder thread: when the account is not logged in it replies at
 * once with an invalid-login JSON, and otherwise it posts a message to a main-thread handler. The
 * handler asks loginManager for authorization and sends the reply JSON, or an invalid-login JSON,
 * back to the pid stored in the message.
 */
package com.baidu.sumeru.sso.plus;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.baidu.appsearch.logging.Log;
import com.baidu.appsearch.util.Utility;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sumeru.sso.aidl.BaiduSSOInfo;
import com.baidu.sumeru.sso.aidl.BaiduSSOInfoListener;
import com.baidu.sumeru.sso.plus.login.LoginCallback;
import com.baidu.sumeru.sso.plus.login.LoginManager;
import com.baidu.sumeru.sso.process.ProcessNameHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HandleSSOService extends Service {

    /**
     * A process name "app" with pid 1234 gives the key "app1234". There is one listener per
     * process, and registering again replaces the earlier one.
     */
    private HashMap<String, BaiduSSOInfoListener> callbacks;

    private LoginManager loginManager;

    @Override
    public void onCreate() {
        super.onCreate();
        loginManager = (LoginManager) Utility.StreamReader.getMetaObject(getApplicationContext(),
                "meta_key_baidu_sso_login_manager");
        callbacks = new HashMap<String, BaiduSSOInfoListener>();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Work leaves the binder thread here so that loginManager.requestAuth runs on the main looper;
     * what 0 is the only message handled.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (msg.getData() == null) {
                    return;
                }
                String packageName = msg.getData().getString("app_id");
                int pid = msg.getData().getInt("pid");
                String bduss = msg.getData().getString("bduss");
                // With no network the client gets the invalid-login JSON at once rather than no
                // reply.
                if (Utility.StreamReader.isNetworkAvailable(HandleSSOService.this)) {
                    loginManager.requestAuth(getApplicationContext(),
                            new LoginCallback() {

                                @Override
                                public void handleMessage(int type, Object msg) {
                                    // A successful reply carries a JSONObject that is forwarded as
                                    // text, and any other type counts as an invalid login.
                                    if (type == LoginManager.TYPE_SUCCESS) {
                                        JSONObject data = (JSONObject) msg;
                                        notifyClient(data.toString(), pid);
                                    } else {
                                        notifyInvalidLogin(pid);
                                    }
                                }

                            });
                } else {
                    notifyInvalidLogin(pid);
                }
            }
        }
    };

    /**
     * These methods run on binder threads. getCallingPid is valid only during the incoming call,
     * so requestLogin copies it into the message before posting.
     */
    private BaiduSSOInfo.Stub binder = new BaiduSSOInfo.Stub() {

        @Override
        public void registerListener(BaiduSSOInfoListener listener) throws RemoteException {
            if (listener != null) {
                String key = ProcessNameHelper.getProcessName(getApplicationContext(), getCallingPid())
                        + getCallingPid();
                Log.e("TAG", "register : " + key);
                callbacks.put(key, listener);
            }
        }

        @Override
        public void unregisterListener(BaiduSSOInfoListener listener) throws RemoteException {
            if (listener != null) {
                // The key comes only from the caller's process and pid, so the listener object
                // passed in does not decide what is removed.
                String key = ProcessNameHelper.getProcessName(getApplicationContext(), getCallingPid())
                        + getCallingPid();
                callbacks.remove(key);
            }
        }

        @Override
        public void requestLogin(String info) throws RemoteException {
            // The login check asks SapiAccountManager directly, while the authorization request
            // later goes through loginManager.
            if (SapiAccountManager.getInstance().isLogin()) {
                String bduss = SapiAccountManager.getInstance().getSession()
                        .bduss;
                Message msg = new Message();
                msg.what = 0;
                Bundle bundle = new Bundle();
                bundle.putString("app_id", info);
                bundle.putInt("pid", getCallingPid());
                bundle.putString("bduss", bduss);
                msg.setData(bundle);
                handler.sendMessage(msg);
            } else {
                // This reply is sent synchronously on the binder thread that is serving the
                // request.
                notifyClient("{\"error_code\":-1,\"error_msg\":\"invalid login\"}",
                        getCallingPid());
            }
        }

    };

    /**
     * When no listener is stored under the pid's key, the result is dropped. A RemoteException,
     * for example from a client that has died, is only printed and its entry stays in the map.
     */
    void notifyClient(String info, int pid) {
        String key = ProcessNameHelper.getProcessName(getApplicationContext(), pid) + pid;
        BaiduSSOInfoListener listener = callbacks.get(key);
        if (listener != null) {
            try {
                listener.onResult(info);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.i("HandleSSOService", "Service destroyed ");
    }
    
    /**
     * Builds {"error_code":-1,"error_msg":"invalid login"}, the same text as the literal used in
     * requestLogin.
     */
    private void notifyInvalidLogin(int pid) {
        try {
            JSONObject data = new JSONObject();
            data.put("error_code", -1);
            data.put("error_msg", "invalid login");
            notifyClient(data.toString(), pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
