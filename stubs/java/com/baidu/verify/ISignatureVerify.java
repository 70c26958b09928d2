// Stand-in for the plugin framework's host signature check hook: the host names its implementation in the
// manifest meta-data "com.baidu.android.gporter.signatureverify.class".
package com.baidu.verify;

import android.content.pm.Signature;

public interface ISignatureVerify {
    boolean checkSignature(String packageName, boolean isReplace, Signature[] oldSignatures,
            Signature[] newSignatures);
}
