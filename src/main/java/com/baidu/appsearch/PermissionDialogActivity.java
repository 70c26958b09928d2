/*
 * Shows a dimmed full-screen overlay whose content depends on the integer "type" extra: 0 shows a
 * gesture guide and 1 shows a prompt to allow installs from unknown sources. Any other value,
 * including a missing extra, finishes the activity at once. For type 1 the settings button opens
 * the system per-app unknown-sources screen with request code 100001. When that screen returns
 * RESULT_OK, onActivityResult installs the APK whose path came in the "filepath" extra. Any tap
 * the root layout receives closes the overlay.
 */
package com.baidu.appsearch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.appsearch.common.AppResources;
import com.baidu.appsearch.util.AppCoreUtils;
import com.baidu.appsearch.util.JumpDomainStore;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class PermissionDialogActivity extends Activity {

    /**
     * APK path to install once the settings screen returns; it is read only when type is 0 or 1.
     */
    private String filePath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.view_dialog);
        String appKey = getIntent().getStringExtra("appkey");
        int type = getIntent().getIntExtra("type", -1);

        // -1 is the default for a missing extra, so a caller that sends no type gets an activity
        // that closes at once; the exit trace call comes before return so every enter call has its
        // matching exit.
        if (type == -1) {
            finish();
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }

        filePath = getIntent().getStringExtra("filepath");
        FrameLayout rootLayout = (FrameLayout) findViewById(AppResources.id.root_frameLayout);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // The half-transparent colour dims whatever lies behind the guide.
        rootLayout.setBackgroundColor(getResources().getColor(AppResources.color.half_transparent));
        View view;
        if (type == 0) {
            // With a non-null root, inflate attaches the layout to rootLayout and returns
            // rootLayout itself, so the findViewById calls below search the whole overlay.
            view = LayoutInflater.from(this)
                    .inflate(AppResources.layout.gesture_guide_layout, rootLayout);
            // Marks the gesture guide as shown when it is inflated, not when the user closes it.
            JumpDomainStore.setGestureGuideShown(PermissionDialogActivity.this, true);
        } else if (type == 1) {
            view = LayoutInflater.from(this)
                    .inflate(AppResources.layout.guide_to_authority, rootLayout);
            ((TextView) (view.findViewById(AppResources.id.content)))
                    .setText(Html.fromHtml(getString(AppResources.string.guide_authority_content)));
            view.findViewById(AppResources.id.goto_settings).setOnClickListener(new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    openUnknownSourcesSettings();
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        } else {
            finish();
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }

        // Taps on the settings button are consumed by its own listener; taps on children without a
        // click listener reach this root listener and close the overlay.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                finish();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    /**
     * The "package:<name>" data URI opens the unknown-sources toggle for this app only; the
     * request code must stay equal to the one checked in onActivityResult.
     */
    public void openUnknownSourcesSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent,
                100001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Install the pending APK once the user allowed unknown sources
        if (requestCode == 100001
                && resultCode == RESULT_OK && !TextUtils.isEmpty(filePath)) {
            // The install runs only when the request code matches, the result is RESULT_OK and a
            // non-empty path was supplied.
            AppCoreUtils.installAPKBySystem(this, filePath);
        }
        // The activity finishes in every case, so a cancelled or failed return simply closes the
        // overlay.
        finish();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
