// Stand-in for the maker's sign-in SDK (a plain sign-in service that signs in only the account a test or run
// hands it through SapiAccountManager.signInWith): the sign-in web page. The stand-in has no sign-in pages:
// a social sign-in reports failure, a bind page finishes.
package com.baidu.sapi2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.BindWidgetAction;
import com.baidu.sapi2.utils.enums.SocialType;

public class SapiWebView extends WebView {
    private OnBackCallback mOnBackCallback;
    private OnFinishCallback mOnFinishCallback;
    private AuthorizationListener mAuthorizationListener;
    private View mNoNetworkView;
    private View mTimeoutView;
    private ProgressBar mProgressBar;

    public interface OnBackCallback {
        void onBack();
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    public SapiWebView(Context context) {
        super(context);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackCallback(OnBackCallback callback) {
        mOnBackCallback = callback;
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
        mOnFinishCallback = callback;
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        mAuthorizationListener = listener;
    }

    public void setNoNetworkView(View view) {
        mNoNetworkView = view;
    }

    public void setTimeoutView(View view) {
        mTimeoutView = view;
    }

    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    public void loadSocialLogin(SocialType type) {
        if (mAuthorizationListener != null) {
            mAuthorizationListener.onFailed(SapiAccountService.NO_SERVICE, SapiAccountService.NO_SERVICE_MSG);
        }
    }

    public void loadBindWidget(BindWidgetAction action, String bduss) {
        if (mOnFinishCallback != null) {
            mOnFinishCallback.onFinish();
        }
    }
}
