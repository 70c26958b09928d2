package com.baidu.appsearch.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.baidu.appsearch.config.AppConfig3;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.IAppManager;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.myapp.helper.AppUpdater;
import com.baidu.appsearch.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Installed apps, the update check against the server replacement, ignoring an update, uninstall. */
@RunWith(RobolectricTestRunner.class)
public class MyAppsTest {

    private static final String PKG = "com.example.chess";
    private StubServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        AppConfig3.setServer(server.getAddress());
        AppConfig3.save(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void listsInstalledAppFindsUpdateIgnoresItAndAsksUninstall() throws Exception {
        final IAppManager apps = CoreInterface.getFactory().getAppManager();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = PKG;
        pkg.versionCode = 100;
        pkg.versionName = "1.0";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = PKG;
        pkg.applicationInfo.sourceDir = app.getApplicationInfo().sourceDir;
        shadowOf(app.getPackageManager()).installPackage(pkg);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));

        idleUntil(() -> apps.getInstalledPnamesList().containsKey(PKG));
        InstalledAppInfo installed = apps.getInstalledPnamesList().get(PKG);
        assertNotNull(installed);

        // the update check answers with the catalogue's newer version (games: AppUpdater passes over type "soft")
        AppUpdater.getInstance(app).checkUpdate(true, true);
        idleUntil(() -> !apps.getUpDatebleAppList().isEmpty());
        assertEquals(1, apps.getUpDatebleAppList().size());
        SrvAppInfo update = apps.getUpDatebleAppList().get(0);
        assertEquals(PKG, update.getPackageName());
        assertEquals(160, AppManager.getInstance(app).getAppUpdatesInfo().get(PKG).mNewVersionCode);

        apps.changeUpdateableAppIgnoreState(installed, true);
        assertTrue(apps.getUpDatebleAppList().isEmpty());
        assertEquals(1, apps.getIgnoreAppList().size());

        apps.uninstallApk(PKG);
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(PKG, uninstall.getData().getSchemeSpecificPart());
    }
}
