/*
 * Callback that receives an action code and its Bundle from the dispatcher.
 */
package com.baidu.appsearch.fork.host.skillwidget.bus;

import android.os.Bundle;

public interface BusListener {
    void onEvent(int action, Bundle data);
}
