// Stand-in for the result callback of the maker's security SDK.
package com.baidu.sofire.ac;

public abstract class Callback {
    public Object onEnd(Object... results) {
        return null;
    }

    public Object onError(Object... results) {
        return null;
    }
}
