// Smallest stand-in for the SSL parameters of the old (harmony) platform SSL provider, a hidden API that
// newer platforms lack; the monitoring agent reaches it only through guarded reflection.
package org.apache.harmony.xnet.provider.jsse;

public class SSLParametersImpl implements Cloneable {
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
