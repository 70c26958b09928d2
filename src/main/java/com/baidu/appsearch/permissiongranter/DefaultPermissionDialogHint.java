/*
 * Builds a fixed table of permission-dialog texts. Each private helper groups related Android
 * permissions into one PermissionHintInfo and attaches four localized strings, read through the
 * given Context: a guide title and hint, and a request title and hint. The constructor runs the
 * helpers one after another against a single shared list, then passes the finished list to
 * setPermissionHintText on the superclass. All strings are resolved once, during construction, so
 * an existing instance does not reflect later resource or locale changes.
 */
package com.baidu.appsearch.permissiongranter;

import android.Manifest;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclass whose only work happens in the constructor; it adds no fields and overrides nothing
 * shown, so any behaviour beyond supplying the default hint list comes from PermissionDialogHint.
 */
public class DefaultPermissionDialogHint extends PermissionDialogHint {
    public DefaultPermissionDialogHint(Context context) {
        // The superclass receives null here and the real list arrives later through
        // setPermissionHintText, because the instance helpers that build the list cannot run until
        // super() has returned.
        super(null);
        // One list is shared by every helper below, and each helper appends exactly one entry, so
        // the finished list holds eleven entries.
        List<PermissionHintInfo> permissionHintInfos = new ArrayList<PermissionHintInfo>();
        // The order of these calls sets the order of entries in the list, which is not the order
        // the helpers are declared in. Voice is added tenth although its helper is declared right
        // after location, and settings always goes last.
        addCalendarHint(permissionHintInfos, context);
        addCameraHint(permissionHintInfos, context);
        addContactsHint(permissionHintInfos, context);
        addLocationHint(permissionHintInfos, context);
        addPhoneHint(permissionHintInfos, context);
        addSensorsHint(permissionHintInfos, context);
        addSmsHint(permissionHintInfos, context);
        addStorageHint(permissionHintInfos, context);
        addStateHint(permissionHintInfos, context);
        addVoiceHint(permissionHintInfos, context);
        addSettingsHint(permissionHintInfos, context);
        // Called only after all eleven helpers have run, so the superclass receives the complete
        // list in a single call.
        setPermissionHintText(permissionHintInfos);
    }

    /**
     * Every helper follows the same steps: create a fresh PermissionHintInfo, fill a new
     * permission list, resolve four string resources through the context, then append the entry.
     * Both calendar permissions share one set of texts, so a further calendar permission only
     * needs another add call here.
     */
    private void addCalendarHint(List<PermissionHintInfo> permissionHintInfos, Context context) {
        PermissionHintInfo permissionHintInfo = new PermissionHintInfo();
        List<String> permissionList = new ArrayList<String>();
        permissionList.add(Manifest.permission.READ_CALENDAR);
        permissionList.add(Manifest.permission.WRITE_CALENDAR);
        permissionHintInfo.setPermissions(permissionList);
        // Guide and request texts are stored as two separate pairs. The helper only records them;
        // whoever reads the list decides which pair is shown and when.
        permissionHintInfo.setGuideHint(context.getString(R2.string.calendar_permission_guide_dialog_hint));
        permissionHintInfo.setGuideTitle(context.getString(R2.string.calendar_permission_guide_dialog_title));
        permissionHintInfo.setRequestHint(context.getString(R2.string.calendar_permission_dialog_hint));
        permissionHintInfo.setRequestTitle(context.getString(R2.string.calendar_permission_dialog_title));
        permissionHintInfos.add(permissionHintInfo);
    }

    /**
     * Camera entry with a single permission, built with the same steps as addCalendarHint.
     */
    private void addCameraHint(List<PermissionHintInfo> permissionHintInfos, Context context) {
        PermissionHintInfo permissionHintInfo = new PermissionHintInfo();
        List<String> permissionList = new ArrayList<String>();
        permissionList.add(Manifest.permission.CAMERA);
        permissionHintInfo.setPermissions(permissionList);
        permissionHintInfo.setGuideHint(context.getString(R2.string.camera_permission_guide_dialog_hint));
        permissionHintInfo.setGuideTitle(context.getString(R2.string.camera_permission_guide_dialog_title));
        permissionHintInfo.setRequestHint(context.getString(R2.string.camera_permission_dialog_hint));
        permissionHintInfo.setRequestTitle(context.getString(R2.string.camera_permission_dialog_title));
        permissionHintInfos.add(permissionHintInfo);
    }

    /**
     * Contacts entry. GET_ACCOUNTS is grouped here, so account access uses the contacts wording
     * and has no entry of its own.
     */
    private void addContactsHint(List<PermissionHintInfo> permissionHintInfos, Context context) {
        PermissionHintInfo permissionHintInfo = new PermissionHintInfo();
        List<String> permissionList = new ArrayList<String>();
        permissionList.add(Manifest.permission.READ_CONTACTS);
        permissionList.add(Manifest.permission.WRITE_CONTACTS);
        permissionList.add(Manifest.permission.GET_ACCOUNTS);
        permissionHintInfo.setPermissions(permissionList);
        permissionHintInfo.setGuideHint(context.getString(R2.string.contacts_permission_guide_dialog_hint));
        permissionHintInfo.setGuideTitle(context.getString(R2.string.contacts_permission_guide_dialog_title));
        permissionHintInfo.setRequestHint(context.getString(R2.string.contacts_permission_dialog_hint));
        permissionHintInfo.setRequestTitle(context.getString(R2.string.contacts_permission_dialog_title));
        permissionHintInfos.add(permissionHintInfo);
    }

    /**
     * Fine and coarse location are kept in one entry, so both share a single set of location
     * texts.
     */
    private void addLocationHint(List<PermissionHintInfo> permissionHintInfos, Context context) {
        PermissionHintInfo permissionHintInfo = new PermissionHintInfo();
        List<String> permissionList = new ArrayList<String>();
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionHintInfo.setPermissions(permissionList);
        permissionHintInfo.setGuideHint(context.getString(R2.string.location_permission_guide_dialog_hint));
        permissionHintInfo.setGuideTitle(context.getString(R2.string.location_permission_guide_dialog_title));
        permissionHintInfo.setRequestHint(context.getString(R2.string.location_permission_dialog_hint));
        permissionHintInfo.setRequestTitle(context.getString(R2.string.location_permission_dialog_title));
        permissionHintInfos.add(permissionHintInfo);
    }

    /**
     * Microphone entry for RECORD_AUDIO. It is built like the others, but the constructor calls it
     * after the phone-state entry.
     */
    private void addVoiceHint(List<PermissionHintInfo> permissionHintInfos, Context context) {
        PermissionHintInfo permissionHintInfo = new PermissionHintInfo();
        List<String> permissionList = new ArrayList<String>();
        permissionList.add(Manifest.permission.RECORD_AUDIO);
        permissionHintInfo.setPermissions(permissionList);
        permissionHintInfo.setGuideHint(context.getString(R2.string.voice_permission_guide_dialog_hint));
        permissionHintInfo.setGuideTitle(context.getString(R2.string.voice_permission_guide_dialog_title));
        permissionHintInfo.setRequestHint(context.getString(R2.string.voice_permission_dialog_hint));
        permissionHintInfo.setRequestTitle(context.getString(R2.string.voice_permission_dialog_title));
        permissionHintInfos.add(permissionHintInfo);
    }

    /**
     * Phone entry with seven strings covering calling, SIP, voicemail and the call log.
     * READ_PHONE_STATE is not in this list but in addStateHint, so phone-state prompts use
     * different texts from calling prompts.
     */
    private void addPhoneHint(List<PermissionHintInfo> permissionHintInfos, Context context) {
        PermissionHintInfo permissionHintInfo = new PermissionHintInfo();
        List<String> permissionList = new ArrayList<String>();
        permissionList.add(Manifest.permission_group.PHONE);
        permissionList.add(Manifest.permission.CALL_PHONE);
        permissionList.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
        permissionList.add(Manifest.permission.USE_SIP);
        permissionList.add(Manifest.permission.ADD_VOICEMAIL);
        permissionList.add(Manifest.permission.WRITE_CALL_LOG);
        permissionList.add(Manifest.permission.READ_CALL_LOG);
        permissionHintInfo.setPermissions(permissionList);
        permissionHintInfo.setGuideHint(context.getString(R2.string.phone_permission_guide_dialog_hint));
        permissionHintInfo.setGuideTitle(context.getString(R2.string.phone_permission_guide_dialog_title));
        permissionHintInfo.setRequestHint(context.getString(R2.string.phone_permission_dialog_hint));
        permissionHintInfo.setRequestTitle(context.getString(R2.string.phone_permission_dialog_title));
        permissionHintInfos.add(permissionHintInfo);
    }

    /**
     * Single-permission entry for BODY_SENSORS.
     */
    private void addSensorsHint(List<PermissionHintInfo> permissionHintInfos, Context context) {
        PermissionHintInfo permissionHintInfo = new PermissionHintInfo();
        List<String> permissionList = new ArrayList<String>();
        permissionList.add(Manifest.permission.BODY_SENSORS);
        permissionHintInfo.setPermissions(permissionList);
        permissionHintInfo.setGuideHint(context.getString(R2.string.sensors_permission_guide_dialog_hint));
        permissionHintInfo.setGuideTitle(context.getString(R2.string.sensors_permission_guide_dialog_title));
        permissionHintInfo.setRequestHint(context.getString(R2.string.sensors_permission_dialog_hint));
        permissionHintInfo.setRequestTitle(context.getString(R2.string.sensors_permission_dialog_title));
        permissionHintInfos.add(permissionHintInfo);
    }

    /**
     * SMS entry with five permissions, including MMS and WAP push reception, all sharing the SMS
     * wording.
     */
    private void addSmsHint(List<PermissionHintInfo> permissionHintInfos, Context context) {
        PermissionHintInfo permissionHintInfo = new PermissionHintInfo();
        List<String> permissionList = new ArrayList<String>();
        permissionList.add(Manifest.permission.SEND_SMS);
        permissionList.add(Manifest.permission.RECEIVE_SMS);
        permissionList.add(Manifest.permission.READ_SMS);
        permissionList.add(Manifest.permission.RECEIVE_MMS);
        permissionList.add(Manifest.permission.RECEIVE_WAP_PUSH);
        permissionHintInfo.setPermissions(permissionList);
        permissionHintInfo.setGuideHint(context.getString(R2.string.sms_permission_guide_dialog_hint));
        permissionHintInfo.setGuideTitle(context.getString(R2.string.sms_permission_guide_dialog_title));
        permissionHintInfo.setRequestHint(context.getString(R2.string.sms_permission_dialog_hint));
        permissionHintInfo.setRequestTitle(context.getString(R2.string.sms_permission_dialog_title));
        permissionHintInfos.add(permissionHintInfo);
    }

    /**
     * Storage entry that pairs external-storage read and write so both use one set of texts.
     */
    private void addStorageHint(List<PermissionHintInfo> permissionHintInfos, Context context) {
        PermissionHintInfo permissionHintInfo = new PermissionHintInfo();
        List<String> permissionList = new ArrayList<String>();
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionHintInfo.setPermissions(permissionList);
        permissionHintInfo.setGuideHint(context.getString(R2.string.storage_permission_guide_dialog_hint));
        permissionHintInfo.setGuideTitle(context.getString(R2.string.storage_permission_guide_dialog_title));
        permissionHintInfo.setRequestHint(context.getString(R2.string.storage_permission_dialog_hint));
        permissionHintInfo.setRequestTitle(context.getString(R2.string.storage_permission_dialog_title));
        permissionHintInfos.add(permissionHintInfo);
    }

    /**
     * Phone-state entry, kept apart from addPhoneHint so that reading or modifying phone state
     * gets its own texts.
     */
    private void addStateHint(List<PermissionHintInfo> permissionHintInfos, Context context) {
        PermissionHintInfo permissionHintInfo = new PermissionHintInfo();
        List<String> permissionList = new ArrayList<String>();
        permissionList.add(Manifest.permission.READ_PHONE_STATE);
        permissionList.add(Manifest.permission.MODIFY_PHONE_STATE);
        permissionHintInfo.setPermissions(permissionList);
        permissionHintInfo.setGuideHint(context.getString(R2.string.state_permission_guide_dialog_hint));
        permissionHintInfo.setGuideTitle(context.getString(R2.string.state_permission_guide_dialog_title));
        permissionHintInfo.setRequestHint(context.getString(R2.string.state_permission_dialog_hint));
        permissionHintInfo.setRequestTitle(context.getString(R2.string.state_permission_dialog_title));
        permissionHintInfos.add(permissionHintInfo);
    }

    /**
     * WRITE_SETTINGS entry, appended last by the constructor and built the same way as the other
     * entries.
     */
    private void addSettingsHint(List<PermissionHintInfo> permissionHintInfos, Context context) {
        PermissionHintInfo permissionHintInfo = new PermissionHintInfo();
        List<String> permissionList = new ArrayList<String>();
        permissionList.add(Manifest.permission.WRITE_SETTINGS);
        permissionHintInfo.setPermissions(permissionList);
        permissionHintInfo.setGuideHint(context.getString(R2.string.settings_permission_guide_dialog_hint));
        permissionHintInfo.setGuideTitle(context.getString(R2.string.settings_permission_guide_dialog_title));
        permissionHintInfo.setRequestHint(context.getString(R2.string.settings_permission_dialog_hint));
        permissionHintInfo.setRequestTitle(context.getString(R2.string.settings_permission_dialog_title));
        permissionHintInfos.add(permissionHintInfo);
    }

}
