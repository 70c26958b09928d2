package com.baidu.appsearch.resources;

/**
 * Resource ids of the app's one resource table (src/main/res, pinned in values/public.xml),
 * under the nested names that this package's classes read.
 */
public final class AppResources {
    /**
     * A separate holder from AppResource, but the id must still match the same pinned table.
     */
    public static final class string {
        public static final int app_name = 0x7f080017;
    }
}
