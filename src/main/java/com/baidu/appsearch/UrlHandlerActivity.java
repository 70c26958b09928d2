/*
 * Receives externally started Intents carrying a URI, acts on that URI once in onCreate and then
 * finishes, setting no layout of its own. classifyUri picks one of two paths. A browser-install
 * URI carries query values that are Base64 text wrapping URL-encoded strings; handleBrowserInstall
 * decodes them through getDecodedParam and passes them to the download manager. Other non-null
 * URIs go to routeUri, which dispatches by scheme and then by host, and launches this package's
 * main entry when no branch handles the URI. onCreate fills the hosts list and the intent field
 * before dispatch, and the later methods read them.
 */
package com.baidu.appsearch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.hidownload.HighSpeedDownloadManager;
import com.baidu.appsearch.hidownload.invoke.HiDownloadRequestHandler;
import com.baidu.appsearch.hidownload.invoke.InvokeHandler;
import com.baidu.appsearch.util.IntentHelper;
import com.baidu.appsearch.util.RouteInfoParser;
import com.baidu.appsearch.util.Utility;
import com.baidu.util.Base64Encoder;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对外敞开的统一 URL 分发处理页面。
 * 内部逻辑：根据当前 URL 的 scheme 判断应该走哪个类型的 URL 逻辑
 */

@Instrumented
public class UrlHandlerActivity extends Activity {
    /**
     * Hosts whose update-package URLs routeUri accepts; the list is cleared and refilled on each
     * onCreate.
     */
    private ArrayList<String> hosts = new ArrayList<String>();
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An Intent that fails the validity check ends the Activity before any field is set.
        if (!Utility.IntentUtility.isValidIntent(getIntent())) {
            finish();
            return;
        }
        hosts.clear();
        hosts.add("apptest.appstore.example");
        hosts.add("mo.appstore.example");
        hosts.add("devhost.appstore.example");

        // Stored in a field because classifyUri, dispatchUri and routeUri read its action, type
        // and extras.
        intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            dispatchUri(data);
        }
        // Finishing right after dispatch means any page started during dispatch is launched before
        // this Activity closes.
        finish();
    }

    private void dispatchUri(Uri data) {
        int uriType = classifyUri(data);

        // Code 102 marks the browser-install form; every other result, including the 100 returned
        // for a null URI, goes to the routing branch, which skips null data.
        if (uriType == 102) {
            handleBrowserInstall(data);
        } else {
            final String type = intent.getType();
            // Any exception while routing is swallowed, so a malformed URI still reaches finish in
            // onCreate.
            try {
                if (data != null) {
                    routeUri(data, type);
                }
            } catch (Exception e) {

            }
        }
    }

    private int classifyUri(Uri data) {
        String action = intent.getAction();
        String host = null;
        String scheme = null;
        if (data != null) {
            scheme = data.getScheme();
            host = data.getHost();
        }
        if (scheme != null && host != null) {
            if (scheme.equals("bdbrowserinvoke") && host.equals("appstore.example")) {
                // browser install
                return 102;
            }

        }
        return 100;
    }

    private void handleBrowserInstall(Uri data) {
        if (data == null) {
            return;
        }

        String username = null;
        String receiver = null;
        try {
            username = getDecodedParam(data, "username");
            receiver = getDecodedParam(data, "receiver");
            // The request is processed only when username is "wise" and receiver equals this
            // package name; a missing or different value ends it silently.
            if (username == null || receiver == null || !username.equals("wise")
                    || !receiver.equals("com.baidu.appsearch")) {
                return;
            }
        } catch (UnsupportedOperationException e) {
            return;
        } catch (UnsupportedEncodingException e) {
            return;
        }

        String action = null;
        try {
            action = getDecodedParam(data, "action");
        } catch (UnsupportedOperationException e) {
            return;
        } catch (UnsupportedEncodingException e) {
            return;
        }
        if (action == null) {
            return;
        }

        // Only the install action is acted on; other decoded actions are ignored.
        if (action.equals("install")) {
            final String packageName;
            final String url;
            final String noStartString;
            final boolean hasConform;
            try {
                packageName = getDecodedParam(data, "packagename");
                url = getDecodedParam(data, "downloadUrl");
                // Package name and download URL are required; icon, name, confirm and size are
                // optional and may stay null.
                if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(url)) {
                    return;
                }
                // noStart defaults to true, and a downloadapp value of "0" is the only one that
                // clears it.
                boolean noStart = true;
                noStartString = getDecodedParam(data, "downloadapp");
                if (noStartString != null && noStartString.equals("0")) {
                    noStart = false;
                }

                final SrvAppInfo appInfo = new SrvAppInfo();
                appInfo.setDownloadUrl(url);
                String iconUrl = getDecodedParam(data, "iconurl");
                appInfo.setIconUrl(iconUrl);
                String name = getDecodedParam(data, "appname");
                appInfo.setSname(name);
                String hasConfirm = getDecodedParam(data, "confirm");
                // Confirmation is requested only when confirm is exactly "1".
                hasConform = hasConfirm != null && hasConfirm.equals("1");
                appInfo.setPackageName(packageName);
                String size = getDecodedParam(data, "size");
                // Long.parseLong throws NumberFormatException for a null or non-numeric size, so a
                // missing size leaves the size unset instead of aborting the install.
                try {
                    appInfo.setSizeB(Long.parseLong(size));
                } catch (NumberFormatException e) {
                }
                final Intent appDetailIntent = new Intent();

                // The username is decoded again here; after the earlier check it can only be
                // "wise".
                CoreInterface.getFactory().getDownloadManager()
                        .startInstallFromOtherApps(hasConform,
                                appDetailIntent, appInfo,
                                getDecodedParam(data, "username"), noStart);
            } catch (UnsupportedOperationException e) {
            } catch (UnsupportedEncodingException e) {
            }
        }
    }

    /**
     * Reads a query value that is Base64 text wrapping a URL-encoded string, Base64-decodes it,
     * then URL-decodes it as UTF-8; for example, a payload that decodes to a%20b yields "a b".
     * Returns null for a null Uri or name, an absent or empty value, or a null decode result.
     * Uri.getQueryParameter throws UnsupportedOperationException for a non-hierarchical URI, and
     * the callers catch it.
     */
    private static String getDecodedParam(Uri url, String name) throws
            UnsupportedOperationException, UnsupportedEncodingException {
        if (url == null || name == null) {
            return null;
        }
        String encoded = url.getQueryParameter(name);
        String result = null;
        byte[] decoded = TextUtils.isEmpty(encoded) ? null : Base64Encoder.decode(encoded.getBytes());
        if (decoded != null) {
            result = URLDecoder.decode(new String(decoded), "UTF-8");
        }
        return result;
    }

    /**
     * Checks the scheme first (bdas, bdashighdown, bdashighdownauto, sowhat) and only then the
     * host; every URI that no branch accepts clears isLandingOver, which triggers the fallback
     * launch at the end.
     */
    private void routeUri(Uri uri, String type) {
        final String scheme = uri.getScheme();
        final String host = uri.getHost();
        final String url = uri.toString();
        String path = uri.getPath();
        String search = uri.getQueryParameter("q");
        String id = uri.getQueryParameter("id");

        // Assumed handled until a branch finds otherwise.
        boolean isLandingOver = true;
        if (scheme != null && host != null) {
            if (scheme.equals("bdas")) {
                final String method = uri.getQueryParameter("m");
                final String callback = uri.getQueryParameter("c");
                // The "m" value selects the invoke method and "c" the callback; the handler's jump
                // parameter is then recorded under a fixed statistics key.
                final InvokeHandler handler = new InvokeHandler(getApplicationContext());
                handler.handle(method, callback);
                // do statistics
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueListUEStatisticRealtime("0190202",
                                handler.getJumpFParam());
            } else if ("bdashighdown".equals(scheme)) {
                final String key = uri.getQueryParameter("k");
                final String page = uri.getQueryParameter("p");
                // An Intent without the is_from_inner extra counts as not internal.
                HiDownloadRequestHandler.handleAndDownload(getApplicationContext(), key,
                        page, getIntent().getBooleanExtra("is_from_inner", false));
            } else if (TextUtils.equals(scheme, "bdashighdownauto")) {
                final String key = uri.getQueryParameter("k");
                final String page = uri.getQueryParameter("p");
                long lastUpdateTime =
                        HighSpeedDownloadManager.getAppLastUpdateTime(getApplicationContext());
                //若当前时间大于最近更新时间两分钟，则忽略该唤醒
                if ((System.currentTimeMillis() - lastUpdateTime) < 120000L) {
                    boolean isIn = HighSpeedDownloadManager.shouldHighDownload(
                            getApplicationContext());
                    if (isIn) {
                        HiDownloadRequestHandler.handleStatOnly(getApplicationContext(), key, page);
                    }
                }
            } else if (TextUtils.equals(scheme, "sowhat")) {
                // link_info must be JSON object text; a JSONException marks the URI unhandled, so
                // the main screen opens instead.
                String linkInfo = uri.getQueryParameter("link_info");
                RoutInfo routInfo = null;
                try {
                    routInfo = RouteInfoParser.parseRouteInfo(new JSONObject(linkInfo), null);
                    CoreInterface.getFactory().getPageRouter().routTo(this, routInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    isLandingOver = false;
                }

            } else if (hosts.contains(host)) {
                // Only the last path segment is tested; it is lowercased for the match but used in
                // its original case for the substring below.
                String urlLower = Uri.parse(url).getLastPathSegment();
                // update apk url
                final String pattern = "^appsearch_[0-9]+_[0-9]+(.*)?\\.apk$";
                if (urlLower.toLowerCase().matches(pattern)) {
                    boolean showhelper = intent.getBooleanExtra("backtohome", true);
                    final String separator = "_";
                    // The doc id is the text between the first and last underscore:
                    // appsearch_123_456.apk gives 123, but appsearch_123_456_beta.apk gives
                    // 123_456.
                    int idxSep1 = urlLower.indexOf(separator);
                    int idxSep2 = urlLower.lastIndexOf(separator);
                    String currentDocId = null;
                    try {
                        currentDocId = urlLower.substring(idxSep1 + 1, idxSep2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Relaunches this package's launcher entry with the doc id and the backtohome
                    // flag, which defaults to true, plus extras copied from the incoming Intent.
                    Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                    launchIntent.putExtra("docid", currentDocId);
                    launchIntent.putExtra("backtohome", showhelper);
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    launchIntent.setPackage(getPackageName());
                    IntentHelper.copyExtras(this, intent, launchIntent);
                    startActivity(launchIntent);
                    if (intent != null) {
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addValueListUEStatisticRealtime(
                                        "019092",
                                        intent.getStringExtra("fparam"));
                    }
                } else {
                    isLandingOver = false;
                }
            } else {
                isLandingOver = false;
            }
        } else {
            isLandingOver = false;
        }
        if (!isLandingOver) {
            // 未能处理时启动应用主界面
            Intent startIntent = new Intent(Intent.ACTION_MAIN);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startIntent.setPackage(getPackageName());
            startActivity(startIntent);
        }
    }

    /**
     * The enter and exit tracing calls bracket the normal focus handling, so the agent measures
     * exactly the super call.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
