package com.baidu.appsearch.resources;

/**
 * Resource ids of the app's one resource table (src/main/res, pinned in values/public.xml),
 * under the nested names that this package's classes read.
 */
public final class AppResource {
    /**
     * Colour ids. Each value must equal the id pinned for that name in values/public.xml, or a
     * lookup resolves to a different resource.
     */
    public static final class color {
        public static final int libui_download_green = 0x7f0d00bb;
    }
    /**
     * Drawable ids. Callers read them by these exact nested names, so a rename here must be
     * matched at every use.
     */
    public static final class drawable {
        public static final int blue_download_button_height54 = 0x7f020066;
        public static final int blue_progress_back = 0x7f020067;
        public static final int common_installed = 0x7f0200dc;
        public static final int common_open = 0x7f0200e8;
        public static final int libui_common_myapp_item_action_continue_image = 0x7f02026e;
        public static final int libui_common_myapp_item_action_continue_image_gray = 0x7f02026f;
        public static final int libui_common_myapp_item_action_download_image = 0x7f020270;
        public static final int libui_common_myapp_item_action_install_image = 0x7f020271;
        public static final int libui_common_myapp_item_action_pause_image = 0x7f020272;
        public static final int libui_common_myapp_item_action_retry_image = 0x7f020273;
        public static final int libui_common_myapp_item_action_waiting_image = 0x7f020274;
        public static final int libui_update = 0x7f0202b3;
    }
    /**
     * String ids. The same rule applies: each value must stay equal to the id pinned in
     * values/public.xml.
     */
    public static final class string {
        public static final int celcius = 0x7f080099;
        public static final int download = 0x7f08010e;
        public static final int install = 0x7f080211;
        public static final int installed = 0x7f08021d;
        public static final int installing = 0x7f08021f;
        public static final int launcher = 0x7f080225;
        public static final int packing = 0x7f0802c0;
        public static final int pause = 0x7f0802fc;
        public static final int popularity = 0x7f080329;
        public static final int redownload = 0x7f080357;
        public static final int resume = 0x7f080373;
        public static final int smartupdate = 0x7f080413;
        public static final int update = 0x7f08047f;
        public static final int wait = 0x7f0804b3;
        public static final int wifi_order_down = 0x7f0804cc;
    }
}
