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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.AppUpdateInfo;
import com.baidu.appsearch.coreservice.interfaces.app.IAppManager;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo.DownloadState;
import com.baidu.appsearch.distribute.appupdate.UpdateNotifyContainer;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.imageloaderframework.loader.ImageSource;
import com.baidu.appsearch.imageloaderframework.options.ImageOptions;
import com.baidu.appsearch.imageloaderframework.options.NoopLoadCallback;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.myapp.card.UpdateAppCard;
import com.baidu.appsearch.myapp.helper.AppUpdater;
import com.baidu.appsearch.myapp.model.AppInstallState;
import com.baidu.appsearch.stubserver.Json;
import com.baidu.appsearch.ui.LayoutScreensTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Installed apps, the update check against the server replacement, ignoring an update and the ignored page, uninstall. */
@RunWith(RobolectricTestRunner.class)
public class MyAppsTest extends TestApp {

    static final String PKG = "com.example.chess";

    /** Installs version 100 of the app from the file, as the package manager reports it. */
    static IAppManager install(Application app, String sourceDir) throws Exception {
        final IAppManager apps = CoreInterface.getFactory().getAppManager();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = PKG;
        pkg.versionCode = 100;
        pkg.versionName = "1.0";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = PKG;
        pkg.applicationInfo.sourceDir = sourceDir;
        shadowOf(app.getPackageManager()).installPackage(pkg);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        waitFor(null, () -> apps.getInstalledPnamesList().containsKey(PKG));
        return apps;
    }

    @Test
    public void iconOfAnAppNotInstalledEndsAsAFailedLoad() throws Exception {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        final boolean[] failed = new boolean[1];
        ImageLoader2.getInstance().load(ImageSource.UriScheme.APK.wrap("com.example.none@1"), new ImageView(activity),
                new ImageOptions.ImageOptionsBuilder().setOverrideSize(96, 96).build(), new NoopLoadCallback() {
                    @Override
                    public void onLoadFailed() {
                        failed[0] = true;
                    }
                });
        assertTrue(waitFor(null, () -> failed[0]));
    }

    @Test
    public void uninstallTellsListenersWhichAppWasRemoved() throws Exception {
        install(app, app.getApplicationInfo().sourceDir);
        final AppManager manager = AppManager.getInstance(app);
        final List<AppItem> removed = new CopyOnWriteArrayList<AppItem>();
        manager.registerInstallAppChangedListener(item -> removed.add(manager.getUninstalledItem()));
        shadowOf(app.getPackageManager()).removePackage(PKG);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PKG)));
        assertTrue(waitFor(null, () -> !removed.isEmpty()));
        assertNotNull(removed.get(0));
        assertEquals(PKG, removed.get(0).getPackageName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listsInstalledAppFindsUpdateIgnoresItAndAsksUninstall() throws Exception {
        final IAppManager apps = install(app, app.getApplicationInfo().sourceDir);
        InstalledAppInfo installed = apps.getInstalledPnamesList().get(PKG);
        assertNotNull(installed);

        // the update check answers with the catalogue's newer version (games: AppUpdater passes over type "soft")
        AppUpdater.getInstance(app).checkUpdate(true, true);
        waitFor(null, () -> !apps.getUpDatebleAppList().isEmpty());
        assertEquals(1, apps.getUpDatebleAppList().size());
        SrvAppInfo update = apps.getUpDatebleAppList().get(0);
        assertEquals(PKG, update.getPackageName());
        assertEquals(160, AppManager.getInstance(app).getAppUpdatesInfo().get(PKG).mNewVersionCode);

        apps.changeUpdateableAppIgnoreState(installed, true);
        assertTrue(apps.getUpDatebleAppList().isEmpty());
        assertEquals(1, apps.getIgnoreAppList().size());
        // the ignored page lists it with the word that takes it back
        shadowOf(app).clearNextStartedActivities();
        UpdateNotifyContainer.openIgnoredUpgradePage(app);
        View ignored = Robolectric.buildActivity(CommonActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        assertTrue(waitFor(ignored, () -> showsText(ignored, "取消忽略")));
        LayoutScreensTest.assertControlsShow(ignored);

        apps.uninstallApk(PKG);
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(PKG, uninstall.getData().getSchemeSpecificPart());
    }

    @Test
    public void secondCheckSendsNothingWhileTheAnswerIsPending() throws Exception {
        final AtomicInteger asked = new AtomicInteger();
        final CountDownLatch answer = new CountDownLatch(1);
        server.register("appsrv/appupdate", r -> {
            asked.incrementAndGet();
            answer.await(10, TimeUnit.SECONDS);
            return Json.obj();
        });
        AppUpdater.getInstance(app).checkUpdate(true, true);
        assertTrue(waitFor(null, () -> asked.get() == 1));
        AppUpdater.getInstance(app).checkUpdate(true, true);
        idle(40);
        assertEquals(1, asked.get());
        answer.countDown();
        // once the answer is handled, a new check goes out
        assertTrue(waitFor(null, () -> {
            AppUpdater.getInstance(app).checkUpdate(true, true);
            return asked.get() == 2;
        }));
        idle(10);
    }

    @Test
    public void anotherAppsStateChangeLeavesTheUpdateCardsDownloadView() throws Exception {
        SrvAppInfo update = new SrvAppInfo();
        update.setPackageName(PKG);
        AppInstallState state = new AppInstallState(update);
        state.installedInfo = new InstalledAppInfo();
        state.installedInfo.setPackageName(PKG);
        state.installedInfo.setKey(PKG + "@100");
        state.installedInfo.setUpdateInfo(new AppUpdateInfo());
        state.installedInfo.getUpdateInfo().setKey(PKG + "@160");
        state.installedInfo.getUpdateInfo().setNewVersionCode(160);
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        UpdateAppCard card = new UpdateAppCard();
        card.createView(activity, LayoutInflater.from(activity), null, null, null);
        CommonItemInfo info = new CommonItemInfo(11010);
        info.setItemData(state);
        card.onBindView(info, 0);

        card.onDownloadStateChanged(update.getKey(), 0, DownloadState.DOWNLOADING);
        card.onDownloadStateChanged("com.example.notes@1", 0, DownloadState.DOWNLOADING);
        assertEquals(View.VISIBLE, card.downloadButton.getDownloadView().getVisibility());
    }
}
