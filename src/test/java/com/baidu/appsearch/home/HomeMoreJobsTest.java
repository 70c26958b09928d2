package com.baidu.appsearch.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.baidu.appsearch.MainActivity;
import com.baidu.appsearch.R;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.download.IDownloadManager;
import com.baidu.appsearch.myfile.FileManageActivity;
import com.baidu.appsearch.operate.OperateDialogActivity;
import com.baidu.appsearch.personaltag.PersonalTagSelectActivity;
import com.baidu.appsearch.stubserver.PersonalTagHandler;
import com.baidu.appsearch.stubserver.StubServer;
import com.baidu.appsearch.util.serverconfig.CommonConfigManager;
import com.baidu.appsearch.myapp.helper.AppUpdater;
import com.baidu.sowhat.notifycation.NotifycationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * First-run tags, the file manager, the operate dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMoreJobsTest extends TestApp {

    @Test
    public void firstStartOffersTagsAndSendsTheChosenOne() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = null;
        // Other activities may start first. Each started intent is taken and dropped until the tag
        // page shows, for up to 300 rounds.
        for (int i = 0; i < 300 && next == null; i++) {
            idle(1);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null && started.getComponent().getClassName()
                    .equals(PersonalTagSelectActivity.class.getName())) {
                next = started;
            }
        }
        assertNotNull(next);
        PersonalTagSelectActivity select = Robolectric.buildActivity(PersonalTagSelectActivity.class, next)
                .setup().get();
        idle(5);
        RecyclerView tags = (RecyclerView) select.findViewById(R.id.tags_list);
        // The stub serves six tags. Tapping the second one must send "影音".
        assertEquals(6, tags.getAdapter().getItemCount());
        tags.getChildAt(1).findViewById(R.id.tag).performClick();
        select.findViewById(R.id.confirm).performClick();
        // Saved tags stay null on the stub handler until the confirm request arrives.
        for (int i = 0; i < 300 && PersonalTagHandler.getSavedTags() == null; i++) {
            idle(1);
        }
        assertEquals("影音", PersonalTagHandler.getSavedTags());
        assertTrue(select.isFinishing());
        // then the home screen (page 29) opens on its recommend tab
        Intent home = shadowOf(select).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("recommend", home.getStringExtra("page_key"));
    }

    @Test
    public void fileManagerListsADownloadedFile() throws Exception {
        // The download gets write permission, StatFs stats for "/" (2000000 blocks, 1000000 free
        // and available) and a connected Wi-Fi network before it starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats("/", 2000000, 1000000, 1000000);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        IDownloadManager dm = CoreInterface.getFactory().getDownloadManager();
        long id = dm.downloadWithPath(server.getAddress() + "/image/icon/com.example.files.png",
                "icon.png", "image/png", false);
        // Waits up to 300 rounds for the download to finish. The list check that follows fails if
        // it never did.
        for (int i = 0; i < 300 && dm.getDownloadInfoById(id).getState()
                != com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo.DownloadState.DOWNLOAD_FINISH; i++) {
            idle(1);
        }
        FileManageActivity files = Robolectric.buildActivity(FileManageActivity.class).setup().get();
        idle(5);
        RecyclerView list = (RecyclerView) files.findViewById(R.id.file_download_recycler_view);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void operateDialogLoadsTheUrlItsIntentNames() throws Exception {
        String url = server.getAddress() + "/web/operate.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OperateDialogActivity.class)
                .putExtra("load_url", url);
        OperateDialogActivity dialog = Robolectric.buildActivity(OperateDialogActivity.class, intent)
                .setup().get();
        idle(3);
        String loaded = shadowOf((WebView) dialog.findViewById(R.id.webview)).getLastLoadedUrl();
        // Only a prefix is required, so anything the dialog adds after the URL still passes.
        assertTrue(loaded, loaded.startsWith(url));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.webview_wrapper).getVisibility());
    }

    @Test
    public void configuredRecommendShowsAnUpdateNotice() throws Exception {
        final android.app.Application app = RuntimeEnvironment.getApplication();
        final String pkg = "com.example.chess";
        // A fake installed app at version 100. It borrows this app's own sourceDir so its path
        // exists.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 100;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = app.getApplicationInfo().sourceDir;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The package-added broadcast tells the app about the new install before the update check.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        idle(5);
        AppUpdater.getInstance(app).checkUpdate(true, true);
        // Waits until the update check has listed at least one updatable app.
        for (int i = 0; i < 300 && CoreInterface.getFactory().getAppManager().getUpDatebleAppList().isEmpty(); i++) {
            idle(1);
        }
        // the server's common config names the app to recommend for update
        server.register("appsrv/commonconf", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Request r) {
                // The icon URL is built from the request's base, so it points back at the same
                // stub server.
                return StubServer.ok(com.baidu.appsearch.stubserver.Json.obj("data",
                        com.baidu.appsearch.stubserver.Json.obj("recommend_update_list",
                                com.baidu.appsearch.stubserver.Json.arr(com.baidu.appsearch.stubserver.Json.obj(
                                        "package", pkg, "sname", "象棋", "title", "象棋有新版本",
                                        "subtitle", "新增残局", "update_rec_word", "建议升级", "icon", r.base + "/image/icon/" + pkg + ".png")))));
            }
        });
        // The config request is forced, so the newly registered answer is fetched.
        CommonConfigManager.getInstance(app).requestConfig(true);
        Intent notice = null;
        // Every started service is taken on each round. Only the one whose type is "appupdatenoti"
        // is kept.
        for (int i = 0; i < 300 && notice == null; i++) {
            idle(1);
            for (Intent started = shadowOf(app).getNextStartedService(); started != null;
                    started = shadowOf(app).getNextStartedService()) {
                if ("appupdatenoti".equals(started.getStringExtra("type"))) {
                    notice = started;
                }
            }
        }
        assertNotNull(notice);
        assertEquals("象棋有新版本", notice.getStringExtra("title"));
        // The app name travels as a CharSequence extra.
        assertEquals("象棋", String.valueOf(notice.getCharSequenceExtra("appname")));
        // the app's own service takes it and posts the notification with its own views
        assertNotNull(app.getPackageManager().resolveService(notice, 0));
        // handleIntent runs the service's work at once on this thread.
        Robolectric.buildIntentService(NotifycationService.class, notice).create().handleIntent();
        android.app.NotificationManager nm = (android.app.NotificationManager)
                app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted.
        assertEquals(1, shadowOf(nm).size());
        assertNotNull(shadowOf(nm).getAllNotifications().get(0).contentIntent);
        // Applying the remote views builds the notification's own layout, so its texts can be
        // read.
        View shown = shadowOf(nm).getAllNotifications().get(0).contentView.apply(app, new android.widget.FrameLayout(app));
        assertEquals("象棋有新版本", ((android.widget.TextView) shown.findViewById(R.id.title)).getText().toString());
        assertEquals("新增残局", ((android.widget.TextView) shown.findViewById(R.id.sub_title)).getText().toString());
    }

    @Test
    public void upgradeClearsTheOldNoticesAndKeepsTheNewVersion() throws Exception {
        // version 10 ran before; version 20 is installed now
        com.baidu.appsearch.config.properties.PropertyManager.getInstance(app, "downgradefile")
                .putValue("old_versioncode_key", 10);
        int current = 20;
        // The installed version code is raised to 20 in the package manager.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = current;
        android.app.NotificationManager nm = (android.app.NotificationManager)
                app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notice is posted first, so clearing it can be seen.
        nm.notify(7, new android.app.Notification());
        com.baidu.appsearch.upgrade.AdManager checker = new com.baidu.appsearch.upgrade.AdManager(app);
        checker.checkVersion();
        assertTrue(com.baidu.appsearch.upgrade.AdManager.isUpgrading);
        // The upgrade must clear every posted notice.
        assertEquals(0, shadowOf(nm).size());
        // The stored version must now be the installed 20, not the earlier 10.
        assertEquals(current, com.baidu.appsearch.config.properties.PropertyManager.getInstance(app, "downgradefile")
                .getValue("old_versioncode_key", 0));
    }
}
