package com.baidu.appsearch.coreservice.interfaces.h;

/**
 * Aid interface to allow inter-module call
 */
public interface BridgeService {

    /**
     *Bind interface and its implementation
     * @param i interface class. e.g  Class xxx.class
     * @param implName the full class name of the implementation
     */
    void bind(String i, String implName);

    /**
     * A shortcut to allow inter-module call.
     * @param i interface class. e.g Class xxx.class
     * @param method to be invoked
     * @param args arguments
     * @return  method invoke result
     */
    Object invoke(Object i, String method, Object args);

    /**
     * Allow to call interface method whether the interface is registered or not.
     * @param className the interface
     */
    Object invokeNamed(Object className, Object args);

    /**
     * call a function in one module
     * @param i interface class. e.g Class xxx.class
     * @param args arguments
     * @return return result
     */
    Object call(Object i, Object args);

    /**
     * release  temporary object returned by bridge interface
     */
    void release(Object bundle);
}
