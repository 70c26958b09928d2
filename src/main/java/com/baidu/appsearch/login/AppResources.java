/*
 * Gives a SapiWebView three helper views: a thin horizontal progress bar, a no-network page whose
 * button opens the system settings screen, and a timeout page whose retry button hides itself and
 * reloads. setupWebView installs them in the order progress bar, no-network view, timeout view.
 * Each setup method is public and can also be called on its own. Each view is built from the given
 * context and passed to the web view through its matching setter.
 */
package com.baidu.appsearch.login;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.baidu.appsearch.res.ResourceIds;
import com.baidu.appsearch.util.Utility;
import com.baidu.sapi2.SapiWebView;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public final class AppResources {
    public static void setupWebView(Context context, SapiWebView webView) {
        setupProgressBar(context, webView);
        setupNetworkUnavailableView(context, webView);
        setupLoadingTimeoutView(context, webView);
    }

    public static void setupNetworkUnavailableView(Context context, final SapiWebView webView) {
        // Inflating with a null parent means layout attributes on the XML root view are not
        // applied to the inflated view.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View networkUnavailable = inflater.inflate(ResourceIds.LayoutIds.layout_sapi_network_unavailable, null);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The enter and exit trace calls bracket the whole click body; the failure branch
                // only shows a toast, so the exit call is still reached.
                XrayTraceInstrument.enterViewOnClick(this, v);
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                // NEW_TASK lets the settings screen be started from v.getContext(), which need not
                // be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // startActivitySafely returns false when the settings screen cannot be opened, and
                // the user then sees the cant_open_setting_page toast.
                if (!Utility.IntentHelper.startActivitySafely(v.getContext(), intent)) {
                    Utility.ThemeAttrHelper.showToast(v.getContext(), ResourceIds.StringIds.cant_open_setting_page, true);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        };
        networkUnavailable.findViewById(ResourceIds.ViewIds.btn_network_settings).setOnClickListener(listener);
        webView.setNoNetworkView(networkUnavailable);
    }

    public static void setupLoadingTimeoutView(Context context, final SapiWebView webView) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Declared final so the retry listener below can hide this same view.
        final View timeoutView = inflater.inflate(ResourceIds.LayoutIds.layout_sapi_loading_timeout, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) { 
                XrayTraceInstrument.enterViewOnClick(this, v);
                // The hide-and-reload work is posted to the web view's queue, so it runs after
                // this click handler and its trace exit have finished.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The timeout page is hidden before reloading; INVISIBLE keeps its layout
                        // space, unlike GONE.
                        timeoutView.setVisibility(View.INVISIBLE);
                        webView.reload();
                    }
                });
                XrayTraceInstrument.exitViewOnClick();
            }
        };
        timeoutView.findViewById(ResourceIds.ViewIds.btn_retry).setOnClickListener(listener);
        webView.setTimeoutView(timeoutView);
    }

    public static void setupProgressBar(Context context, SapiWebView webView) {
        // The third constructor argument selects the horizontal progress bar style, giving a bar
        // instead of the default spinner.
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // AbsoluteLayout params are width, height, x, y: full parent width, 4 pixels tall, placed
        // at the top-left corner (0, 0).
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 4, 0, 0);
        progressBar.setLayoutParams(params);
        webView.setProgressBar(progressBar);
    }
}
