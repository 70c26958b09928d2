/*
 * Holds an event array and an extra array so buildJson can emit both as one JSON object.
 */
package com.baidu.xray.agent.upload;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventPayload {
    private JSONArray events;
    private JSONArray extras;

    public EventPayload(JSONArray events,JSONArray extras) {
        this.events = events;
        this.extras = extras;
    }

    /**
     * Events go under "ev" and extras under motionName, so a motionName of "ev" would replace the
     * events.
     */
    public JSONObject buildJson(String motionName) {
        JSONObject json = new JSONObject();
        try {
            json.put("ev", events);
            json.put(motionName, extras);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json;
    }
}
