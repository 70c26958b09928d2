/*
 * Adds a calendar event with a reminder from string parameters and returns a JSON string. Its
 * result field holds the helper's boolean, or false plus an exception message when parsing or
 * insertion throws.
 */
package com.baidu.appsearch.fork.ability.api;

import android.content.Context;

import com.baidu.appsearch.util.AppUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于为BAT添加提供日程的API
 */
public final class CalendarAbility {

    /**
     * 添加日程事件
     *
     * @param context
     * @param params
     * @return
     */
    public static String addCalendarEvent(Context context, HashMap<String, String> params) {
        JSONObject resultObj = new JSONObject();
        try {
            if (params == null) {
                resultObj.put("result", false);
            } else {
                // begin_time, end_time and remind_minutes are parsed from strings, so a missing or
                // non-numeric value throws NumberFormatException. That is caught below and
                // reported as result false with the exception message.
                boolean result = AppUtils.CalendarEventHelper.addEventWithReminder(
                        context, 1L,
                        params.get("event_title"), Long.parseLong(params.get("begin_time")),
                        Long.parseLong(params.get("end_time")),
                        Integer.parseInt(params.get("remind_minutes")), params.get("description"));
                resultObj.put("result", result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                resultObj.put("result", false);
                resultObj.put("exception", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return resultObj.toString();
    }
}
