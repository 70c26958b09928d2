/*
 * Receives the alarm broadcast and screen-on and turns them into timeFreq and screenOn events on
 * the GidService singleton. GidService registers it for both actions, and broadcasts without an
 * action are dropped. The alarm is one-shot, so each delivery schedules the next one before
 * notifying, which keeps the chain going at the configured interval.
 */
package com.baidu.pass.gid.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.pass.gid.DeviceStore;
import com.baidu.pass.gid.event.EventNames;
import com.baidu.pass.ndid.base.utils.Logger;

import java.util.Calendar;

/**
 * 定时的接收器，处理alarm定时事件和亮屏事件
 */
public class TimingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("GidTimingReceiver", "TimingReceiver.onReceive()");
        String action = intent.getAction();
        if (action == null) {
            Logger.info("GidTimingReceiver", "TimingReceiver.onReceive() action null");
            return;
        }
        if (GidService.ACTION_HOURS_FREQUENCY.equals(action)) {
            // The interval is reread from config on each delivery, so a changed value takes effect
            // from the next alarm. getInstance here builds GidService if this process has none
            // yet.
            GidService.addAlarm2(context, GidService.ACTION_HOURS_FREQUENCY, Calendar.HOUR,
                    DeviceStore.getInstance(context).getConfig().getAlarmIntervalHours());
            GidService.getInstance(context).notifyObservers(EventNames.timeFreq);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            GidService.getInstance(context).notifyObservers(EventNames.screenOn);
        }

    }

}
