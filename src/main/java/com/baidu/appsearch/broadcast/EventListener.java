/*
 * Receives the broadcast action and its extras, which are null when none were sent.
 */
package com.baidu.appsearch.broadcast;

import android.os.Bundle;

public interface EventListener {

    void onEvent(String action, Bundle extras);
}
