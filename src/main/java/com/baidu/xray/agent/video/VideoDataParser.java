/*
 * Turns JSON strings from PlaybackStats into VideoRecord rows and stores each one in RecordCache
 * under "vd". parseVideoData handles flat player events selected by "type". parseEventInfo handles
 * wrapped events made of baseInfo, eventName and eventInfo. Both use opt getters, so missing keys
 * yield defaults. Both insert the record even when parsing stops partway, leaving unset fields at
 * their VideoRecord defaults.
 */
package com.baidu.xray.agent.video;

import android.text.TextUtils;

import com.baidu.xray.agent.util.Logger;
import com.baidu.xray.agent.transaction.RecordCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VideoDataParser {

    /**
     * An empty string stores nothing; an unknown type stores a record with only the common fields.
     */
    public static void parseVideoData(String json, int playerType) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Logger.debug("原始数据：\n" + json);
        VideoRecord record = new VideoRecord();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString returns an empty string for a missing key, so the equals checks below
            // cannot hit null.
            String type = jsonObject.optString("type");
            long time = jsonObject.optLong("time");
            String sessionId = jsonObject.optString("session");
            Logger.debug("视频数据类型 type : " + type);
            record.setType(type);
            record.setTimestamp(time);
            record.setSessionId(sessionId);
            record.setPlayerType(playerType);

            if (type.equals("error")) {
                int error = jsonObject.optInt("error");
                int errorInfo = jsonObject.optInt("errorInfo");
                JSONObject errorJson = new JSONObject();
                errorJson.put("error", error);
                errorJson.put("errorInfo", errorInfo);
                record.setEventObj(errorJson);
            } else if (type.equals("end")) {
                int playInterval = jsonObject.optInt("playInterval");
                JSONArray buffering = jsonObject.optJSONArray("buffering");
                record.setPlayInterval(playInterval);
                record.setBufferArray(buffering);
            } else if (type.equals("init")) {
                String url = jsonObject.optString("videoUrl");
                record.setVideoUrl(url);
            } else if (type.equals("pause")) {
                // Parsing through toString accepts either a number or a numeric string.
                Object position = jsonObject.opt("position");
                if (null != position) {
                    record.setPosition(Float.parseFloat(position.toString()));
                }
            } else if (type.equals("play")) {
                long duration = jsonObject.optLong("duration");
                String videoUrl = jsonObject.optString("videoUrl");
                record.setDuration(duration);
                record.setVideoUrl(videoUrl);
                // The size fields are copied into the settings object, which becomes baseObj;
                // without settings, the sizes are not kept.
                JSONObject settings = jsonObject.optJSONObject("settings");
                if (null != settings) {
                    int videoWidth = jsonObject.optInt("videoWidth");
                    int videoHeight = jsonObject.optInt("videoHeight");
                    int playWidth = jsonObject.optInt("playerWidth");
                    int playHeight = jsonObject.optInt("playerHeight");
                    settings.put("videoWidth", videoWidth);
                    settings.put("videoHeight", videoHeight);
                    settings.put("playerWidth", playWidth);
                    settings.put("playerHeight", playHeight);
                    record.setBaseObj(settings);
                }
            } else if (type.equals("seek")) {
                long from = jsonObject.optLong("from");
                long to = jsonObject.optLong("to");
                record.setFrom(from);
                record.setTo(to);
            } else if (type.equals("dealloc")) {
                Logger.debug("dealloc类型，释放播放器资源，无需额外处理！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RecordCache.insertCache(record, "vd");
    }

    /**
     * The player type is set before parsing, so it is kept even if the JSON cannot be read.
     */
    public static void parseEventInfo(String json, int playerType) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Logger.debug("原始数据：\n" + json);
        VideoRecord record = new VideoRecord();
        record.setPlayerType(playerType);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String eventName = jsonObject.optString("eventName");//type
            Logger.debug("视频数据类型 eventName : " + eventName);
            record.setType(eventName);
            // The base info's url and vvid become videoUrl and sessionId, and its env object
            // becomes baseObj.
            JSONObject baseInfo = jsonObject.optJSONObject("baseInfo");
            if (null != baseInfo) {
                String videoUrl = baseInfo.optString("url");
                String sessionId = baseInfo.optString("vvid");
                record.setVideoUrl(videoUrl);
                record.setSessionId(sessionId);
                JSONObject env = baseInfo.optJSONObject("env");
                if (null != env) {
                    record.setBaseObj(env);
                }
            }
            JSONObject eventInfo = jsonObject.optJSONObject("eventInfo");
            // Without eventInfo, the timestamp stays -1 and no event-specific field is set.
            if (null != eventInfo) {
                long time = eventInfo.optLong("time");
                record.setTimestamp(time);
                if (eventName.equals("bufferingEnd")) {
                    record.setDuration(eventInfo.optLong("duration"));
                } else if (eventName.equals("bufferingStart")) {
                    Logger.debug("bufferingStart类型，无需额外处理！");
                } else if (eventName.equals("playFail")) {
                    String failDetail = eventInfo.optString("detail");
                    JSONObject failObj = new JSONObject();
                    failObj.put("detail", failDetail);
                    record.setEventObj(failObj);
                } else if (eventName.equals("networkSpeed")) {
                    int speed = eventInfo.optInt("speed");
                    record.setNetworkSpeed(speed);
                } else if (eventName.equals("keepPlaying")) {
                    Logger.debug("keepPlaying类型，无需额外处理！");
                } else if (eventName.equals("firstBufferingEnd")) {
                    long duration = eventInfo.optLong("duration");
                    record.setDuration(duration);
                } else if (eventName.equals("updateCdn")) {
                    String cdnIp = eventInfo.optString("cdnIp");
                    JSONObject cdnObj = new JSONObject();
                    cdnObj.put("cdnIp", cdnIp);
                    record.setEventObj(cdnObj);
                }
            }
        } catch (JSONException e) {
            Logger.error("eventInfoTransform error1!", e);
        } catch (Exception e) {
            Logger.error("eventInfoTransform error2!", e);
        }
        RecordCache.insertCache(record, "vd");
    }
}
