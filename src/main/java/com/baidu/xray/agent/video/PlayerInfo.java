/*
 * Holds per-session identity and player configuration, and builds the baseInfo JSON that
 * PlaybackStats puts on every complex event. Both setters clear the cached baseInfo, so
 * getBaseInfo rebuilds it from the new values on its next call.
 */
package com.baidu.xray.agent.video;

import android.text.TextUtils;

import com.baidu.xray.agent.util.Logger;

import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

public class PlayerInfo {
    private String videoUrl = null;
    private String sessionId = null;
    private String playerVersion = "1.0";
    private String decodeMode = "hw";
    private String accessKey = "";
    private int playerType = 0;

    /**
     * Cached result of getBaseInfo; null means it will be rebuilt.
     */
    private JSONObject baseInfo;

    /**
     * Picks amount lowercase letters from a fresh Random; an amount of zero returns an empty
     * string.
     */
    private String randomLetters(int amount) {
        Random r = new Random();
        StringBuffer result = new StringBuffer();
        String base = "abcdefghijklmnopqrstuvwxyz";
        for (int i = 0; i < amount; i++) {
            result.append(base.charAt(r.nextInt(26)));
        }
        return result.toString();
    }

    /**
     * Joins the current millis, 8 random letters and a random UUID string, in that order.
     */
    private String generateSessionId() {
        return System.currentTimeMillis() + randomLetters(8) + UUID.randomUUID().toString();
    }

    public void setPlayerConfig(String playerVersion, String decodeMode, String accessKey, int playerType) {
        this.playerVersion = playerVersion;
        this.decodeMode = decodeMode;
        this.accessKey = accessKey;
        this.baseInfo = null;
        this.playerType = playerType;
    }

    /**
     * An empty url returns early and leaves the previous url, session id and cache untouched.
     */
    public void initWithVideoUrl(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        this.videoUrl = videoUrl;
        this.sessionId = generateSessionId();
        Logger.debug("initPlayerInfo, current sessionId:" + this.sessionId);
        this.baseInfo = null;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getPlayerType() {
        return playerType;
    }

    /**
     * Builds the object once and reuses it. If a put fails, the partly filled object is still
     * cached and returned.
     */
    public JSONObject getBaseInfo() {
        if (baseInfo == null) {
            baseInfo = new JSONObject();
            try {
                baseInfo.put("url", this.videoUrl);
                baseInfo.put("vvid", this.sessionId);
                JSONObject env = new JSONObject();
                env.put("playerVersion", this.playerVersion);
                env.put("decodeMode", this.decodeMode);
                env.put("ak", this.accessKey);
                baseInfo.put("env", env);
            } catch (Exception e) {
                Logger.error("getBaseInfo error!", e);
            }
        }
        return baseInfo;
    }
}
