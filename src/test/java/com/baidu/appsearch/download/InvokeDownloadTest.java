package com.baidu.appsearch.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.baidu.appsearch.R;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.UrlHandlerActivity;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.CoreServiceApi;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.IDownloadManager;
import com.baidu.appsearch.downloads.DownloadConfirmActivity;
import com.baidu.appsearch.myapp.AppItem;
import com.baidu.appsearch.myapp.AppManager;
import com.baidu.appsearch.myapp.AppState;
import com.baidu.util.Base64Encoder;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;

/**
 * Another app asks the store to download a catalogue app through the exported browser-invoke URL.
 * The managers are singletons holding the first test's Application, whose started activities the
 * download test checks: so it runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InvokeDownloadTest extends TestApp {

    @Before
    public void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats("/", 2000000, 1000000, 1000000);
    }

    /**
     * URL-encoded as UTF-8, Base64-encoded, then URI-encoded so Base64's '+', '/' and '=' survive
     * in the query. For example, "wise" becomes "d2lzZQ==", then "d2lzZQ%3D%3D".
     */
    private static String param(String value) throws Exception {
        return Uri.encode(new String(Base64Encoder.encode(URLEncoder.encode(value, "UTF-8").getBytes())));
    }

    @Test
    public void otherAppsInvokeRequestStartsDownload() throws Exception {
        String pkg = "com.example.notes";
        // There is no confirm=1, so the request goes through the confirm page.
        Uri uri = Uri.parse("bdbrowserinvoke://appstore.example/?username=" + param("wise")
                + "&receiver=" + param("com.baidu.appsearch") + "&action=" + param("install")
                + "&packagename=" + param(pkg) + "&appname=" + param("随手记事")
                + "&downloadUrl=" + param(server.getAddress() + "/download/" + pkg + ".apk"));
        Intent view = new Intent(Intent.ACTION_VIEW, uri);
        // the manifest's exported filter takes it
        assertEquals(UrlHandlerActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // create() is enough, since the handler starts the next page while it is being created.
        Robolectric.buildActivity(UrlHandlerActivity.class, view).create();

        // without confirm=1 the store asks first
        Intent confirm = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        Robolectric.buildActivity(DownloadConfirmActivity.class, confirm).create();
        assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定下载 随手记事"));
        // CommonDialog puts the positive button ("立即下载") in its libui_cancel view
        ShadowDialog.getLatestDialog().findViewById(R.id.libui_cancel).performClick();

        // the download manager fetches the file from the server replacement
        AppItem item = null;
        // Polls up to 200 rounds of 50 ms (about 10 s) until the item reaches DOWNLOAD_FINISH.
        // item stays null if the manager never lists it.
        for (int i = 0; i < 200 && (item == null || item.getState() != AppState.DOWNLOAD_FINISH); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            item = AppManager.getInstance(app).getDownloadAppItem(pkg);
            Thread.sleep(50);
        }
        assertNotNull(item);
        assertEquals(AppState.DOWNLOAD_FINISH, item.getState());
        // 8 MiB (8 × 1,048,576 bytes): the whole file.
        assertEquals(8388608L, new File(item.mFilePath).length());
        // The address from the request is the one the file was downloaded from.
        assertEquals(server.getAddress() + "/download/" + pkg + ".apk", item.mDownloadUri);
    }

    @Test
    public void sizeOfInvokedDownloadIsKept() throws Exception {
        // the download manager the app hands the invoked download to, watched on its way through
        final CoreServiceApi core = CoreInterface.getFactory();
        // An array so the lambda can write the handed-over info.
        final SrvAppInfo[] handed = new SrvAppInfo[1];
        // Forwards every call to the real manager and records the third argument of
        // startInstallFromOtherApps.
        final Object downloads = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IDownloadManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startInstallFromOtherApps")) {
                        handed[0] = (SrvAppInfo) args[2];
                    }
                    return method.invoke(core.getDownloadManager(), args);
                });
        // CoreInterface.getFactory() is made to return a wrapper that hands out the proxy. core
        // was read before the swap, so forwarded calls reach the real objects rather than the
        // wrapper.
        Field instance = CoreInterface.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {CoreServiceApi.class},
                (proxy, method, args) -> method.getName().equals("getDownloadManager") ? downloads : method.invoke(core, args)));
        try {
            String pkg = "com.example.notes";
            Uri uri = Uri.parse("bdbrowserinvoke://appstore.example/?username=" + param("wise")
                    + "&receiver=" + param("com.baidu.appsearch") + "&action=" + param("install")
                    + "&packagename=" + param(pkg) + "&size=" + param("8388608")
                    + "&downloadUrl=" + param(server.getAddress() + "/download/" + pkg + ".apk"));
            Robolectric.buildActivity(UrlHandlerActivity.class, new Intent(Intent.ACTION_VIEW, uri)).create();
        } finally {
            // Restored even on failure, so later tests get the real factory.
            instance.set(null, core);
        }
        // The "8388608" in the request arrives as a size of 8,388,608 bytes. handed[0] is null if
        // the hand-off did not happen during create.
        assertEquals(8388608L, handed[0].getSizeB());
    }
}
