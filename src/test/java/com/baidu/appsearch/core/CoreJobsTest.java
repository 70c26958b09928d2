package com.baidu.appsearch.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.baidu.appsearch.RecvHandleService;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.cardstore.commoncontainers.CommonListContainer;
import com.baidu.appsearch.cardstore.commoncontainers.MultiTabListContainer;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.fork.aidl.ServerBinder;
import com.baidu.appsearch.fork.host.api.CallService;
import com.baidu.appsearch.modulemng.AppsearchModuleManager;
import com.baidu.appsearch.myapp.helper.UpdateReceiver;
import com.baidu.appsearch.pulginapp.PluginDownloadActivity;
import com.baidu.appsearch.util.JumpDomainStore;
import com.baidu.appsearch.util.LinkPageType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Core: a page opened from a jump config, the background service on a network change, the api
 * binder answering a bound client, and the core service factories.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest extends TestApp {

    @Test
    public void jumpConfigOpensListPageWithFactoryCards() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("info_json", "{\"type\":1001,\"data\":{\"title\":\"游戏\","
                + "\"dataurl\":\"/naserver/home/list?tab=game\"}}");
        RoutInfo route = new RoutInfo(111);
        route.setBundle(bundle);
        CoreInterface.getFactory().getPageRouter().routTo(app, route);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(CommonActivity.class.getName(), intent.getComponent().getClassName());
        final CommonActivity activity = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        assertTrue(activity.container instanceof CommonListContainer);
        final CommonListContainer list = (CommonListContainer) activity.container;
        assertTrue(waitFor(null, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getData().size() > 0;
            }
        }));
        RecyclerView recycler = list.getCurrentRecyclerView();
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        assertTrue(recycler.getChildCount() > 0);
    }

    @Test
    public void firstTabSwitchReportsTheNewTabsList() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("info_json", "{\"type\":1002,\"data\":{\"f\":\"tabs\",\"index\":0,\"list\":["
                + "{\"type\":1001,\"data\":{\"title\":\"软件\",\"dataurl\":\"/naserver/home/list?tab=soft\"}},"
                + "{\"type\":1001,\"data\":{\"title\":\"游戏\",\"dataurl\":\"/naserver/home/list?tab=game\"}}]}}");
        RoutInfo route = new RoutInfo(111);
        route.setBundle(bundle);
        CoreInterface.getFactory().getPageRouter().routTo(app, route);
        final CommonActivity activity = Robolectric.buildActivity(CommonActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final MultiTabListContainer tabs = (MultiTabListContainer) activity.container;
        assertTrue(waitFor(activity.getWindow().getDecorView(), () -> tabs.getCurrentRecyclerView() != null));
        final RecyclerView[] reported = new RecyclerView[1];
        tabs.addRecyclerViewListener(view -> reported[0] = view);
        tabs.selectTab(1);
        idle(2);
        assertNotNull(tabs.getCurrentRecyclerView());
        assertSame(tabs.getCurrentRecyclerView(), reported[0]);
    }

    @Test
    public void checkedJumpWithoutHostStaysOffTheWhitelist() {
        JumpDomainStore.setDomains(app, "m.baidu.com");
        RoutInfo route = new RoutInfo(LinkPageType.WEB_WITH_GIFT_ICON);
        route.setUrl("file:///sdcard/page.html");
        route.setCheckDomin(true);
        assertFalse(CoreInterface.getFactory().getPageRouter().routTo(app, route));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pluginDownloadRouteStartsOnlyThePluginPage() {
        Bundle bundle = new Bundle();
        bundle.putString("package", "com.example.plugin.notes");
        RoutInfo route = new RoutInfo(LinkPageType.PLUGIN_DOWNLOAD_ACTIVITY);
        route.setTitle("笔记");
        route.setBundle(bundle);
        assertTrue(CoreInterface.getFactory().getPageRouter().routTo(app, route));
        assertEquals(PluginDownloadActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void listPageWithAutoRotateStaysOpenOnResume() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("info_json", "{\"type\":1001,\"data\":{\"title\":\"游戏\","
                + "\"dataurl\":\"/naserver/home/list?tab=game\"}}");
        RoutInfo route = new RoutInfo(111);
        route.setBundle(bundle);
        CoreInterface.getFactory().getPageRouter().routTo(app, route);
        ActivityController<CommonActivity> controller =
                Robolectric.buildActivity(CommonActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // auto-rotate on: the page asks for no fixed orientation, then the user comes back to it
        controller.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void networkChangeRunsBackgroundService() throws Exception {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(waitFor(null, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(app).peekNextStartedService();
                return next != null && BackgroundService.class.getName().equals(next.getComponent().getClassName());
            }
        }));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ConnectivityManager.CONNECTIVITY_ACTION, started.getAction());
        BackgroundService service = Robolectric.buildService(BackgroundService.class, started)
                .create().startCommand(0, 1).get();
        assertNotNull(service);
        // the network task waits 20 s on the main looper
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(21));
    }

    @Test
    public void changeToMobileDataWarnsWhileAppIsInUse() {
        Robolectric.buildActivity(Activity.class).create();
        // Robolectric's network is connected mobile data
        Robolectric.buildService(BackgroundService.class, new Intent(ConnectivityManager.CONNECTIVITY_ACTION))
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(21));
        assertTrue(ShadowToast.showedToast("当前使用移动网络，请注意流量消耗"));
    }

    @Test
    public void recvHandleServiceTakesUpdateBroadcasts() {
        Robolectric.buildService(RecvHandleService.class).create();
        boolean taken = false;
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(
                new Intent("com.baidu.appsearch.action.REFRESH"))) {
            taken |= receiver instanceof UpdateReceiver;
        }
        assertTrue(taken);
    }

    @Test
    public void boundClientGetsAnswerFromApiBinder() throws Exception {
        IBinder binder = Robolectric.buildService(CallService.class).create().get()
                .onBind(new Intent(app, CallService.class));
        ServerBinder client = ServerBinder.Stub.asInterface(binder);
        String uri = "fork://" + app.getPackageName() + "/appsettings/";
        assertEquals(0, new JSONObject(client.sendBundle(call(uri + "putBoolean", "1"), null)
                .getString("result")).getInt("err_code"));
        JSONObject answer = new JSONObject(client.sendBundle(call(uri + "getBoolean", "0"), null)
                .getString("result"));
        assertEquals(0, answer.getInt("err_code"));
        assertEquals("1", answer.getJSONObject("result").getString("api_test_key"));
    }

    private static Bundle call(String uri, String value) {
        Bundle params = new Bundle();
        params.putString("key", "api_test_key");
        params.putString("value", value);
        Bundle call = new Bundle();
        call.putString("uri", uri);
        call.putString("action", "callDirect");
        call.putBundle("params", params);
        return call;
    }

    @Test
    public void coreFactoriesAnswer() {
        CoreInterface core = (CoreInterface) CoreInterface.getFactory();
        assertTrue(core.getAppSearchModulesMng() instanceof AppsearchModuleManager);
        assertNotNull(core.getCommonTools());
        assertNotNull(core.getPushManager());
        assertNotNull(core.getPluginManager());
        assertNotNull(core.getAppManager());
        core.getDefaultAppSettings().putInt("core_test_key", 7);
        assertEquals(7, core.getDefaultAppSettings().getInt("core_test_key", 0));
    }

    @Test
    public void commonActivityClosesWithoutUsablePageInfo() {
        for (String json : new String[] {"{not json", "{\"type\":99999,\"data\":{}}"}) {
            Intent intent = new Intent(app, CommonActivity.class);
            intent.putExtra("info_json", json);
            CommonActivity activity = Robolectric.buildActivity(CommonActivity.class, intent).create().get();
            assertTrue(json, activity.isFinishing());
            assertEquals(null, activity.container);
        }
    }

    @Test
    public void apiBinderLeavesUnknownApisUnanswered() throws Exception {
        IBinder binder = Robolectric.buildService(CallService.class).create().get()
                .onBind(new Intent(app, CallService.class));
        ServerBinder client = ServerBinder.Stub.asInterface(binder);
        assertEquals(null, client.sendBundle(call("fork://" + app.getPackageName() + "/appsettings/nosuch", "1"), null));
        Bundle has = call("fork://" + app.getPackageName() + "/appsettings/getTheme", "1");
        has.putString("action", "hasApi");
        assertTrue(new JSONObject(client.sendBundle(has, null).getString("result")).getBoolean("result"));
    }
}
