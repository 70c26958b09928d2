/*
 * Base class for the app's fragment activities. It picks a white or black transparent theme from a
 * stored setting, reads launch options from the intent (return-to-home flag, on-destroy action,
 * exit animation, extra param), and links each lifecycle step to tracking, stay-time statistics
 * and pending installs. onCreate registers a theme-change listener that recreates the activity,
 * and onDestroy unregisters it. onStart adds the activity to ObjectRecycler and onDestroy removes
 * it. stateSaved is set by onSaveInstanceState and cleared in onCreate, onStart and onResume, so
 * plain back presses are ignored between a save and the next start.
 */
package com.baidu.appsearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.appsearch.basestatisticsmgr.BaseStatisticsManager;
import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.common.AppResources;
import com.baidu.appsearch.config.CommonConstants;
import com.baidu.appsearch.config.ProcessUtil;
import com.baidu.appsearch.config.properties.PropertyManager;
import com.baidu.appsearch.core.lifecycle.CoreAppService;
import com.baidu.appsearch.core.card.base.GlobalRecycledViewPool;
import com.baidu.appsearch.fragments.BaseFragment;
import com.baidu.appsearch.module.MessageEvent;
import com.baidu.appsearch.myapp.PendingInstallManager;
import com.baidu.appsearch.statistic.ActivityStayStatistic;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.tracker.ActivityTracker;
import com.baidu.appsearch.util.AppEventDispatcher;
import com.baidu.appsearch.util.CommonGloabalVar;
import com.baidu.appsearch.util.ContextAttachHelper;
import com.baidu.appsearch.util.JumpUtils;
import com.baidu.appsearch.util.ObjectRecycler;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
/**
 * Baseactivity
 *
 */

public abstract class BaseActivity extends FragmentActivity implements ThemeManager.ThemeChangeListener,
        ObjectRecycler.Recyclable {
    /**
     * Passed to the stay-time report in onPause. It is never assigned here, so subclasses are
     * expected to set it.
     */
    public String pageId;
    /**
     * True from onSaveInstanceState until the next onCreate, onStart or onResume. While true, a
     * back press without the slide animation does nothing.
     */
    protected boolean stateSaved;

    /**
     * Filled from the "extra_fpram" extra in onCreate and returned by getFpram and getPageParam.
     */
    protected String extraParam;

    /**
     * Compared case-insensitively in finish against "out_to_right" and "out_to_right_special". Any
     * other value, or null, keeps the default exit transition.
     */
    public String exitAnim;

    /**
     * When true and this is the only activity counted by CoreAppService, finish opens message
     * event 29 instead of running onDestroyAction.
     */
    protected boolean needBackToHome = false;

    /**
     * Subclasses set this to turn the global screen-rotate flag on in onStart and onResume and off
     * in onPause.
     */
    protected boolean needScreenRotate = false;
    /**
     * Stops the slide-in animation from replaying when the same instance is started again after
     * being stopped.
     */
    private boolean animPlayed = false;
    /**
     * Parcelable action from the intent. finish runs it only when the back-to-home branch is not
     * taken.
     */
    private ActivityFilter onDestroyAction;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        ContextAttachHelper.Attacher.attach(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        // The theme has to be applied before super.onCreate so the window is built with it. A
        // missing theme or any value other than "white" selects black. The same style is also set
        // on the application context.
        String theme = PropertyManager.getInstance(this, "settings_preference").getString(
                "theme", "");
        if (TextUtils.equals(theme, "white")) {
            this.setTheme(AppResources.style.transparent_style_white);
            getApplicationContext().setTheme(AppResources.style.transparent_style_white);
        } else {
            this.setTheme(AppResources.style.transparent_style_black);
            getApplicationContext().setTheme(AppResources.style.transparent_style_black);
        }
        super.onCreate(savedInstanceState);

        // An invalid intent finishes the activity at once, before any extras are read and before
        // the theme listener is registered.
        if (!Utility.IntentUtility.isValid(getIntent())) {
            finish();
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }

        // Auto-rotate is switched off here. onResume reapplies the user's rotation setting through
        // updateScreenOrientation.
        Utility.ActivityLauncher.setAutoRotate(this, false);
        Intent intent = getIntent();
        if (intent != null) {
            needBackToHome = intent.getBooleanExtra("need_back2home", false);
            onDestroyAction = intent.getParcelableExtra("jump_activity_action_on_destroy");
            String statisticByID = intent.getStringExtra("extra_str_statistic_id");
            // The statistic id is cached only when the extra is present and non-empty.
            if (!TextUtils.isEmpty(statisticByID)) {
                StatisticProcessor.addOnlyKeyUEStatisticCache(this, statisticByID);
            }
            extraParam = intent.getStringExtra("extra_fpram");
            exitAnim = intent.getStringExtra("exit_anim");
        }
        ActivityTracker.attach(this);
        stateSaved = false;
        // Paired with the unregister call in onDestroy.
        EventManager.getInstance(this).register("com.baidu.appsearch.app.theme.changed", themeChangeListener);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {

        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();

        // Reapplied on every resume so a rotation setting changed elsewhere takes effect when the
        // user returns.
        updateScreenOrientation(this);
        if (needScreenRotate) {
            CommonGloabalVar.setScreenRotateActive(true);
        }
        stateSaved = false;

        // getFpram can be overridden. This sends the alternate event on resume, and onPause sends
        // the plain event.
        if (!TextUtils.isEmpty(getFpram())) {
            AppEventDispatcher.dispatchEventAlt(getApplicationContext(), getFpram());
        }
        // Opens a stay interval. onPause reports the duration and then clears the start.
        ActivityStayStatistic.getInstance(this).recordStart(this, Long.valueOf(System.currentTimeMillis()));

        // needsMyAppRefresh defaults to true, so every resume tries to install pending apps unless
        // a subclass opts out.
        if (needsMyAppRefresh()) {
            PendingInstallManager.getInstance().installAll(this);
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    public static void updateScreenOrientation(Activity activity) {
        Utility.ActivityLauncher.setAutoRotate(activity, CommonConstants.isAutoRotateScreen(activity));
    }

    @Override
    protected void onStart() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onStart");
        super.onStart();

        CommonGloabalVar.onActivityStarted();
        if (needScreenRotate) {
            CommonGloabalVar.setScreenRotateActive(true);
        }

        // Runs on every start with fromRestart false. After onRestart (which passes true), the
        // param is handled a second time here, because onStart follows onRestart.
        applyFparamConfig(false);
        stateSaved = false;
        // The slide-in plays at most once per instance, and only when both the extra is set and a
        // content view exists.
        if (getIntent().getBooleanExtra("extra_paly_anim", false) && !animPlayed) {
            animPlayed = true;
            Animation anim = AnimationUtils.loadAnimation(this, AppResources.anim.push_bottom_in);
            View child = getContentChildView();
            if (child != null) {
                child.startAnimation(anim);
            }
        }
        // Registered on each start. ObjectRecycler can later close the activity through kill.
        ObjectRecycler.getInstance().add(this);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onStart");
    }

    @Override
    protected void onRestart() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onRestart");
        super.onRestart();
        applyFparamConfig(true);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onRestart");
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        // With the slide extra set, back plays the slide-out animation and finishes when it ends.
        // If no content view is set, the default back behaviour runs instead.
        if (intent.getBooleanExtra("extra_paly_anim", false)) {

            final View child = getContentChildView();
            if (child == null) {
                super.onBackPressed();
                return;
            }
            child.clearAnimation();
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), AppResources.anim.push_bottom_out);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    finish();
                }
            });
            child.startAnimation(anim);
        } else {
            // After state is saved, the support FragmentManager refuses back-stack pops, so the
            // press is dropped rather than passed on.
            if (!stateSaved) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Returns the first child of android.R.id.content, which is the root of the layout given to
     * setContentView, or null when no layout is attached yet.
     */
    private View getContentChildView() {
        View root = getWindow().getDecorView();
        if (root == null) {
            return null;
        }
        ViewGroup content = (ViewGroup) root.findViewById(android.R.id.content);
        if (content == null) {
            return null;
        }
        if (content.getChildCount() < 1) {
            return null;
        }
        return content.getChildAt(0);
    }

    private void applyFparamConfig(boolean fromRestart) {
        // Reads the extra from the intent each time rather than from extraParam, so overriding
        // getFpram does not change what is applied here.
        applyExtraParam(this, fromRestart, getIntent().getStringExtra("extra_fpram"));
    }

    public static void applyExtraParam(Activity activity, boolean fromRestart, String extraParam) {
        ProcessUtil.handleFparam(activity, extraParam);
    }

    @Override
    protected void onPause() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onPause");
        super.onPause();

        if(needScreenRotate){
            CommonGloabalVar.setScreenRotateActive(false);
        }
        ActivityTracker.detach();

        Bundle extras = getIntent().getExtras();
        boolean needOnPause = false;
        if (extras != null) {
            needOnPause = extras.getBoolean("need_onpause_event", false);
        }

        if (!TextUtils.isEmpty(getFpram())) {
            AppEventDispatcher.dispatchEvent(getApplicationContext(), getFpram());
        }
        // The duration is reported before the start is cleared, so the next onResume begins a
        // fresh interval.
        ActivityStayStatistic.getInstance(this).reportDuration(pageId, this);
        ActivityStayStatistic.getInstance(this).clearStart(this);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onPause");
    }

    @Override
    protected void onStop() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onStop");
        super.onStop();

        CommonGloabalVar.setLastStopTime(System.currentTimeMillis());

        // Statistics are written and flushed on every stop, because a stop may mean the app is
        // going to the background.
        writeStatisticOnBackground(this);

        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onStop");
    }

    /**
     * 应用切换到后台前，将统计数据写入缓存
     */
    public static void writeStatisticOnBackground(Activity activity) {
        StatisticProcessor.getInstance(activity.getApplicationContext()).writeStatisticDataBeforeAppInBackground();
        BaseStatisticsManager.getInstance(activity.getApplicationContext()).flushStatistics();
    }

    @Override
    public void finish() {
        // A count of 1 means this is the last activity. For example, with the flag set and a count
        // of 1, event 29 opens with the "quitop" extra; with a count of 2, onDestroyAction runs if
        // it is present.
        if (needBackToHome && CoreAppService.getInstance().getActivityCount() == 1) {
            MessageEvent messageEvent = new MessageEvent(29);
            messageEvent.extras = new Bundle();
            messageEvent.extras.putString("quitop", getIntent().getStringExtra("quitop"));
            JumpUtils.open(this, messageEvent);
        } else if (onDestroyAction != null) {
            onDestroyAction.accepts(this);
        }
        super.finish();
        // overridePendingTransition is called after super.finish so that the chosen animation
        // applies to this exit.
        if ("out_to_right".equalsIgnoreCase(exitAnim)) {
            overridePendingTransition(AppResources.anim.exit_hold, AppResources.anim.out_to_right);
        } else if ("out_to_right_special".equalsIgnoreCase(exitAnim)) {
            overridePendingTransition(AppResources.anim.float_activity_exit_hold, AppResources.anim.out_to_right);
        }
    }

    @Override
    public void onThemeChanged() {
        // Only BaseFragment instances are notified. Null entries in the fragment list fail
        // instanceof and are skipped.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onThemeChanged();
            }
        }
    }

    /**
     * Returns true by default; subclasses override it to skip pending installs on resume and
     * destroy.
     */
    protected boolean needsMyAppRefresh() {
        return true;
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        super.onDestroy();

        EventManager.getInstance(this).unregister("com.baidu.appsearch.app.theme.changed", themeChangeListener);
        GlobalRecycledViewPool.getInstance().clearCurrentActivity(this);
        Utility.releaseInputMethodManagerFocus(this);

        // Pending installs are retried with the application context because this activity is being
        // torn down.
        if (needsMyAppRefresh()) {
            PendingInstallManager.getInstance().installAll(getApplicationContext());
        }
        ObjectRecycler.getInstance().remove(this);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    /**
     * Created when the object is constructed, so it exists before onCreate registers it. It
     * recreates the activity only when the event name matches and the data is non-null.
     */
    EventListener themeChangeListener = new EventListener() {

        @Override
        public void onEvent(String eventName, Bundle data) {
            if (!TextUtils.equals("com.baidu.appsearch.app.theme.changed", eventName) || data == null) {
                return;
            }
            recreate();
        }
    };

    @Override
    public boolean isTarget() {
        // Always false for this base class.
        return false;
    }

    @Override
    public void kill() {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        stateSaved = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);

        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

    /**
     * Subclasses can override this to supply a different param for event dispatch. getPageParam
     * always returns the field.
     */
    protected String getFpram() {
        return extraParam;
    }

    public String getPageParam() {
        return extraParam;
    }
}
