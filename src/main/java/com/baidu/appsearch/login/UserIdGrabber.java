/*
 * Fetches the user id and user name for a login credential (bduss) from a server endpoint on a
 * low-priority background thread. On success it hands them to LoginManager.saveUserInfo.
 * grabUserId records the bduss and starts the thread, which builds the request URL and sends it.
 * The thread's callback then parses the body with parseResponse, which writes the shared userId
 * and userName fields before they are saved.
 */
package com.baidu.appsearch.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.e.TransferCallback;
import com.baidu.appsearch.messagecenter2.MessageCenterUrls;
import com.baidu.appsearch.requestor.http.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * baidu userId grabber
 *
 */
public final class UserIdGrabber {

    private static UserIdGrabber instance = null;

    private Context context;
    /**
     * The last bduss requested. The worker thread reads it when it runs, so a newer call can
     * change the value that an older thread sends.
     */
    private String bduss = null;

    /**
     * Set by parseResponse and read by the callback right after it returns 0.
     */
    private String userId = null;
    private String userName = null;
    private String requestUrl;

    private UserIdGrabber(Context context) {
        // Only the application context is kept, not the caller's context.
        this.context = context.getApplicationContext();
    }

    /**
     * get instance of UserIdGrabber
     *
     * @param context context from caller
     * @return instance of UserIdGrabber
     */
    public synchronized static UserIdGrabber getInstance(Context context) {
        if (instance == null) {
            instance = new UserIdGrabber(context);
        }
        return instance;
    }

    /**
     * Grab userId for specified baidu account.
     *
     * @param bduss baidu account.
     */
    synchronized public void grabUserId(String bduss) {
        // A repeat of the last bduss is ignored. TextUtils.equals treats two nulls as equal, and
        // the field starts null, so a first call with null does nothing.
        if (TextUtils.equals(bduss, this.bduss)) {
            return;
        }

        this.bduss = bduss;

        // 获取userId的线程优先级设为最低
        UserIdGrabberThread thread = new UserIdGrabberThread();
        // Minimum priority keeps this request from competing with busier threads.
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    private class UserIdGrabberThread extends Thread {

        UserIdGrabberThread() {
            setName("appsearch_thread_UserIdGrabberThread");
        }

        public void run() {

            requestUrl = CoreInterface.getFactory().getIdentity()
                    .processUrl(MessageCenterUrls.getInstance(context).getUrl("useridgrab"));
            // The bduss is not appended as given; the output of buildKey is added as the bduss
            // query parameter.
            requestUrl += "&bduss=" + CoreInterface.getFactory().getCommonTools().buildKey(bduss, context);
            NetRequest request = new NetRequest.HttpRequestBuilder().setUrl(requestUrl).build();
            CoreInterface.getFactory().getNetManager().sendRequest(request,
                    new TransferCallback() {
                        @Override
                        public void onStatus(int type, String message) {

                        }

                        @Override
                        public void onError(int statusCode, String content) {
                            // The body is parsed only when this callback reports status 200; any
                            // other status ends silently.
                            if (statusCode != 200) {
                                return;
                            } else {
                                // An interrupted grabber thread skips parsing and saving.
                                if (isInterrupted()) {
                                    return;
                                }

                                int error = parseResponse(content);
                                if (0 == error) {
                                    // Saves only when parseResponse returns 0, passing the fields
                                    // it has just set.
                                    LoginManager.getInstance(context).saveUserInfo(userId, userName);
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * @param content response from server
     * @return 0, success; otherwise, failed.
     */
    private int parseResponse(String content) {
        // Returns -1 for null content, invalid JSON, status 0, or status 1 with an empty userid,
        // and 0 otherwise. Example: {"status":1,"userid":""} returns -1, while {"status":2} sets
        // userId "0" and an empty userName and returns 0.
        if (content == null) {
            return -1;
        }
        int error = -1;
        try {
            JSONObject json = new JSONObject(content);
            // error_no defaults to -1 when absent. The value 901 broadcasts BAD_LOGIN_STATUS
            // within this package and is returned as the result.
            error = json.optInt("error_no", -1);
            if (901 == error) {
                // send broadcast to notify login status bad
                Intent intent = new Intent("com.baidu.appsearch.intent.action.BAD_LOGIN_STATUS");
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            } else {
                int status = json.optInt("status");
                if (0 == status) {
                    error = -1;
                    return error;
                } else if (1 == status) {
                    userId = json.optString("userid");
                    userName = json.optString("uname");
                    if (TextUtils.isEmpty(userId)) {
                        return -1;
                    }
                } else if (2 == status) {
                    userId = "0";
                    userName = "";
                }
                // A status other than 0, 1 or 2 also returns 0, but leaves userId and userName as
                // an earlier response set them.
                error = 0;
            }
        } catch (JSONException e) {
            error = -1;
            return error;
        }
        return error;
    }
}
