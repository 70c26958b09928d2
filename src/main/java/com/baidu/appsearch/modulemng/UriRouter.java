/*
 * Routes a URI to a method call on a registered object. A target is registered under its full URI
 * string. A call URI names the method in its last path segment, and the rest of the URI selects
 * the target, whose public method is then found and invoked by reflection. Targets are held
 * weakly, and a lookup that finds a collected target drops its entry.
 */
package com.baidu.appsearch.modulemng;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public final class UriRouter {

    private static UriRouter instance = new UriRouter();

    /**
     * Weak values: a target must be strongly held elsewhere, or it may be collected and calls to
     * it return null.
     */
    private HashMap<String, WeakReference<UriTarget>> targets = new HashMap<>();

    private UriRouter() {

    }

    public static synchronized UriRouter getInstance() {
        if (instance == null) {

            instance = new UriRouter();
        }

        return instance;
    }

    public void registerTarget(@Nullable Uri uri, @Nullable UriTarget appsearchTarget) {
        if (uri == null || appsearchTarget == null) {
            throw new IllegalArgumentException("uri or interface is null");
        }

        targets.put(uri.toString(), new WeakReference<UriTarget>(appsearchTarget));
    }

    public <T> T invokeTarget(@NonNull Uri uri, Class<T> tClass, Object... args) {

        T retVal = null;

        String targetName = uri.getLastPathSegment();

        String uriString = uri.toString();
        if (TextUtils.isEmpty(uriString) || TextUtils.isEmpty(targetName)) {
            return null;
        }

        int pos = uriString.lastIndexOf(targetName);
        pos -= 1;

        String targetKey = uriString.substring(0, pos);
        if (TextUtils.isEmpty(targetKey)) {

            return null;
        }

        WeakReference<UriTarget> weakTarget = targets.get(targetKey);
        if (weakTarget != null) {
            UriTarget appsearchTarget = weakTarget.get();
            if (appsearchTarget != null) {

                try {

                    if (args.length == 0) {
                        // find method without any args;
                        Method method = appsearchTarget.getClass().getMethod(targetName);

                        if (method != null) {
                            // The cast is unchecked, so a wrong T fails with a ClassCastException
                            // at the caller, not in the catches below.
                            retVal = (T) method.invoke(appsearchTarget);

                            return retVal;
                        }
                    } else {
                        // find method with any args ;

                        Method[] methods = appsearchTarget.getClass().getMethods();
                        for (Method method : methods) {
                            // Takes the first public method with that name; parameter types are
                            // not compared.
                            if (TextUtils.equals(targetName, method.getName())) {

                                retVal = (T) method.invoke(appsearchTarget, args);

                                return retVal;
                            }
                        }
                    }

                } catch (NoSuchMethodException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e) {
                } catch (Exception e) {
                } catch (Error err) {
                }
            } else {
                targets.remove(targetKey);
            }
        }

        return retVal;
    }
}
