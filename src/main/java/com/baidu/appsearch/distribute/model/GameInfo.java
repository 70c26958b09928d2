/*
 * Parses a game's video, subscriber count, release time, tag, rank and focus flag from "data"; a
 * missing "data" gives null.
 */
package com.baidu.appsearch.distribute.model;

import com.baidu.appsearch.cardstore.appdetail.container.VideoContainerHolder;
import com.baidu.appsearch.cardstore.views.video.VideoInfo2;
import com.baidu.appsearch.core.container.base.ContainerField;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class GameInfo implements Serializable {
    public VideoContainerHolder videoInfo = new VideoContainerHolder();
    public int subscribeNum;
    public String releaseTime;
    public String gameTag;
    public String rank;
    public boolean focused;
    /**
     * appInfo is not set by fromJson.
     */
    @ContainerField(name = "detail_appinfo", enabled = false)
    public SrvAppInfo appInfo;

    public static GameInfo fromJson(JSONObject jObject) {
        // jObject is read without a null check, so callers must pass a non-null object.
        JSONObject dObject = jObject.optJSONObject("data");
        if (dObject == null) {
            return null;
        }
        GameInfo game = new GameInfo();
        // The holder is created with the object; fromJson only replaces its player.
        game.videoInfo.videoPlayer = VideoInfo2.fromJson(dObject.optJSONObject("videoinfo"));
        // Absent numeric keys give 0 and absent strings give "".
        game.subscribeNum = dObject.optInt("subscribe_num");
        game.releaseTime = dObject.optString("release_time");
        game.gameTag = dObject.optString("game_tag");
        game.rank = dObject.optString("rank");
        game.focused = dObject.optBoolean("is_focus");
        return game;
    }
}
