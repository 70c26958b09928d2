/*
 * Contract for broadcast events: an action string plus a Bundle of extras.
 */
package com.baidu.appsearch.broadcast;

import android.os.Bundle;

public interface Event {

    Bundle getBundle();

    String getAction();
}
