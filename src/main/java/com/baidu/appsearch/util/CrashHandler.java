/*
 * Installs a process-wide uncaught-exception handler that adds crash context before passing the
 * crash to the handler that was installed before it. getInstance must run first, because it
 * records the application context, version name and package that init and the crash path read.
 * init then installs the handler once, and only when the version name has at least three dots or
 * the is_print_crash_info setting is on. On a crash, uncaughtException gathers timing,
 * activity-stack and case-specific text, puts it in a ServiceException spliced into the
 * throwable's cause chain, starts CrashHandlerService and then delegates. addLog keeps a bounded
 * buffer of messages, and the newest one is attached to regex timeouts.
 */
package com.baidu.appsearch.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;

import com.baidu.appsearch.core.lifecycle.CoreAppService;
import com.baidu.appsearch.database.PreferenceHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并附加崩溃现场信息.
 *
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    // 系统默认的UncaughtException处理类
    public Thread.UncaughtExceptionHandler defaultHandler = null;

    /**
     * Version name from the package info, or empty when that could not be read; it prefixes the
     * crash message, and init counts its dots.
     */
    private String versionName;
    private String packageName;
    /**
     * Application context captured by the first getInstance call; init, getTimeInfo and
     * uncaughtException all need it set before they run.
     */
    private static Context sAppContext;
    /**
     * Static, so the handler is installed at most once per process even if init runs again; a
     * second install would save this handler as its own default and delegate to itself.
     */
    private static boolean handlerInstalled = false;
    /**
     * Bounded buffer of recent log messages filled by addLog and read by uncaughtException on
     * regex timeouts; the copy-on-write list lets other threads add while the crash thread reads.
     */
    public CopyOnWriteArrayList<String> recentLogs = new CopyOnWriteArrayList<String>();

    public void addLog(String logMsg) {
        recentLogs.add(logMsg);
        // Caps the buffer at 100 entries: the 101st add drops index 0, the oldest message.
        if(recentLogs.size() > 100) {
            recentLogs.remove(0);
        }
    }

    /**
     * The first call fixes the version, package and context for the life of the process, and later
     * calls ignore ctx; synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized CrashHandler getInstance(Context ctx) {
        if (null == sInstance) {
            PackageInfo pInfo = Utility.OpenAppUtil.getPackageInfo(ctx, ctx.getPackageName());
            String ver = "";
            // Missing package info leaves the version empty, which has no dots, so init then
            // installs the handler only if the setting is on.
            if (pInfo == null) {
            } else {
                ver = pInfo.versionName;
            }

            sAppContext = ctx.getApplicationContext();
            sInstance = new CrashHandler(ver, ctx.getPackageName());

        }
        return sInstance;
    }

    private CrashHandler(String versionName, String categoryName) {
        this.versionName = versionName;
        this.packageName = categoryName;
    }

    /**
     * 统计needle在haystack中不重叠出现的次数
     */
    public int countOccurrences(String haystack, String needle) {
        // e.g. "+++++".count_of("++") should equal 2
        // not 4
        int count = 0, idx = 0;
        while ((idx = haystack.indexOf(needle, idx)) != -1) {
            idx += needle.length();
            count++;
        }
        return count;
    }

    //版本号被.分割大于3段的版本才开启crash收集，也可以通过设置开启crash收集
    public void init() {
        if (AppSettingsStore.getInstance(sAppContext).getBooleanSetting("is_print_crash_info") || countOccurrences(versionName, ".") >= 3) {
            if (handlerInstalled)
                return;
            else {
                // The previous handler must be read before this one replaces it, so that
                // uncaughtException can delegate to it.
                defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(this);
                handlerInstalled = true;
            }
        }
    }

    private boolean hasCauseOfType(Throwable throwable, Class clazz) {
        if (throwable == null || clazz == null)
            return false;
        Throwable current = throwable;
        // Walks the cause chain comparing exact classes, so subclasses do not match; returns false
        // at the end of the chain or at a throwable that is its own cause.
        while (current != null && !current.getClass().equals(clazz)) {
            if (current.getCause() == null || current == current.getCause())
                return false;
            current = current.getCause();
        }
        return true;

    }

    /**
     * 当UncaughtException发生时会转入该函数来处理.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Context is appended in a fixed order: timing, then the live activity stack, then
        // recorded activity history, then the case-specific extras.
        String crashReason = "";
        crashReason += getTimeInfo();
        crashReason += getActivityStackInfo();
        crashReason += AppCoreUtils.addHistoryActivityStack();
        
        // The cause chain is searched for the rejection, but the text check uses only the
        // top-level throwable's toString, so the queue dump is added only when that text names
        // ThreadPoolExecutor.
        if (hasCauseOfType(throwable, RejectedExecutionException.class) && throwable.toString().toLowerCase().contains(
                "java.util.concurrent.threadpoolexecutor")) {
            crashReason += AppUtils.ExecutorQueueDescriber.describeExecutorQueue("CrashHandler",
                    throwable.getMessage());
        } else if (throwable.toString().contains("WindowManager$BadTokenException")) {
            // A window BadTokenException gets the stack trace from StackTraceHelper appended.
            crashReason += getStackTraceInfo();
        }

        Throwable wrapped = throwable;
        // A regex TimeoutException is wrapped in a UtilException whose message holds the gathered
        // context plus the newest recentLogs entry; if the buffer is empty it stays unwrapped.
        if (throwable instanceof TimeoutException
                && (throwable.toString().contains("java.util.regex.Pattern") || throwable.toString().contains("java.util.regex.Matcher"))) {
            if (recentLogs.size() > 0){
                crashReason += recentLogs.get(recentLogs.size() - 1);
                wrapped = new UtilException(crashReason, throwable);
            }
        }
        // The wrapped throwable's existing cause is placed beneath crashInfo, so the original
        // chain survives after the cause field is overwritten below; for a wrapped timeout this
        // cause is the timeout itself.
        Throwable realCause = wrapped.getCause();
        ServiceException crashInfo = new ServiceException("ver:" + versionName + ",msg:" + crashReason);
        if (realCause != null && realCause != wrapped) {
            crashInfo.initCause(realCause);
        }
        // Writing the private cause field replaces the cause even when one was already set, which
        // initCause would refuse to do. The wrapped throwable is passed on whether or not the
        // write succeeds.
        try {
            // 通过反射把崩溃信息设置为cause
            Field field = Throwable.class.getDeclaredField("cause");
            field.setAccessible(true);
            field.set(wrapped, crashInfo);
            throwable = wrapped;

        } catch (Exception e) {
            e.printStackTrace();
            throwable = wrapped;
        }
        // The service is started before delegating because the delegated handler may end the
        // process.
        Intent crashService = new Intent(sAppContext, CrashHandlerService.class);
        StorageUtils.startServiceSafely(sAppContext, crashService);
        defaultHandler.uncaughtException(thread, throwable);
    }

    /**
     * Produces ";alive_time:<ms>;use_coduer:<bool>;", where alive_time is elapsed realtime minus
     * CommonGloabalVar's timestamp; for example, 50000 and 20000 give alive_time:30000.
     */
    public String getTimeInfo() {

        StringBuilder sb = new StringBuilder();
        sb.append(";");
        sb.append("alive_time:");
        sb.append(SystemClock.elapsedRealtime() - CommonGloabalVar.getTimestamp());

        sb.append(";");
        boolean useCoduer = PreferenceHelper.open(sAppContext).getBoolean("is_used_coduer", false);
        sb.append("use_coduer:").append(useCoduer).append(";");

        return sb.toString();
    }

    /**
     * Writes a "stacktraceinfo: " prefix, then each frame followed by ";".
     */
    private String getStackTraceInfo() {
        StackTraceElement[] stacktrace = com.baidu.appsearch.ui.lib.StackTraceHelper.getStackTrace();
        StringBuilder sb = new StringBuilder();
        sb.append("stacktraceinfo: ");
        for (StackTraceElement e : stacktrace) {
            sb.append(e);
            sb.append(";");
        }
        return sb.toString();
    }

    /**
     * Produces "crashtime:<wall millis>;" and, when activities are tracked, the top activity and
     * the one below it, each as SimpleName_oritation_<requested orientation>, with ";" between
     * them and at the end.
     */
    private String getActivityStackInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("crashtime:");
        sb.append(System.currentTimeMillis());
        sb.append(";");
        List<Activity> activitys = new ArrayList<Activity>();
        // Keys are copied in the map's iteration order; the last one is treated as the top
        // activity and the one before it as the previous activity.
        for (Activity a : CoreAppService.getInstance().getActivityMap().keySet()) {
            activitys.add(a);
        }

        if (activitys == null || activitys.isEmpty()) {
            return sb.toString();
        }

        Activity topActivity = activitys.get(activitys.size() - 1);

        LinkedHashMap<Activity, String> activityAutoRotateMap = CoreAppService.getInstance().getActivityAutoRotateMap();

        sb.append(topActivity.getClass().getSimpleName());
        sb.append("_oritation_");
        sb.append(topActivity.getRequestedOrientation());
        // The auto-rotate value, when present, is appended right after the orientation number with
        // no separator.
        if ((activityAutoRotateMap != null) && activityAutoRotateMap.containsKey(topActivity)) {
            sb.append(activityAutoRotateMap.get(topActivity));
        }

        if (activitys.size() > 1) {
            Activity oldActivity = activitys.get(activitys.size() - 2);
            sb.append(";");
            sb.append(oldActivity.getClass().getSimpleName());
            sb.append("_oritation_");
            sb.append(oldActivity.getRequestedOrientation());
            if ((activityAutoRotateMap != null) && activityAutoRotateMap.containsKey(oldActivity)) {
                sb.append(activityAutoRotateMap.get(oldActivity));
            }
        }
        sb.append(";");

        return sb.toString();
    }

    /**
     * Singleton created lazily by getInstance.
     */
    private static CrashHandler sInstance;
}
