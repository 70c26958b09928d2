/*
 * Tracks one video playback session and turns player callbacks into JSON events that it hands to
 * VideoDataParser. Public callbacks update shared timing fields and an integer state code, then
 * build a JSON object. That object goes either through sendPlayerEvent as a flat player event, or
 * through sendComplexEvent as a named event wrapped with PlayerInfo's base info. One shared
 * instance, created lazily by getInstance and dropped by release, holds all of this state, so the
 * callbacks must reach it in order. setDataSource must come before onPrepared so the
 * first-buffering time is measured. start must come before end, or end returns at once. A 701 must
 * come before a 702 for a buffering span to be recorded.
 */
package com.baidu.xray.agent.video;

import android.os.Message;
import android.text.TextUtils;

import com.baidu.xray.agent.util.Logger;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackStats {
    /**
     * Wall-clock millis of the open buffering span; zero means no span is open, which
     * onBufferingEnd checks before it computes a duration.
     */
    private long bufferingStartMillis = 0;
    /**
     * Start of the current playing stretch in epoch millis, set by setDataSource or start, and
     * zeroed when onPause or end folds it into playInterval.
     */
    private long playStartTime = 0;
    /**
     * Set by setDataSource and used once by onPrepared to report the time from data source to
     * prepared; zero means it was already reported.
     */
    private long prepareStartTime = 0;
    /**
     * Whole seconds played, summed over pause and resume stretches; end sends it and resets it.
     */
    private int playInterval = 0;
    /**
     * release clears this, so the next getInstance builds an object with fresh fields.
     */
    private static PlaybackStats instance = null;
    /**
     * Starts true, so end does nothing until start has been called; end sets it back, which allows
     * one end per start.
     */
    private boolean stopped = true;
    /**
     * Last phase code written by the on/send methods; onMediaInfo reads it to drop buffering that
     * follows a seek (3) or a new source (6).
     */
    private int state;
    private String videoUrl = "";
    /**
     * Position given with the last 701, or -1 when no span is open; paired with bufferStartTime.
     */
    private long bufferStartPosition = -1;
    /**
     * Null when no buffering span is open; a 702 adds a buffer entry only while this is set.
     */
    private Date bufferStartTime;

    /**
     * Supplies the session id, player type and base info for every event; setDataSource gives it a
     * new session id.
     */
    private PlayerInfo playerInfo = new PlayerInfo();

    /**
     * Buffering spans collected since the last end; end serializes this array and replaces it with
     * an empty one.
     */
    private JSONArray bufferArray = new JSONArray();

    private PlaybackStats() {
    }

    /**
     * Sets state 5. The duration is milliseconds from setDataSource to onPrepared, already cast to
     * int by the caller.
     */
    private void sendFirstBufferingEnd(int duration) {
        setState(5);
        JSONObject durationObj = new JSONObject();
        try {
            long currentMills = System.currentTimeMillis();
            durationObj.put("time", currentMills);
            durationObj.put("duration", duration);
            sendComplexEvent("firstBufferingEnd", durationObj);
        } catch (Exception e) {
            Logger.error("firstBufferingEnd error!", e);
        }
    }

    /**
     * The position is sent as given, with no unit conversion.
     */
    private void sendPause(float position) {
        JSONObject posObj = new JSONObject();
        try {
            posObj.put("position", position);
            sendPlayerEvent("pause", posObj);
        } catch (Exception e) {
            Logger.error("pause error!", e);
        }
    }

    /**
     * Writes type, the current time and, when PlayerInfo has one, the session id into the caller's
     * object in place. It then serializes the object for parseVideoData, which reads those same
     * keys back. Throws JSONException, which every caller catches and logs.
     */
    private void sendPlayerEvent(String type, JSONObject dataObj) throws JSONException {
        dataObj.put("type", type);
        dataObj.put("time", System.currentTimeMillis());
        if (!TextUtils.isEmpty(playerInfo.getSessionId())) {
            dataObj.put("session", playerInfo.getSessionId());
        }
        VideoDataParser.parseVideoData(dataObj.toString(), playerInfo.getPlayerType());
    }

    /**
     * Puts the event under eventInfo and PlayerInfo's cached base info under baseInfo.
     * parseEventInfo takes url and session from baseInfo and the time from eventInfo. Errors are
     * logged, not thrown.
     */
    private void sendComplexEvent(String eventName, JSONObject eventObj) {
        try {
            JSONObject complexObj = new JSONObject();
            complexObj.put("baseInfo", playerInfo.getBaseInfo());
            complexObj.put("eventName", eventName);
            complexObj.put("eventInfo", eventObj);
            VideoDataParser.parseEventInfo(complexObj.toString(), playerInfo.getPlayerType());
        } catch (Exception e) {
            Logger.error("complexNameEvent error!", e);
        }
    }

    /**
     * Sets state 4 before the play event is sent.
     */
    private void sendPlay(JSONObject dataObj) {
        setState(4);
        try {
            sendPlayerEvent("play", dataObj);
        } catch (Exception e) {
            Logger.error("play error!", e);
        }
    }

    /**
     * State 3 makes onMediaInfo ignore buffering reports until a 702 moves the state to 2.
     */
    private void sendSeek(JSONObject posInfo) {
        setState(3);
        try {
            sendPlayerEvent("seek", posInfo);
        } catch (Exception e) {
            Logger.error("end error!", e);
        }
    }

    public static PlaybackStats getInstance() {
        if (null == instance) {
            instance = new PlaybackStats();
        }
        return instance;
    }

    /**
     * Sets state 1 and stores the start millis that onBufferingEnd subtracts from.
     */
    private void onBufferingStart() {
        setState(1);
        JSONObject startObj = new JSONObject();
        try {
            this.bufferingStartMillis = System.currentTimeMillis();
            startObj.put("time", bufferingStartMillis);
            sendComplexEvent("bufferingStart", startObj);
        } catch (Exception e) {
            Logger.error("onBufferingStart error!", e);
        }

    }

    /**
     * State 2 is set even when the early return fires. Example: start at 1000 and end at 3500 give
     * a duration of 2500. The start is then zeroed, so a second 702 with no 701 before it only
     * logs a warning.
     */
    private void onBufferingEnd() {
        setState(2);
        JSONObject bufferObj = new JSONObject();
        try {
            if (bufferingStartMillis <= 0) {
                Logger.warn("onBufferingEnd error: need invoke onBufferingStart first.");
                return;
            }
            long currentMills = System.currentTimeMillis();
            bufferObj.put("time", currentMills);
            bufferObj.put("duration", currentMills - bufferingStartMillis);
            bufferingStartMillis = 0;
            sendComplexEvent("bufferingEnd", bufferObj);
        } catch (Exception e) {
            Logger.error("onBufferingEnd error!", e);
        }
    }

    private void sendEnd(JSONObject endInfo) {
        try {
            sendPlayerEvent("end", endInfo);
        } catch (Exception e) {
            Logger.error("end error!", e);
        }
    }

    /**
     * The speed value is passed through unchanged.
     */
    public void onNetworkSpeed(int speed) {
        JSONObject speedObj = new JSONObject();
        try {
            speedObj.put("time", System.currentTimeMillis());
            speedObj.put("speed", speed);
            sendComplexEvent("networkSpeed", speedObj);
        } catch (Exception e) {
            Logger.error("networkSpeed error!", e);
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * First reports the first-buffering time, once per data source; for example, setDataSource at
     * 10000 and onPrepared at 10750 give 750. It then sends a play event with the player size and
     * cache settings fixed at zero, plus the caller's decode mode, rate and looping flag.
     */
    public void onPrepared(int videoWidth, int videoHeight, long duration, int decodeMode, float playbackRate, boolean enableLooping) {
        if (prepareStartTime > 0) {
            sendFirstBufferingEnd((int) (System.currentTimeMillis() - prepareStartTime));
            prepareStartTime = 0;
        }
        JSONObject settings;
        try {
            JSONObject playObj = new JSONObject();
            playObj.put("videoUrl", videoUrl);
            playObj.put("videoWidth", videoWidth);
            playObj.put("videoHeight", videoHeight);
            playObj.put("playerWidth", 0);
            playObj.put("playerHeight", 0);
            playObj.put("duration", duration);

            settings = new JSONObject();
            settings.put("maxCacheSize", 0);
            settings.put("cachePauseTime", 0);
            settings.put("firstBufferingTime", 0);
            settings.put("toggleFrameChasing", false);
            settings.put("decodeMode", decodeMode);
            settings.put("playbackRate", playbackRate);
            settings.put("enableLooping", enableLooping);
            playObj.put("settings", settings);

            sendPlay(playObj);
        } catch (Exception e) {
            Logger.error("handleMessageOnPrepared error!", e);
        }
    }

    /**
     * PlayerInfo also clears its cached base info here, so later complex events carry the new
     * config.
     */
    public void setPlayerConfig(String playerVersion, String decodeMode, String accessKey, int playerType) {
        if (null != playerInfo) {
            playerInfo.setPlayerConfig(playerVersion, decodeMode, accessKey, playerType);
        }
    }

    /**
     * Starts a session: a new session id, both timers set to now, state 6, then an init event. An
     * empty url keeps PlayerInfo's old session id, but the timers, state and event still change.
     */
    public void setDataSource(String url) {
        try {
            playerInfo.initWithVideoUrl(url);
            videoUrl = url;
            playStartTime = System.currentTimeMillis();
            prepareStartTime = System.currentTimeMillis();
            setState(6);
            JSONObject initObj = new JSONObject();
            initObj.put("videoUrl", url);
            sendPlayerEvent("init", initObj);
        } catch (Exception e) {
            Logger.error("setDataSource error!", e);
        }
    }

    /**
     * Folds elapsed whole seconds into playInterval; for example, a start at 5000 and a pause at
     * 17900 add 12. Zeroing the start keeps a repeated pause from counting twice, and start
     * resumes timing.
     */
    public void onPause(float position) {
        setState(7);
        int playSeconds = 0;
        if (playStartTime != 0) {
            playSeconds = (int) ((System.currentTimeMillis() - playStartTime) / 1000);
            playStartTime = 0;
            playInterval += playSeconds;
        }
        sendPause(position);
    }

    /**
     * Sends two records: an error player event carrying both codes, and a playFail complex event
     * carrying them as text.
     */
    public void onPlayFail(int what, int extra) {
        Logger.debug("error what = " + what + "; extra = " + extra);
        JSONObject errObj = new JSONObject();
        JSONObject eventObj = new JSONObject();
        try {
            errObj.put("error", what);
            errObj.put("errorInfo", extra);
            eventObj.put("time", System.currentTimeMillis());
            eventObj.put("detail", "what=" + what + ";extra=" + extra);
            sendPlayerEvent("error", errObj);
            sendComplexEvent("playFail", eventObj);
        } catch (Exception e) {
            Logger.error("onPlayFail", e);
        }
    }

    public void onMediaInfo(int what, long position) {
        Logger.debug("mediaPlayInfo what = " + what);
        try {
            // buffering right after a seek (3) or a new data source (6) is not counted
            if (getState() == 3 || getState() == 6) {
                // A 702 in those states moves the state to 2, so buffering after that point is
                // counted again.
                if (what == 702) {
                    setState(2);
                }
                Logger.debug("This video block is caused by seek. Dropped!");
                return;
            }

            // 701 / 702: media info codes for buffering start / end
            if (what == 701) {
                // The start time and position are kept here so a later 702 can build one span
                // entry from both ends.
                bufferStartTime = new Date();
                bufferStartPosition = position;
                onBufferingStart();
            } else if (what == 702) {
                onBufferingEnd();
                // A 702 with no 701 before it still goes through onBufferingEnd but adds no entry.
                if (null != bufferStartTime) {
                    Date bufferFinish = new Date();
                    JSONObject bufferEntry = new JSONObject();
                    // Positions are divided by 1000, so 12500 is stored as 12.5.
                    bufferEntry.put("startPosition", bufferStartPosition / 1000f);
                    bufferEntry.put("endPosition", position / 1000f);
                    bufferEntry.put("startTimestamp", bufferStartTime.getTime());
                    bufferEntry.put("endTimestamp", bufferFinish.getTime());
                    bufferArray.put(bufferEntry);
                    bufferStartTime = null;
                    bufferStartPosition = -1;
                }
            }
        } catch (Exception e) {
            Logger.error("buffer stat exception!", e);
        }
    }

    /**
     * Goes through sendSeek, which sets state 3.
     */
    public void onSeek(long fromPos, long toPos) {
        try {
            JSONObject posInfo = new JSONObject();
            posInfo.put("from", fromPos);
            posInfo.put("to", toPos);
            sendSeek(posInfo);
        } catch (Exception e) {
            Logger.error("seekTo error!", e);
        }
    }

    /**
     * Sends a dealloc event and then drops the shared instance. A caller still holding this object
     * keeps its fields, but getInstance returns a new one.
     */
    public void release() {
        JSONObject endInfo = new JSONObject();
        try {
            sendPlayerEvent("dealloc", endInfo);
        } catch (Exception e) {
            Logger.error("relase error!", e);
        }
        instance = null;
    }

    public int getState() {
        return state;
    }

    /**
     * Example: 12 seconds already summed by a pause, resumed at 20000 and ended at 27400, adds 7
     * and sends playInterval 19.
     */
    public void end() {
        if (stopped) {
            return;
        }
        stopped = true;
        String bufferArrayStr = null;
        try {
            // The array is taken as a string and parsed again below, so the array sent is separate
            // from the new empty one.
            if (null != bufferArray) {
                bufferArrayStr = bufferArray.toString();
                bufferArray = new JSONArray();
            }
            int playSeconds = 0;
            if (playStartTime != 0) {
                playSeconds = (int) (System.currentTimeMillis() - playStartTime) / 1000;
                playStartTime = 0;
                playInterval += playSeconds;
            }
            JSONObject dataObj = new JSONObject();
            dataObj.put("playInterval", playInterval);
            dataObj.put("buffering", new JSONArray(bufferArrayStr));
            sendEnd(dataObj);
            // Reset only after the end event was built and sent.
            playInterval = 0;
        } catch (Exception e) {
            Logger.error("end error!!", e);
        }
    }

    /**
     * A null message is ignored. The error codes come from arg1 and arg2; the detail combines what
     * with the message's full text.
     */
    public void onError(Message msg) {
        if (null != msg) {
            Logger.debug("error msg" + msg.toString());
            JSONObject errObj = new JSONObject();
            JSONObject eventObj = new JSONObject();
            try {
                errObj.put("error", msg.arg1);
                errObj.put("errorInfo", msg.arg2);
                eventObj.put("time", System.currentTimeMillis());
                eventObj.put("detail", "what=" + msg.what + ";extra=" + msg.toString());
                sendPlayerEvent("error", errObj);
                sendComplexEvent("playFail", eventObj);
            } catch (Exception e) {
                Logger.error("onPlayFail", e);
            }
        }
    }

    /**
     * An existing start time is kept, so a start right after setDataSource times from the data
     * source, not from this call.
     */
    public void start() {
        stopped = false;
        if (playStartTime == 0) {
            playStartTime = System.currentTimeMillis();
        }
    }
}
