/*
 * Static facade over Login: each method asks the CommunicationInterPreter singleton's protocol
 * interpreter to create a Login, then forwards the call with its arguments unchanged. No instance
 * is kept between calls, so every call repeats the lookup. When create returns null, void methods
 * do nothing and the others return a fixed fallback: false, null, or -1 depending on the return
 * type.
 */
package com.baidu.appsearch.appdistribute.caller;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.baidu.appsearch.communication.CommunicationInterPreter;

import org.json.JSONObject;

public final class LoginHelper {


    public static void loadAccount() {
        // Looked up afresh on each call, so a null result here is not remembered by later calls.
        Login login =
                CommunicationInterPreter.getInstance().getProtocolInterpreter().create(Login.class);
        if (login != null) {
            // Whether anything is loaded is decided by the Login implementation; the helper only
            // forwards.
            login.loadAccountIfNeed();
        }
    }

    public static boolean isLogin(){
        Login login =
                CommunicationInterPreter.getInstance().getProtocolInterpreter().create(Login.class);
        if (login != null) {
            return login.isLogin();
        }
        // Callers see false both when logged out and when no Login could be created.
        return false;
    }

    public static void loginOrLoginOut(boolean isSwitch){
        Login login =
                CommunicationInterPreter.getInstance().getProtocolInterpreter().create(Login.class);
        if (login != null) {
            login.loginOrLoginOut(isSwitch);
        }
    }

    public static View getPCenterEntryView(Activity activity,boolean showNewIcon){
        Login login =
                CommunicationInterPreter.getInstance().getProtocolInterpreter().create(Login.class);
        if (login != null) {
            return login.getPCenterEntryView(activity, showNewIcon);
        }
        // Null when no Login exists, so callers must check before placing the view.
        return null;
    }

    public static String getUserName(){
        Login login =
                CommunicationInterPreter.getInstance().getProtocolInterpreter().create(Login.class);
        if (login != null) {
            return login.getUserName();
        }
        // Null fallback, as with getAccountInfo and getUserBduss.
        return null;

    }

    public static JSONObject getAccountInfo(){
        Login login =
                CommunicationInterPreter.getInstance().getProtocolInterpreter().create(Login.class);
        if (login != null) {
            return login.getAccountInfo();
        }
        return null;

    }

    public static String getUserBduss(){
        Login login =
                CommunicationInterPreter.getInstance().getProtocolInterpreter().create(Login.class);
        if (login != null) {
            return login.getUserBduss();
        }
        return null;
    }

    public static void registerListener(final LoginCallBack listener){
        Login login =
                CommunicationInterPreter.getInstance().getProtocolInterpreter().create(Login.class);
        if (login != null) {
            // The same listener object is what unregisterListener should later receive.
            login.registerListener(listener);
        }
    }

    public static void unregisterListener(final LoginCallBack listener){
        Login login =
                CommunicationInterPreter.getInstance().getProtocolInterpreter().create(Login.class);
        if (login != null) {
            login.unregisterListener(listener);
        }
    }

    public static int getLoginState(){
        Login login =
                CommunicationInterPreter.getInstance().getProtocolInterpreter().create(Login.class);
        if (login != null) {
            return login.getLoginState();
        }
        // -1 marks that no Login implementation was available.
        return -1;

    }

    public static void setLoginFromType(Integer type){
        Login login =
                CommunicationInterPreter.getInstance().getProtocolInterpreter().create(Login.class);
        if (login != null) {
            login.setLoginFromType(type);
        }
    }

    public static long isItemInLocalCaches(String pkg, String status, int versionCode) {
        Login login =
                CommunicationInterPreter.getInstance().getProtocolInterpreter().create(Login.class);
        if (login != null) {
            return login.isItemInLocalCaches(pkg,status,versionCode);
        }
        // Same -1 fallback as getLoginState.
        return -1;

    }

    public static void setItemLocalCacheStatus(Context context, int versionCode, String packageName, String packageInfo,
                                               boolean localStatus, long itemId, String newVersionName) {
        Login login =
                CommunicationInterPreter.getInstance().getProtocolInterpreter().create(Login.class);
        if (login != null) {
            // The Context is passed through here; the WithoutSync variant takes none.
            login.setItemLocalCacheStatus(context,versionCode,packageName,packageInfo,localStatus,itemId,newVersionName);
        }
    }

    public static void setItemLocalCacheStatusWithoutSync(int versionCode, String packageName, String packageInfo,
                                               boolean localStatus, long itemId, String newVersionName) {
        Login login =
                CommunicationInterPreter.getInstance().getProtocolInterpreter().create(Login.class);
        if (login != null) {
            login.setItemLocalCacheStatusWithoutSync(versionCode,packageName,packageInfo,localStatus,itemId,newVersionName);
        }
    }


}
