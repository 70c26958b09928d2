/*
 * Translucent host activity for plugin download screens. It reads the plugin's package, name,
 * request code and open and init flags from its launch intent, then adds one fragment:
 * PluginGereralForResultDownloadFragment when the request code is nonzero, otherwise
 * PluginGereralDownloadFragment. When the static pluginProxy is set, context wrapping, creation,
 * state restore, destroy and activity starts are routed through it first. Any activity result
 * finishes this activity, forwarding an OK result that carries data.
 */
package com.baidu.appsearch.pulginapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.BaseActivity;
import com.baidu.sowhat.plugin.PluginActivityProxy;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.lang.reflect.Field;

/**
 * 打开插件应用的公用Activity，负责加载插件下载界面
 */
@Instrumented
public class PluginDownloadActivity extends BaseActivity {

    private String packageName; //包名
    private String pluginName; //插件名
    private int requestCode; //请求码
    private boolean pluginOpen = true; //是否存在时打开，是否下载完成后直接startupActivity, 默认为是
    private boolean isInit = false; //是否需要初始化插件
    /**
     * Static, so one proxy is shared by all instances; while it is null every proxy hook below is
     * skipped.
     */
    private static PluginActivityProxy pluginProxy;

    /**
     * 描述：包装BaseContext
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context has to be wrapped before super.attachBaseContext, because the activity
        // keeps whatever context is attached there.
        if (pluginProxy != null) {
            newBase = pluginProxy.wrapBaseContext(this, newBase);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        Window window = getWindow();
        window.setFormat(PixelFormat.TRANSLUCENT);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 0);

        // The proxy hooks bracket super.onCreate: one runs before the base activity is created and
        // one after.
        if (pluginProxy != null) {
            pluginProxy.onActivityCreate(this, savedInstanceState);
        }
        super.onCreate(savedInstanceState);
        if (pluginProxy != null) {
            pluginProxy.onActivityPostCreate(this, savedInstanceState);
        }
        // The intent is parsed before the fragment arguments are built from these fields.
        initFromIntent();
        setContentView(AppResources.Layout2.plugin_download);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        AbstracPluginBaseFragment baseFragment = null;
        if (requestCode != 0) {
            baseFragment = new PluginGereralForResultDownloadFragment();
        } else {
            baseFragment = new PluginGereralDownloadFragment();
        }
        if (baseFragment != null) {
            Bundle arguments = baseFragment.getArguments();
            if (arguments == null) {
                arguments = new Bundle();
            }
            // These keys match the ones AbstracPluginBaseFragment reads. "type" and
            // "plugin_promt_res_id" are not put, so the fragment reads 0 for both, and a type of 0
            // lets openPlugin launch.
            arguments.putString("packagename", packageName);
            arguments.putString("pluginname", pluginName);
            arguments.putInt("request_code", requestCode);
            arguments.putBoolean("plugin_open_key", pluginOpen);
            arguments.putBoolean("isInit", isInit);
            baseFragment.setArguments(arguments);
            transaction.add(AppResources.Id.plugin_layout, baseFragment);
        }
        transaction.commit();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one and the fields are re-read, but the fragment already
        // added keeps its original arguments.
        setIntent(intent);
        initFromIntent();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data is passed on to this activity's caller, and the activity
        // finishes after any result.
        if (resultCode == Activity.RESULT_OK && data != null) {
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }

    /**
     * 从启动的Intent中解析插件的包名、名称、请求码等参数
     */
    private void initFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            packageName = intent.getStringExtra("package");
            pluginName = intent.getStringExtra("plugin_name");
            // With the default of 0, the plain download fragment is chosen in onCreate.
            requestCode = intent.getIntExtra("request_code", 0);
            pluginOpen = intent.getBooleanExtra("plugin_open_key", true);
            isInit = intent.getBooleanExtra("isInit", false);
        }
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        if (pluginProxy != null) {
            pluginProxy.onActivityDestroy(this);
        }
        super.onDestroy();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    /**
     * 描述：通知代理恢复状态
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (pluginProxy != null) {
            pluginProxy.onActivityRestoreState(this, savedInstanceState);
        }

        // Any error while restoring saved state is swallowed, so restoration may be partial but
        // never crashes the activity.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Throwable ignore) {
        }
    }

    /**
     * 描述：使用代理来启动 Activity
     */
    @Override
    public void startActivity(Intent intent) {
        if (pluginProxy != null) {
            // When the proxy handles the start and returns true, the normal start is skipped.
            if (pluginProxy.interceptStartActivity(this, intent)) {
                return;
            }
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Delegating to the three-argument overload means the proxy check applies to both forms.
        this.startActivityForResult(intent, requestCode, null);
    }

    /**
     * 描述：使用代理来启动 Activity
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (pluginProxy != null) {
            if (pluginProxy.interceptStartActivityForResult(this, intent, requestCode, options)) {
                return;
            }
        }
        // The options overload exists only from API 16 (JELLY_BEAN), so on older versions the
        // options are dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            super.startActivityForResult(intent, requestCode, options);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 描述：使用代理来启动 Activity
     */
    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        // -1 asks for no result, so the intent is started without encoding the fragment.
        if (requestCode == -1) {
            startActivityForResult(intent, -1);
            return;
        }
        // The upper 16 bits carry the fragment index, so a code such as 0x10000 is rejected.
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
        try {
            // The fragment's private mIndex is read by reflection and encoded as ((mIndex + 1) <<
            // 16) + code. For example, mIndex 2 with code 5 gives (3 << 16) + 5 = 196613. If
            // reflection fails the code becomes -1, so no result is routed back.
            Field fIndex = Fragment.class.getDeclaredField("mIndex");
            boolean isAccess = fIndex.isAccessible();
            if (!isAccess) {
                fIndex.setAccessible(true);
            }
            int mIndex = fIndex.getInt(fragment);
            // The field's accessible flag is restored to what it was before the read.
            if (!isAccess) {
                fIndex.setAccessible(isAccess);
            }
            requestCode = ((mIndex + 1) << 16) + (requestCode & 0x0000ffff);
        } catch (Throwable ignore) {
            requestCode = -1;
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected String getFpram() {
        return null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
