package com.baidu.appsearch.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

/**
 * 通用工具集合。各嵌套类按功能分组，同一功能的别名类继承同一个实现类。
 */
public final class Utility {

    private Utility() {
    }

    /**
     * A cached pool shared by every caller and never shut down. It creates a new thread whenever
     * none is idle, so the number of threads is unbounded.
     */
    private static final ExecutorService SAFE_EXECUTOR = Executors.newCachedThreadPool(
            new NamedThreadFactory("Utility-async"));

    /** 以实例访问静态方法的调用方使用的实例 */
    public static final ThemeAttrHelper themeAttrHelper = new ThemeAttrHelper();
    public static final StreamReader streamReader = new StreamReader();
    public static final IntentUtility intentChecker = new IntentUtility();

    /**
     * 在后台线程执行任务，任务抛出的异常不会影响调用方。
     */
    public static void executeSafeAsyncTask(final Runnable task) {
        // A null task is dropped without any error.
        if (task == null) {
            return;
        }
        SAFE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Throwable is caught, so Errors are printed and swallowed too, and the pool
                // thread keeps running.
                try {
                    task.run();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void handlerSafePost(Handler handler, Runnable r) {
        handlerSafePost(handler, r, 0L);
    }

    /**
     * 向handler投递任务，handler为空时在主线程执行。
     */
    public static void handlerSafePost(Handler handler, Runnable r, long delay) {
        if (r == null) {
            return;
        }
        // With a null handler a new main-looper Handler is built on every call. removeCallbacks
        // only removes messages sent through that Handler instance, so earlier posts of r made
        // through other instances remain queued.
        Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
        // Removing r first means that posting the same runnable again through the same handler
        // replaces the pending run instead of queueing a second one.
        h.removeCallbacks(r);
        // A delay of zero or less posts for immediate execution.
        if (delay > 0) {
            h.postDelayed(r, delay);
        } else {
            h.post(r);
        }
    }

    /** 取url的host */
    public static String getDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 释放InputMethodManager对activity中view的引用，避免泄漏。
     */
    public static void releaseInputMethodManagerFocus(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Each field is looked up separately, so a field missing on one system version does not
        // stop the others from being cleared.
        for (String name : new String[] {"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                java.lang.reflect.Field f = InputMethodManager.class.getDeclaredField(name);
                f.setAccessible(true);
                Object v = f.get(imm);
                // A field is cleared only when the view's context is this exact activity object.
                // Views inflated with a wrapping context are left in place.
                if (v instanceof View && ((View) v).getContext() == activity) {
                    f.set(imm, null);
                }
            } catch (Throwable e) {
                // 各系统版本字段不同
            }
        }
    }

    /**
     * 界面、主题属性、尺寸换算与提示。
     */
    public static class ThemeAttrHelper {

        public static void showToast(final Context context, final CharSequence text, final boolean isLong) {
            if (context == null || TextUtils.isEmpty(text)) {
                return;
            }
            // The application context is used so that a pending toast does not keep the activity
            // alive.
            final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            Runnable show = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                }
            };
            // Toasts are shown on the main thread. From any other thread the toast is posted and
            // appears later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                show.run();
            } else {
                new Handler(Looper.getMainLooper()).post(show);
            }
        }

        /**
         * getString throws for an unknown resId; that exception is not caught here.
         */
        public static void showToast(Context context, int resId, boolean isLong) {
            if (context != null) {
                showToast(context, context.getString(resId), isLong);
            }
        }

        public static void showToast(Toast toast) {
            if (toast != null) {
                toast.show();
            }
        }

        public static void showToastText(Context context, CharSequence text, boolean isLong) {
            showToast(context, text, isLong);
        }

        public static void showToastMessage(Context context, CharSequence text, boolean isLong) {
            showToast(context, text, isLong);
        }

        public static void showToastById(Context context, int resId, boolean isLong) {
            showToast(context, resId, isLong);
        }

        public static void show(Context context, CharSequence text, boolean isLong) {
            showToast(context, text, isLong);
        }

        public static void show(Context context, int resId, boolean isLong) {
            showToast(context, resId, isLong);
        }

        /**
         * A null context is treated as a density of 1.
         */
        public static int dip2px(Context context, float dip) {
            if (context == null) {
                return (int) dip;
            }
            // Adding 0.5 rounds to the nearest pixel for positive values. For example, 10dip at
            // density 2.75 gives 27.5 + 0.5 = 28. The cast truncates toward zero, so -1dip at
            // density 2 gives -1.5, which becomes -1.
            return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        public static int dipToPx(Context context, float dip) {
            return dip2px(context, dip);
        }

        public static int dpToPx(Context context, float dip) {
            return dip2px(context, dip);
        }

        public static int dp2px(Context context, float dip) {
            return dip2px(context, dip);
        }

        public static int dp(Context context, float dip) {
            return dip2px(context, dip);
        }

        public static int dip(Context context, float dip) {
            return dip2px(context, dip);
        }

        public static int dipToPixel(Context context, float dip) {
            return dip2px(context, dip);
        }

        public static int getScreenWidth(Context context) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }

        public static int screenWidth(Context context) {
            return getScreenWidth(context);
        }

        public static int getScreenHeight(Context context) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }

        public static boolean isLandscape(Context context) {
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }

        public static int getStatusBarHeight(Context context) {
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // The 25dip fallback is used only when the system dimen resource is not found.
            return id > 0 ? context.getResources().getDimensionPixelSize(id) : dip2px(context, 25);
        }

        public static int getStatusBarHeight(Activity activity, Context context) {
            if (activity != null) {
                Rect frame = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                // The visible frame top is 0 before layout and in fullscreen windows; both cases
                // fall back to the resource value.
                if (frame.top > 0) {
                    return frame.top;
                }
            }
            return getStatusBarHeight(context);
        }

        /** 沉浸式状态栏时内容需要让出的高度 */
        public static int getTopOffset(Context context) {
            // On KitKat and above, the full status bar height is returned whether or not the
            // window is actually translucent.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? getStatusBarHeight(context) : 0;
        }

        public static int getTopInset(Context context) {
            return getTopOffset(context);
        }

        /** 刘海屏等在状态栏之外多出的高度，普通屏幕为0 */
        public static int getExtraTopHeight(Activity activity) {
            if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return 0;
            }
            android.view.WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (insets == null || insets.getDisplayCutout() == null) {
                return 0;
            }
            // For example, a 100px safe inset with a 72px status bar gives 28. It is clamped to 0
            // when the cutout is no taller than the status bar.
            return Math.max(0, insets.getDisplayCutout().getSafeInsetTop() - getStatusBarHeight(activity));
        }

        /** 取主题属性指向的资源id */
        public static int getAttrResId(Context context, int attr) {
            TypedValue tv = new TypedValue();
            // References are resolved, and resourceId stays 0 when the attribute holds a literal
            // value. All the aliases below, including the "Color" ones, return this resource id,
            // not a color value.
            if (context != null && context.getTheme().resolveAttribute(attr, tv, true)) {
                return tv.resourceId;
            }
            return 0;
        }

        public static int getResourceId(Context context, int attr) {
            return getAttrResId(context, attr);
        }

        public static int getAttrResourceId(Context context, int attr) {
            return getAttrResId(context, attr);
        }

        public static int resolveAttrResId(Context context, int attr) {
            return getAttrResId(context, attr);
        }

        public static int resolveAttr(Context context, int attr) {
            return getAttrResId(context, attr);
        }

        public static int resolveColorAttr(Context context, int attr) {
            return getAttrResId(context, attr);
        }

        public static int getAttr(Context context, int attr) {
            return getAttrResId(context, attr);
        }

        public static int getResIdByAttr(Context context, int attr) {
            return getAttrResId(context, attr);
        }

        public static int getResourceIdByAttr(Context context, int attr) {
            return getAttrResId(context, attr);
        }

        public static int getThemeAttrResId(Context context, int attr) {
            return getAttrResId(context, attr);
        }

        public static int getThemeColorResId(Context context, int attr) {
            return getAttrResId(context, attr);
        }

        public static int getThemeColorRes(Context context, int attr) {
            return getAttrResId(context, attr);
        }

        public static int getThemeResId(Context context, int attr) {
            return getAttrResId(context, attr);
        }

        /** 取主题属性的颜色值 */
        public static int getAttrColor(Context context, int attr) {
            TypedValue tv = new TypedValue();
            if (context == null || !context.getTheme().resolveAttribute(attr, tv, true)) {
                return 0;
            }
            // An attribute that points to a resource that is not an inline color, such as a color
            // state list, is loaded through getColor. Otherwise data already holds the ARGB value.
            if (tv.resourceId != 0 && tv.type != TypedValue.TYPE_NULL
                    && !(tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT)) {
                return context.getResources().getColor(tv.resourceId);
            }
            return tv.data;
        }

        public static int getAttrValue(Context context, int attr) {
            return getAttrColor(context, attr);
        }

        /** ratio为0时得到color1，为1时得到color2 */
        public static int blendColor(float ratio, int color1, int color2) {
            // ratio is clamped to [0, 1]. Each channel is truncated, not rounded. For example,
            // ratio 0.5 between 0xFF000000 and 0xFFFFFFFF gives alpha 255 and channels 127 (from
            // 127.5).
            float r = Math.max(0f, Math.min(1f, ratio));
            float inv = 1f - r;
            int a = (int) (((color1 >>> 24) & 0xff) * inv + ((color2 >>> 24) & 0xff) * r);
            int red = (int) (((color1 >> 16) & 0xff) * inv + ((color2 >> 16) & 0xff) * r);
            int g = (int) (((color1 >> 8) & 0xff) * inv + ((color2 >> 8) & 0xff) * r);
            int b = (int) ((color1 & 0xff) * inv + (color2 & 0xff) * r);
            return (a << 24) | (red << 16) | (g << 8) | b;
        }

        public static int blendColors(float ratio, int color1, int color2) {
            return blendColor(ratio, color1, color2);
        }

        public static Bitmap drawableToBitmap(Drawable drawable) {
            if (drawable == null) {
                return null;
            }
            // Returns the drawable's own bitmap rather than a copy, so recycling the result also
            // affects the drawable.
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            // Drawables with no intrinsic size report -1, for example color drawables; they are
            // drawn into a 1x1 bitmap.
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return bitmap;
        }

        /** 把child的点击区域向四周扩大extra像素 */
        public static void expandTouchArea(final View parent, final View child, final int extra) {
            if (parent == null || child == null) {
                return;
            }
            // Posted so that the hit rect is read after layout. child must be a direct child of
            // parent, because getHitRect uses the parent's coordinates. Setting the delegate
            // replaces any earlier one, so only one child per parent can be expanded this way.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    Rect rect = new Rect();
                    child.getHitRect(rect);
                    rect.left -= extra;
                    rect.top -= extra;
                    rect.right += extra;
                    rect.bottom += extra;
                    parent.setTouchDelegate(new TouchDelegate(rect, child));
                }
            });
        }

        /**
         * Behaves exactly like expandTouchArea.
         */
        public static void alignTrailing(ViewGroup parent, View child, int extra) {
            expandTouchArea(parent, child, extra);
        }

        /** 把view加到容器末尾，与前一个view间隔margin像素 */
        public static void addView(ViewGroup parent, View view, int margin) {
            if (parent == null || view == null) {
                return;
            }
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only a view added after existing children gets the left margin.
            if (parent.getChildCount() > 0) {
                lp.leftMargin = margin;
            }
            // A view that already has a parent is skipped silently. It is not moved.
            if (view.getParent() == null) {
                parent.addView(view, lp);
            }
        }

        public static void hideSoftInput(Context context, View view) {
            if (context == null || view == null) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        public static void showSoftInput(Context context, View view) {
            if (context == null || view == null) {
                return;
            }
            // Focus is requested first because showSoftInput acts on the focused view.
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }

        /** 虚线分割线 */
        public static void setupDashLine(View view) {
            if (view == null) {
                return;
            }
            ShapeDrawable dash = new ShapeDrawable(new RectShape());
            dash.getPaint().setStyle(Paint.Style.STROKE);
            dash.getPaint().setColor(0xFFDDDDDD);
            // The stroke is 1dip wide, with dashes of 3dip on and 2dip off.
            dash.getPaint().setStrokeWidth(dip2px(view.getContext(), 1));
            dash.getPaint().setPathEffect(new DashPathEffect(new float[] {dip2px(view.getContext(), 3),
                    dip2px(view.getContext(), 2)}, 0));
            // Drawn with a software layer so that the dash path effect is applied.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            view.setBackgroundDrawable(dash);
        }

        public static void applyDividerColor(View view) {
            if (view != null) {
                view.setBackgroundColor(0xFFEEEEEE);
            }
        }

        public static void applyImmersiveStatusBar(Activity activity) {
            if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        public static void enableImmersiveMode(Activity activity) {
            applyImmersiveStatusBar(activity);
        }

        /** 主题由清单中的activity主题决定，此处不再更换，返回false表示未改变 */
        public static boolean applyLightTheme(Activity activity) {
            // Always returns false and leaves the activity unchanged.
            return false;
        }

        public static boolean applyDarkTheme(Activity activity) {
            return false;
        }

        public static void refreshTheme(Activity activity) {
            if (activity != null) {
                activity.getWindow().getDecorView().invalidate();
            }
        }

        public static void applyTheme(Activity activity) {
            ActivityThemeHelper.applyTheme(activity);
        }

        public static void applyThemeAttr(Activity activity) {
            ActivityThemeHelper.applyTheme(activity);
        }

        /**
         * Only shows a toast for resId.
         */
        public static void saveFlag(Context context, int resId, boolean isLong) {
            showToast(context, resId, isLong);
        }

        /** view在RecyclerView中可见部分的百分比 */
        public static int getVisiblePercent(Context context, View view, RecyclerView parent) {
            // A zero-height view, or one with no visible part, gives 0.
            if (view == null || view.getHeight() <= 0) {
                return 0;
            }
            Rect rect = new Rect();
            if (!view.getLocalVisibleRect(rect)) {
                return 0;
            }
            // Integer division rounds down. For example, 50 visible pixels of a 200px view gives
            // 25.
            return rect.height() * 100 / view.getHeight();
        }
    }

    /**
     * The classes below are aliases. Static calls through any of them resolve to ThemeAttrHelper.
     */
    public static class UiUtility extends ThemeAttrHelper {
    }

    public static class UIUtility extends ThemeAttrHelper {
    }

    public static class UiUtils extends ThemeAttrHelper {
    }

    public static class ThemeUtils extends ThemeAttrHelper {
    }

    public static class ThemeUtility extends ThemeAttrHelper {
    }

    public static class DisplayUtil extends ThemeAttrHelper {
    }

    public static class DisplayUtility extends ThemeAttrHelper {
    }

    public static class ScreenUtility extends ThemeAttrHelper {
    }

    public static class ToastUtil extends ThemeAttrHelper {
    }

    public static class ToastUtils extends ThemeAttrHelper {
    }

    public static class ToastUtility extends ThemeAttrHelper {
    }

    public static class HintUtility extends ThemeAttrHelper {
        /**
         * Always shows a short toast.
         */
        public static void showHint(Context context, int resId) {
            showToast(context, resId, false);
        }
    }

    /**
     * 网络状态与流读取。
     */
    public static class StreamReader {

        private static NetworkInfo activeNetwork(Context context) {
            if (context == null) {
                return null;
            }
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                return cm == null ? null : cm.getActiveNetworkInfo();
            } catch (Exception e) {
                return null;
            }
        }

        public static boolean isNetworkAvailable(Context context) {
            NetworkInfo info = activeNetwork(context);
            return info != null && info.isConnected();
        }

        public static boolean isNetworkConnected(Context context) {
            return isNetworkAvailable(context);
        }

        public static boolean isConnected(Context context) {
            return isNetworkAvailable(context);
        }

        public static boolean isWifi(Context context) {
            NetworkInfo info = activeNetwork(context);
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        }

        public static boolean isWifiConnected(Context context) {
            return isWifi(context);
        }

        public static boolean isWifiNetwork(Context context) {
            return isWifi(context);
        }

        public static boolean isMobileNetwork(Context context) {
            NetworkInfo info = activeNetwork(context);
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
        }

        public static boolean isMobileConnected(Context context) {
            return isMobileNetwork(context);
        }

        /** 网络类型名：WF、2G、3G、4G，无网络时为空串 */
        public static String getNetworkTypeName(Context context) {
            NetworkInfo info = activeNetwork(context);
            if (info == null || !info.isConnected()) {
                return "";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WF";
            }
            // Only TYPE_WIFI returns "WF". Any other connected type is judged by its subtype, so
            // an unknown or unlisted subtype, such as on ethernet, returns "3G".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                default:
                    return "3G";
            }
        }

        public static String getNetworkType(Context context) {
            return getNetworkTypeName(context);
        }

        /** 当前wifi的名称 */
        public static String getOperatorWifi(Context context) {
            try {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wm == null ? null : wm.getConnectionInfo();
                // The platform returns the SSID in quotes. The quotes are removed and the rest is
                // URL-encoded, so "\"My Wifi\"" becomes My%20Wifi.
                return info == null || info.getSSID() == null ? "" : Uri.encode(info.getSSID().replace("\"", ""));
            } catch (Exception e) {
                return "";
            }
        }

        /** 本机网络地址 */
        public static String getLocalIp(boolean ipv4) {
            try {
                Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                while (en != null && en.hasMoreElements()) {
                    Enumeration<InetAddress> addrs = en.nextElement().getInetAddresses();
                    while (addrs.hasMoreElements()) {
                        InetAddress addr = addrs.nextElement();
                        // Returns the first non-loopback address in enumeration order. When ipv4
                        // is false this can be an IPv6 address.
                        if (!addr.isLoopbackAddress() && (!ipv4 || addr instanceof Inet4Address)) {
                            return addr.getHostAddress();
                        }
                    }
                }
            } catch (Exception e) {
                // 无网卡
            }
            return "";
        }

        /** 当前网络的dns地址 */
        public static String getDeviceAddress(Context context) {
            try {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wm != null && isWifi(context) && wm.getDhcpInfo() != null) {
                    int dns = wm.getDhcpInfo().dns1;
                    // dns1 holds the low byte first. For example, 0x0101A8C0 becomes 192.168.1.1.
                    // When wifi is not active or the lookup fails, the local IPv4 address is used
                    // instead.
                    return (dns & 0xff) + "." + ((dns >> 8) & 0xff) + "." + ((dns >> 16) & 0xff) + "." + ((dns >> 24) & 0xff);
                }
            } catch (Exception e) {
                // 取不到
            }
            return getLocalIp(true);
        }

        /** 取清单meta-data中指定的类并创建实例 */
        public static Object getMetaObject(Context context, String key) {
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                String className = ai.metaData == null ? null : ai.metaData.getString(key);
                if (TextUtils.isEmpty(className)) {
                    return null;
                }
                // The class needs a public no-argument constructor. Any failure, including a
                // missing class, returns null.
                return Class.forName(className).newInstance();
            } catch (Throwable e) {
                return null;
            }
        }

        /** 应用在前台或允许弹出时可以弹对话框 */
        public static boolean canShowDialog(Context context) {
            return AppUtility.isAppForeground(context);
        }

        /** 系统允许本应用发通知 */
        public static boolean canNotify(Context context) {
            return android.support.v4.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
        }

        /** 有网时需要刷新 */
        public static boolean needsRefresh(Context context) {
            return isNetworkAvailable(context);
        }

        public static String readAsString(InputStream in) throws java.io.IOException {
            // Reads the whole stream into memory and decodes it as UTF-8. The stream is not
            // closed; the caller closes it.
            return new String(readBytes(in), "UTF-8");
        }

        public static String read(InputStream in) throws java.io.IOException {
            return readAsString(in);
        }

        public static byte[] readBytes(InputStream in) throws java.io.IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads until end of stream, so a stream that never ends blocks here.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    public static class NetUtility extends StreamReader {
    }

    public static class NetUtils extends StreamReader {
    }

    public static class NetworkUtils extends StreamReader {
    }

    public static class AppStateUtility extends StreamReader {
    }

    /**
     * 文本与数字格式化、校验。
     */
    public static class Validator {

        public static boolean isEmpty(CharSequence s) {
            return s == null || s.length() == 0;
        }

        public static boolean isNullOrEmpty(CharSequence s) {
            return isEmpty(s);
        }

        public static boolean isBlank(CharSequence s) {
            return s == null || s.toString().trim().length() == 0;
        }

        /** 空串或服务端的"null"都视为无效 */
        public static boolean isInvalid(String s) {
            // For example, "  NULL " is invalid.
            return isBlank(s) || "null".equalsIgnoreCase(s.trim());
        }

        public static boolean isNumeric(String s) {
            // matches() must cover the whole string with ASCII digits, so "-1", "1.5" and "" are
            // all false.
            return !isEmpty(s) && s.matches("\\d+");
        }

        /** 去掉首尾空白与换行 */
        public static String cleanText(String s) {
            // Each run of CR and LF becomes one space. For example, "a\r\n\r\nb" becomes "a b".
            return s == null ? null : s.replaceAll("[\\r\\n]+", " ").trim();
        }

        public static String formatContent(String s) {
            // Runs of \n or \r\n collapse to one \n, but a blank line that contains spaces breaks
            // a run. A lone \r is kept.
            return s == null ? "" : s.replaceAll("(\\r?\\n)+", "\n").trim();
        }

        /** 超过max个字符时截断并加省略号 */
        public static String limitLength(String s, int max) {
            // max counts UTF-16 units, so the result can be max + 3 characters long. A negative
            // max makes substring throw.
            if (s == null || s.length() <= max) {
                return s;
            }
            return s.substring(0, max) + "...";
        }

        public static String ellipsize(String s, int max) {
            return limitLength(s, max);
        }

        /** 计数显示：万以上用"万"，亿以上用"亿" */
        public static String formatCount(long count) {
            // Negative counts show as "0". For example, 12345 gives "1.2万" and 150000000 gives
            // "1.5亿". Rounding can reach the next unit: 99999999 gives "10000.0万".
            if (count < 10000) {
                return String.valueOf(Math.max(0, count));
            }
            DecimalFormat df = new DecimalFormat("#0.0");
            if (count < 100000000L) {
                return df.format(count / 10000.0) + "万";
            }
            return df.format(count / 100000000.0) + "亿";
        }

        public static String format(long count) {
            return formatCount(count);
        }

        public static String formatNumber(long count) {
            return formatCount(count);
        }

        public static String formatFileSize(long size, boolean isShortenedUnit) {
            return com.baidu.appsearch.util.SizeFormatter.formatSize(size, isShortenedUnit);
        }

        public static String formatFileSize(Long size, boolean isShortenedUnit) {
            // A null size is formatted as 0.
            return com.baidu.appsearch.util.SizeFormatter.formatSize(size == null ? 0 : size, isShortenedUnit);
        }

        public static String formatSize(long size, boolean isShortenedUnit) {
            return com.baidu.appsearch.util.SizeFormatter.formatSize(size, isShortenedUnit);
        }

        public static String format(long size, boolean isShortenedUnit) {
            return com.baidu.appsearch.util.SizeFormatter.formatSize(size, isShortenedUnit);
        }

        public static String formatSize(long size, boolean isShortenedUnit, String pattern) {
            return com.baidu.appsearch.util.SizeFormatter.formatSizeWithPattern(size, isShortenedUnit, pattern);
        }

        /**
         * 格式化大小，integerOnly时不带小数，pattern为空时用默认格式。
         */
        public static String formatFileSizeWithOptions(long size, boolean isShortenedUnit, boolean integerOnly,
                String pattern) {
            // When integerOnly is true, pattern is ignored and replaced by "#0".
            return com.baidu.appsearch.util.SizeFormatter.formatSizeWithPattern(size, isShortenedUnit,
                    integerOnly ? "#0" : pattern);
        }

        public static String formatSizeCompact(long size, boolean isShortenedUnit, boolean integerOnly,
                String pattern) {
            return formatFileSizeWithOptions(size, isShortenedUnit, integerOnly, pattern);
        }

        /** md5摘要 */
        public static byte[] digest(byte[] data) {
            try {
                return java.security.MessageDigest.getInstance("MD5").digest(data);
            } catch (Exception e) {
                // Returns an empty array, not null, on failure.
                return new byte[0];
            }
        }
    }

    public static class ImageUrlChecker extends Validator {
    }

    public static class StringUtility extends Validator {
    }

    public static class StringUtil extends Validator {
    }

    public static class StringHelper extends Validator {
    }

    public static class CountFormatter extends Validator {
    }

    public static class NumberUtil extends Validator {
    }

    public static class NumberUtility extends Validator {
    }

    public static class NumberHelper extends Validator {
    }

    public static class NumberFormatter extends Validator {
    }

    public static class NumberFormatHelper extends Validator {
    }

    public static class NumberFormatUtils extends Validator {
    }

    public static class SizeFormatter extends Validator {
    }

    /** 大小格式化，返回数值与单位两部分 */
    public static class FileSizeFormatter {
        public static String[] format(Long size, boolean isShortenedUnit) {
            String s = com.baidu.appsearch.util.SizeFormatter.formatSize(size == null ? 0 : size, isShortenedUnit);
            int i = 0;
            // The number part ends at the first character that is not a digit, '.' or '-'. For
            // example, "12.5MB" becomes ["12.5", "MB"]. If the formatted text starts with another
            // character, the first part is empty.
            while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.' || s.charAt(i) == '-')) {
                i++;
            }
            return new String[] {s.substring(0, i), s.substring(i)};
        }
    }

    public static class ListUtil extends ListUtils {
    }

    public static class CollectionUtils extends ListUtils {
    }

    /**
     * 时间格式化。
     */
    public static class TimeUtility {

        /** 时长（秒）格式化为 mm:ss 或 hh:mm:ss */
        public static String formatDuration(long seconds) {
            // For example, 3725 gives "1:02:05" and 65 gives "01:05". Hours are not zero-padded.
            if (seconds < 0) {
                seconds = 0;
            }
            long h = seconds / 3600;
            long m = (seconds % 3600) / 60;
            long s = seconds % 60;
            if (h > 0) {
                return String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s);
            }
            return String.format(Locale.CHINA, "%02d:%02d", m, s);
        }

        /** 时间戳（秒或毫秒）格式化为相对时间 */
        public static String formatTime(Context context, long time) {
            // Values below 100000000000 are taken as seconds. For example, 1500000000 is
            // multiplied by 1000. A time in the future gives a negative diff and shows as "刚刚".
            long millis = time < 100000000000L ? time * 1000 : time;
            long diff = System.currentTimeMillis() - millis;
            if (diff < 60 * 1000L) {
                return "刚刚";
            } else if (diff < 3600 * 1000L) {
                return diff / (60 * 1000L) + "分钟前";
            } else if (diff < 24 * 3600 * 1000L) {
                return diff / (3600 * 1000L) + "小时前";
            } else if (diff < 30 * 24 * 3600 * 1000L) {
                return diff / (24 * 3600 * 1000L) + "天前";
            }
            // A new SimpleDateFormat is created per call because instances are not thread-safe.
            // The device's default time zone is used.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
        }

        public static String formatDate(long millis) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
        }
    }

    public static class TimeUtils extends TimeUtility {
    }

    public static class TimeHelper extends TimeUtility {
    }

    public static class TimeFormatter extends TimeUtility {
    }

    public static class TimeFormatUtils extends TimeUtility {
    }

    public static class DurationFormatter extends TimeUtility {
    }

    public static class DateHelper extends TimeUtility {
    }

    /**
     * url参数处理。
     */
    public static class UrlUtility {

        /** 给url追加 "k=v" 形式的参数 */
        public static String addParam(String url, String param) {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(param)) {
                return url;
            }
            String anchor = "";
            int hash = url.indexOf('#');
            if (hash >= 0) {
                anchor = url.substring(hash);
                url = url.substring(0, hash);
            }
            // For example, "a" becomes "a?k=v", "a?x=1" becomes "a?x=1&k=v" and "a?" becomes
            // "a?k=v". The fragment is added back at the end. param is not encoded.
            String sep = url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&");
            return url + sep + param + anchor;
        }

        public static String appendParam(String url, String param) {
            return addParam(url, param);
        }

        public static String appendParams(String url, String param) {
            return addParam(url, param);
        }

        public static String getParam(String url, String key) {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
                return null;
            }
            int q = url.indexOf('?');
            // Without a '?', the whole url is scanned as a query.
            String query = q < 0 ? url : url.substring(q + 1);
            int hash = query.indexOf('#');
            if (hash >= 0) {
                query = query.substring(0, hash);
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                // The first matching key wins. Keys are compared raw and only the value is
                // decoded. Pairs with no '=' or an empty key are skipped.
                if (eq > 0 && key.equals(pair.substring(0, eq))) {
                    return Uri.decode(pair.substring(eq + 1));
                }
            }
            return null;
        }

        public static String getParameter(String url, String key) {
            return getParam(url, key);
        }

        public static String getUrlParam(String url, String key) {
            return getParam(url, key);
        }

        public static String getPath(String url) {
            try {
                return Uri.parse(url).getPath();
            } catch (Exception e) {
                return null;
            }
        }

        /** 页面名：有f参数时用f，否则用url的path */
        public static String getPageName(String url, String from, String path) {
            if (!TextUtils.isEmpty(from)) {
                return from;
            }
            // Any non-null path is used, even an empty one, before the url's own path.
            return path != null ? path : getPath(url);
        }

        /** 数据url加上来源f参数与附加参数 */
        public static String buildUrl(String url, String from, String extra) {
            String result = url;
            if (!TextUtils.isEmpty(from)) {
                // from is appended without encoding.
                result = addParam(result, "f=" + from);
            }
            return addParam(result, extra);
        }
    }

    public static class UrlUtils extends UrlUtility {
    }

    public static class UrlUtil extends UrlUtility {
    }

    public static class UrlHelper extends UrlUtility {
    }

    public static class UrlParams extends UrlUtility {
    }

    public static class InterUtility extends UrlUtility {
    }

    /**
     * 已安装应用相关。
     */
    public static class OpenAppUtil {

        /** 应用唯一键：包名@版本号 */
        public static String getAppKey(String packageName, int versionCode) {
            // For example, "com.example" with version 12 gives "com.example@12".
            return packageName + "@" + versionCode;
        }

        public static String buildAppKey(String packageName, int versionCode) {
            return getAppKey(packageName, versionCode);
        }

        public static String buildKey(String packageName, int versionCode) {
            return getAppKey(packageName, versionCode);
        }

        public static String buildVersionKey(String packageName, int versionCode) {
            return getAppKey(packageName, versionCode);
        }

        public static String generateKey(String packageName, int versionCode) {
            return getAppKey(packageName, versionCode);
        }

        public static String formatSize(long size) {
            return com.baidu.appsearch.util.SizeFormatter.formatSize(size, false);
        }

        public static PackageInfo getPackageInfo(Context context, String packageName) {
            try {
                return context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (Throwable e) {
                return null;
            }
        }

        public static boolean isInstalled(Context context, String packageName) {
            return !TextUtils.isEmpty(packageName) && getPackageInfo(context, packageName) != null;
        }

        public static boolean isPackageInstalled(Context context, String packageName) {
            return isInstalled(context, packageName);
        }

        public static int getVersionCode(Context context) {
            PackageInfo pi = getPackageInfo(context, context.getPackageName());
            return pi == null ? 0 : pi.versionCode;
        }

        public static Drawable getAppIcon(Context context, String packageName) {
            try {
                return context.getPackageManager().getApplicationIcon(packageName);
            } catch (Throwable e) {
                return null;
            }
        }

        /** 按应用键（包名@版本号）取图标 */
        public static Bitmap getAppIcon(String appKey, Context context) {
            if (TextUtils.isEmpty(appKey)) {
                return null;
            }
            int at = appKey.indexOf('@');
            // Splits at the first '@'. A key without '@' is used as the whole package name.
            return ThemeAttrHelper.drawableToBitmap(getAppIcon(context, at < 0 ? appKey : appKey.substring(0, at)));
        }

        public static String getSignMd5(Context context, String packageName) {
            try {
                Signature[] signs = context.getPackageManager().getPackageInfo(packageName,
                        PackageManager.GET_SIGNATURES).signatures;
                if (signs == null || signs.length == 0) {
                    return null;
                }
                // Only the first signature is hashed.
                return com.baidu.appsearch.security.md5.MD5.toMd5(signs[0].toByteArray());
            } catch (Throwable e) {
                return null;
            }
        }

        public static String getAppSignMd5(String packageName, Context context) {
            return getSignMd5(context, packageName);
        }

        public static String getInstallerPackageName(Context context, String packageName) {
            try {
                return context.getPackageManager().getInstallerPackageName(packageName);
            } catch (Throwable e) {
                return null;
            }
        }

        public static boolean isServiceRunning(Context context, String className) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Since API 26 the platform lists only this app's own services here.
            List<ActivityManager.RunningServiceInfo> list = am == null ? null : am.getRunningServices(Integer.MAX_VALUE);
            if (list != null) {
                for (ActivityManager.RunningServiceInfo info : list) {
                    if (info.service != null && TextUtils.equals(className, info.service.getClassName())) {
                        return true;
                    }
                }
            }
            return false;
        }

        /** 打开应用的启动页 */
        public static boolean openApp(Context context, String packageName) {
            if (context == null || TextUtils.isEmpty(packageName)) {
                return false;
            }
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return false;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return ActivityUtility.startActivitySafely(context, intent);
        }

        public static boolean launchApp(Context context, String packageName) {
            return openApp(context, packageName);
        }
    }

    /**
     * 启动activity与intent检查。
     */
    public static class ActivityUtility {

        public static boolean startActivitySafely(Context context, Intent intent) {
            if (context == null || intent == null) {
                return false;
            }
            try {
                // A non-Activity context needs NEW_TASK to start an activity. The flag is added to
                // the caller's intent object, so it stays set there.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            } catch (Throwable e) {
                return false;
            }
        }

        /** 按intent的uri串启动，newTask为true时加新任务标记 */
        public static boolean startActivitySafely(Context context, String intentUri, boolean newTask) {
            try {
                // Parse errors and start failures both return false.
                Intent intent = Intent.parseUri(intentUri, 0);
                if (newTask) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                return startActivitySafely(context, intent);
            } catch (Throwable e) {
                return false;
            }
        }

        public static boolean startActivitySafely(Context context, Intent intent, boolean newTask) {
            if (intent != null && newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return startActivitySafely(context, intent);
        }

        public static void startActivity(Context context, Intent intent) {
            startActivitySafely(context, intent);
        }

        /** 按设置允许或固定屏幕旋转 */
        public static void setAutoRotate(Activity activity, boolean autoRotate) {
            if (activity != null) {
                // false locks the activity to portrait.
                activity.setRequestedOrientation(autoRotate ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        public static void applyAutoRotate(Activity activity, boolean autoRotate) {
            setAutoRotate(activity, autoRotate);
        }

        public static void applyScreenSetting(Activity activity, boolean autoRotate) {
            setAutoRotate(activity, autoRotate);
        }

        public static void onActivityCreate(Activity activity) {
            // Every activity that calls this is locked to portrait.
            setAutoRotate(activity, false);
        }

        public static boolean isViewInActivity(View view, Activity activity) {
            return view != null && activity != null && view.getContext() == activity;
        }

        /** 外部传入的intent，读取extras不出错才有效 */
        public static boolean isValidIntent(Intent intent) {
            if (intent == null) {
                return false;
            }
            try {
                // Reading any extra forces the extras to be unparcelled. Extras that cannot be
                // unparcelled throw here, and the intent is then reported as invalid.
                intent.getBooleanExtra("__check__", false);
                return true;
            } catch (Throwable e) {
                return false;
            }
        }

        public static boolean isValid(Intent intent) {
            return isValidIntent(intent);
        }

        public static boolean isIntentValid(Intent intent) {
            return isValidIntent(intent);
        }
    }

    public static class ActivityLauncher extends ActivityUtility {
    }

    public static class ActivityUtil extends ActivityUtility {
    }

    public static class ActivityUtils extends ActivityUtility {
    }

    public static class IntentHelper extends ActivityUtility {
    }

    public static class IntentUtility extends ActivityUtility {
    }

    public static class IntentUtil extends ActivityUtility {
    }

    public static class IntentUtils extends ActivityUtility {
    }

    public static class IntentChecker extends ActivityUtility {
    }

    public static class BrowserUtility {
        public static void openUrl(Context context, String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            ActivityUtility.startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * 进程与系统状态。
     */
    public static class ProcessUtility {
        public static String getCurrentProcessName(Context context) {
            return com.baidu.appsearch.permissiongranter.ProcessUtils.getCurrentProcessName(context);
        }

        public static String getCurProcessName(Context context) {
            return getCurrentProcessName(context);
        }

        public static String getProcessName(Context context) {
            return getCurrentProcessName(context);
        }
    }

    public static class ProcessUtil extends ProcessUtility {
    }

    public static class AppUtility {
        /** 本应用是否有进程在前台 */
        public static boolean isAppForeground(Context context) {
            if (context == null) {
                return false;
            }
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    // Any process whose name starts with the package name counts, including named
                    // subprocesses such as "pkg:push".
                    if (info.processName != null && info.processName.startsWith(context.getPackageName())
                            && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public static class SystemUtils {
        public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(Context context) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            return am == null ? null : am.getRunningAppProcesses();
        }

        /** 有网时才执行更新 */
        public static boolean canRunUpdates(Context context) {
            return StreamReader.isNetworkAvailable(context);
        }
    }

    public static class SystemChecks {
        /** 本应用的辅助功能服务是否已开启 */
        public static boolean isAccessibilityGranted(Context context) {
            try {
                String enabled = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                // Entries in the setting are "package/service" separated by ':', so the trailing
                // '/' limits the match to this package's components.
                return enabled != null && enabled.contains(context.getPackageName() + "/");
            } catch (Throwable e) {
                return false;
            }
        }

        /** 辅助功能安装在系统中不可用 */
        public static boolean isAccessInstallBlocked() {
            // True only below API 16.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
        }

        public static boolean canRequestRootDirectly(Context context) {
            return RootChecker.isRooted(context);
        }
    }

    public static class RootChecker {
        public static boolean isRooted(Context context) {
            // Only checks whether an su file exists at these paths. It does not try to run it.
            for (String dir : new String[] {"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/"}) {
                if (new File(dir + "su").exists()) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class RootHelper extends RootChecker {
    }

    public static class EnvUtility {
        /** 服务器地址设置为线上地址以外的（线下测试）环境 */
        public static boolean isOffline(Context context) {
            return !com.baidu.appsearch.config.BaseConfigURL.DEFAULT_SERVER.equals(
                    com.baidu.appsearch.config.BaseConfigURL.getServerAddress(context));
        }
    }

    public static class BuildTypeUtil {
        /** 另一渠道包：包名不是默认包名 */
        public static boolean isAlternateBuild(Context context) {
            return !"com.baidu.appsearch".equals(context.getPackageName());
        }
    }

    public static class NightModeUtil {
        public static boolean isNightMode(Context context) {
            return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_YES;
        }
    }

    public static class InstallUtility {
        /** 静默安装需要root */
        public static boolean isSilentInstallAvailable(Context context) {
            return RootChecker.isRooted(context);
        }

        /** 辅助功能已开启时可以自动安装 */
        public static boolean canAutoInstall(Context context) {
            return SystemChecks.isAccessibilityGranted(context);
        }
    }

    public static class InstallHelper extends InstallUtility {
    }

    public static class StatFilter {
        /** 只统计主进程的事件，其他进程的过滤掉 */
        public static boolean isFiltered(Context context) {
            if (context == null) {
                return true;
            }
            String process = ProcessUtility.getCurrentProcessName(context);
            // A null context is filtered. An empty process name is not filtered, so events are
            // kept when the name cannot be read.
            return !TextUtils.isEmpty(process) && !TextUtils.equals(process, context.getPackageName());
        }
    }

    public static class BackgroundStateUtil {
        /** 应用在后台超过30分钟 */
        public static boolean isBackgroundTimeout() {
            // 30 minutes is 1,800,000 ms. A background time of 0 or less means no start time is
            // recorded, so it never times out.
            return !CommonGloabalVar.isAppsearchForeground() && CommonGloabalVar.getBackgroundSince() > 0
                    && System.currentTimeMillis() - CommonGloabalVar.getBackgroundSince() > 30 * 60 * 1000L;
        }
    }

    public static class ProgressConfig {
        /** 网页进度条是否需要走满 */
        public static boolean requireFullProgress() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        }
    }

    public static class AppUpdatePeroidConfig {
        /** 记录单个更新通知的时间，作为下次通知间隔的起点 */
        public static void recordNotify(Context context) {
            // Each call overwrites the same key with the current time.
            com.baidu.appsearch.database.PreferenceHelper.open(context, "settings_preference")
                    .putLong("lasttimecheckeddate", System.currentTimeMillis());
        }
    }

    /**
     * 通知相关。
     */
    public static class NotificationUtility {
        public static int getSmallIcon() {
            return android.R.drawable.stat_sys_download_done;
        }

        public static int getNotificationIconId() {
            return getSmallIcon();
        }

        public static int getSmallIconId() {
            return getSmallIcon();
        }

        public static int getNotificationIcon() {
            return getSmallIcon();
        }

        public static int getNotificationSmallIcon() {
            return getSmallIcon();
        }

        /** 通知栏背景是否为深色 */
        public static boolean isDarkNotificationTheme(Context context) {
            // Below Lollipop the shade is always treated as dark.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || NightModeUtil.isNightMode(context);
        }

        public static boolean isDarkNotificationStyle(Context context) {
            return isDarkNotificationTheme(context);
        }

        public static boolean isDefaultTheme(Context context) {
            return !NightModeUtil.isNightMode(context);
        }

        /** 不显示通知时按通知的defaults标记播放提示音或振动 */
        public static void applyDefaults(Context context, int defaults) {
            // defaults is a bit mask, so DEFAULT_ALL triggers both sound and vibration.
            if ((defaults & Notification.DEFAULT_SOUND) != 0) {
                android.media.Ringtone ringtone = android.media.RingtoneManager.getRingtone(context,
                        android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION));
                if (ringtone != null) {
                    ringtone.play();
                }
            }
            if ((defaults & Notification.DEFAULT_VIBRATE) != 0) {
                android.os.Vibrator vibrator = (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    // Vibrating requires the VIBRATE permission.
                    vibrator.vibrate(300);
                }
            }
        }

        /** 收起通知栏，让浮层可见 */
        public static void onFloatViewShow(Context context) {
            collapseStatusBar(context);
        }

        /** 点击通知打开页面后收起通知栏 */
        public static void onNotificationClick(Context context) {
            collapseStatusBar(context);
        }

        private static void collapseStatusBar(Context context) {
            try {
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            } catch (Exception e) {
                // 新系统不允许时忽略
            }
        }
    }

    public static class NotificationHelper extends NotificationUtility {
    }

    public static class NotifyHelper extends NotificationUtility {
    }

    public static class IconUtility extends NotificationUtility {
    }

    public static class IconHelper extends NotificationUtility {
    }

    public static class ThemeHelper extends NotificationUtility {
    }

    public static class PushUtility extends NotificationUtility {
    }

    /**
     * 文件读写与类型。
     */
    public static class FileUtility {

        public static String readFile(File file) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                return StreamReader.readAsString(in);
            } catch (Exception e) {
                // Any failure, including a missing file, returns null. The stream is closed in
                // finally on every path.
                return null;
            } finally {
                closeQuietly(in);
            }
        }

        public static String readFileToString(File file) {
            return readFile(file);
        }

        public static boolean writeFile(File file, String content) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // Truncates an existing file. A null content leaves an empty file.
                out.write(content == null ? new byte[0] : content.getBytes("UTF-8"));
                return true;
            } catch (Exception e) {
                return false;
            } finally {
                closeQuietly(out);
            }
        }

        public static boolean writeString(File file, String content) {
            return writeFile(file, content);
        }

        /** 递归删除 */
        public static boolean delete(File file) {
            if (file == null || !file.exists()) {
                return false;
            }
            // listFiles returns null for an unreadable directory, so its children are not removed
            // and the final delete fails.
            File[] children = file.isDirectory() ? file.listFiles() : null;
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
            // Only the result for the top-level file is returned. Failures on children are not
            // reported, but they make a directory's own delete fail.
            return file.delete();
        }

        public static void setFileReadable(Context context, String path) {
            // Makes the file readable by everyone. The result of setReadable is not checked.
            new File(path).setReadable(true, false);
        }

        public static String getExtension(String name) {
            if (name == null) {
                return "";
            }
            int dot = name.lastIndexOf('.');
            // Only the last dot counts, and the result is lower-cased. For example, "a.TAR.GZ"
            // gives "gz", "README" gives "" and ".hidden" gives "hidden".
            return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        }

        /** 文件名或MIME类型归为 image/*、audio/*、video/* 等大类，无法识别时为空串 */
        public static String getMimeType(String nameOrType) {
            if (TextUtils.isEmpty(nameOrType)) {
                return "";
            }
            // A '/' after the first character marks a MIME type. Anything else is looked up by its
            // extension.
            String type = nameOrType.indexOf('/') > 0 ? nameOrType
                    : MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(nameOrType));
            if (type == null) {
                return "";
            }
            int slash = type.indexOf('/');
            String major = type.substring(0, slash);
            if ("image".equals(major) || "audio".equals(major) || "video".equals(major) || "text".equals(major)) {
                return major + "/*";
            }
            return type;
        }

        public static String getGenericMimeType(String nameOrType) {
            return getMimeType(nameOrType);
        }

        public static String formatFileSize(long size) {
            return com.baidu.appsearch.util.SizeFormatter.formatSize(size, true);
        }

        public static Intent getOpenFileIntent(Context context, String path) {
            File file = new File(path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(path));
            intent.setDataAndType(getUriForFile(context, file), type == null ? "*/*" : type);
            return intent;
        }

        /** 文件名中不能用的字符替换为下划线 */
        public static String toSafeName(String name) {
            // Whitespace is replaced as well. For example, "a b:c" becomes "a_b_c".
            return name == null ? null : name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
        }

        /** 7.0以上用FileProvider给出content uri */
        public static Uri getUriForFile(Context context, File file) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    // The authority must match a provider declared as "<package>.fileprovider".
                    return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                } catch (Throwable e) {
                    // 未配置provider时退回file uri
                }
            }
            return Uri.fromFile(file);
        }

        public static void closeQuietly(java.io.Closeable c) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    public static class FileUtils extends FileUtility {
    }

    public static class FileHelper extends FileUtility {
    }

    public static class FileNameUtility extends FileUtility {
    }

    public static class FileUriHelper extends FileUtility {
    }

    public static class FileUriUtil extends FileUtility {
    }

    public static class UriHelper extends FileUtility {
    }

    /**
     * 存储卷（反射StorageManager隐藏接口）。
     */
    public static class StorageVolumes {
        public static Object[] getVolumes(Context context) {
            try {
                StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                // getVolumeList is not public API. If reflection fails, null is returned, so
                // callers must check for null.
                Method m = StorageManager.class.getMethod("getVolumeList");
                return (Object[]) m.invoke(sm);
            } catch (Throwable e) {
                return null;
            }
        }

        public static String getVolumePath(Object volume) {
            try {
                return (String) volume.getClass().getMethod("getPath").invoke(volume);
            } catch (Throwable e) {
                return null;
            }
        }

        public static String getVolumeState(Context context, String path) {
            try {
                StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                return (String) StorageManager.class.getMethod("getVolumeState", String.class).invoke(sm, path);
            } catch (Throwable e) {
                // On failure this returns the primary storage state, whatever path was asked for.
                return android.os.Environment.getExternalStorageState();
            }
        }
    }

    public static class ExceptionUtility {
        public static String getStackTraceString(Throwable e) {
            if (e == null) {
                return "";
            }
            StringWriter sw = new StringWriter();
            // The trace includes every "Caused by" section.
            e.printStackTrace(new PrintWriter(sw));
            return sw.toString();
        }
    }

    /**
     * 压缩、编码、校验。
     */
    public static class CompressUtility {
        public static byte[] compress(byte[] data) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                GZIPOutputStream gz = new GZIPOutputStream(bos);
                gz.write(data);
                // The stream is closed before reading the bytes, so the gzip trailer is written. A
                // null data input makes write throw, and null is returned.
                gz.close();
                return bos.toByteArray();
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * 表单请求体 data=<base64>：DataCodec先gzip压缩再编码，DataEncoder编码已压缩的数据。
     */
    public static class DataEncoder {
        public static byte[] encode(byte[] data) {
            if (data == null) {
                return null;
            }
            try {
                // NO_WRAP keeps the Base64 text on one line. URL encoding is needed because Base64
                // uses '+', '/' and '='; for example, "a+b=" becomes "a%2Bb%3D".
                return ("data=" + java.net.URLEncoder.encode(
                        android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP), "utf-8")).getBytes("utf-8");
            } catch (java.io.UnsupportedEncodingException e) {
                return null;
            }
        }
    }

    public static class DataCodec {
        public static byte[] encode(byte[] data) {
            // If compression fails, encode receives null and returns null.
            return DataEncoder.encode(CompressUtility.compress(data));
        }
    }

    public static class HashUtils {
        public static long checksum(byte[] data) {
            CRC32 crc = new CRC32();
            crc.update(data);
            // The CRC32 value is unsigned 32-bit, so it is always in 0 to 4294967295 and fits in a
            // long without going negative.
            return crc.getValue();
        }
    }

    public static class MD5 {
        public static String getMD5(String s) {
            // getBytes() uses the platform default charset.
            return com.baidu.appsearch.security.md5.MD5.toMd5(s.getBytes());
        }
    }

    public static class AesStringUtils extends AppUtils.AesStringUtils {
    }

    /**
     * 结果带目录标签dirtag时，数据的来源字段加上"f_dirtag_"前缀；无dirtag时不加。
     */
    public static class XmlUtils {
        public static String getTagPrefix(String from, String dirtag) {
            if (TextUtils.isEmpty(from) || TextUtils.isEmpty(dirtag)) {
                return null;
            }
            // For example, from "search" with dirtag "top" gives "search_top_". If either one is
            // empty, null is returned and no prefix applies.
            return from + "_" + dirtag + "_";
        }

        /** 给结果中每条数据的来源字段加前缀 */
        public static void addTagPrefixToResponseJson(JSONObject result, String prefix) {
            if (result == null) {
                return;
            }
            JSONObject data = result.optJSONObject("result");
            // Only the array at result.data is changed. Other parts of the response are left as
            // they are.
            JSONArray list = data == null ? null : data.optJSONArray("data");
            if (list == null) {
                return;
            }
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                Iterator<String> keys = item.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    if ("tj".equals(k) || "f".equals(k)) {
                        try {
                            // put replaces an existing key, so the key set being iterated does not
                            // change. Only "tj" and "f" keys that already exist get the prefix.
                            item.put(k, prefix + item.optString(k));
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }
            }
        }
    }
}
