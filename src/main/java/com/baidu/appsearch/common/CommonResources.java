package com.baidu.appsearch.common;

/**
 * Resource ids of the app's one resource table (src/main/res, pinned in values/public.xml),
 * under the nested names that this package's classes read.
 */
public final class CommonResources {
    /**
     * Ids are fixed here, so they must change whenever values/public.xml changes.
     */
    public static final class drawable {
        public static final int ic_notify = 0x7f020237;
    }
    /**
     * Same rule as drawable: keep in step with public.xml.
     */
    public static final class layout {
        public static final int layout_notify = 0x7f0400e5;
    }
}
