/*
 * Holds integer identifiers for one layout, eight views and the strings of a permission request
 * dialog, grouped into nested classes by kind. The nested classes hold only public static final
 * ints, with no behavior or state beyond class initialization. Most fields get their values in a
 * static initializer; only three string fields are set where they are declared, and the language
 * treats those two groups differently, as the comments below show.
 */
package com.baidu.appsearch.permissiongranter;

/**
 * Final and made only of nested static classes, so it works as a namespace: values are read as
 * AppResources.kind.name.
 */
public final class AppResources {
    public static final class layout {
        /**
         * Because this field is assigned in the static block and not with a constant initializer,
         * it is not a compile-time constant. Other classes read it at run time, which first
         * initializes layout, instead of having the number copied into their own code.
         */
        public static final int require_permission_dialog;

        static {
            // Changing this number changes what every reader of require_permission_dialog gets;
            // nothing here checks the value.
            require_permission_dialog = 2130968932;
        }
    }

    /**
     * View identifiers. All eight values are distinct, so no two names here refer to the same
     * number.
     */
    public static final class id {
        public static final int dialog_container;
        public static final int request_permission_dialog_buttons;
        public static final int request_permission_dialog_cancel;
        public static final int request_permission_dialog_divider;
        public static final int request_permission_dialog_hint;
        public static final int request_permission_dialog_submit;
        public static final int request_permission_dialog_title;
        public static final int view;

        static {
            // None of these assignments reads another field, so their order within the block does
            // not matter.
            dialog_container = 2131625433;
            request_permission_dialog_buttons = 2131624259;
            request_permission_dialog_cancel = 2131625436;
            request_permission_dialog_divider = 2131624258;
            request_permission_dialog_hint = 2131625435;
            request_permission_dialog_submit = 2131625437;
            request_permission_dialog_title = 2131625434;
            view = 2131624262;
        }
    }

    /**
     * String identifiers: one group of four per permission kind (dialog hint, dialog title, guide
     * hint, guide title), plus the shared cancel, submit, guide and app_name strings.
     */
    public static final class string {
        /**
         * Unlike the fields set in the static block, this field and the cancel and submit ids are
         * compile-time constants. The Java compiler copies their values into any class that uses
         * them, so changing one needs those users recompiled, not only this file.
         */
        public static final int app_name = 2131230743;
        public static final int calendar_permission_dialog_hint;
        public static final int calendar_permission_dialog_title;
        public static final int calendar_permission_guide_dialog_hint;
        public static final int calendar_permission_guide_dialog_title;
        public static final int camera_permission_dialog_hint;
        public static final int camera_permission_dialog_title;
        public static final int camera_permission_guide_dialog_hint;
        public static final int camera_permission_guide_dialog_title;
        public static final int contacts_permission_dialog_hint;
        public static final int contacts_permission_dialog_title;
        public static final int contacts_permission_guide_dialog_hint;
        public static final int contacts_permission_guide_dialog_title;
        public static final int location_permission_dialog_hint;
        public static final int location_permission_dialog_title;
        public static final int location_permission_guide_dialog_hint;
        public static final int location_permission_guide_dialog_title;
        public static final int phone_permission_dialog_hint;
        public static final int phone_permission_dialog_title;
        public static final int phone_permission_guide_dialog_hint;
        public static final int phone_permission_guide_dialog_title;
        public static final int request_permission_dialog_cancel = 2131231588;
        public static final int request_permission_dialog_guide;
        public static final int request_permission_dialog_submit = 2131231590;
        public static final int sensors_permission_dialog_hint;
        public static final int sensors_permission_dialog_title;
        public static final int sensors_permission_guide_dialog_hint;
        public static final int sensors_permission_guide_dialog_title;
        public static final int settings_permission_dialog_hint;
        public static final int settings_permission_dialog_title;
        public static final int settings_permission_guide_dialog_hint;
        public static final int settings_permission_guide_dialog_title;
        public static final int sms_permission_dialog_hint;
        public static final int sms_permission_dialog_title;
        public static final int sms_permission_guide_dialog_hint;
        public static final int sms_permission_guide_dialog_title;
        public static final int state_permission_dialog_hint;
        public static final int state_permission_dialog_title;
        public static final int state_permission_guide_dialog_hint;
        public static final int state_permission_guide_dialog_title;
        public static final int storage_permission_dialog_hint;
        public static final int storage_permission_dialog_title;
        public static final int storage_permission_guide_dialog_hint;
        public static final int storage_permission_guide_dialog_title;
        public static final int voice_permission_dialog_hint;
        public static final int voice_permission_dialog_title;
        public static final int voice_permission_guide_dialog_hint;
        public static final int voice_permission_guide_dialog_title;

        static {
            // Within each permission kind the four values are consecutive, in the order hint,
            // title, guide hint, guide title. For example, calendar runs from 2131230849 to
            // 2131230852.
            calendar_permission_dialog_hint = 2131230849;
            calendar_permission_dialog_title = 2131230850;
            calendar_permission_guide_dialog_hint = 2131230851;
            calendar_permission_guide_dialog_title = 2131230852;
            camera_permission_dialog_hint = 2131230853;
            camera_permission_dialog_title = 2131230854;
            camera_permission_guide_dialog_hint = 2131230855;
            camera_permission_guide_dialog_title = 2131230856;
            contacts_permission_dialog_hint = 2131230937;
            contacts_permission_dialog_title = 2131230938;
            contacts_permission_guide_dialog_hint = 2131230939;
            contacts_permission_guide_dialog_title = 2131230940;
            location_permission_dialog_hint = 2131231299;
            location_permission_dialog_title = 2131231300;
            location_permission_guide_dialog_hint = 2131231301;
            location_permission_guide_dialog_title = 2131231302;
            phone_permission_dialog_hint = 2131231492;
            phone_permission_dialog_title = 2131231493;
            phone_permission_guide_dialog_hint = 2131231494;
            phone_permission_guide_dialog_title = 2131231495;
            // This is the one value between the inline cancel (2131231588) and submit (2131231590)
            // ids, and the only one of those three that is set in this block.
            request_permission_dialog_guide = 2131231589;
            sensors_permission_dialog_hint = 2131231709;
            sensors_permission_dialog_title = 2131231710;
            sensors_permission_guide_dialog_hint = 2131231711;
            sensors_permission_guide_dialog_title = 2131231712;
            settings_permission_dialog_hint = 2131231720;
            settings_permission_dialog_title = 2131231721;
            settings_permission_guide_dialog_hint = 2131231722;
            settings_permission_guide_dialog_title = 2131231723;
            sms_permission_dialog_hint = 2131231764;
            sms_permission_dialog_title = 2131231765;
            sms_permission_guide_dialog_hint = 2131231766;
            sms_permission_guide_dialog_title = 2131231767;
            state_permission_dialog_hint = 2131231783;
            state_permission_dialog_title = 2131231784;
            state_permission_guide_dialog_hint = 2131231785;
            state_permission_guide_dialog_title = 2131231786;
            storage_permission_dialog_hint = 2131231794;
            storage_permission_dialog_title = 2131231795;
            storage_permission_guide_dialog_hint = 2131231796;
            storage_permission_guide_dialog_title = 2131231797;
            voice_permission_dialog_hint = 2131231919;
            voice_permission_dialog_title = 2131231920;
            voice_permission_guide_dialog_hint = 2131231921;
            voice_permission_guide_dialog_title = 2131231922;
        }
    }
}
