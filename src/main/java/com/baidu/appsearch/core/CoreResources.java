package com.baidu.appsearch.core;

/**
 * Resource ids of the app's one resource table (src/main/res, pinned in values/public.xml),
 * under the nested names that this package's classes read.
 */
public final class CoreResources {
    /**
     * These are fixed numbers rather than generated R references, so they must be edited by hand
     * whenever values/public.xml pins a resource to a different id.
     */
    public static final class Colors {
        public static final int common_title_color = 0x7f0d0046;
    }
    public static final class Drawables {
        public static final int note_notify_back = 0x7f0202ed;
        public static final int note_notify_memory = 0x7f0202ee;
        public static final int notification_white_icon = 0x7f0202f4;
        public static final int plugin_download_img = 0x7f02033b;
    }
    public static final class Ids {
        public static final int button = 0x7f0e03c6;
        public static final int button_blue = 0x7f0e052f;
        public static final int button_white = 0x7f0e052e;
        public static final int desc = 0x7f0e041e;
        public static final int icon = 0x7f0e009d;
        public static final int notify_root = 0x7f0e052d;
        public static final int title = 0x7f0e0041;
    }
    public static final class Layouts {
        public static final int pluginapp_notify_layout = 0x7f040143;
    }
}
