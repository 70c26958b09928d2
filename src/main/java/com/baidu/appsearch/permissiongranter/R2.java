package com.baidu.appsearch.permissiongranter;

/**
 * Resource ids of the app's one resource table (src/main/res, pinned in values/public.xml),
 * under the nested names that this package's classes read.
 */
public final class R2 {
    /**
     * Each permission group has four strings: the dialog title and hint, and the guide dialog
     * title and hint. The groups are calendar, camera, contacts, location, phone, sensors,
     * settings, sms, state, storage and voice. The values must equal the ids pinned in
     * values/public.xml, or lookups resolve to other strings. As static final int constants they
     * are inlined into the classes that read them, so a changed value needs those classes
     * recompiled too.
     */
    public static final class string {
        public static final int calendar_permission_dialog_hint = 0x7f080081;
        public static final int calendar_permission_dialog_title = 0x7f080082;
        public static final int calendar_permission_guide_dialog_hint = 0x7f080083;
        public static final int calendar_permission_guide_dialog_title = 0x7f080084;
        public static final int camera_permission_dialog_hint = 0x7f080085;
        public static final int camera_permission_dialog_title = 0x7f080086;
        public static final int camera_permission_guide_dialog_hint = 0x7f080087;
        public static final int camera_permission_guide_dialog_title = 0x7f080088;
        public static final int contacts_permission_dialog_hint = 0x7f0800d9;
        public static final int contacts_permission_dialog_title = 0x7f0800da;
        public static final int contacts_permission_guide_dialog_hint = 0x7f0800db;
        public static final int contacts_permission_guide_dialog_title = 0x7f0800dc;
        public static final int location_permission_dialog_hint = 0x7f080243;
        public static final int location_permission_dialog_title = 0x7f080244;
        public static final int location_permission_guide_dialog_hint = 0x7f080245;
        public static final int location_permission_guide_dialog_title = 0x7f080246;
        public static final int phone_permission_dialog_hint = 0x7f080304;
        public static final int phone_permission_dialog_title = 0x7f080305;
        public static final int phone_permission_guide_dialog_hint = 0x7f080306;
        public static final int phone_permission_guide_dialog_title = 0x7f080307;
        public static final int sensors_permission_dialog_hint = 0x7f0803dd;
        public static final int sensors_permission_dialog_title = 0x7f0803de;
        public static final int sensors_permission_guide_dialog_hint = 0x7f0803df;
        public static final int sensors_permission_guide_dialog_title = 0x7f0803e0;
        public static final int settings_permission_dialog_hint = 0x7f0803e8;
        public static final int settings_permission_dialog_title = 0x7f0803e9;
        public static final int settings_permission_guide_dialog_hint = 0x7f0803ea;
        public static final int settings_permission_guide_dialog_title = 0x7f0803eb;
        public static final int sms_permission_dialog_hint = 0x7f080414;
        public static final int sms_permission_dialog_title = 0x7f080415;
        public static final int sms_permission_guide_dialog_hint = 0x7f080416;
        public static final int sms_permission_guide_dialog_title = 0x7f080417;
        public static final int state_permission_dialog_hint = 0x7f080427;
        public static final int state_permission_dialog_title = 0x7f080428;
        public static final int state_permission_guide_dialog_hint = 0x7f080429;
        public static final int state_permission_guide_dialog_title = 0x7f08042a;
        public static final int storage_permission_dialog_hint = 0x7f080432;
        public static final int storage_permission_dialog_title = 0x7f080433;
        public static final int storage_permission_guide_dialog_hint = 0x7f080434;
        public static final int storage_permission_guide_dialog_title = 0x7f080435;
        public static final int voice_permission_dialog_hint = 0x7f0804af;
        public static final int voice_permission_dialog_title = 0x7f0804b0;
        public static final int voice_permission_guide_dialog_hint = 0x7f0804b1;
        public static final int voice_permission_guide_dialog_title = 0x7f0804b2;
    }
}
