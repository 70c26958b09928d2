/*
 * Holds the URI schemes the loader recognizes, with helpers to detect the scheme of a string and
 * to add or strip its prefix.
 */
package com.baidu.appsearch.imageloaderframework.loader;

import java.util.Locale;

public interface ImageSource {

    enum UriScheme {
        FILE("file"),
        APK("apk"),
        /**
         * UNKNOWN comes last, so ofUri tries the real schemes first; its own prefix is just "://".
         */
        UNKNOWN("");

        private String scheme;
        private String uriPrefix;

        UriScheme(String scheme) {
            this.scheme = scheme;
            uriPrefix = scheme + "://";
        }

        public static UriScheme ofUri(String uri) {
            if (uri != null) {
                for (UriScheme s : values()) {
                    if (s.belongsTo(uri)) {
                        return s;
                    }
                }
            }
            // A null uri returns UNKNOWN here instead of failing inside belongsTo.
            return UNKNOWN;
        }

        private boolean belongsTo(String uri) {
            return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
        }

        /**
         * 添加Uri的前缀，例如：<br />UriScheme.FILE.wrap("/path/to/image.png") --> <b>file://</b>/path/to/image.png<br />
         * UriScheme.APK.wrap("com.android.app") --> <b>apk://</b>com.android.app<br />
         */
        public String wrap(String path) {
            return uriPrefix + path;
        }

        /**
         * 移除Uri的前缀，例如：<br />UriScheme.FILE.crop("file:///path/to/image.png") --> /path/to/image.png<br />
         * UriScheme.APK.crop("apk://com.android.app") --> com.android.app<br />
         */
        public String crop(String uri) {
            if (!belongsTo(uri)) {
                throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, scheme));
            }
            return uri.substring(uriPrefix.length());
        }
    }
}
