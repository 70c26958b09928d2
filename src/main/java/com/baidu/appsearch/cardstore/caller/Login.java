/*
 * Declares the operations the login module exposes to this module. They cover account identity and
 * state, listener registration, personal-center entry views, and a local cache of focused and
 * favourite items. Calls are reached by creating a provider for Login.class through the
 * communication interpreter, as LoginCaller does, so every call depends on that creation
 * succeeding. Listener methods come in pairs: addOnLogInOutListener with removeOnLogInOutListener,
 * and registerListener with unregisterListener.
 */
package com.baidu.appsearch.cardstore.caller;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import com.baidu.appsearch.annotation.communication.Caller;
import com.baidu.appsearch.annotation.communication.CommuApiMethod;
import com.baidu.appsearch.requestor.AbstractRequestor;

import java.util.List;

import org.json.JSONObject;

/**
 * 登录module直接调用的公开方法声明
 * method的名字和参数个数，参数必须和实际一致
 *
 * 为了混淆时不被混淆掉，加上Keep注解
 *
 */
@Caller("login")
@Keep
public interface Login {
    @CommuApiMethod
    boolean isLoginByBaiduAccount();

    @CommuApiMethod
    String getUserName();

    @CommuApiMethod
    JSONObject getAccountInfo();

    @CommuApiMethod
    String getUserBduss();

    @CommuApiMethod
    JSONObject getLoginUserInfo();

    @CommuApiMethod
    void loadAccountIfNeed();

    @CommuApiMethod
    boolean isLogin();

    @CommuApiMethod
    int getLoginState();

    @CommuApiMethod
    void setLoginFromType(Integer type);

    @CommuApiMethod
    int getLoginAccountType();

    /**
     * Removal takes a callback instance, so keep the reference passed here in order to unregister
     * it later.
     */
    @CommuApiMethod
    void addOnLogInOutListener(LogInOutCallBack callback);

    @CommuApiMethod
    void removeOnLogInOutListener(LogInOutCallBack callback);

    @CommuApiMethod
    void reset();

    @CommuApiMethod
    void getPortrait(PortraitCallBack callback);

    @CommuApiMethod
    void loginOrLoginOut(boolean b);

    /**
     * Takes a LoginCallBack, which is a different type from the LogInOutCallBack used by
     * addOnLogInOutListener.
     */
    @CommuApiMethod
    void registerListener(LoginCallBack loginCallBack);

    @CommuApiMethod
    void unregisterListener(LoginCallBack loginCallBack);

    @CommuApiMethod
    void destroy();

    /**
     * Overloaded with the three-argument form below; the two differ in parameter count and types,
     * not in name.
     */
    @CommuApiMethod
    View getPCenterEntryView(Activity mActivity, final boolean bUpdataAtOnce);

    @CommuApiMethod
    View getPCenterEntryView(Activity activity, boolean needInit, String tabTag);

    @CommuApiMethod
    void setShowNewGoodsNotifi(boolean isNeedToNotificate);

    @CommuApiMethod
    boolean getShowNewGoodsNotifi();

    /**
     * Returns a long rather than a boolean, like its favourite and local-cache siblings.
     */
    @CommuApiMethod
    long isItemFocused(String item);

    @CommuApiMethod
    long isItemFavorite(String item);

    @CommuApiMethod
    void requestLocalFocus(String itemId, String date, AbstractRequestor.OnRequestListener
            onRequestListener);

    @CommuApiMethod
    List<String> getItemLocalCaches(String s, int type);

    @CommuApiMethod
    long getItemFocusCachesSize();

    @CommuApiMethod
    long getItemFavoriteCachesSize();

    /**
     * LoginCaller documents this result as the entry's remaining local lifetime and substitutes -1
     * when no provider exists.
     */
    @CommuApiMethod
    long isItemInLocalCaches(String item, String type, int frequency);

    /**
     * Takes the same cache arguments as setItemLocalCacheStatusWithoutSync plus a Context; going
     * by the name, the two differ in whether a sync follows.
     */
    @CommuApiMethod
    void setItemLocalCacheStatus(Context context, int module, String target,
            String mark, boolean status,
            long expiredDate, String folderTitle);

    @CommuApiMethod
    void setItemLocalCacheStatusWithoutSync(int moduleType, String targetId,
            String mark, boolean status,
            long expiredDate, String folderTitle);
}
