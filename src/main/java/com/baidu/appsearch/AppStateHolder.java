package com.baidu.appsearch;

/**
 * 持有监听应用安装/更新的 Receiver 类的提供者
 */
public final class AppStateHolder {
    private static final AppStateHolder INSTANCE = new AppStateHolder();
    /**
     * Always the update receiver provider, created once along with the eager singleton.
     */
    private final ReceiverClassProvider value = new UpdateReceiverProvider();

    private AppStateHolder() {
    }

    public static AppStateHolder getInstance() {
        return INSTANCE;
    }

    public ReceiverClassProvider getValue() {
        return value;
    }
}
