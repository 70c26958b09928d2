package com.baidu.xray.agent.core.state;

/**
 * 应用前后台状态，由 ActivityStateTracker 维护。
 */
public final class AppState2 {
    /**
     * Starts true, so the app counts as in the background until set otherwise. volatile so that
     * other threads see updates.
     */
    private static volatile boolean inBackground = true;

    private AppState2() {
    }

    public static boolean isInBackground() {
        return inBackground;
    }

    public static void setInBackground(boolean background) {
        inBackground = background;
    }
}
