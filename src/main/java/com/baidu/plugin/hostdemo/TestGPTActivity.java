/*
 * Host demo screen with a scan button above a ListApkFragment in one vertical layout. A tap on the
 * button hands every entry of the baidu_plugin_test folder on external storage to the plugin
 * manager on a background AsyncTask. The scanning flag ignores taps while a scan is running and is
 * cleared in onPostExecute. The list itself is refreshed by the fragment when it receives the
 * install broadcasts.
 */
package com.baidu.plugin.hostdemo;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.util.StorageUtils;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.io.File;

@Instrumented
public class TestGPTActivity extends FragmentActivity {

    /**
     * Only read and written on the main thread, in onClick and in onPostExecute, so the background
     * task never touches it.
     */
    boolean scanning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        Log.d("Main", "onCreate");
        super.onCreate(savedInstanceState);
        LinearLayout mainLayout = new LinearLayout(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(layoutParams);
        // The layout gets this id so the fragment transaction below can add ListApkFragment into
        // it.
        mainLayout.setId(android.R.id.primary);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(Color.WHITE);
        setContentView(mainLayout);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Density converts the 50 dp height into pixels, so 50 becomes 100 px at density 2.0. The
        // width of 300 is set in pixels and is not scaled.
        float scale = displayMetrics.density;
        Button btn = new Button(this);
        btn.setGravity(Gravity.CENTER);
        btn.setWidth(300);
        btn.setHeight((int) (50 * scale));
        btn.setText("扫描加载");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                if (scanning) {
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                }
                scanning = true;

                new AsyncTask<File, Integer, Void>() {
                    @Override
                    protected Void doInBackground(File... params) {
                        // A null, missing or non-directory folder installs nothing, and list()
                        // returns null when the folder cannot be read.
                        if (params[0] != null && params[0].isDirectory() && params[0].exists()) {
                            String[] list = params[0].list();
                            if (list != null) {
                                for (String file : list) {
                                    // Every entry name is passed to installPluginByPath, with no
                                    // extension or file-type filter.
                                    final String path = params[0].getAbsolutePath() + File.separator + file;
                                    CoreInterface.getFactory().getPluginManager().installPluginByPath(path);
                                }
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        scanning = false;
                    }
                }.execute(new File(StorageUtils.getExternalStorageDir(), "/baidu_plugin_test"));
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        mainLayout.addView(btn);
        Fragment fragment = new ListApkFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            ft.add(android.R.id.primary, fragment);
        }
        // The fragment is added with commit, so it is attached asynchronously after onCreate
        // returns.
        ft.commit();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);

        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
