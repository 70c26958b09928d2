/*
 * Test screen that first tries to hand off to an external helper package when a version above 10
 * is installed. If the hand-off starts, the screen closes. Otherwise it stays and its button
 * downloads the helper's APK from a fixed build-artifact URL, shows a toast and opens the common
 * activity.
 */
package com.baidu.appsearch.test;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.R;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class TestingInfoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        this.setContentView(R.layout.ki);
        super.onCreate(savedInstanceState);
        Button downloadBtn = (Button) findViewById(R.id.download_btn);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                downloadAndInstall("http://build-server.example:8080/jenkins/job/experience_helper/lastSuccessfulBuild/artifact/app/build/outputs/apk/app-release.apk",
                                   "助手小秘书");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        launchExperienceHelper();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    private void launchExperienceHelper() {
        // versionCode stays 0 when the package is absent, because the lookup exception is caught,
        // so the hand-off is skipped. Example: version 10 is also skipped; only 11 and up open the
        // helper.
        int versionCode = 0;
        try {
            versionCode = this.getPackageManager().getPackageInfo("com.baidu.experiencehelper", PackageManager.GET_SIGNATURES).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (versionCode > 10) {
            Intent i = new Intent();
            i.setComponent(new ComponentName("com.baidu.experiencehelper", "com.baidu.experiencehelper.appdev" + ".TestingInfoActivity"));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Passes this app's package name under package_key.
            i.putExtra("package_key", this.getPackageName());
            try {
                startActivity(i);
                Utility.ThemeAttrHelper.showToast(getApplicationContext(), "正在打开小秘书进行配置", true);
                // Finishes only after a successful start. On failure a toast is shown and the
                // screen with the download button remains.
                this.finish();
            } catch (Exception e) {
                Utility.ThemeAttrHelper.showToast(getApplicationContext(), "打开小秘书出错", true);
            }
        }
    }

    private long downloadAndInstall(String url, String name) {
        // Queues the file with the APK mime type and returns the download manager's id for it.
        long id = CoreInterface.getFactory().getDownloadManager().downloadWithPath(url, name, "application/vnd.android" + ".package-archive", true);
        Utility.ThemeAttrHelper.showToast(getApplicationContext(), this.getApplicationContext().getString(R.string.a5z), true);
        // After queuing, opens the common activity with backtohome true and an empty extra,
        // without finishing this activity.
        final Intent intent = new Intent(this, CommonActivity.class);
        intent.putExtra("backtohome", true);
        intent.putExtra("extra_fpram", "");
        startActivity(intent);
        return id;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);

        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

}
