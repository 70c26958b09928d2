/*
 * Declares the account and favorites operations that LoginHelper reaches by asking
 * CommunicationInterPreter's protocol interpreter to create a Login. They cover login state and
 * account data, two listener pairs (LoginCallBack through registerListener and unregisterListener,
 * LogInOutCallBack through the add and remove methods), a local cache of favorite and focused apps
 * keyed by package name, and the personal-center entry view. Results come back as return values or
 * through the callback objects passed in, such as PortraitCallBack for getPortrait.
 */
package com.baidu.appsearch.appdistribute.caller;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import com.baidu.appsearch.annotation.communication.Caller;
import com.baidu.appsearch.annotation.communication.CommuApiMethod;
import com.baidu.appsearch.requestor.AbstractRequestor;

import java.util.List;

import org.json.JSONObject;

@Caller("login")
@Keep
public interface Login {

        /**
         * Returns nothing, so any outcome of the request can reach the caller only through the
         * supplied listener.
         */
        @CommuApiMethod
        void requestLocalFocus(String packageName, String id, AbstractRequestor.OnRequestListener listener);


        /**
         * 当前登入的账号类型
         * */
    @CommuApiMethod
    int getLoginAccountType();
        /**
        * 得到登入状态的json数据
        * */
        @CommuApiMethod
        JSONObject getAccountInfo();
        /**
        * 判断是否是登入状态
        **/
        @CommuApiMethod
        boolean isLogin();
        /*
         *注册
         */
    @CommuApiMethod
    void registerListener(LoginCallBack listener);
        /*
         *移除注册
         */
    @CommuApiMethod
    void unregisterListener(LoginCallBack listener);
        /**
        *
        *注册登入，登出监听
        * */
    @CommuApiMethod
    void addOnLogInOutListener(LogInOutCallBack listener);
        /**
        *
        *移除登入，登出监听
        * */
    @CommuApiMethod
    void removeOnLogInOutListener(LogInOutCallBack listener);
        /**
        *登入或登出
        * */
    @CommuApiMethod
    void loginOrLoginOut(boolean login);

    /**
     * 按需加载账号
     */

    @CommuApiMethod
    void loadAccountIfNeed();
        /**
         * 获得新商品通知开关状态
         */
    @CommuApiMethod
    public boolean getShowNewGoodsNotifi();
        /**
         * 设置新商品通知开关状态
         */
    @CommuApiMethod
    void setShowNewGoodsNotifi(boolean isShow);


    /**
     * The annotation stands before the doc comment, yet it still applies to reset().
     */
    @CommuApiMethod
    /**
     * 重置.
     */
    void reset();

    /**
     * 销毁
     */
    @CommuApiMethod
    public void destroy();

    /**
     * 获取用户头像
     * @param callback 回调函数
     */
        @CommuApiMethod
    void getPortrait(PortraitCallBack callback);
    /**
    *获得百度账号的bduss
    */
        @CommuApiMethod
    String getUserBduss();
    /**
     * 获取当前用户名
     * @return 用户名
     */
    @CommuApiMethod
    String getUserName();

    /**
     * 获取用户信息
     * @return 用户信息
     */
    @CommuApiMethod
    JSONObject getLoginUserInfo();

    /**
     * 获取当前登录状态
     */
    @CommuApiMethod
    int getLoginState();
    /**
     * Takes a boxed Integer, so null is a possible argument; LoginHelper.setLoginFromType passes
     * its value through unchanged.
     */
    @CommuApiMethod
    void setLoginFromType(Integer fromType);

    /**
     * 判断应用在本地我喜欢的缓存中的状态
     */
    @CommuApiMethod
    long isItemInLocalCaches(String packageName, String status, int versionCode);

    /**
     * 设置应用在我喜欢关注的缓存
     */
    @CommuApiMethod
    void setItemLocalCacheStatus(Context context, int versionCode, String packageName, String packageInfo,
                                 boolean localStatus, long itemId, String newVersionName);

    /**
     * 设置应用在我喜欢关注的缓存,不做同步
     */
    @CommuApiMethod
    void setItemLocalCacheStatusWithoutSync(int versionCode, String packageName, String packageInfo,
                                            boolean localStatus, long itemId, String newVersionName);


    /**
     * 判断应用是否已收藏
     */
    @CommuApiMethod
    long isItemFavorite(String packageName);

    /**
     * Like isItemFavorite, this returns a long rather than a boolean, so callers must know the
     * meaning of the number.
     */
    @CommuApiMethod
    long isItemFocused(String packageName);



    /**
     * 获取应用的关注还有安装缓存
     */
    @CommuApiMethod
    List<String> getItemLocalCaches(String packageName, int myFocusSyncType);

    /**
     * The size comes back as a long, matching getItemFavoriteCachesSize.
     */
    @CommuApiMethod
    long getItemFocusCachesSize();

    @CommuApiMethod
    long getItemFavoriteCachesSize();

    /**
     * 得到账号信息的view
     */
    @CommuApiMethod
    View getPCenterEntryView(Activity activity, boolean showNewIcon,String intentUri);

    /**
     * Overload without intentUri; LoginHelper.getPCenterEntryView calls this two-argument form.
     */
    @CommuApiMethod
    View getPCenterEntryView(Activity activity, boolean showNewIcon);


    /**
     * Separate from isLogin and getLoginAccountType; no mapping between them is defined here.
     */
    @CommuApiMethod
    boolean isLoginByBaiduAccount();


}
