/*
 * Hosts the home screen. It builds a content frame above a bottom tab bar in code, fills the tabs
 * from cached tab data or, when none is cached, from a server request, and selects the tab that
 * each incoming intent names. Back presses go to a BackPressHandler, a first-run guide walks
 * through three tab anchors as a chain of masks, and on resume a one-time download-tab hint may
 * show. Message counts arrive through an EventManager listener that onCreate registers and
 * onDestroy removes; onDestroy also broadcasts that the activity is gone.
 */
package com.baidu.appsearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.appsettings.IAppSettings;
import com.baidu.appsearch.core.lifecycle.CoreAppService;
import com.baidu.appsearch.config.properties.PropertyManager;
import com.baidu.appsearch.database.PreferenceHelper;
import com.baidu.appsearch.downloadmodule.ApplicationModule;
import com.baidu.appsearch.floatview.baywindow.FloatViewManager;
import com.baidu.appsearch.floatview.baywindow.UninstallFloatConfig;
import com.baidu.appsearch.hidownload.HighDownloadRecommendManager;
import com.baidu.appsearch.mask.FirstStepMask;
import com.baidu.appsearch.mask.SecondStepMask;
import com.baidu.appsearch.mask.ThirdStepMask;
import com.baidu.appsearch.module.MessageEvent;
import com.baidu.appsearch.pulginapp.PluginManager;
import com.baidu.appsearch.recorder.ActivityRecorder;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.HomeTabInfo;
import com.baidu.appsearch.util.JumpUtils;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.util.popup.AuthorityFloatManager;
import com.baidu.sowhat.R;
import com.baidu.sowhat.clientupdate.ClientUpdateUtils;
import com.baidu.sowhat.view.mask.MaskBuilder;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class MainActivity extends BaseActivity {

    private HomeTabHost tabHost;
    /**
     * Owns back-key handling; created in onCreate and released in onDestroy.
     */
    private BackPressHandler startupHelper;
    /**
     * When true, onKeyDown consumes the next key press of any code, turns it into a back
     * broadcast, and clears the flag.
     */
    private boolean exitPending;
    private View topDivider;
    private EventListener msgCountListener = new EventListener() {
        @Override
        public void onEvent(String action, Bundle params) {
            // Negative counts are ignored, so only values of 0 or more reach the tab badge; a
            // missing key reads as 0 and is passed on.
            int messageCount = params.getInt("msg_count");
            if (messageCount >= 0) {
                tabHost.updateMsgCount(messageCount);
            }
        }
    };

    /**
     * Asks TabDataManager for tab data before starting the activity, and opens the recommend tab
     * through page_key.
     */
    public static void launch(Context context, String fpram) {
        TabDataManager.getInstance(context).requestData();
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.putExtra("extra_fpram", fpram);
        intent.putExtra("page_key", "recommend");
        if (CoreAppService.getInstance().needsClearTop()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        boolean startByActivity = context instanceof Activity;
        // A context that isn't an Activity has no task to start into, so the platform requires
        // NEW_TASK there.
        if (!startByActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (startByActivity) {
            // The caller's own extras are copied last, so their keys override the ones set above.
            // For example, a caller whose intent carries its own page_key passes that key instead
            // of recommend.
            Bundle bundle = ((Activity) context).getIntent().getExtras();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
        }
        Utility.ActivityLauncher.startActivity(context, intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        HighDownloadRecommendManager.getInstance2(getApplicationContext()).handleIntent(getIntent());

        ApplicationModule.refreshPopupState();
        FrameLayout contentView = new FrameLayout(this);
        contentView.setId(R.id.main_activity_content_id);
        // The content frame fills the screen minus a bottom margin equal to the tab bar height hs,
        // so its fragments end where the tab bar begins.
        FrameLayout.LayoutParams tabHostlayoutParams1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        tabHostlayoutParams1.bottomMargin = getResources().getDimensionPixelSize(R.dimen.hs);

        tabHost = new HomeTabHost(this);
        tabHost.setId(R.id.main_activity_tab_host_id);

        // The tab bar is hs tall and pinned to the bottom edge.
        FrameLayout.LayoutParams tabHostlayoutParams2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.hs));
        tabHostlayoutParams2.gravity = Gravity.BOTTOM;

        int titleBgId = Utility.ThemeAttrHelper.getThemeColorRes(this, R.attr.aw);
        tabHost.setBackgroundColor(getResources().getColor(titleBgId));

        topDivider = new View(this);
        topDivider.setBackgroundColor(Color.parseColor("#26000000"));
        // A 1-pixel divider sits on the tab bar's top edge: it is bottom-aligned and lifted by the
        // same hs margin. It is added last, so it draws over both other views.
        FrameLayout.LayoutParams dividerLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, 1);
        dividerLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.hs);
        dividerLayoutParams.gravity = Gravity.BOTTOM;
        FrameLayout rootView = new FrameLayout(this);
        FrameLayout.LayoutParams rootViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(rootViewParams);
        rootView.addView(contentView,tabHostlayoutParams1);
        rootView.addView(tabHost,tabHostlayoutParams2);
        rootView.addView(topDivider,dividerLayoutParams);
        setContentView(rootView);
        tabHost.setup(this, getSupportFragmentManager(), R.id.main_activity_content_id);

        // Routes the launch intent through the same path as later intents. The tabs are not
        // set up yet, so its tab is selected in initTabs.
        onNewIntent(getIntent());
        startupHelper = new BackPressHandler(this, getIntent());

        ActivityRecorder.record(this);
        // Restoring a saved update reads preferences and parses JSON, so it runs on the shared
        // AsyncTask pool and onCreate continues without waiting.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                restoreSavedUpdate();
            }
        });
        EventManager.getInstance(this).register(
                "com.baidu.sowhat.msg.count.update", msgCountListener);
        ClientUpdateUtils.checkUpdateOnStart(this);

        List<HomeTabInfo> listTabInfo = TabDataManager.getInstance(this).getTabData();
        // Without tab data (first start, no cache), the tabs are requested from the server and
        // the tab init, restored tab and guide run when the answer comes.
        if (Utility.ListUtil.isEmpty(listTabInfo)) {
            TabDataManager.getInstance(this).requestData(new AbstractRequestor.OnRequestListener() {
                @Override
                public void onSuccess(AbstractRequestor requestor) {
                    List<HomeTabInfo> tabs = TabDataManager.getInstance(MainActivity.this).getTabData();
                    // The answer may arrive after the activity has begun finishing, so tabs are
                    // built only while it is alive and the list is not empty. A failed request is
                    // ignored, and initTabs is not called.
                    if (!isFinishing() && !Utility.ListUtil.isEmpty(tabs)) {
                        initTabs(tabs, savedInstanceState);
                    }
                }

                @Override
                public void onFailed(AbstractRequestor requestor, int errorCode) {
                }
            });
            // onCreate returns early on this path, so its exit trace is recorded here; tab setup
            // happens later in the callback.
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }
        initTabs(listTabInfo, savedInstanceState);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    private void initTabs(List<HomeTabInfo> listTabInfo, Bundle savedInstanceState) {
        tabHost.init(listTabInfo, getIntent());
        // the tab the launch intent names (page_key) is selected once the tabs exist
        tabHost.setCurrentTab(getIntent());
        // After recreation, a saved index above 0 overrides the intent's tab; for example, a saved
        // 2 selects tab 2. Both -1 (nothing saved) and 0 leave the intent's choice in place.
        if (savedInstanceState != null && (savedInstanceState.getInt("current_tab", -1) > 0)) {
            tabHost.setCurrentTab(savedInstanceState.getInt("current_tab", -1));
        }
        IAppSettings appSettings = CoreInterface.getFactory().getAppSettings("settings_preference");
        // The flag is written right after the guide is scheduled, so the guide and the tag request
        // happen at most once while this setting persists, even if the user skips the first mask.
        boolean isShow = (boolean) appSettings.fastGet("new_user_guide_show", false);
        if (!isShow) {
            tabHost.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //show first Tab Guide
                            showTab1Guide();
                        }
                    });
                }
            },200);
            appSettings.fastPut("new_user_guide_show", true);
            com.baidu.appsearch.personaltag.PersonalTagManager.getInstance(this).requestTags();
        }
    }

    /**
     * First link of the guide chain: onNext opens showTab2Guide, and onSkip does nothing, which
     * ends the chain.
     */
    private void showTab1Guide() {
        View topTabView = findViewById(R.id.main_top_tab_id);
        MaskBuilder maskBuilder = new MaskBuilder();
        maskBuilder.setAnchor(topTabView).setCancelable(true).setDuration(150);
        maskBuilder.setCallback(new MaskBuilder.Callback() {

            @Override
            public void onSkip() {

            }

            @Override
            public void onNext() {
                showTab2Guide();
            }
        });
        maskBuilder.addStep(new FirstStepMask(this));
        maskBuilder.build().show(MainActivity.this);
    }

    /**
     * Second link, anchored to the second tab view; onNext moves on to the third.
     */
    private void showTab2Guide() {
        MaskBuilder maskBuilder = new MaskBuilder();
        maskBuilder.setAnchor(tabHost.getViewTab2()).setCancelable(true).setDuration(150);
        maskBuilder.setCallback(new MaskBuilder.Callback() {

            @Override
            public void onSkip() {

            }

            @Override
            public void onNext() {
                showTab3Guide();
            }
        });
        maskBuilder.addStep(new SecondStepMask(this));
        maskBuilder.build().show(MainActivity.this);
    }



    /**
     * Last link; both callbacks are empty, so the guide stops here.
     */
    private void showTab3Guide() {
        MaskBuilder maskBuilder = new MaskBuilder();
        maskBuilder.setAnchor(tabHost.getViewTab3()).setCancelable(true).setDuration(150);
        maskBuilder.setCallback(new MaskBuilder.Callback() {

            @Override
            public void onSkip() {

            }

            @Override
            public void onNext() {
            }
        });

        maskBuilder.addStep(new ThirdStepMask(this));
        maskBuilder.build().show(MainActivity.this);
    }


    @Override
    protected void onStop() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onStop");
        super.onStop();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onStop");
    }

    @Override
    protected void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AuthorityFloatManager.release();
            }
        });
        showHighDownloadToast();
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
        // Other listeners are told the activity is gone before this class drops its own listener
        // and helpers.
        EventManager.getInstance(this).sendAction(
                "com.baidu.appsearch.mainactivity.destroy");
        EventManager.getInstance(this).unregister(
                "com.baidu.sowhat.msg.count.update", msgCountListener);
        UninstallFloatConfig.getInstance(this).release();
        startupHelper.release();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A non-empty download_plug_app extra asks PluginManager to show a download confirmation
        // for that plugin name.
        String plugapp = intent
                .getStringExtra("download_plug_app");
        if (!TextUtils.isEmpty(plugapp)) {
            PluginManager.getInstance(getApplicationContext()).showDownloadConfirm(this,plugapp);
        }

        if (tabHost != null) {
            tabHost.setCurrentTab(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        XrayTraceInstrument.enterOnKeyDown(this, keyCode, event);
        if (exitPending) {
            EventManager.getInstance(this).sendAction("com.baidu.appsearch.mainactivity.back");

            exitPending = false;
            XrayTraceInstrument.exitOnKeyDown();
            return true;
        }

        // Back is handed to startupHelper, and its answer is returned as the key being consumed or
        // not; other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean handled = startupHelper.handleBack();
            XrayTraceInstrument.exitOnKeyDown();
            return handled;
        } else {
            boolean handled = super.onKeyDown(keyCode, event);
            XrayTraceInstrument.exitOnKeyDown();
            return handled;
        }
    }

    @Override
    public String getPageParam() {
        // Reports the name of the selected tab as this page's parameter.
        return tabHost.getCurrentTabInfo().name;
    }

    /**
     * Replays a jump saved before an update. It runs only when the installed version code is
     * greater than the saved one and the current time is before the saved expiration. For example,
     * saved 100 with installed 101 proceeds, while installed 100 returns at once. With nothing
     * saved, the expiration reads 0 and no clock time is below it, so nothing happens.
     */
    private void restoreSavedUpdate() {
        long versionCode = PreferenceHelper.open(this).getLong("update_save_instance_version", 0L);
        if (Utility.OpenAppUtil.getVersionCode(this) <= versionCode) {
            return;
        }
        long expiredTime = PreferenceHelper.open(this).getLong("update_save_instance_expiration", 0L);
        long currentTime = System.currentTimeMillis();
        if (currentTime < expiredTime) {
            String jsonString = PreferenceHelper.open(this).getString("update_save_instance_content", null);
            if (!TextUtils.isEmpty(jsonString)) {
                // The three keys are removed once the JSON parses, even when parse returns null. A
                // JSONException leaves them in place, so the next start repeats the same checks.
                try {
                    MessageEvent messageEvent = MessageEvent.parse(new JSONObject(jsonString));
                    if (messageEvent != null) {
                        JumpUtils.open(this, messageEvent);
                    }
                    PreferenceHelper.open(this).remove("update_save_instance_version");
                    PreferenceHelper.open(this).remove("update_save_instance_expiration");
                    PreferenceHelper.open(this).remove("update_save_instance_content");
                } catch (JSONException e) {
                }
            }
        }
    }

    private void showHighDownloadToast() {
        IAppSettings appSettings = CoreInterface.getFactory().getAppSettings("settings_preference");
        // need_show is cleared and high_download_show set after the hint appears, so each request
        // shows it once. When unset, the tab defaults to 3 and the text to a built-in tip.
        if (appSettings.getBoolean("high_download_need_show", false)) {
            int tab = appSettings.getInt("high_download_tab", 3);
            String tips = appSettings.getString("high_download_toast", "在这里管理下载的应用哦");
            FloatViewManager.getInstance().showTabGuide(this, tab, tips);
            appSettings.putBoolean("high_download_show", true);
            appSettings.putBoolean("high_download_need_show", false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
            // initTabs reads this back under the same key.
            outState.putInt("current_tab", tabHost.getCurrentTab());
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        int titleBgId = Utility.ThemeAttrHelper.getThemeColorRes(getApplicationContext(), R.attr.aw);
        tabHost.setBackgroundColor(getResources().getColor(titleBgId));

        PropertyManager propertyManager = PropertyManager.getInstance(this, "settings_preference");
        String theme = propertyManager.getString("theme", "");
        // Only the exact theme "white" passes false; any other value, including the empty default,
        // passes true.
        tabHost.onThemeChanged(!TextUtils.equals(theme, "white"));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
