/*
 * Callback that receives one value of any type through accept.
 */
package com.baidu.appsearch.coreservice.interfaces.app;

public interface ValueConsumer {

    public void accept(Object object);
}
