/*
 * Empty abstract Service base; BackgroundService extends it and inherits only Service behavior.
 */
package com.baidu.appsearch.core;

import android.app.Service;

public abstract class BaseService extends Service {

}
