/*
 * Calls the hidden android.os.FileUtils.setPermissions by reflection. The class and method are
 * looked up on first use and cached in static fields, so later calls skip the lookup. A missing
 * class or a failed invocation is printed and reported as -1.
 */
package com.baidu.plugin.reflect;

import com.baidu.gptplugin.util.ReflectUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FileUtilsReflector {
    /**
     * Both stay null until the first successful lookup; a failed lookup is retried on the next
     * call.
     */
    private static Class<?> fileUtilsClass;
    private static Method setPermissionsMethod;

    /**
     * Calls the hidden android.os.FileUtils#setPermissions through reflection.
     * @return the result of that call, or -1 if it could not be made
     */
    public static int setFilePermissions(String path, int mode, int uid, int gid) {
        int result = -1;

        try {
            loadFileUtilsClass();
            if (setPermissionsMethod == null) {
                // The parameter types must exactly match (String, int, int, int) for the method to
                // be found.
                setPermissionsMethod = ReflectUtils.getMethod(fileUtilsClass, "setPermissions",
                        new Class[]{String.class,int.class,int.class,int.class});
            }

            // A null receiver is used because the target method is static.
            Object invokeRes = setPermissionsMethod.invoke(null, path, mode, uid, gid);
            // Any non-Integer result, including null, leaves the -1 default.
            if (invokeRes != null && invokeRes instanceof Integer) {
                result = (Integer)invokeRes;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return result;
    }

    private static void loadFileUtilsClass() throws ClassNotFoundException {
        if (fileUtilsClass == null) {
            try {
                fileUtilsClass = ReflectUtils.loadClass("android.os.FileUtils");
            } catch (ClassNotFoundException e) {
                // Rethrown so setFilePermissions reports the failure and returns -1.
                throw e;
            }
        }
    }
}
