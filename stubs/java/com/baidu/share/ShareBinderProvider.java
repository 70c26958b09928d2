// Plain stand-in for the share SDK's binder provider, which the host registers with the plugin framework so
// that plugins can reach the share service; this build has no share service binder to offer.
package com.baidu.share;

public class ShareBinderProvider {
}
