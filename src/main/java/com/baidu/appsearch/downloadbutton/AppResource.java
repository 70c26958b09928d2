package com.baidu.appsearch.downloadbutton;

/**
 * Resource ids of the app's one resource table (src/main/res, pinned in values/public.xml),
 * under the nested names that this package's classes read.
 */
public final class AppResource {
    public static final class string {
        /**
         * This must equal the id pinned for this string in values/public.xml. Otherwise the lookup
         * resolves to a different resource.
         */
        public static final int open_file_failed_hint = 0x7f0802b5;
    }
}
