/*
 * Declares one host call that posts a notification built from titles, icons, text and an Intent.
 */
package com.baidu.megapp.maruntime;

import android.content.Intent;

public interface INotification {

    public void sendNotification(final String contentTitle, final int iconId, final int smailIconId,
                                 final String contentText, final String tickertext, final String smsTo, final Intent intent);

}
