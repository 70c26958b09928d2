package com.baidu.appsearch.apiserver;

/**
 * Resource ids of the app's one resource table (src/main/res, pinned in values/public.xml),
 * under the nested names that this package's classes read.
 */
public final class ConfigRes {
    public static final class raw {
        /**
         * Raw resource id that must equal the value pinned in values/public.xml.
         */
        public static final int tnconfig = 0x7f070012;
    }
}
