/*
 * Passes each message to the wrapped handler's handleMessage, or to the base Handler when no
 * delegate was given, and prints and swallows any Throwable thrown while handling it.
 */
package com.baidu.appsearch.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Handler代理, 捕获异常
 *
 */
public class DelegatingHandler extends Handler {
        private Handler delegate;

        public DelegatingHandler(Handler delegate) {
            this.delegate = delegate;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                if(delegate != null){
                    delegate.handleMessage(msg);
                }else {
                    super.handleMessage(msg);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
