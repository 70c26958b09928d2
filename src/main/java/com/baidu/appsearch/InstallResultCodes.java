package com.baidu.appsearch;

/**
 * 把系统安装结果码（android.intent.extra.INSTALL_RESULT）归为自定义的失败类型，用于统计
 */
public final class InstallResultCodes {
    /** 自定义安装结果；code 为 -1 表示成功或未知 */
    public static final class InstallResult {
        public final int code;
        public final String reason;
        public final String message;

        InstallResult(int code, String reason, String message) {
            this.code = code;
            this.reason = reason;
            this.message = message;
        }
    }

    private InstallResultCodes() {
    }

    /**
     * Several system codes share one category. message keeps the exact code for the report, and
     * any unlisted code falls back to 1000.
     */
    public static InstallResult fromCode(int result) {
        switch (result) {
            case -7:
            case -104:
                // -7 and -104 both count as 1001; message tells which one it was.
                return new InstallResult(1001, "签名冲突", result == -7 ? "INSTALL_FAILED_UPDATE_INCOMPATIBLE"
                        : "INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES");
            case -2:
            case -100:
            case -101:
            case -102:
            case -103:
            case -105:
            case -108:
            case -109:
                // -2 keeps its name, and the other codes here print with their number, e.g. -103
                // gives INSTALL_PARSE_FAILED(-103).
                return new InstallResult(1002, "安装包损坏", result == -2 ? "INSTALL_FAILED_INVALID_APK"
                        : "INSTALL_PARSE_FAILED(" + result + ")");
            case -18:
            case -19:
            case -20:
                return new InstallResult(1003, "安装位置不可用", result == -18 ? "INSTALL_FAILED_CONTAINER_ERROR"
                        : result == -19 ? "INSTALL_FAILED_INVALID_INSTALL_LOCATION" : "INSTALL_FAILED_MEDIA_UNAVAILABLE");
            case -9:
            case -12:
            case -14:
            case -16:
            case -17:
                return new InstallResult(1004, "系统不兼容", "INSTALL_FAILED_INCOMPATIBLE(" + result + ")");
            case -25:
                return new InstallResult(1005, "版本降级", "INSTALL_FAILED_VERSION_DOWNGRADE");
            case -4:
                return new InstallResult(1006, "存储空间不足", "INSTALL_FAILED_INSUFFICIENT_STORAGE");
            // 0 and 1 are not failures: they give code -1 and an empty reason, and only 1 gets a
            // message.
            case 0:
            case 1:
                return new InstallResult(-1, "", result == 1 ? "INSTALL_SUCCEEDED" : "");
            // Any other code, positive or negative, becomes 1000 with the raw number kept in
            // message.
            default:
                return new InstallResult(1000, "安装失败", "INSTALL_FAILED(" + result + ")");
        }
    }
}
