/*
 * Keeps the current user's followed ids and recently used ids in a process-wide singleton, and
 * sends follow or unfollow requests to configured endpoints. changeFocus first requires login,
 * then doFocusRequest sends the request with a cookie built from the value of getUserBduss. On a
 * 200 response whose error_no is "0", it updates both lists from the request id and an id read
 * back from the response. It then notifies registered listeners and records a statistics event for
 * follows. Other code can edit the followed list directly through putFocused, removeFocused and
 * sortFocused, and read it through getFocusedList, which hides it when logged out.
 */
package com.baidu.sowhat.comment;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.cardstore.caller.LoginCaller;
import com.baidu.appsearch.cardstore.config.CardStoreConfigUrl;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.account.OnLoginListener;
import com.baidu.appsearch.coreservice.interfaces.account.PassportInfo;
import com.baidu.appsearch.coreservice.interfaces.e.TransferCallback;
import com.baidu.appsearch.requestor.http.NetRequest;
import com.baidu.appsearch.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注状态管理器
 */
public final class FocusManager {


    /**
     * Created lazily under the class lock and kept for the life of the process, holding only the
     * application context.
     */
    private static FocusManager instance;
    private Context appContext;
    /**
     * dataLoaded is set after any successful follow or unfollow that has a callback. synced is set
     * when putFocused moves an id that was already in the list. Neither is cleared here except
     * through their setters.
     */
    private boolean dataLoaded = false;
    private boolean synced = false;
    /**
     * 关注的id
     */
    private CopyOnWriteArrayList<String> focusedIds;
    /**
     * Recently used ids, newest at the end; both updateRecent and markRecent append.
     */
    private CopyOnWriteArrayList<String> recentIds;

    /**
     * A plain list: a listener added twice is notified twice, and removeListener drops only one
     * occurrence.
     */
    private List<FocusListener> listeners;

    private FocusManager(Context context) {
        appContext = context.getApplicationContext();
        listeners = new ArrayList<FocusListener>();
        focusedIds = new CopyOnWriteArrayList<String>();
        recentIds = new CopyOnWriteArrayList<String>();
    }

    public synchronized static FocusManager getInstance(Context context) {
        if (instance == null) {
            instance = new FocusManager(context);
        }
        return instance;
    }

    public interface FocusListener {

        void onFocused(String id, String type);

        void onUnfocused(String id, String type);

    }

    public interface ActionCallback {
        void onSuccess();

        void onFailure();

    }

    public void changeFocus(final String type, final String id, final String from,
                            final ActionCallback callback, final boolean focus) {
        // When logged out, a statistics event is recorded and login is started. The request is
        // sent only from the login callback; if login fails or reports logout, the callback passed
        // in is never called.
        if (!CoreInterface.getFactory().getPassportManager().isLogin()) {
            HashMap<String, String> keyValues = new HashMap<>();
            keyValues.put("type", type);
            keyValues.put("id", id);
            keyValues.put("f", from);
            CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20000403", keyValues);
            CoreInterface.getFactory().getPassportManager().login(new OnLoginListener() {
                @Override
                public void login(PassportInfo passportInfo) {
                    doFocusRequest(type, id, from, callback, focus);
                }

                @Override
                public void logout(PassportInfo passportInfo) {

                }

                @Override
                public void onFailed() {

                }
            });
            return;
        }
        doFocusRequest(type, id, from, callback, focus);
    }

    private void doFocusRequest(final String type, final String id, final String from, final ActionCallback callback, final boolean focus) {
        // Follow and unfollow differ only in which configured URL is used; both carry item_id and
        // item_type.
        String actionUrl = focus ? CardStoreConfigUrl.getInstance(appContext).getUrl("focus_url")
                : CardStoreConfigUrl.getInstance(appContext).getUrl("unfocus_url");
        NetRequest request = new NetRequest.HttpRequestBuilder()
                .setUrl(actionUrl)
                .addQueryParam("item_id", id).addQueryParam("item_type", type)
                .addHeader("Cookie", "bdussid=" + CoreInterface.getFactory().getCommonTools().encodeBytes(LoginCaller.getUserBduss().getBytes(), "utf-8"))
                .build();
        // The success path runs in onError. With a null callback nothing is done there, so lists,
        // listeners and dataLoaded stay unchanged even on success. Any call to onStatus counts as
        // failure.
        CoreInterface.getFactory().getNetManager().sendRequest(request, new TransferCallback() {
            @Override
            public void onError(int statusCode, String responseString) {
                if (null == callback) {
                    return;
                }
                if (statusCode == 200 && isResponseOk(responseString)) {
                    callback.onSuccess();
                    setDataLoaded(true);
                    // For a game, the game id goes to the recent list and the response group_id to
                    // the followed list. For a community it is the other way round: the response
                    // pid goes to the recent list and the community id to the followed list. Other
                    // types change no list and notify nobody.
                    if (TextUtils.equals(type, "game")) {
                        updateRecent(focus, id);
                        String gid = extractField(responseString, "group_id");
                        setFocused(focus, gid);
                        // notifyListeners takes (community id, game id), so the group_id is
                        // reported as the community and the request id as the game.
                        notifyListeners(focus, gid, id);
                    } else if (TextUtils.equals(type, "community")) {
                        String gid = extractField(responseString, "pid");
                        updateRecent(focus, gid);
                        setFocused(focus, id);
                        // The request id is reported as the community and the response pid as the
                        // game.
                        notifyListeners(focus, id, gid);
                    }
                    if (focus) {
                        HashMap<String, String> keyValues = new HashMap<>();
                        keyValues.put("type", type);
                        keyValues.put("id", id);
                        keyValues.put("f", from);
                        CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20000404", keyValues);
                    }
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onStatus(int statusCode, String responseString) {
                if (null != callback) {
                    callback.onFailure();
                }
            }
        });
    }

    private void updateRecent(boolean focus, String id) {
        // Empty ids, such as a field missing from the response, are ignored. Follows append, so
        // the same id can appear more than once, and an unfollow removes only its first copy.
        if(TextUtils.isEmpty(id)){
            return;
        }
        if (focus) {
            recentIds.add(id);
        } else {
            recentIds.remove(id);
        }
    }

    private void notifyListeners(boolean focus, String communityId, String gameId) {
        if (!Utility.ListUtil.isEmpty(listeners)) {
            // Each listener gets the game event before the community event, and an empty id skips
            // only its own event.
            for (FocusListener fl : listeners) {
                if (focus) {
                    if (!TextUtils.isEmpty(gameId)) {
                        fl.onFocused(gameId, "game");
                    }
                    if (!TextUtils.isEmpty(communityId))
                        fl.onFocused(communityId, "community");
                } else {
                    if (!TextUtils.isEmpty(gameId)) {
                        fl.onUnfocused(gameId, "game");
                    }
                    if (!TextUtils.isEmpty(communityId))
                        fl.onUnfocused(communityId, "community");
                }
            }
        }
    }

    private void setFocused(boolean focused, String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (focused) {
            addFocused(id);
        } else {
            removeFocused(id);
        }
    }

    /**
     * Reads result.data.<field> as a string. It returns an empty string when any level is missing
     * or the text is not JSON, and callers then treat that as no id.
     */
    private String extractField(String response, String field) {
        String score = "";
        try {
            JSONObject jRoot = new JSONObject(response);
            if (jRoot != null) {
                JSONObject jResult = jRoot.optJSONObject("result");
                if (jResult != null) {
                    JSONObject jGroup = jResult.optJSONObject("data");
                    if (jGroup != null) {
                        score = jGroup.optString(field);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return score;
    }

    /**
     * 将id移到列表末尾
     *
     * @param id 要增加的id
     */
    public void markRecent(String id) {
        // Removing one copy before appending moves an existing id to the end: [a,b,c] with b gives
        // [a,c,b].
        recentIds.remove(id);
        recentIds.add(id);
    }

    public boolean getDataLoaded() {
        return dataLoaded;
    }

    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    public boolean getSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }


    /**
     * Keeps only ids present in the given set. Example: focusedIds [a,b,c] and ids {a,c,d} give
     * [a,c] in the existing order, then the leftover d, so [a,c,d], and b is dropped. Leftovers
     * follow the set's iteration order.
     */
    public void sortFocused(Set<String> ids) {
        CopyOnWriteArrayList<String> sorted = new CopyOnWriteArrayList<String>();
        CopyOnWriteArrayList<String> differ = new CopyOnWriteArrayList<String>();
        for (String v : ids) {
            differ.add(v);
        }
        //保留已有id的顺序，新的id追加到末尾
        for (String id : focusedIds) {
            if (ids.contains(id)) {
                sorted.add(id);
                differ.remove(id);
            }
        }
        sorted.addAll(sorted.size(), differ);
        // The field is swapped for a new list, so a list obtained earlier from getFocusedList no
        // longer reflects later changes.
        focusedIds = sorted;
    }


    public void addListener(FocusListener fl) {
        listeners.add(fl);
    }

    public void removeListener(FocusListener fl) {
        listeners.remove(fl);
    }

    public void addFocused(String id) {
        putFocused(true, id);
    }


    //插入到第一个位置
    public void putFocused(boolean focus, String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Example: with [x,y], focus true and y give [y,x] and set synced, while z gives [z,x,y].
        // With focus false, an absent id is appended at the end and a present one stays where it
        // is.
        if (focus) {
            if (focusedIds.remove(id)) {
                setSynced(true);
            }
            focusedIds.add(0, id);
        } else {
            if (!focusedIds.contains(id)) {
                focusedIds.add(id);
            }
        }
    }

    public void removeFocused(String id) {
        // Removes only the first copy of the id; an empty id is ignored.
        if (TextUtils.isEmpty(id) || focusedIds == null) {
            return;
        }
        focusedIds.remove(id);
    }

    public CopyOnWriteArrayList<String> getFocusedList() {
        // When logged out, a new empty list is returned, so edits to it never reach the stored
        // ids. When logged in, the live list is returned and edits to it do reach them.
        return LoginCaller.isLogin() ? focusedIds : new CopyOnWriteArrayList<String>();
    }

    public CopyOnWriteArrayList<String> getRecentList() {
        // Returns the live list, so callers that modify it change the stored recent ids.
        return recentIds;
    }

    public boolean isResponseOk(String response) {
        JSONObject json = null;
        try {
            json = new JSONObject(response);
            // Success requires error_no to read as the string "0". A missing key reads as an empty
            // string and counts as failure, as does text that is not JSON.
            return TextUtils.equals(json.optString("error_no"), "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


}
