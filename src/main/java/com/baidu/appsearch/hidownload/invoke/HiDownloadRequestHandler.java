/*
 * Decrypts an encrypted request and acts on it. decryptPayload RSA-decrypts the Base64 key with
 * the embedded public key to get a short-lived RC4 key, checks its expiry, and decrypts the Base64
 * body into a string. Both handlers parse that string as JSON and require action "hidown" and a
 * params object with docid. They return 0 on acceptance, 1 when decryption yields nothing and 2
 * for malformed or unexpected JSON. handleAndDownload passes the parsed DocParams to the download
 * manager on a background task; handleStatOnly launches this app and records a statistic.
 */
package com.baidu.appsearch.hidownload.invoke;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.android.common.log.LogUtil;
import com.baidu.android.common.security.RSAUtil;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.hidownload.HighDownloadRecommendManager;
import com.baidu.appsearch.hidownload.Rc4Cipher;
import com.baidu.appsearch.util.CommonGloabalVar;
import com.baidu.appsearch.util.Utility;
import com.baidu.util.Base64Encoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HiDownloadRequestHandler {

    public static String decryptPayload(Context context, String key,
            String value) {
        // Blank input gives the same empty result as a failed decryption, which both callers turn
        // into result 1.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return "";
        }
        byte[] encKey = Base64Encoder.decode(key.getBytes());
        try {
            byte[] decodedKey = RSAUtil
                    .decryptByPublicKey(
                            encKey,
                            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCbom4zndYiJqglwXkwANQ6lioG2FxST+L3Ye1waYIOZ8Bt+pRSJQ2nKCGKkOOUUl6PEtMQWeWzSg6pgcR6PEMN2LZps/UOfMsd6XnejjiGKRyvoTpijaBY/8Lp4s5a1YycAMcqatQGXjfHk7A1jwavDu6VGjH7FFq+TmkDhizXgwIDAQAB");
            // 拿到密钥
            int pos = 0;
            // The decrypted key block is one length byte L, then L key bytes, then a 4-byte
            // expiry. A length byte of 0x80 or above reads as negative, so the array allocation
            // throws and the catch returns an empty string.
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
            // The expiry is little-endian seconds: the bytes 10 27 00 00 (hex) give 0x2710 =
            // 10000. The value is built as an int before widening, so a top byte of 0x80 or more
            // gives a negative expiry that fails the check.
            long expiretime = (exp[3] & 0xff) << 24 | (exp[2] & 0xff) << 16
                    | (exp[1] & 0xff) << 8 | (exp[0] & 0xff);
            long now = System.currentTimeMillis() / 1000;
            // The key is accepted only if its expiry has not passed and is at most 24 hours ahead:
            // now+3600 passes, now+90000 fails.
            boolean verified = expiretime >= now && expiretime <= now + 24 * 60 * 60;
            if (!verified) {
                return "";
            }
            // 解密
            byte[] srcBody = Base64Encoder.decode(value.getBytes());
            Rc4Cipher cipher = new Rc4Cipher(rc4Key);
            byte[] decodedBody = null;
            decodedBody = cipher.decrypt(srcBody);
            // Bytes are turned into text with the platform default charset.
            return new String(decodedBody);
        } catch (Exception e) {
            LogUtil.e("RequestHandlerHidown", e.getMessage());
            return "";
        }
    }

    public static int handleAndDownload(final Context context, String key, String value, final boolean download) {
        String jsonStr = decryptPayload(context, key, value);
        if (TextUtils.isEmpty(jsonStr)) {
            return 1;
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // A missing action or params, an action other than hidown, or a missing docid each
            // give 2 without doing any work.
            if (jsonObj.has("action") && jsonObj.has("params")) {
                String action = jsonObj.getString("action");
                if (!action.equals("hidown")) {
                    return 2;
                }
                JSONObject paramsObj = jsonObj.getJSONObject("params");
                if (!paramsObj.has("docid")) {
                    return 2;
                }
                final DocParams docParams = DocParams.parse(paramsObj);
                // The method returns 0 as soon as this task is queued, before it runs, so the
                // result does not show whether the download started.
                AsyncTask.execute(new Runnable() {

                    @Override
                    public void run() {
                        if (docParams == null) {
                            return;
                        }
                        // The parsed values are stored in the shared global holders before
                        // startHiDownload is called.
                        CommonGloabalVar.setHiDownloadValid(docParams.valid);
                        CommonGloabalVar.setHiDownloadFParam(docParams.fParam);
                        CommonGloabalVar.setHiDownloadIndirectStat(docParams.indirectStat);
                        CommonGloabalVar.setHiDownloadLandingStat(docParams.landingStat);

                        // With download true, the manager is set to download automatically;
                        // otherwise the lifecycle manager is notified. Both paths then call the
                        // same startHiDownload.
                        if (download) {
                            HighDownloadRecommendManager.getInstance2(context).setAutoDownload(download);
                        } else {
                            CoreInterface.getFactory().getActivityLifecycleManager().onHiDownloadInvoked();
                        }

                        HighDownloadRecommendManager
                                .getInstance2(context)
                                .startHiDownload(docParams);
                    }
                });
            } else {
                return 2;
            }
        } catch (JSONException e) {
            LogUtil.e("RequestHandlerHidown", e.getMessage());
            return 2;
        }
        return 0;
    }


    /**
     * Unlike handleAndDownload, this runs on the caller's thread and starts no download.
     */
    public static int handleStatOnly(Context context, String key, String value) {

        String jsonStr = decryptPayload(context, key, value);
        if (TextUtils.isEmpty(jsonStr)) {
            return 1;
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("action") && jsonObj.has("params")) {
                String action = jsonObj.getString("action");
                if (!action.equals("hidown")) {
                    return 2;
                }
                JSONObject paramsObj = jsonObj.getJSONObject("params");
                if (!paramsObj.has("docid")) {
                    return 2;
                }
                DocParams docParams = DocParams.parse(paramsObj);

                // docParams.fParam may be null here if parse stopped at a missing key.
                Utility.OpenAppUtil.launchApp(context, context.getPackageName());

                CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueListUEStatisticRealtime("01902109", paramsObj.optString("docid"), docParams.fParam);
            } else {
                return 2;
            }
        } catch (JSONException e) {
            LogUtil.e("RequestHandlerHidown", e.getMessage());
            return 2;
        }
        return 0;
    }
}
