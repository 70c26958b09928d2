package com.baidu.appsearch.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.coreservice.interfaces.app.IAppManager;
import com.baidu.appsearch.myapp.helper.AppUpdater;
import com.baidu.appsearch.security.md5.MD5;
import com.baidu.appsearch.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An update by patch: the server's patch from the installed apk downloads and is packed into the new apk. */
@RunWith(RobolectricTestRunner.class)
public class PatchUpdateTest extends TestApp {

    /**
     * Installs the server's version 100 of the app, checks for updates and updates all: the patch
     * downloads and AppManager packs it. Returns the update's item once packed or refused.
     */
    static AppItem updateByPatch(StubServer server, Application app, List<AppState> states) throws Exception {
        IAppManager apps = installOldAndCheck(server, app);
        String key = apps.getUpDatebleAppList().get(0).getKey();
        // The update found must be a smart update, or the rest of this helper would not be on the
        // patch route.
        assertTrue(AppManager.getInstance(app).getAllApps().getValue(key).isSmartUpdate());
        // Registered before updateAll so that no state change of the update is missed.
        AppManager.getInstance(app).registerStateChangedListener((k, state) -> states.add(state));
        AppManager.getInstance(app).updateAll();
        // PACKING_FAIL ends the wait at once. Otherwise a DOWNLOAD_FINISH must come after PACKING:
        // for [DOWNLOAD_FINISH, PACKING, DOWNLOAD_FINISH], index 2 > 1 ends it. If PACKING never
        // comes, indexOf gives -1 and any DOWNLOAD_FINISH ends it, so the caller must check
        // PACKING itself.
        assertTrue(waitFor(null, () -> states.contains(AppState.PACKING_FAIL)
                || states.lastIndexOf(AppState.DOWNLOAD_FINISH) > states.indexOf(AppState.PACKING)));
        return AppManager.getInstance(app).getAllApps().getValue(key);
    }

    /** Installs the server's version 100 of the app and checks for updates till the server's newer one is found. */
    public static IAppManager installOldAndCheck(StubServer server, Application app) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // StatFs for "/" has 2000000 blocks, with 1000000 free and available, so the download has
        // room.
        ShadowStatFs.registerStats("/", 2000000, 1000000, 1000000);
        File old = new File(app.getFilesDir(), "chess-100.apk");
        // versioncode=100 asks the server for the old apk, so the update check finds the newer
        // one.
        String url = server.getAddress() + "/download/" + MyAppsTest.PKG + ".apk?versioncode=100";
        try (InputStream in = new URL(url).openStream()) {
            // REPLACE_EXISTING keeps the copy from throwing when the file is already there.
            Files.copy(in, old.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        IAppManager apps = MyAppsTest.install(app, old.getPath());
        AppUpdater.getInstance(app).checkUpdate(true, true);
        // The wait's result is not asserted here; callers read get(0), which throws if no update
        // was found.
        waitFor(null, () -> !apps.getUpDatebleAppList().isEmpty());
        return apps;
    }

    @Test
    public void updateDownloadsPatchAndPacksTheNewApk() throws Exception {
        // A copy-on-write list, so the listener can add while the wait's condition reads it.
        List<AppState> states = new CopyOnWriteArrayList<AppState>();
        AppItem item = updateByPatch(server, app, states);
        assertTrue(states.contains(AppState.PACKING));
        assertTrue(item.mFilePath.endsWith(".apk"));
        // the packed file is the server's new apk: the md5 the update check gave
        assertEquals(item.mCheckCode, MD5.toHexString(MD5.digest(new File(item.mFilePath))));
    }
}
