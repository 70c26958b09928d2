package com.baidu.appsearch.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.appsearch.HomeTabHost;
import com.baidu.appsearch.MainActivity;
import com.baidu.appsearch.R;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.CardFactoryWrapper;
import com.baidu.appsearch.core.card.base.view.HeaderFooterAdapter;
import com.baidu.appsearch.core.card.base.view.XRecyclerView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.login.LoginManager;
import com.baidu.appsearch.stubserver.Json;
import com.baidu.appsearch.stubserver.StubServer;
import com.baidu.appsearch.ui.LayoutScreensTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * A message the push stand-in delivers is shown as a notification (a tap opens its
 * page; a light-up one that comes while the screen is off shows when it comes on); for a
 * signed-in user the personal centre shows the server's unread count and the message centre page
 * lists the server's messages, and one is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndMessageCenterTest extends TestApp {

    @After
    public void logout() {
        LoginManager.getInstance(app).logout();
    }

    /** As the push stand-in hands a message to the app's push receiver. */
    private static void deliver(Application app, String message) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(app.getPackageName());
        intent.putExtra("method", "method_message");
        intent.putExtra("msg_id", "m1");
        intent.putExtra("message_string", message);
        app.sendBroadcast(intent);
    }

    private static void forgetInstance(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static final String RECOMMEND = "{\"msgtype\":22,\"nettype\":22,\"pagetype\":20,"
            + "\"title\":\"新游推荐\",\"content\":\"本周最热的游戏\",\"name\":\"推荐\"}";

    @Test
    public void deliveredPushShowsNotification() throws Exception {
        deliver(app, RECOMMEND);
        final ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(null, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notifications.size() > 0;
            }
        });
        List<Notification> shown = notifications.getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("新游推荐", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("本周最热的游戏", shown.get(0).extras.getString(Notification.EXTRA_TEXT));

        // A tap on it opens page 20: the home screen on the 我的 tab.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        Robolectric.buildIntentService(PushHandlerService.class, tap).create().handleIntent();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        final HomeTabHost tabs = (HomeTabHost) main.findViewById(R.id.main_activity_tab_host_id);
        assertTrue(waitFor(null, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getViewTab3() != null;
            }
        }));
        assertEquals("personal", tabs.getCurrentTabInfo().key);
    }

    @Test
    public void lightUpPushWhileScreenIsOffShowsWhenItComesOn() throws Exception {
        // Robolectric keeps static fields while each test has a new app: the local broadcasts and
        // the push registration after launch start anew with this one, as in a new process.
        forgetInstance(LocalBroadcastManager.class, "mInstance");
        forgetInstance(PushRegisterManager.class, "sInstance");
        PushRegisterManager.getInstance(app);
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIsInteractive(false);
        deliver(app, RECOMMEND.replace("{", "{\"islightup\":1,"));
        final File cache = new File(app.getFilesDir(), "pushmsg");
        assertTrue(waitFor(null, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cache.list() != null && cache.list().length > 0;
            }
        }));
        final ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(0, notifications.size());
        shadowOf(power).setIsInteractive(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(waitFor(null, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notifications.size() > 0;
            }
        }));
        assertEquals("新游推荐", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void gameAppPushShowsNotification() throws Exception {
        // nettype 25 is read by the games module's push factory, registered at the app's start
        JSONObject game = new JSONObject(Json.write(server.catalogue.appJson(
                server.catalogue.findApp("com.example.chess"), server.getAddress())));
        deliver(app, game.put("msgtype", 22).put("nettype", 25).put("title", "象棋上线").put("content", "来下一盘").toString());
        final ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(null, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notifications.size() > 0;
            }
        });
        assertEquals(1, notifications.size());
        assertEquals("象棋上线", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void gameOrderPushNamingNoAppIsDroppedQuietly() throws Exception {
        // nettype 27 (a booked game is out) whose payload names no app, then an ordinary push
        deliver(app, "{\"msgtype\":22,\"nettype\":27,\"title\":\"预约上线\",\"content\":\"快去下载\"}");
        deliver(app, RECOMMEND);
        final ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(null, () -> notifications.size() > 0);
        assertEquals(1, notifications.size());
        assertEquals("新游推荐", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void appPushStartsItsDownload() throws Exception {
        // An app push (msgtype 7) with the size as the server writes it ("2.3M").
        Map<String, String> chess = server.catalogue.findApp("com.example.chess");
        deliver(app, new JSONObject().put("msgtype", 7).put("sname", chess.get("name"))
                .put("packagename", "com.example.chess").put("versioncode", Integer.parseInt(chess.get("versioncode")))
                .put("versionname", chess.get("versionname"))
                .put("downurl", server.getAddress() + "/download/com.example.chess.apk")
                .put("iconurl", server.getAddress() + "/image/icon/com.example.chess.png")
                .put("signmd5", "0123456789abcdef").put("tj", "push").put("updatetime", "2026-12-01")
                .put("size", new JSONObject(Json.write(server.catalogue.appJson(chess, server.getAddress()))).getString("size"))
                .toString());
        assertTrue(waitFor(null, () -> ("开始下载 " + chess.get("name")).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
    }

    @Test
    public void richAndPicturePushesShowTheirViews() throws Exception {
        // A rich push (msgtype 26) with a button, and a recommendation with the server's picture.
        deliver(app, "{\"msgtype\":26,\"title\":\"今日精选\",\"content\":\"三款新游上线\","
                + "\"jump\":{\"button_text\":\"去看看\",\"button_bg_color\":\"#3388ff\",\"jump\":{\"type\":20}}}");
        deliver(app, "{\"msgtype\":22,\"nettype\":22,\"pagetype\":20,\"title\":\"赛车新作\",\"content\":\"极速狂飙\","
                + "\"picurl1\":\"" + server.getAddress() + "/image/icon/com.example.racer.png\"}");
        final ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(null, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notifications.size() == 2;
            }
        });
        assertEquals(2, notifications.size());
        String shown = "";
        for (Notification n : notifications.getAllNotifications()) {
            RemoteViews views = n.bigContentView != null ? n.bigContentView : n.contentView;
            shown += texts(views.apply(app, new android.widget.FrameLayout(app)));
        }
        assertTrue(shown, shown.contains("今日精选") && shown.contains("三款新游上线") && shown.contains("去看看"));
        assertTrue(shown, shown.contains("赛车新作") && shown.contains("极速狂飙"));
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        String all = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all += texts(((ViewGroup) view).getChildAt(i));
            }
        }
        return all;
    }

    @Test
    public void badOrUnwantedMessagesAreDropped() throws Exception {
        deliver(app, "not json");
        deliver(app, "{\"msgtype\":22,\"nettype\":0,\"title\":\"无人认领\"}");
        // The user turned recommendation tips off.
        CoreInterface.getFactory().getAppSettings("settings_preference")
                .putBoolean("is_enable_recommend_conten_tip", false);
        deliver(app, RECOMMEND);
        idle(10);
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        CoreInterface.getFactory().getAppSettings("settings_preference")
                .putBoolean("is_enable_recommend_conten_tip", true);
    }

    @Test
    public void noCountWhenSignedOutOrServerDown() throws Exception {
        Intent centre = new Intent(app, CommonActivity.class)
                .putExtra("info_json", "{\"type\":27003,\"data\":{\"title\":\"我的\"}}");
        // Signed out: the count is not asked for.
        ActivityController<CommonActivity> controller = Robolectric.buildActivity(CommonActivity.class, centre).setup();
        TextView badge = (TextView) controller.get().findViewById(R.id.download_tips);
        assertEquals(View.GONE, badge.getVisibility());
        // Signed in, server down: the badge stays hidden.
        server.stop();
        server = StubServer.start(0); // nothing listens at the address the app knows
        handAccount();
        LoginManager.getInstance(app).login();
        Thread.sleep(600); // the centre refreshes its user at most every 500 ms
        controller.pause().resume();
        idle(20);
        assertTrue(LoginManager.getInstance(app).isLoggedIn());
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void messageCentreShowsServerMessagesAndCount() throws Exception {
        final int count = server.catalogue.comments.size();
        assertTrue(count > 0);
        handAccount();
        LoginManager.getInstance(app).login();

        // The personal centre shows the unread count beside its message entry.
        Intent centre = new Intent(app, CommonActivity.class)
                .putExtra("info_json", "{\"type\":27003,\"data\":{\"title\":\"我的\"}}");
        ActivityController<CommonActivity> controller = Robolectric.buildActivity(CommonActivity.class, centre).setup();
        final TextView badge = (TextView) controller.get().findViewById(R.id.download_tips);
        waitFor(null, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(String.valueOf(count), badge.getText().toString());

        // The message centre page (as the personal centre's message entry routes it: page 89).
        RoutInfo page = new RoutInfo(89);
        page.setBundleJsonStr("{\"page\":{\"type\":1003,\"data\":{\"list\":[{\"type\":2004,\"data\":{\"title\":\"消息中心\"}},"
                + "{\"type\":27002,\"data\":{\"title\":\"消息\",\"dataurl\":\"/naserver/usercenter/message?api_ver=1\"}}]}}}");
        CoreInterface.getFactory().getPageRouter().routTo(controller.get(), page);
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        Activity messages = Robolectric.buildActivity(CommonActivity.class, opened).setup().get();
        final View root = messages.getWindow().getDecorView();
        waitFor(null, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded(root) >= count;
            }
        });
        assertEquals(count, loaded(root));
        assertTrue(waitFor(root, () -> true)); // laid out
        LayoutScreensTest.assertControlsShow(root);
        // Newest first: the first card is the last comment's author.
        TextView firstUser = (TextView) findList(root).findViewById(R.id.msg_user_name);
        assertEquals(server.catalogue.comments.get(count - 1).get("user"), firstUser.getText().toString());
        // This year's messages show their time too, without the year.
        assertFalse(((TextView) findList(root).findViewById(R.id.msg_date)).getText().toString().isEmpty());

        // A long press on the first message and the dialog's confirm delete it on the server.
        View card = firstUser;
        while (card.getParent() != findList(root)) {
            card = (View) card.getParent();
        }
        card.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.libui_ok).performClick();
        waitFor(null, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded(root) == count - 1;
            }
        });
        assertEquals(count - 1, loaded(root));
        try (InputStream in = new URL(server.getAddress() + "/naserver/usercenter/message").openStream()) {
            String list = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertFalse(list.contains("\"msg_id\":\"" + server.catalogue.comments.get(count - 1).get("id") + "\""));
        }
    }

    /** A message card that hid an empty comment shows the like hint when bound next to a like. */
    @Test
    public void reusedMessageCardShowsLikeHint() throws Exception {
        Activity centre = Robolectric.buildActivity(Activity.class).setup().get();
        BaseCardCreator card = CardFactoryWrapper.getInstance().getCreatorByViewType(17006);
        card.setContext(centre);
        card.setActivity(centre);
        View view = card.createView(centre, LayoutInflater.from(centre), null, null, null);
        card.onBindView(CardFactoryWrapper.getInstance().parseItemFromJson(new JSONObject(
                "{\"datatype\":17006,\"msg_id\":\"m1\",\"msg_type\":5,\"comment_info\":{\"text\":\"\"}}"), null), 0);
        card.onBindView(CardFactoryWrapper.getInstance().parseItemFromJson(new JSONObject(
                "{\"datatype\":17006,\"msg_id\":\"m2\",\"msg_type\":4}"), null), 1);
        TextView content = (TextView) view.findViewById(R.id.msg_content);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(app.getString(R.string.msg_like_post), content.getText().toString());
    }

    /** Messages in the message centre's list (its adapter without header and footer). */
    private static int loaded(View root) {
        XRecyclerView list = findList(root);
        return list == null || list.getAdapter() == null ? -1
                : ((HeaderFooterAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    private static XRecyclerView findList(View view) {
        if (view instanceof XRecyclerView) {
            return (XRecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                XRecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
