package com.baidu.sumeru.sso;

/**
 * 第三方应用申请的一项授权
 */
public class PermissionInfo {
    private String scope;
    private String description;
    /**
     * Stored as given. LoginManager sets it false for "basic" and true for "uid".
     */
    private boolean editable;

    public PermissionInfo(String scope, String description, boolean editable) {
        this.scope = scope;
        this.description = description;
        this.editable = editable;
    }

    public String getScope() {
        return scope;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEditable() {
        return editable;
    }
}
