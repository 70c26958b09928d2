// Smallest stand-in for the SSL parameters of the platform SSL provider in the shape older platforms had (the
// current platform keeps it package-private); the monitoring agent reaches it only through guarded reflection.
package com.android.org.conscrypt;

public class SSLParametersImpl implements Cloneable {
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
