// Stand-in for the share SDK's result callback under the name the web bridge uses (the same callback).
package com.baidu.socialshare;

public interface JsonCallback extends com.baidu.callback.JsonCallback {
}
