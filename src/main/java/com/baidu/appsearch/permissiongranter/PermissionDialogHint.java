/*
 * Holds the dialog texts as a list of entries, each covering a set of permission names with titles
 * and texts for a request dialog and a guide dialog. A lookup returns the first entry whose
 * permission list contains a given name. The update methods change the matching text in every
 * entry that lists that name.
 */
package com.baidu.appsearch.permissiongranter;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class PermissionDialogHint {

    private List<PermissionHintInfo> mHintTexts;

    public PermissionDialogHint(List<PermissionHintInfo> hintTexts) {
        mHintTexts = hintTexts;
    }

    public void setPermissionHintText(List<PermissionHintInfo> hintTexts) {
        mHintTexts = hintTexts;
    }

    /**
     * Returns null when no entry matches. mHintTexts and the permission list of each entry it
     * reaches must be non-null, or the loop throws.
     */
    public PermissionHintInfo getPermissionHint(String permission) {
        for (PermissionHintInfo info : mHintTexts) {
            if (info.getPermissions().contains(permission)) {
                return info;
            }
        }
        return null;
    }

    /**
     * 根据权限名，更新相应的，权限引导弹窗中的文案。
     * @Param permissionName 权限名
     * @Param hint 权限引导弹窗中的文案
     */
    public void updatePermissionGuideHint(String permissionName, String hint){
        // Unlike the lookup, every matching entry is updated, not just the first; titles are left
        // unchanged.
        for(PermissionHintInfo info : mHintTexts){
            if(info.getPermissions().contains(permissionName)){
                info.setGuideHint(hint);
            }
        }
    }

    /**
     * 根据权限名，更新权限请求弹窗中的文案。
     * @Param permissionName 权限名
     * @Param hint 权限请求弹窗中的文案
     */
    public void updatePermissionRequestHint(String permissionName, String hint){
        for(PermissionHintInfo info : mHintTexts){
            if(info.getPermissions().contains(permissionName)){
                info.setRequestHint(hint);
            }
        }
    }

    /**
     * A non-static inner class, so each instance needs an enclosing PermissionDialogHint; it pairs
     * its permission names with request and guide titles and texts.
     */
    public class PermissionHintInfo {

        private List<String> permissions;
        private String guideTitle, guideHint;
        private String requestTitle, requestHint;

        public List<String> getPermissions() {
            return permissions;
        }

        public void setPermissions(List<String> permissions) {
            this.permissions = permissions;
        }

        public String getRequestTitle() {
            return requestTitle;
        }

        public void setRequestTitle(String requestTitle) {
            this.requestTitle = requestTitle;
        }

        public String getRequestHint() {
            return requestHint;
        }

        public void setRequestHint(String requestHint) {
            this.requestHint = requestHint;
        }

        public String getGuideTitle() {
            return guideTitle;
        }

        public void setGuideTitle(String guideTitle) {
            this.guideTitle = guideTitle;
        }

        public String getGuideHint() {
            return guideHint;
        }

        public void setGuideHint(String guideHint) {
            this.guideHint = guideHint;
        }
    }
}
