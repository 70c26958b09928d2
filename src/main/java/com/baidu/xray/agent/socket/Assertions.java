/*
 * Runtime checks that throw Error on a null reference or false condition, unless the shared flag
 * is cleared.
 */
package com.baidu.xray.agent.socket;

public final class Assertions {

    /**
     * Global switch read on every call; setting it false turns both checks into no-ops.
     */
    public static boolean enabled = true;

    public static void assertNotNull(Object object) {
        if (!enabled) {
            return;
        }
        if (object == null) {
            throw new Error("Not null assertion failed");
        }
    }

    public static void assertTrue(boolean valid) {
        if (!enabled) {
            return;
        }
        if (!valid) {
            throw new Error("Assertion failed");
        }
    }

}
