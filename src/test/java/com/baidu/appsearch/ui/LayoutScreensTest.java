package com.baidu.appsearch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.R;
import com.baidu.appsearch.SettingsPageActivity;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.appcontent.AppDeveloperActivity;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.appdetail.infos.DeveloperInfo;
import com.baidu.appsearch.cardstore.util.PublisherUtils;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.core.card.base.BaseViewHolder;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.IDownloadManager;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.distribute.container.AppDetailLauncher;
import com.baidu.appsearch.gift.GiftDetailActivity;
import com.baidu.appsearch.gift.GiftInfo;
import com.baidu.appsearch.login.LoginManager;
import com.baidu.appsearch.myapp.PatchUpdateTest;
import com.baidu.appsearch.stubserver.Json;
import com.baidu.appsearch.util.StorageUtils;
import com.baidu.plugin.hostdemo.TestGPTActivity;
import com.baidu.sowhat.clientupdate.ShowClientUpdateDialogActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Screens whose layouts were empty: the rank pages (2045 tabs of 2046 lists), the developer page
 * (route 96), the plugin test page (route 100), the download centre's delete confirmation, the
 * personal centre's settings row; and screens whose texts overlapped, laid out at 1080x1920.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutScreensTest extends TestApp {

    /**
     * Routes through the page router, takes the activity it started and builds it through setup;
     * fails when the route started nothing.
     */
    private Activity open(RoutInfo route) {
        CoreInterface.getFactory().getPageRouter().routTo(app, route);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        try {
            // The activity class comes from the started intent's component, so any route can be
            // opened without naming its activity.
            return Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into a test failure.
            throw new AssertionError(e);
        }
    }

    @Test
    public void rankTabsShowRankListWithEndFooter() throws Exception {
        Bundle bundle = new Bundle();
        // A 2045 page holding two 2046 lists; each list's dataurl is a path on the stub server.
        bundle.putString("info_json", "{\"type\":2045,\"data\":{\"title\":\"排行\",\"list\":["
                + "{\"type\":2046,\"data\":{\"title\":\"热门榜\",\"dataurl\":\"/naserver/home/list?tab=game\"}},"
                + "{\"type\":2046,\"data\":{\"title\":\"新品榜\",\"dataurl\":\"/naserver/home/list?tab=recommend\"}}]}}");
        RoutInfo route = new RoutInfo(111);
        route.setBundle(bundle);
        Activity activity = open(route);
        final View root = activity.getWindow().getDecorView();
        assertTrue(root.findViewById(CardStoreResources.Ids.indicator).isShown());
        // More than one row and a tip_msg view mean a list loaded and its end footer was added.
        assertTrue(waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View list = root.findViewById(CardStoreResources.Ids.recyclerview);
                return showsText(root, "热门榜") && showsText(root, "新品榜") && list instanceof RecyclerView
                        && ((RecyclerView) list).getChildCount() > 1
                        && root.findViewById(CardStoreResources.Id.tip_msg) != null;
            }
        }));
        assertControlsShow(root);
    }

    @Test
    public void developerPageShowsDeveloperAndItsList() throws Exception {
        // devid "dev1" picks the catalogue apps to expect; the negative check catches another
        // developer's app.
        DeveloperInfo developer = new DeveloperInfo();
        developer.devid = "dev1";
        developer.devname = "示例工作室";
        developer.devscore = "4";
        developer.devlevel = 2;
        Bundle bundle = new Bundle();
        bundle.putSerializable("dev_info", developer);
        RoutInfo route = new RoutInfo(96);
        route.setBundle(bundle);
        Activity activity = open(route);
        assertTrue(activity instanceof AppDeveloperActivity);
        final View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // dev1's catalogue apps, and not another developer's
                return showsText(root, "示例工作室") && showsText(root, "随手记事")
                        && showsText(root, "文件管家") && !showsText(root, "光影相机");
            }
        }));
        assertControlsShow(root);
    }

    @Test
    public void pluginTestPageListsScannedPlugin() throws Exception {
        // listFiles returns null when the stubs directory is missing, and apks[0] then fails with
        // NullPointerException; Files.copy without options throws if the file is already in the
        // scanned directory.
        File dir = new File(StorageUtils.getExternalStorageDir(), "/baidu_plugin_test");
        dir.mkdirs();
        File[] apks = new File("stubs/server/plugins").listFiles();
        Files.copy(apks[0].toPath(), new File(dir, apks[0].getName()).toPath());
        // The listed name is expected to be the file name without ".apk", e.g. "x.apk" gives "x".
        final String pkg = apks[0].getName().replaceAll("\\.apk$", "");
        Activity activity = open(new RoutInfo(100));
        assertTrue(activity instanceof TestGPTActivity);
        final View root = activity.getWindow().getDecorView();
        assertTrue(showsText(root, "扫描加载"));
        // findButton returns null when no Button has exactly this text, and the click then fails
        // with NullPointerException.
        findButton(root, "扫描加载").performClick();
        assertTrue(waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showsText(root, pkg) && findList(root).getChildCount() > 0;
            }
        }));
    }

    @Test
    public void downloadCentreDeleteAsksWithCheckbox() throws Exception {
        // Storage permission and StatFs figures (2000000 blocks, 1000000 free and available) let
        // the download start.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats("/", 2000000, 1000000, 1000000);
        IDownloadManager dm = CoreInterface.getFactory().getDownloadManager();
        final SrvAppInfo info = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(null, new JSONObject(Json.write(
                server.catalogue.appJson(server.catalogue.findApp("com.example.racer"), server.getAddress()))));
        // Paused right after starting, so the download centre shows a row that never completes.
        dm.pause(dm.downloadApp(info));
        Activity activity = open(new RoutInfo(37));
        final View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View clean = root.findViewById(AppResources.Id.title_action2);
                return showsText(root, info.getSname()) && clean != null && clean.isShown();
            }
        }));
        // title_action2 switches the list to the mode where deletebtn appears.
        root.findViewById(AppResources.Id.title_action2).performClick();
        final View[] delete = new View[1];
        assertTrue(waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                delete[0] = root.findViewById(AppResources.Id.deletebtn);
                return delete[0] != null && delete[0].isShown();
            }
        }));
        // the device has been up a while: the throttled button takes the tap
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        delete[0].performClick();
        // Lets the confirmation dialog come up before it is read.
        idle(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        View box = dialog.getWindow().getDecorView();
        TextCheckBox checkBox = (TextCheckBox) box.findViewById(AppResources.Id.checkbox);
        assertTrue(checkBox.isShown());
        assertTrue(showsText(box, app.getString(AppResources.String.download_delete_dialog_show_tip)));
        // The "also delete" box starts unchecked.
        assertFalse(checkBox.isChecked());
    }

    @Test
    public void personalCentreSettingsRowShowsItsWordAndOpensSettings() throws Exception {
        // A 27003 page built straight through CommonActivity, without the router.
        Intent intent = new Intent(app, CommonActivity.class)
                .putExtra("info_json", "{\"type\":27003,\"data\":{\"title\":\"我的\"}}");
        Activity activity = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        idle(5);
        View root = activity.getWindow().getDecorView();
        assertTrue(showsText(root, "设置"));
        // This id comes from the SSO library's ResourceIds, not from the app's R.
        root.findViewById(com.baidu.sumeru.sso.plus.ResourceIds.ViewIds.personal_setting).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(SettingsPageActivity.class.getName(), settings.getComponent().getClassName());
        // The settings page must also build through setup without throwing.
        assertNotNull(Robolectric.buildActivity(SettingsPageActivity.class, settings).setup().get());
    }

    /**
     * w360dp at xxhdpi (3x) gives 1080x1920 pixels; native graphics make text measurement and
     * layout heights real.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailPageShowsItsControlsAndUnfoldsItsIntro() throws Exception {
        SrvAppInfo info = new SrvAppInfo();
        info.setPackageName("com.example.notes");
        info.setDocid("1001");
        // launchFromApp starts the detail activity; the next started intent is the one built.
        AppDetailLauncher.launchFromApp(app, info);
        final View root = Robolectric.buildActivity(CommonActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        assertTrue(waitFor(root, () -> showsText(root, "轻便的记事本") && showsText(root, "问题反馈")));
        final TextView intro = (TextView) root.findViewById(R.id.content_collapse);
        final View expandable = root.findViewById(R.id.exbandable);
        final View expand = root.findViewById(R.id.exbandable_btn_view);
        assertControlsShow(root);
        // folded, the intro shows its first lines and the word 展开
        assertTrue(expandable.getHeight() > 0 && expandable.getHeight() < intro.getLayout().getHeight());
        assertTrue(showsText(expand, "展开"));
        expand.performClick();
        // Runs a second of main-looper time so the unfold completes.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Unfolded: the button is gone, the whole text fits the view, the view fits its container,
        // and the "2.3.1" text shows.
        assertTrue(waitFor(root, () -> !expand.isShown() && intro.getLayout().getHeight() <= intro.getHeight()
                && intro.getBottom() <= expandable.getHeight() && showsText(intro, "2.3.1")));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedPostCardShowsItsControlsAndItsFeedbackOpener() throws Exception {
        Bundle bundle = new Bundle();
        // A 26000 feed whose posts come from the stub server's trend list.
        bundle.putString("info_json", "{\"type\":26000,\"data\":{\"data_url\":\"/naserver/trend/list\"}}");
        RoutInfo route = new RoutInfo(111);
        route.setBundle(bundle);
        final View feed = open(route).getWindow().getDecorView();
        final RecyclerView list = (RecyclerView) feed.findViewById(R.id.recyclerview);
        final View[] card = new View[1];
        // the text-or-images post card (18003), scrolled onto the 1080x1920 screen
        assertTrue(waitFor(feed, () -> {
            // Stops at the first child whose holder is type 18003; once found, card[0] stays set
            // across later waitFor rounds.
            for (int c = 0; c < list.getChildCount() && card[0] == null; c++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(c));
                card[0] = holder instanceof BaseViewHolder && ((BaseViewHolder) holder).type() == 18003 ? list.getChildAt(c) : null;
            }
            // and its like icon's animation loaded
            return card[0] != null && ((ImageView) card[0].findViewById(R.id.like_icon)).getDrawable() != null;
        }));
        // Scrolls the card into view, then lays the feed out at exactly 1080x1920 so the card's
        // position is final.
        list.scrollToPosition(list.getChildAdapterPosition(card[0]));
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 1920);
        View feedback = card[0].findViewById(R.id.feed_common_action_feedback);
        // True only when some part of the feedback opener is on screen.
        assertTrue(feedback.getGlobalVisibleRect(new Rect()));
        assertControlsShow(list);
        // its feedback opener, tapped, shows the popup with the six reasons
        feedback.performClick();
        idle(2);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        for (String reason : new String[] {"内容低俗", "广告推广", "标题党", "重复发帖", "与小组无关", "内容过时"}) {
            assertTrue(reason, showsText(popup.getContentView(), reason));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screensShowTheirTextsWholeAndApart() throws Exception {
        // Gives the updates tab a row to check.
        PatchUpdateTest.installOldAndCheck(server, app);
        IDownloadManager dm = CoreInterface.getFactory().getDownloadManager();
        dm.pause(dm.downloadApp(CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(null, new JSONObject(Json.write(
                server.catalogue.appJson(server.catalogue.findApp("com.example.racer"), server.getAddress()))))));
        // open takes the next started activity, so starts queued earlier must be cleared or it
        // would build one of those.
        shadowOf(app).clearNextStartedActivities();
        // the download centre (title bar, section header, row), then its updates tab
        final View centre = open(new RoutInfo(37)).getWindow().getDecorView();
        assertTrue(waitFor(centre, () -> showsText(centre, "极速飞车")));
        assertApart(centre, false, text(centre, "游戏管理"), centre.findViewById(R.id.downloading_title),
                centre.findViewById(R.id.title_action2), centre.findViewById(R.id.downloading_title_action), text(centre, "极速飞车"));
        ((ViewPager) centre.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        final View updates = centre.findViewById(R.id.update_root_view);
        assertTrue(waitFor(centre, () -> updates.findViewById(R.id.downloading_title) != null));
        assertApart(centre, false, updates.findViewById(R.id.downloading_title), updates.findViewById(R.id.downloading_title_action),
                updates.findViewById(R.id.appitem_title), updates.findViewById(R.id.updateall_info_btn));
        // the message centre's rows
        handAccount();
        LoginManager.getInstance(app).login();
        RoutInfo route = new RoutInfo(89);
        route.setBundleJsonStr("{\"page\":{\"type\":1003,\"data\":{\"list\":[{\"type\":2004,\"data\":{\"title\":\"消息中心\"}},"
                + "{\"type\":27002,\"data\":{\"title\":\"消息\",\"dataurl\":\"/naserver/usercenter/message?api_ver=1\"}}]}}}");
        final View messages = open(route).getWindow().getDecorView();
        assertTrue(waitFor(messages, () -> messages.findViewById(R.id.msg_post_name) != null));
        assertApart(messages, false, text(messages, "消息中心"), messages.findViewById(R.id.msg_user_name),
                messages.findViewById(R.id.msg_post_icon), messages.findViewById(R.id.msg_post_name));
        LoginManager.getInstance(app).logout();
        // the group page: one copy of the group's name
        PublisherUtils.openCommunity(app, "3001", "community");
        final View group = Robolectric.buildActivity(CommonActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        assertTrue(waitFor(group, () -> showsText(group, "交流改装与赛道心得")));
        // With the collapsing toolbar's own title off, the group's name is drawn once only.
        assertFalse(((CollapsingToolbarLayout) group.findViewById(R.id.layout_collapsing_toolbar)).isTitleEnabled());
        assertApart(group, false, group.findViewById(R.id.iv_back_expand), group.findViewById(R.id.tv_top_title),
                group.findViewById(R.id.tv_group_title), group.findViewById(R.id.tv_group_info), group.findViewById(R.id.focus_view));
        // the gift page
        GiftInfo gift = new GiftInfo();
        gift.giftId = "2001";
        GiftDetailActivity.start(app, gift, 1);
        final View giftPage = Robolectric.buildActivity(GiftDetailActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        assertTrue(waitFor(giftPage, () -> showsText(giftPage, "新手礼包")));
        assertApart(giftPage, false, giftPage.findViewById(R.id.gift_detail_app_icon), giftPage.findViewById(R.id.gift_item_action),
                giftPage.findViewById(R.id.gift_item_title), giftPage.findViewById(R.id.gift_item_status));
        // the client update dialog
        Robolectric.buildActivity(SettingsPageActivity.class).setup().get().findViewById(R.id.check_update_key).performClick();
        final Intent[] shown = new Intent[1];
        // Takes started intents until the update dialog's; any other started activity is dropped.
        assertTrue(waitFor(null, () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && ShowClientUpdateDialogActivity.class.getName().equals(next.getComponent().getClassName())) {
                shown[0] = next;
            }
            return shown[0] != null;
        }));
        View dialog = Robolectric.buildActivity(ShowClientUpdateDialogActivity.class, shown[0]).setup().get().getWindow().getDecorView();
        // dialog=true measures at most the screen, so the dialog keeps its own size.
        assertApart(dialog, true, dialog.findViewById(R.id.update_des), dialog.findViewById(R.id.btn_cancel),
                dialog.findViewById(R.id.btn_ok));
    }

    /** Lays the screen out at 1080x1920 (a dialog at most that) and checks each view whole on it, its words too, and apart. */
    private static void assertApart(View root, boolean dialog, View... views) {
        // A screen fills 1080x1920 exactly; a dialog wraps its content up to that.
        int mode = dialog ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY;
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, mode), View.MeasureSpec.makeMeasureSpec(1920, mode));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Rect[] shown = new Rect[views.length];
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            // Starts as the view's own box, then walks up: each step adds the view's offset less
            // the parent's scroll and clips to the parent, e.g. left 100 in a parent scrolled by
            // 40 gives 60.
            shown[i] = new Rect(0, 0, view.getWidth(), view.getHeight());
            for (View v = view; v != root; v = (View) v.getParent()) {
                ViewGroup parent = (ViewGroup) v.getParent();
                shown[i].offset(v.getLeft() - parent.getScrollX(), v.getTop() - parent.getScrollY());
                // intersect leaves the rect unchanged when there is no overlap, so it is emptied
                // explicitly.
                if (!shown[i].intersect(0, 0, parent.getWidth(), parent.getHeight())) {
                    shown[i].setEmpty();
                }
            }
            // A view without an id must be a TextView, as text() returns, or the cast fails; a
            // null view fails here with NullPointerException rather than a named assertion.
            String name = view.getId() == View.NO_ID ? String.valueOf(((TextView) view).getText())
                    : view.getResources().getResourceEntryName(view.getId());
            // Whole means no ancestor cut it: the clipped box is still the view's full size.
            assertTrue(name, view.isShown() && !shown[i].isEmpty()
                    && shown[i].width() == view.getWidth() && shown[i].height() == view.getHeight());
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                // measureText takes the text as one line, so text wider than its content box fails
                // even if it would wrap.
                assertTrue(name, text.getPaint().measureText(text.getText().toString())
                        <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight());
            }
            // Checks against every earlier view; Rect.intersects needs a positive-area overlap, so
            // views sharing an edge pass.
            for (int j = 0; j < i; j++) {
                assertFalse(name, Rect.intersects(shown[i], shown[j]));
            }
        }
        // The whole laid-out screen's controls must also show something.
        assertControlsShow(root);
    }

    /**
     * Fails when a shown control (a view with a click listener) on the laid-out screen has no size, or shows
     * no word, hint, image, background, drawing of its own or shown child that does.
     */
    public static void assertControlsShow(View root) {
        java.util.List<String> blind = new java.util.ArrayList<String>();
        controls(root, blind);
        assertTrue("controls that show nothing: " + blind, blind.isEmpty());
    }

    private static void controls(View view, java.util.List<String> blind) {
        boolean onScreen = view.getGlobalVisibleRect(new Rect());
        // Hidden views and sized views off screen are skipped; a zero-size view is still checked,
        // so a zero-size control is reported.
        if (!view.isShown() || !onScreen && view.getWidth() > 0 && view.getHeight() > 0) {
            return;
        }
        // A clickable view counts as blind when it is not on screen (here only with zero size) or
        // shows nothing.
        if (view.hasOnClickListeners() && (!onScreen || !showsSomething(view))) {
            String name = view.getClass().getName() + "#" + view.getId();
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (android.content.res.Resources.NotFoundException e) {
                // no id, or one the code set (a screenshot's index)
            }
            blind.add(name);
        }
        // Children are still walked when their parent was reported.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            controls(((ViewGroup) view).getChildAt(i), blind);
        }
    }

    private static boolean showsSomething(View view) {
        // Zero size, hidden or fully transparent shows nothing, whatever it holds.
        if (view.getWidth() == 0 || view.getHeight() == 0 || !view.isShown() || view.getAlpha() == 0) {
            return false;
        }
        if (shows(view.getBackground())) {
            return true;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            for (android.graphics.drawable.Drawable drawable : text.getCompoundDrawables()) {
                if (shows(drawable)) {
                    return true;
                }
            }
            // Non-blank text counts; a hint counts only when the text is empty, so "  " fails both
            // tests.
            if (text.getText().toString().trim().length() > 0
                    || text.getText().length() == 0 && text.getHint() != null && text.getHint().length() > 0) {
                return true;
            }
        }
        if (view instanceof android.widget.ImageView && shows(((android.widget.ImageView) view).getDrawable())) {
            return true;
        }
        // A control counts as showing something when any of its children does.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsSomething(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        // Walks up the app's own classes to the first android.* class; any of them declaring
        // onDraw(Canvas) counts as drawing. Every View reaches android.view.View, so the walk ends
        // there.
        for (Class<?> c = view.getClass(); !c.getName().startsWith("android."); c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod("onDraw", android.graphics.Canvas.class);
                return true;
            } catch (NoSuchMethodException e) {
                // not this class
            }
        }
        return false;
    }

    private static boolean shows(android.graphics.drawable.Drawable drawable) {
        // getCurrent gives the drawable for the current state, e.g. of a selector.
        android.graphics.drawable.Drawable current = drawable == null ? null : drawable.getCurrent();
        // A colour shows only when its alpha is above zero.
        if (current instanceof android.graphics.drawable.ColorDrawable) {
            return ((android.graphics.drawable.ColorDrawable) current).getAlpha() > 0;
        }
        // Robolectric's legacy graphics give an image no alpha: only a colour's alpha tells
        return current != null && current.getIntrinsicWidth() != 0 && current.getIntrinsicHeight() != 0;
    }

    /**
     * Depth first, returns the first shown TextView whose whole text equals the given text, or
     * null.
     */
    private static TextView text(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(String.valueOf(((TextView) view).getText()))) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Matches a Button's whole text exactly, whether or not it is shown.
     */
    private static View findButton(View view, String text) {
        if (view instanceof android.widget.Button
                && text.equals(String.valueOf(((android.widget.Button) view).getText()))) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findButton(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ListView findList(View root) {
        // Null when the page has no android.R.id.list view.
        return (ListView) root.findViewById(android.R.id.list);
    }
}
