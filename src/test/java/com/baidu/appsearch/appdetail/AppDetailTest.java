package com.baidu.appsearch.appdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.appsearch.AppDetailShotViewActivity;
import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.appcontent.DetailsMoreVersionActivity;
import com.baidu.appsearch.appcontent.DetailsPermissionActivity;
import com.baidu.appsearch.cardstore.appdetail.infos.comment.CommentData;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.R;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.core.card.base.BaseListAdapter;
import com.baidu.appsearch.core.card.base.BaseViewHolder;
import com.baidu.appsearch.core.card.base.view.HeaderFooterAdapter;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.IDownloadManager;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.distribute.container.AppDetailLauncher;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.LoadingTrigger;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.CommentRequestor;
import com.baidu.appsearch.stubserver.Json;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The app detail page of a catalogue app, its screenshots viewer, a posted comment listed on it, its
 * entries to the app's versions and permissions, and its bottom bar's download button, which
 * downloads the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDetailTest extends TestApp {

    @Test
    public void detailShowsCatalogueInfoAndPostedComment() throws Exception {
        CommentData comment = new CommentData();
        comment.content = "提醒功能很好用";
        comment.score = 8;
        comment.docId = "1001";
        comment.packageId = "1001";
        comment.packageName = "com.example.notes";
        final CommentRequestor post = new CommentRequestor(app, comment);
        final boolean[] done = new boolean[2];
        final int[] error = new int[1];
        post.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor r) {
                done[0] = true;
                done[1] = true;
            }

            @Override
            public void onFailed(AbstractRequestor r, int errorNo) {
                error[0] = errorNo;
                done[0] = true;
            }
        });
        assertTrue(waitFor(null, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        }));
        assertTrue("comment post failed: " + error[0] + " " + post.getErrorMessage() + " " + post.mUrl, done[1]);
        assertEquals(0, post.getResult().resultCode);

        SrvAppInfo info = new SrvAppInfo();
        info.setPackageName("com.example.notes");
        info.setDocid("1001");
        info.setSname("随手记事");
        AppDetailLauncher.launchFromApp(app, info);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(CommonActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        final View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showsText(root, "轻便的记事本") && showsText(root, "提醒功能很好用");
            }
        }));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void entriesOpenTheAppsVersionsAndPermissions() throws Exception {
        SrvAppInfo info = new SrvAppInfo();
        info.setPackageName("com.example.notes");
        info.setDocid("1001");
        AppDetailLauncher.launchFromApp(app, info);
        Activity activity = Robolectric.buildActivity(CommonActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        final View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showsText(root, "历史版本") && showsText(root, "权限详情") && showsText(root, "问题反馈");
            }
        }));
        root.findViewById(R.id.detail_version_name).performClick();
        View versions = opensShowing(DetailsMoreVersionActivity.class, "2.3.1", "2.2.0", "2.1.4", "2023-11-02");
        // a version row shows its source's line whole, inside the row
        View row = ((ViewGroup) versions.findViewById(AppResources.Id.detail_moreversion_expand_value)).getChildAt(1);
        TextView source = (TextView) row.findViewById(AppResources.Id.detail_item_title_left);
        assertTrue(source.getLayout().getHeight() <= source.getHeight() && source.getBottom() <= row.getHeight());
        root.findViewById(R.id.detail_permission).performClick();
        opensShowing(DetailsPermissionActivity.class, "读取日历", "在日历中添加待办提醒", "读写存储");
    }

    /** Builds the page the last tap started, asserts that it comes to show the texts, and gives its root. */
    private View opensShowing(Class<? extends Activity> page, final String... texts) throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        final View root = Robolectric.buildActivity(page, intent).setup().get().getWindow().getDecorView();
        assertTrue(waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String text : texts) {
                    if (!showsText(root, text)) {
                        return false;
                    }
                }
                return true;
            }
        }));
        return root;
    }

    @Test
    public void bottomBarDownloadsTheApp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats("/", 2000000, 1000000, 1000000);
        SrvAppInfo info = new SrvAppInfo();
        info.setPackageName("com.example.files");
        info.setDocid("1007");
        AppDetailLauncher.launchFromApp(app, info);
        Activity activity = Robolectric.buildActivity(CommonActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        final View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View button = root.findViewById(CardStoreResources.Ids.app_detail_download_btn);
                return button != null && button.isShown();
            }
        }));
        root.findViewById(CardStoreResources.Ids.app_detail_download_btn).performClick();
        final IDownloadManager dm = CoreInterface.getFactory().getDownloadManager();
        final SrvAppInfo files = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(null, new JSONObject(
                Json.write(server.catalogue.appJson(server.catalogue.findApp("com.example.files"), server.getAddress()))));
        assertTrue(waitFor(null, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dm.getSrvAppInfoDownloadState(files) == DownloadInfo.DownloadState.DOWNLOAD_FINISH;
            }
        }));
    }

    @Test
    public void similarGamesArrivingAfterTheShellLeftTheListChangeNothing() throws Exception {
        SrvAppInfo info = new SrvAppInfo();
        info.setPackageName("com.example.racer");
        info.setDocid("1009");
        AppDetailLauncher.launchFromApp(app, info);
        Activity activity = Robolectric.buildActivity(CommonActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        final View root = activity.getWindow().getDecorView();
        final RecyclerView[] list = new RecyclerView[1];
        // the similar games' shell (1001) is laid out, so its request is out
        assertTrue(waitFor(root, () -> (list[0] = holding(root, 1001)) != null));
        // the list is replaced by one without the shell before the similar games arrive
        BaseListAdapter adapter = (BaseListAdapter) ((HeaderFooterAdapter) list[0].getAdapter()).getInnerAdapter();
        List<CommonItemInfo> data = adapter.getData();
        data.removeIf(item -> item.getType() == 1001);
        List<CommonItemInfo> replaced = new ArrayList<CommonItemInfo>(data);
        adapter.notifyDataSetChanged();
        idle(40);
        assertEquals(replaced, data);
    }

    /** The list showing a card of the type. */
    private static RecyclerView holding(View view, int type) {
        if (view instanceof RecyclerView) {
            RecyclerView r = (RecyclerView) view;
            for (int i = 0; i < r.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = r.getChildViewHolder(r.getChildAt(i));
                if (holder instanceof BaseViewHolder && ((BaseViewHolder) holder).type() == type) {
                    return r;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = holding(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void screenshotsOpenInViewer() throws Exception {
        String base = server.getAddress() + "/image/shot/com.example.notes/";
        Bundle bundle = new Bundle();
        bundle.putStringArray("shot_image_list", new String[] {base + "1.png", base + "2.png", base + "3.png"});
        bundle.putInt("shot_image_index", 1);
        RoutInfo route = new RoutInfo(88);
        route.setBundle(bundle);
        CoreInterface.getFactory().getPageRouter().routTo(app, route);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        Activity activity = Robolectric.buildActivity(AppDetailShotViewActivity.class, intent).setup().get();
        final View root = activity.getWindow().getDecorView();
        final ViewPager pager = (ViewPager) activity.findViewById(AppResources.Id.pager);
        assertTrue(waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null && pager.getChildCount() > 0;
            }
        }));
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void screenshotShowsLoadingWhileItLoadsAndFailureOnlyWhenMissing() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putStringArray("shot_image_list", new String[] {
                server.getAddress() + "/image/shot/com.example.notes/1.png", server.getAddress() + "/missing/2.png"});
        bundle.putInt("shot_image_index", 0);
        RoutInfo route = new RoutInfo(88);
        route.setBundle(bundle);
        CoreInterface.getFactory().getPageRouter().routTo(app, route);
        Activity activity = Robolectric.buildActivity(AppDetailShotViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final View root = activity.getWindow().getDecorView();
        final ViewPager pager = (ViewPager) activity.findViewById(AppResources.Id.pager);
        final java.util.Set<View> failed = new java.util.HashSet<View>();
        final View[] loaded = new View[1];
        assertTrue(waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean missingFailed = false;
                for (int i = 0; i < pager.getChildCount(); i++) {
                    DefaultLoadingAndFailWidget widget = (DefaultLoadingAndFailWidget) pager.getChildAt(i)
                            .findViewById(AppResources.Id.detail_pager_loading);
                    if (widget.getState() == LoadingTrigger.FAIL) {
                        failed.add(widget);
                        missingFailed |= widget != loaded[0];
                    } else if (widget.getState() == LoadingTrigger.NONE) {
                        loaded[0] = widget;
                    }
                }
                return loaded[0] != null && missingFailed;
            }
        }));
        // the served shot went from loading to shown; only the missing one failed
        assertFalse(failed.contains(loaded[0]));
    }

    @Test
    public void unknownAppShowsFailure() throws Exception {
        SrvAppInfo info = new SrvAppInfo();
        info.setPackageName("com.example.none");
        AppDetailLauncher.launchFromApp(app, info);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        Activity activity = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        final View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(root, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View retry = root.findViewById(com.baidu.appsearch.ab.AppResource.id.error_button);
                return retry != null && retry.isShown();
            }
        }));
    }
}
