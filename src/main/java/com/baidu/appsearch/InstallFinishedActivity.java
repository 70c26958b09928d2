/*
 * Shows a screen after a successful install with the app's name and two buttons, one that closes
 * it and one that opens the installed app and then closes. The package and app names come from the
 * extras that InstallActivity puts on its launch intent.
 */
package com.baidu.appsearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.common.R;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class InstallFinishedActivity extends Activity {

    /**
     * 创建activity, 显示安装完成界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_finished);

        // Both names stay null when there is no intent; setText(null) then shows empty text.
        String appname = null;
        String pkgname = null;
        Intent intent = getIntent();
        if (intent != null) {
            pkgname = intent.getStringExtra("extra_pkgname");
            appname = intent.getStringExtra("extra_appname");
        }

        TextView textView = (TextView) findViewById(R.id.app_name);
        textView.setText(appname);

        TextView btnOk = (TextView) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                InstallFinishedActivity.this.finish();
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // pkgname is assigned twice, so it is copied into a final local that the anonymous
        // listener can capture.
        final String pkgToOpen = pkgname;
        TextView btnYes = (TextView) findViewById(R.id.btn_open);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // 启动应用
                if (!TextUtils.isEmpty(pkgToOpen)) {
                    Utility.OpenAppUtil.openApp(InstallFinishedActivity.this, pkgToOpen);
                }
                InstallFinishedActivity.this.finish();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only wraps the superclass call in tracing enter and exit hooks.
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

}
