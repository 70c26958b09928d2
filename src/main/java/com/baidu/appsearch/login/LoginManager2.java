/*
 * Process-wide facade over the Sapi account SDK, the Passport web login and a payment SDK, kept as
 * one lazily created instance that holds the first context passed to getInstance. initAccount
 * registers the silent-share and share-login listeners, refreshes user info for an existing
 * session, and then initializes the account manager with the configuration from
 * buildConfiguration. login runs the SMS web login; on success it records that the user has logged
 * in, starts web-to-native login and requests OAuth, keeping the access token through
 * setPendingToken. A silent share also notifies the registered push-state listeners. queryUser and
 * pay turn SDK results into JSON strings for a ResponseCallback.
 */
package com.baidu.appsearch.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.appsearch.basestatisticsmgr.SettingsManager;
import com.baidu.appsearch.config.MetaDataConfig;
import com.baidu.appsearch.config.properties.PropertyManager;
import com.baidu.appsearch.auth.ResponseCallback;
import com.baidu.appsearch.util.Utility;
import com.baidu.platformsdk.pay.BDApp;
import com.baidu.platformsdk.pay.BDPaySDK;
import com.baidu.platformsdk.pay.BDUser;
import com.baidu.platformsdk.pay.ICallback;
import com.baidu.platformsdk.pay.PayOrderInfo;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiAccountService;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.callback.AccountCenterCallback;
import com.baidu.sapi2.callback.GetTplStokenCallback;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.callback.Web2NativeLoginCallback;
import com.baidu.sapi2.dto.AccountCenterDTO;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.result.AccountCenterResult;
import com.baidu.sapi2.result.GetTplStokenResult;
import com.baidu.sapi2.result.OAuthResult;
import com.baidu.sapi2.result.Web2NativeLoginResult;
import com.baidu.sapi2.shell.callback.GetUserInfoCallBack;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.response.GetUserInfoResponse;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.baidu.sapi2.utils.SapiUtils;
import com.baidu.sapi2.utils.enums.BindType;
import com.baidu.sapi2.utils.enums.BiometricType;
import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.FastLoginFeature;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;
import com.baidu.sapi2.utils.enums.RegistMode;
import com.baidu.sapi2.utils.enums.Switch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供对登录账户操作的方法
 */
public final class LoginManager2 {

    /**
     * Created lazily by getInstance and kept in this static field for the life of the process.
     */
    private static LoginManager2 instance = null;

    /**
     * Push-state listeners, stored without duplicates and notified in registration order by
     * notifyPushStateBind.
     */
    private List<IPushStateBindListener> pushStateListeners;

    /**
     * 执行登录后获取到的token
     */
    private String mToken;
    /**
     * context
     */
    private Context mActivity;

    /**
     * 构造函数，初始化变量
     *
     * @param c context
     */
    private LoginManager2(Context c) {
        // The context is kept as given, not as its application context; it is used for broadcasts,
        // toasts, preferences and SDK calls.
        mActivity = c;
        pushStateListeners = new ArrayList<IPushStateBindListener>();
    }

    /**
     * 提供LoginManager2单实例
     *
     * @param context context
     * @return LoginManager2
     */
    public static synchronized LoginManager2 getInstance(Context context) {
        // Only the first caller's context is stored; later calls return the same instance and
        // ignore their argument.
        if (instance == null) {
            instance = new LoginManager2(context);
        }
        return instance;
    }

    /**
     * 注册接收登录分享的监听
     *
     * @param context  context
     * @param callback callback
     */
    public static void registerShareLogin(final Context context,
                                          final Web2NativeLoginCallback callback) {
        // The configuration is built once, at registration, so settings it reads such as
        // login_with_wx_enable keep the value they had now, not the value when a share arrives.
        final SapiConfiguration configuration = buildConfiguration(context);

        SapiAccountManager.registerReceiveShareListener(new SapiAccountManager.ReceiveShareListener() {
            @Override
            public void onReceiveShare() {
                try {
                    // Re-initializes the account manager with that configuration before checking
                    // the login, and runs web2NativeLogin only for an existing login. Any
                    // exception is printed and the share event is otherwise dropped.
                    SapiAccountManager.getInstance().init(configuration);
                    if (SapiAccountManager.getInstance().isLogin()) {
                        SapiAccountManager.getInstance().getAccountService().web2NativeLogin(callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 构建sapi相关配置
     *
     * @param context context
     * @return SapiConfiguration
     */
    public static SapiConfiguration buildConfiguration(Context context) {
        // The builder fixes the online domain, explicit social binding, silent share strategy, SMS
        // login switches, fast registration, liveness recognition with face login, the bundled
        // asset stylesheet as skin, and debug off; product-line values come from MetaDataConfig.
        SapiConfiguration.Builder builder = new SapiConfiguration.Builder(context)
                .setProductLineInfo(MetaDataConfig.getProductFlavor(), MetaDataConfig.getProtocolVersion(),
                        MetaDataConfig.getSecretKey())
                .sofireSdkConfig(MetaDataConfig.getAppIdCode(context), MetaDataConfig.getChecksumKey
                        (context), MetaDataConfig.getAppIdNumber(context))
                .setRuntimeEnvironment(Domain.DOMAIN_ONLINE)
                .setSocialBindType(BindType.EXPLICIT)
                .initialShareStrategy(LoginShareStrategy.SILENT)
                .smsLoginConfig(new SapiConfiguration.SmsLoginConfig(Switch.ON, Switch.ON, Switch.OFF))
                .registMode(RegistMode.FAST)
                .biometricTypeSupport(BiometricType.LIVENESS_RECOG)
                .setSupportFaceLogin(true)
                .skin("file:///android_asset/sapi_theme/style.css")
                .debug(false);
        // The TX_WEIXIN_SSO fast-login feature and its app id are added only when the
        // login_with_wx_enable setting is true.
        if (SettingsManager.getInstance(context).getBooleanSetting("login_with_wx_enable")) {
            builder.fastLoginSupport(FastLoginFeature.TX_WEIXIN_SSO).wxAppID("YOUR_WX_APP_ID");
        }
        return builder.build();
    }

    /**
     * 初始化sapi环境
     */
    public void initAccount() {
        // One-shot listener: the callback unregisters the silent-share listener at its end, so
        // later silent shares are not handled unless initAccount runs again.
        SapiAccountManager.registerSilentShareListener(new SapiAccountManager.SilentShareListener() {

            @Override
            public void onSilentShare() {
                // Order: persist the logged-in flag, tell push-state listeners true, broadcast
                // SILENT_SHARE, then start web-to-native login only if the manager reports a
                // login.
                markLoggedIn();
                notifyPushStateBind(true);
                mActivity.sendBroadcast(new Intent("com.baidu.intent.action.SILENT_SHARE"));
                if (SapiAccountManager.getInstance().isLogin()) {
                    SapiAccountManager.getInstance().getAccountService().web2NativeLogin(new Web2NativeLoginHandler());
                }
                SapiAccountManager.unregisterSilentShareListener();
            }
        });

        try {
            // The share-login receiver is registered before the init below; when a share arrives
            // it builds its own configuration and runs init itself.
            registerShareLogin(mActivity, new Web2NativeLoginHandler());
            SapiAccountService sapiAccountService = SapiAccountManager.getInstance().getAccountService();
            SapiAccount session = SapiAccountManager.getInstance().getSession();
            // User info is refreshed only for an existing session. An invalid bduss logs out,
            // while success, system error, network failure and finish have no effect, because
            // handleUserInfo is empty.
            if (session != null) {
                SapiAccountManager.getInstance().getAccountService()
                        .getUserInfo(new GetUserInfoCallBack() {
                            @Override
                            public void onSuccess(GetUserInfoResponse rs) {
                                handleUserInfo(rs);
                            }

                            @Override
                            public void onSystemError(int errorcode) {
                            }

                            @Override
                            public void onNetworkFailed() {
                            }

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onBdussInvalid() {
                                logout();
                            }

                            protected void handleUserInfo(GetUserInfoResponse rs) {

                            }
                        }, session.bduss);
            }

            // Init comes after the share registration and the user-info request; if an earlier
            // step in this try throws, the exception is printed and init is skipped.
            SapiConfiguration configuration = buildConfiguration(mActivity);
            SapiAccountManager.getInstance().init(configuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载帐号信息
     */
    public void loadAccountCenter() {
        // Does nothing without a session; otherwise it opens the account center for the session's
        // bduss, and both callbacks are empty.
        if (SapiAccountManager.getInstance().getSession() != null) {
            AccountCenterDTO accountCenterDTO = new AccountCenterDTO();
            accountCenterDTO.bduss = SapiAccountManager.getInstance().getSession().bduss;
            PassportSDK.getInstance().loadAccountCenter(new AccountCenterCallback() {

                @Override
                public void onSocialBind(String name) {
                }

                @Override
                public void onFinish(AccountCenterResult result) {
                }
            }, accountCenterDTO);
        }
    }

    /**
     * 获取百度用户信息
     *
     * @param callBack callBack
     */
    public void getUserInfo(GetUserInfoCallback callBack) {
        SapiAccountService sapiAccountService = SapiAccountManager.getInstance().getAccountService();
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        // Without a service or a session the callback is never invoked, so a caller waiting on it
        // gets no answer; exceptions thrown by the request are swallowed in the same way.
        if (sapiAccountService != null && session != null) {
            try {
                sapiAccountService.getUserInfo(callBack, session.bduss);
            } catch (Exception e) {
                // ignore exception
            }
        }
    }

    /**
     * 登出百度账号
     */
    public void logout() {
        // Clears the SDK login first, then logs out the web side through SapiUtils with the held
        // context.
        SapiAccountManager.getInstance().logout();
        SapiUtils.webLogout(mActivity);
        SapiUtils.webLogout(mActivity);
    }

    /**
     * 从SDK中获得Session
     *
     * @return SapiAccount
     */
    public SapiAccount getSession() {
        return SapiAccountManager.getInstance().getSession();
    }

    /**
     * 使用短信方式登录
     *
     * @param loginStatistics 账户登录监听器
     */
    public void login(final AccountListener loginStatistics) {
        PassportSDK passportSDK = PassportSDK.getInstance();
        WebLoginDTO loginDTO = new WebLoginDTO();
        // This loginType value selects the SMS login mode for startLogin.
        loginDTO.loginType = "extra_login_with_sms";
        passportSDK.startLogin(mActivity, new WebAuthListener() {
            @Override
            public void onSuccess(WebAuthResult result) {
                handleLoginSuccess(result);
            }

            protected void handleLoginSuccess(WebAuthResult result) {
                SapiAccount session = SapiAccountManager.getInstance().getSession();
                // The follow-up steps run only if a session exists after success, but the success
                // toast shows either way. Example: a success with no session shows the toast, yet
                // calls neither login on the listener nor markLoggedIn.
                if (session != null) {
                    if (loginStatistics != null) { // 登录成功
                        loginStatistics.login(session);
                    }
                    markLoggedIn();
                    // Web-to-native login and OAuth are started one after the other without
                    // waiting for each other, and both use the current session.
                    SapiAccountManager.getInstance().getAccountService()
                            .web2NativeLogin(new Web2NativeLoginHandler());
                    SapiAccountManager
                            .getInstance()
                            .getAccountService()
                            .oauth(new SapiCallback<OAuthResult>() {
                                @Override
                                public void onSuccess(OAuthResult result) {
                                    handleOauthSuccess(result);
                                }

                                @Override
                                public void onFailure(OAuthResult result) {
                                    handleOauthFailure(result);
                                }

                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onFinish() {
                                }

                                protected void handleOauthSuccess(OAuthResult oauthResult) {
                                    // Only the OAuth access token is kept; a failed OAuth leaves
                                    // the earlier token in place.
                                    setPendingToken(oauthResult.accessToken);
                                }

                                protected void handleOauthFailure(OAuthResult oauthResult) {

                                }
                            }, session.bduss);
                }
                Utility.ThemeAttrHelper.showToast(mActivity, "登录成功", true);
            }

            @Override
            public void onFailure(WebAuthResult result) {
                handleLoginFailure(result);
            }

            protected void handleLoginFailure(WebAuthResult result) {
                // On failure, onFailed is called when a listener was given, and the failure toast
                // is always shown.
                if (loginStatistics != null) {
                    loginStatistics.onFailed();
                }
                Utility.ThemeAttrHelper.showToast(mActivity, "登录失败", true);
            }

            @Override
            public void beforeSuccess(SapiAccount account) {

            }
        }, loginDTO);

    }

    /**
     * 通过sapi接口getTplStoken获取tipleStoken
     *
     * @param listener        listener
     * @param theIdentifyCode theIdentifyCode
     */
    public void fetchTplStoken(final TplStokenListener listener, final String theIdentifyCode) {
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        // Without a session no request is sent and neither listener method is called.
        if (session != null) {
            // A one-element list holds the requested code, and the result map is read back with
            // that same code, so onToken receives null if the map lacks it.
            List<String> tpls = new ArrayList<String>();
            tpls.add(theIdentifyCode);
            SapiAccountManager.getInstance().getAccountService().getTplStoken(new GetTplStokenCallback() {
                @Override
                public void onSuccess(GetTplStokenResult result) {
                    handleTplSuccess(result);
                }

                protected void handleTplSuccess(GetTplStokenResult result) {
                    String s = result.tplStokenMap.get(theIdentifyCode);
                    if (listener != null) {
                        listener.onToken(s);
                    }
                }

                @Override
                public void onFailure(GetTplStokenResult result) {
                    handleTplFailure(result);
                }

                protected void handleTplFailure(GetTplStokenResult result) {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }
            }, session.bduss, tpls);
        }
    }

    /**
     * setter mToken
     *
     * @param token token
     */
    public void setPendingToken(String token) {
        // Stores the OAuth access token from a successful login; no other method in this class
        // writes mToken.
        mToken = token;
    }

    /**
     * Default web-to-native callback in which every event does nothing. The success, failure and
     * expired events forward to protected hooks that subclasses can override.
     */
    public static class Web2NativeLoginHandler extends Web2NativeLoginCallback {

        @Override
        public void onSuccess(Web2NativeLoginResult rs) {
            handleSuccess(rs);
        }

        @Override
        public void onFailure(Web2NativeLoginResult rs) {
            handleFailure(rs);
        }

        @Override
        public void onBdussExpired(Web2NativeLoginResult rs) {
            handleBdussExpired(rs);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onStart() {
        }

        protected void handleSuccess(Web2NativeLoginResult result) {
        }

        protected void handleFailure(Web2NativeLoginResult result) {
        }

        protected void handleBdussExpired(Web2NativeLoginResult result) {

        }

        @Override
        public void onBdussEmpty(Web2NativeLoginResult result) {

        }
    }

    /**
     * 查询用户信息
     *
     * @param appId     应用ID
     * @param appSecret 应用密钥
     * @param listener  查询结果回调
     */
    public void queryUser(int appId, String appSecret, final ResponseCallback listener) {

        BDApp bdApp = buildApp(appId, appSecret);
        BDPaySDK.queryUser(mActivity, bdApp, new ICallback() {
            @Override
            public void onCallback(int code, String msg, Object bdUser) {
                // The SDK delivers the user as an Object, which is cast to BDUser before
                // conversion.
                BDUser user = (BDUser) bdUser;
                handleUserResult(code, msg, user);
            }

            protected void handleUserResult(int code, String msg, BDUser bdUser) {
                String user = userToJson(bdUser);
                // A null user converts to an empty string, which is replaced by the literal
                // "null", so the callback always receives a non-empty string. Example: a null
                // bdUser gives user "null".
                if (TextUtils.isEmpty(user)) {
                    user = "null";
                }
                if (listener != null) {
                    listener.onResponse(code, msg, user);
                }
            }
        });
    }

    private BDApp buildApp(int appId, String appSecret) {
        // Packs the app id and appSecret into a BDApp; appSecret fills the app key field.
        BDApp bdApp = new BDApp();
        bdApp.setAppID(appId);
        bdApp.setAppKey(appSecret);
        return bdApp;
    }

    private PayOrderInfo buildOrderInfo(String orderSerial,
                                        String productName, double amount, String extInfo) {
        PayOrderInfo orderInfo = new PayOrderInfo();
        orderInfo.setCooperatorOrderSerial(orderSerial);
        orderInfo.setProductName(productName);
        orderInfo.setAmount(amount);
        orderInfo.setExtInfo(extInfo);
        return orderInfo;
    }

    private String orderToJson(final PayOrderInfo bduser) {
        // A null order gives an empty string; a failing put is printed, and the partly filled
        // object is still returned.
        if (null == bduser) {
            return "";
        }
        JSONObject order = new JSONObject();
        try {
            order.put("cooperatorOrderSerial",
                    bduser.getCooperatorOrderSerial());
            order.put("productName", bduser.getProductName());
            order.put("amount", bduser.getAmount());
            order.put("extInfo", bduser.getExtInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return order.toString();
    }

    private String userToJson(final BDUser bduser) {
        // Same contract as orderToJson: an empty string for null, otherwise userName, oauthUid and
        // oauthAccessToken, with a partial object returned if a put fails.
        if (null == bduser) {
            return "";
        }
        JSONObject user = new JSONObject();
        try {
            user.put("userName", bduser.getUserName());
            user.put("oauthUid", bduser.getOAuthUid());
            user.put("oauthAccessToken", bduser.getOAuthAccessToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return user.toString();
    }

    /**
     * @param appId          应用ID
     * @param appSecret      应用密钥
     * @param orderSerial    订单流水号
     * @param productName    商品名称
     * @param amount         购买商品价格
     * @param extInfo        透传信息
     * @param payStatusCallback 购买结果回调
     */
    public void pay(int appId, String appSecret, String orderSerial,
                    String productName, Double amount, String extInfo, final ResponseCallback payStatusCallback) {
        // amount is a Double unboxed for buildOrderInfo, so a null amount throws
        // NullPointerException before the SDK is called; the fourth pay argument is passed as
        // null.
        BDPaySDK.pay(mActivity, buildApp(appId, appSecret), buildOrderInfo(
                orderSerial, productName, amount, extInfo), null,
                new ICallback() {
                    @Override
                    public void onCallback(int code, String msg, Object bdOrder) {
                        PayOrderInfo payOrderInfo = (PayOrderInfo) bdOrder;
                        handlePayResult(code, msg, payOrderInfo);
                    }

                    protected void handlePayResult(int code, String msg,
                                                   PayOrderInfo payOrderInfo) {
                        String order = orderToJson(payOrderInfo);
                        // Same null handling as queryUser: a null order reaches the callback as
                        // the string "null".
                        if (TextUtils.isEmpty(order)) {
                            order = "null";
                        }
                        if (payStatusCallback != null) {
                            payStatusCallback.onResponse(code, msg, order);
                        }
                    }
                });
    }

    /**
     * 添加监听到列表中以待调用
     *
     * @param listener 监听
     */
    public void addPushStateBindListener(IPushStateBindListener listener) {
        if (pushStateListeners == null) {
            pushStateListeners = new ArrayList<IPushStateBindListener>();
        }
        // contains compares with equals, so adding the same listener twice registers it only once.
        if (!pushStateListeners.contains(listener)) {
            pushStateListeners.add(listener);
        }
    }

    /**
     * 唤醒监听
     *
     * @param type type
     */
    public void notifyPushStateBind(boolean type) {
        if (pushStateListeners != null) {
            // Listeners run in registration order on the caller's thread; adding a listener from
            // inside onBind would make the ArrayList iterator throw
            // ConcurrentModificationException.
            for (IPushStateBindListener listener : pushStateListeners) {
                listener.onBind(type);
            }
        }
    }

    /**
     * 记录用户曾经登录过
     */
    public void markLoggedIn() {
        // Persists pref_has_ever_logged_in as true; nothing in this class sets it back, so logout
        // does not clear it.
        PropertyManager.getInstance(mActivity).putBoolean("pref_has_ever_logged_in", true);
    }
}
