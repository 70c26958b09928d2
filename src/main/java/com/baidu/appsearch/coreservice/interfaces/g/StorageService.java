package com.baidu.appsearch.coreservice.interfaces.g;

/**
 * query is asynchronous and answers through ResultCallback, while getCount returns at once.
 */
public interface StorageService {

    /**
     * Remove the given key
     */
    void remove(String key);

    /**
     * Set the flag of object.
     */
    void setFlag(Object flag, boolean value);

    /**
     * Query all values of the given keys. The callback will be invoked when the result is ready
     */
    void query(String[] keys, String key_prefix, ResultCallback callback);

    /**
     * Query the count of the given key.
     */
    int getCount(String key, String preference);
}
