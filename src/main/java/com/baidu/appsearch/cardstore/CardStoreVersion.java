package com.baidu.appsearch.cardstore;

/**
 * Version class for the com.baidu.appsearch.cardstore module.
 */
public final class CardStoreVersion {

    /**
     * A fixed version code for this module. Change it together with releases of the module.
     */
    public static int getVersionCode() {
        return 33554633;
    }
}
