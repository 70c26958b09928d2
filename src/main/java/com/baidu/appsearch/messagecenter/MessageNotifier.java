package com.baidu.appsearch.messagecenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.e.TransferCallback;
import com.baidu.appsearch.login.LoginInfo;
import com.baidu.appsearch.login.LoginManager;
import com.baidu.appsearch.messagecenter2.MessageCenterUrls;
import com.baidu.appsearch.requestor.http.NetRequest;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 消息中心未读数：向服务器请求新消息数、新通知数，并通知监听者
 */
public final class MessageNotifier {

    /**
     * 未读总数变化监听
     */
    public interface CountListener {
        void onCountChanged(int count);
    }

    private static MessageNotifier instance;
    private Context appContext;
    private int msgCount;
    private int noticeCount;
    /**
     * Copy-on-write, so listeners can be added or removed while setCounts is looping over them.
     */
    private CopyOnWriteArrayList<CountListener> listeners = new CopyOnWriteArrayList<CountListener>();

    private MessageNotifier(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized MessageNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new MessageNotifier(context);
        }
        return instance;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public void addListener(CountListener listener) {
        // Removing first means a listener is never held twice.
        listeners.remove(listener);
        listeners.add(listener);
    }

    public void removeListener(CountListener listener) {
        listeners.remove(listener);
    }

    /**
     * 请求新消息数，未登录时清零
     */
    public void requestUnreadCounts() {
        LoginInfo user = LoginManager.getInstance(appContext).getCurrentUser();
        // With no login token, both counts are zeroed and reported without a request.
        if (user == null || TextUtils.isEmpty(user.bduss)) {
            setCounts(0, 0);
            return;
        }
        NetRequest request = new NetRequest.HttpRequestBuilder()
                .setUrl(MessageCenterUrls.getInstance(appContext).getUrl("messagecenter_getnewnum_v2"))
                .addHeader("bdussid", user.bduss)
                .build();
        CoreInterface.getFactory().getNetManager().sendRequest(request, new TransferCallback() {
            @Override
            public void onStatus(int status, String message) {
            }

            @Override
            public void onError(int code, String content) {
                try {
                    // Counts come from result.data. Missing fields count as 0, and a missing data
                    // object leaves the counts unchanged.
                    JSONObject result = new JSONObject(content).optJSONObject("result");
                    JSONObject data = result == null ? null : result.optJSONObject("data");
                    if (data != null) {
                        setCounts(data.optInt("msg_count", 0), data.optInt("notice_count", 0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setCounts(int msg, int notice) {
        msgCount = msg;
        noticeCount = notice;
        for (CountListener listener : listeners) {
            // Listeners get the sum: 2 messages and 3 notices report 5.
            listener.onCountChanged(msg + notice);
        }
        // 首页底导的未读数
        Bundle bundle = new Bundle();
        // The broadcast carries the same sum as the listeners.
        bundle.putInt("msg_count", msg + notice);
        EventManager.getInstance(appContext).sendActionWithExtras("com.baidu.sowhat.msg.count.update", bundle);
    }
}
