// Stand-in for the maker's sign-in SDK (a plain sign-in service that signs in only the account a test or run
// hands it through SapiAccountManager.signInWith): holds the configuration and the session.
package com.baidu.sapi2;

public final class SapiAccountManager {
    private static final SapiAccountManager sInstance = new SapiAccountManager();
    private static ReceiveShareListener sReceiveShareListener;
    private static SilentShareListener sSilentShareListener;

    private final SapiAccountService mAccountService = new SapiAccountService(this);
    private SapiConfiguration mConfiguration;
    private volatile SapiAccount mSession;
    private volatile SapiAccount mAccountToSignIn;

    public interface ReceiveShareListener {
        void onReceiveShare();
    }

    public interface SilentShareListener {
        void onSilentShare();
    }

    private SapiAccountManager() {
    }

    public static SapiAccountManager getInstance() {
        return sInstance;
    }

    /** Listens for a sign-in shared by another app; this stand-in has no other apps to share with. */
    public static void registerReceiveShareListener(ReceiveShareListener listener) {
        sReceiveShareListener = listener;
    }

    public static void registerSilentShareListener(SilentShareListener listener) {
        sSilentShareListener = listener;
    }

    public static void unregisterSilentShareListener() {
        sSilentShareListener = null;
    }

    public void init(SapiConfiguration configuration) {
        mConfiguration = configuration;
    }

    public SapiConfiguration getSapiConfiguration() {
        return mConfiguration;
    }

    public SapiAccountService getAccountService() {
        return mAccountService;
    }

    public SapiAccount getSession() {
        return mSession;
    }

    public boolean isLogin() {
        return mSession != null;
    }

    public void logout() {
        mSession = null;
    }

    /** For tests and runs: the account that the next sign-in (PassportSDK.startLogin) signs in. */
    public void signInWith(SapiAccount account) {
        mAccountToSignIn = account;
    }

    /** Signs in the account handed by signInWith, once; null when none was handed. */
    SapiAccount takeAccountToSignIn() {
        SapiAccount account = mAccountToSignIn;
        mAccountToSignIn = null;
        if (account != null) {
            mSession = account;
        }
        return account;
    }
}
