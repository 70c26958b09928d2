/*
 * Verifies and runs an encrypted invoke request, and replays one cached request from disk. handle
 * decrypts the payload the same way as the hidown handler, but with its own embedded public key
 * and a two-hour expiry window, and stores the JSON text in decodedJson. dispatchAction then
 * checks for action and params and queues invokeAction on a background task. Results are 1 for
 * blank or undecryptable input, 3 for a bad expiry, 2 for malformed JSON and 0 once work is
 * queued. Only "invoke" has an effect: it shows an upgrade dialog or starts the launch activity.
 * loadCached routes to a still-valid cached request and deletes its file.
 */
package com.baidu.appsearch.hidownload.invoke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.android.common.log.LogUtil;
import com.baidu.android.common.security.RSAUtil;
import com.baidu.appsearch.DialogActivity;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.hidownload.Rc4Cipher;
import com.baidu.appsearch.util.RouteInfoParser;
import com.baidu.appsearch.util.Utility;
import com.baidu.util.Base64Encoder;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class InvokeHandler {

    private Context context;
    /**
     * Result of the last verification. It is written on the failure paths and returned by
     * verifyAndDecode.
     */
    private int resultCode = 0;
    /**
     * JSON text from the last successful verifyAndDecode, read by dispatchAction.
     */
    private String decodedJson = null;
    private static final String TAG = "c";
    /**
     * Written by the background invoke task, so getJumpFParam returns "" until that task has read
     * the jump info.
     */
    private String jumpFParam = "";

    public InvokeHandler(Context context) {
        this.context = context;
    }

    /**
     * dispatchAction runs only when verification returns 0, because only then has decodedJson been
     * filled for this request.
     */
    public int handle(String key, String value) {
        int resultCode = verifyAndDecode(key, value);
        if (resultCode == 0) {
            return dispatchAction();
        }
        return resultCode;
    }

    private int verifyAndDecode(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            resultCode = 1;
            return resultCode;
        }
        byte[] encKey = Base64Encoder.decode(key.getBytes());
        try {
            byte[] decodedKey = RSAUtil.decryptByPublicKey(encKey, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCwkRt1k3SKcHF2PjIG2SDw2J8m1yKZjWmIGn4JxSkESLD5t1X734KPfuwHwMEouTuPrs0iVs/QChaazhzrX6Axt2D24WEuRZL+dDWSlIeChMeHEW9F+rGO6dygPPUMg/DLUuzjKMeuPQOHSvkdBfzOd6lxvlTAMJHta0CYzyrrEwIDAQAB");
            // 拿到密钥
            int pos = 0;
            // The key block has the same layout as in the hidown handler: a length byte, that many
            // RC4 key bytes, then a little-endian 4-byte expiry in seconds.
            int keyLen = decodedKey[pos++];
            byte[] rc4Key = new byte[keyLen];
            for (int i = 0; i < keyLen; i++) {
                rc4Key[i] = decodedKey[pos++];
            }
            // 拿到过期时间
            byte[] exp = new byte[4];
            for (int j = 0; j < 4; j++) {
                exp[j] = decodedKey[pos++];
            }
            long expiretime = (exp[3] & 0xff) << 24 | (exp[2] & 0xff) << 16
                    | (exp[1] & 0xff) << 8 | (exp[0] & 0xff);
            long now = System.currentTimeMillis() / 1000;
            // The window is two hours: an expiry of now+7200 passes, while now+7201 or any past
            // time gives 3.
            boolean verified = expiretime >= now && expiretime <= now + 2 * 60 * 60;
            if (!verified) {
                resultCode = 3;
                return resultCode;
            }
            // 解密
            byte[] srcBody = Base64Encoder.decode(value.getBytes());
            Rc4Cipher cipher = new Rc4Cipher(rc4Key);
            byte[] decodedBody = null;
            decodedBody = cipher.decrypt(srcBody);
            decodedJson = new String(decodedBody);
        } catch (Exception e) {
            // Any decoding failure, such as a key block shorter than its declared length, gives 1.
            resultCode = 1;
            LogUtil.e(TAG, e.getMessage());
            return resultCode;
        }
        return resultCode;
    }

    private int dispatchAction() {
        try {
            JSONObject requestObj = new JSONObject(decodedJson);

            if (!requestObj.has("action") || !requestObj.has("params")) {
                resultCode = 2;
                return resultCode;
            }

            final JSONObject params = requestObj.getJSONObject("params");
            final String action = requestObj.getString("action");

            // The action name is not checked here, so any request with action and params returns
            // 0, even though only "invoke" does anything.
            invokeAction(action, params);
        } catch (JSONException e) {
            resultCode = 2;
            LogUtil.e(TAG, e.getMessage());
            return resultCode;
        }
        return 0;
    }

    private void invokeAction(final String action, final JSONObject params) {
        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                if (action.equals("invoke")) {
                    try {
                        long expireTime = params.optLong("expiretime", 0);
                        int minVcode = params.optInt("minvcode", 0);
                        // getString throws if jumpinfo is absent, which ends the task silently
                        // through the catch below. For an object value it returns the object's
                        // JSON text, and that text is what the launch intent carries.
                        String jumpinfo = params.getString("jumpinfo");

                        if (params.get("jumpinfo") != null) {
                            // The cast requires jumpinfo to be a JSON object. A string value
                            // throws here, and the catch drops the whole invoke.
                            jumpFParam = ((JSONObject) params.get("jumpinfo"))
                                    .getString("fParam");
                            jumpFParam = ((JSONObject) params.get("jumpinfo")).optString("f",
                                    jumpFParam);
                        }

                        PackageInfo packageInfo = Utility.OpenAppUtil.getPackageInfo(context,
                                context.getPackageName());
                        int currentVcode = 0;
                        if (packageInfo != null) {
                            currentVcode = packageInfo.versionCode;
                        }
                        // A minvcode of 0 or absent means no version floor. With minvcode 120 and
                        // installed version 110, the dialog opens with the full params instead of
                        // the launch.
                        if (minVcode != 0 && currentVcode < minVcode) {
                            Intent intent = new Intent(context,
                                    DialogActivity.class);

                            intent.setPackage(context.getPackageName());

                            intent.putExtra("CONTENT_TYPE", 3);
                            Bundle b = new Bundle();
                            b.putString("DIALOG_CONTENT",
                                    params.toString());
                            intent.putExtras(b);
                            // Starting an activity from a non-Activity context requires
                            // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                            if (!(context instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);
                        } else {

                            Intent intent = new Intent();
                            // setPackage limits resolution of this action to this app's own
                            // components.
                            intent.setAction("com.baidu.appsearch.extinvoker.LAUNCH");
                            intent.setPackage(context.getPackageName());
                            intent.putExtra("link_info", jumpinfo);
                            if (!(context instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);
                            // The statistic is recorded only on the launch path, not when the
                            // dialog is shown.
                            CoreInterface.getFactory().getUEStatisticProcesser()
                                    .addValueListUEStatisticRealtime("0190203", jumpFParam);
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        });
    }

    /**
     * 加载未成功执行的action
     */
    public void loadCached() {
        // The cache is the file named invoke in the app's private files directory.
        final String fileName = context.getFilesDir().getAbsolutePath()
                + "/invoke";
        final File file = new File(fileName);
        String json = Utility.FileUtility.readFileToString(file);
        // An empty result returns before the try, so the file is not deleted on this path.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {

            final JSONObject jsonObj = new JSONObject(json);

            // 解析过期时间
            long expireTime = jsonObj.optLong("expiretime", 0);
            // 判断是否过期
            if (expireTime < System.currentTimeMillis() / 1000) {
                return;
            }
            int minVcode = jsonObj.optInt("minvcode", 0);
            String jumpinfo = jsonObj.getString("jumpinfo");

            PackageInfo packageInfo = Utility.OpenAppUtil.getPackageInfo(context,
                    context.getPackageName());
            int currentVcode = 0;
            if (packageInfo != null) {
                currentVcode = packageInfo.versionCode;
            }
            // minvcode 0 always passes. A lower installed version skips the route and the
            // statistic without any dialog.
            if (currentVcode >= minVcode) {
                // jumpinfo is parsed back from its JSON text into a route. A null route skips
                // navigation, but the statistic is still recorded.
                RoutInfo info = RouteInfoParser.parseRouteInfo(new JSONObject(jumpinfo), null);
                if (info != null) {
                    CoreInterface.getFactory().getPageRouter().routTo(context, info);
                }

                String jumpFParam = "";

                // The jumpinfo value must also be a JSON object here, or the cast throws and the
                // catch skips the statistic.
                if (jsonObj.get("jumpinfo") != null) {
                    jumpFParam = ((JSONObject) jsonObj.get("jumpinfo"))
                            .getString("fParam");
                    jumpFParam = ((JSONObject) jsonObj.get("jumpinfo")).optString("f",
                            jumpFParam);
                }
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueListUEStatisticRealtime("0190203", jumpFParam);
            }

        } catch (Exception e) {
            // ignore
        } finally {
            // This runs for every outcome inside the try, so each cached request is attempted at
            // most once.
            file.delete();
        }

    }

    public String getJumpFParam() {
        return jumpFParam;
    }
}
