package com.baidu.appsearch.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.appsearch.InstallActivity;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo.DownloadState;
import com.baidu.appsearch.coreservice.interfaces.download.IDownloadManager;
import com.baidu.appsearch.downloadcenter.DownloadCenterDataManager;
import com.baidu.appsearch.downloadcenter.DownloadItemList;
import com.baidu.appsearch.hidownload.HighDownloadActivity;
import com.baidu.appsearch.module.MessageEvent;
import com.baidu.appsearch.stubserver.Json;
import com.baidu.appsearch.util.JumpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * Download of a catalogue app through the app's download manager, against the server replacement.
 * The managers are singletons holding the first test's Application, whose started activities this
 * test checks: so the download test runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DownloadAppTest extends TestApp {

    @Before
    public void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the device's storage: 4 GB free
        ShadowStatFs.registerStats("/", 2000000, 1000000, 1000000);
    }

    private SrvAppInfo catalogueApp(String pkg) throws Exception {
        JSONObject json = new JSONObject(Json.write(
                server.catalogue.appJson(server.catalogue.findApp(pkg), server.getAddress())));
        return CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(null, json);
    }

    private DownloadState await(IDownloadManager dm, SrvAppInfo info, DownloadState... states) throws Exception {
        DownloadState state = null;
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            state = dm.getSrvAppInfoDownloadState(info);
            for (DownloadState s : states) {
                if (s == state) {
                    return state;
                }
            }
            Thread.sleep(50);
        }
        return state;
    }

    @Test
    public void downloadsCatalogueAppShowsItInCentreAndOffersInstall() throws Exception {
        IDownloadManager dm = CoreInterface.getFactory().getDownloadManager();
        DownloadCenterDataManager centre = DownloadCenterDataManager.getInstance(app);
        centre.increaseControllerCount();
        // the largest catalogue app, so the pause lands while it is still downloading
        SrvAppInfo info = catalogueApp("com.example.racer");

        long id = dm.downloadApp(info);
        assertTrue(id >= 0);
        dm.pause(id);
        assertEquals(DownloadState.PAUSED, await(dm, info, DownloadState.PAUSED));
        DownloadItemList list = centre.getDataList();
        boolean shown = false;
        for (int i = 0; i < list.size(); i++) {
            shown |= list.get(i).data instanceof DownloadAppInfo
                    && info.getKey().equals(((DownloadAppInfo) list.get(i).data).getAppInfo().getKey());
        }
        assertTrue(shown);
        // the download page, as the download notification opens it, heads the paused app with the count
        JumpUtils.open(app, new MessageEvent(37));
        final View page = Robolectric.buildActivity(CommonActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        assertTrue(waitFor(page, () -> showsText(page, "正在下载（1）")));

        dm.resume(id, false);
        assertEquals(DownloadState.DOWNLOAD_FINISH, await(dm, info, DownloadState.DOWNLOAD_FINISH));
        File file = new File(dm.getDownloadInfoById(id).getFileName());
        assertEquals(157286400L, file.length());
        Intent install = null;
        for (int i = 0; i < 300 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(InstallActivity.class.getName(), install.getComponent().getClassName());
        // the installer is handed the file through the app's file provider
        InstallActivity installing = Robolectric.buildActivity(InstallActivity.class, install).setup().get();
        Intent installer = shadowOf(installing).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, installer.getAction());
        assertEquals("content", installer.getData().getScheme());
        assertEquals("com.baidu.appsearch.fileprovider", installer.getData().getAuthority());
    }

    @Test
    public void failsWhenServerIsDown() throws Exception {
        IDownloadManager dm = CoreInterface.getFactory().getDownloadManager();
        SrvAppInfo info = catalogueApp("com.example.files");
        server.stop();
        dm.downloadApp(info);
        assertEquals(DownloadState.DOWNLOAD_ERROR, await(dm, info, DownloadState.DOWNLOAD_ERROR));
    }

    @Test
    public void highSpeedPageShowsTheAppOfANewIntent() throws Exception {
        SrvAppInfo notes = catalogueApp("com.example.notes");
        SrvAppInfo weather = catalogueApp("com.example.weather");
        org.robolectric.android.controller.ActivityController<HighDownloadActivity> controller = Robolectric
                .buildActivity(HighDownloadActivity.class, new Intent(app, HighDownloadActivity.class)
                        .putExtra("suiji", notes)).setup();
        View page = controller.get().getWindow().getDecorView();
        assertTrue(waitFor(page, () -> showsText(page, notes.getSname())));

        controller.newIntent(new Intent(app, HighDownloadActivity.class).putExtra("suiji", weather));
        assertTrue(waitFor(page, () -> showsText(page, weather.getSname())));
    }

    @Test
    public void highSpeedPageOfAnInstalledAppOffersToOpenIt() throws Exception {
        SrvAppInfo notes = catalogueApp("com.example.notes");
        View page = Robolectric.buildActivity(HighDownloadActivity.class, new Intent(app, HighDownloadActivity.class)
                .putExtra("suiji", notes).putExtra("is_installed", true)).setup().get().getWindow().getDecorView();
        assertTrue(waitFor(page, () -> showsText(page, notes.getSname() + " 已安装，可直接打开")));
        assertTrue(showsText(page, "打开"));
    }
}
