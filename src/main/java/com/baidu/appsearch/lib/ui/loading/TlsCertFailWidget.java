/*
 * Default fail page that, after each setupView, may route to a certificate confirmation page. The
 * route opens only when the server setting tls_cert_confirm_showdialog is on and the stored error
 * code is -6 or -7. CommonGloabalVar.isVisible() must also return false and the app must be in the
 * foreground. The code is passed on in the bundle under net_error_code.
 */
package com.baidu.appsearch.lib.ui.loading;

import android.os.Bundle;
import android.view.ViewGroup;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.CommonGloabalVar;
import com.baidu.sowhat.settings.SowhatServerSettings;

public class TlsCertFailWidget extends DefaultFailViewWidget {
    private int retryCount = 0;

    public TlsCertFailWidget(ViewGroup container) {
        super(container);
    }

    @Override
    public void setupView(int state) {
        // Runs after the parent so the page is shown or hidden first; the check runs for every
        // state, not only FAIL.
        super.setupView(state);
        showTlsCertDialogIfNeeded();
    }

    private void showTlsCertDialogIfNeeded() {
        if (SowhatServerSettings.getInstance(container.getContext()).getBooleanSetting(
                "tls_cert_confirm_showdialog")
                && (errorCode == -6 || errorCode == -7) && !CommonGloabalVar.isVisible() && CoreInterface
                .getFactory().getActivityLifecycleManager().isAppForeground()) {
            RoutInfo routInfo = new RoutInfo(PageId.TLS_CERT_CONFIRM_ACTIVITY);
            Bundle bundle = new Bundle();
            bundle.putInt("net_error_code", errorCode);
            routInfo.setBundle(bundle);
            CoreInterface.getFactory().getPageRouter().routTo(container.getContext(), routInfo);
        }
    }

}
