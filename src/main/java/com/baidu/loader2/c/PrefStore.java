package com.baidu.loader2.c;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.HashMap;

/**
 * Values live only in this object's memory and are lost when the hosting process ends.
 */
public final class PrefStore extends IPref.PrefStub {

    HashMap<String, Bundle> bundles = new HashMap<String, Bundle>();

    private Bundle getOrCreateBundle(String file) {
        // The lock covers only the lookup and insert, so one Bundle is created per file. Reads and
        // writes on the Bundle lock the Bundle itself.
        synchronized (bundles) {
            Bundle bundle = bundles.get(file);
            if (bundle == null) {
                bundle = new Bundle();
                bundles.put(file, bundle);
            }
            return bundle;
        }
    }

    @Override
    public String getString(String file, String key, String defValue) throws RemoteException {
        Bundle bundle = getOrCreateBundle(file);
        // An explicitly stored null is returned as null, not replaced by defValue.
        synchronized (bundle) {
            if (bundle.containsKey(key)) {
                return bundle.getString(key);
            } else {
                return defValue;
            }
        }
    }

    @Override
    public void putString2(String file, String key, String value) throws RemoteException {
        Bundle bundle = getOrCreateBundle(file);
        synchronized (bundle) {
            bundle.putString(key, value);
        }
    }

    @Override
    public Bundle getBundle(String file) throws RemoteException {
        // Returns a copy taken under the Bundle's lock, so parceling it cannot race a put.
        Bundle bundle = getOrCreateBundle(file);
        synchronized (bundle) {
            return new Bundle(bundle);
        }
    }

}
