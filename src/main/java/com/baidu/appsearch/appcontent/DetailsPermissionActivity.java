/*
 * Lists an app's permissions, read from a String array passed in the launching intent. Entries are
 * consumed in pairs of permission type and description, and each pair becomes one inflated row. If
 * the extra is missing, the activity closes, and the back button finishes it.
 */
package com.baidu.appsearch.appcontent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.slide.SwipeBackActivity;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * @description:app详情页面的--权限 界面
 */
@Instrumented
public class DetailsPermissionActivity extends SwipeBackActivity {
    private static final String TAG = "DetailsPermissionActivity";
    private String[] permissions;
    private View backButton;
    private LinearLayout expandContainer;

    /**
     * The array is stored under the same key that onCreate reads. No task flag is added, so the
     * caller supplies the context used for startActivity.
     */
    public static void start(Context context, String[] permission) {
        Intent intent = new Intent();
        intent.setClass(context, DetailsPermissionActivity.class);
        intent.putExtra("detail_permission_data", permission);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout2.detail_permission_layout);
        permissions = getIntent().getStringArrayExtra("detail_permission_data");
        // A missing array closes the screen before any view lookup, so fillPermissionRows never
        // sees a null array.
        if (permissions == null) {
            finish();
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }
        backButton = findViewById(AppResources.Id.detail_permission_title_back);
        expandContainer = (LinearLayout) findViewById(AppResources.Id.detail_permission_expand_value);
        fillPermissionRows();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    private void fillPermissionRows() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                finish();
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // 数组按 类型、描述 两两成对
        for (int i = 0; i < permissions.length; i += 2) {
            View view = LayoutInflater.from(this).inflate(AppResources.Layout2.detail_permission_unfoldview, null);
            TextView type = (TextView) view.findViewById(AppResources.Id.permission_type);
            TextView desc = (TextView) view.findViewById(AppResources.Id.permission_desc);
            String permissiontype = permissions[i];
            // Only non-empty strings are trimmed, so a null entry goes to setText unchanged.
            if (!TextUtils.isEmpty(permissiontype)) {
                permissiontype = permissiontype.trim();
            }
            type.setText(permissiontype);
            String permissondesc = permissions[i + 1];
            if (!TextUtils.isEmpty(permissondesc)) {
                permissondesc = permissondesc.trim();
            }
            desc.setText(permissondesc);
            expandContainer.addView(view);
            // Only the first row gets the extra top margin. Its layout params are changed in place
            // after addView, so the new margin applies at the next layout pass.
            if (i == 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) type.getLayoutParams();
                layoutParams.topMargin = getResources().getDimensionPixelSize(
                        AppResources.Dimen.detail_permission_margin_top);
            }
        }
    }


    @Override
    protected void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @Override
    protected void onPause() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onPause");
        super.onPause();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onPause");
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
