package com.baidu.appsearch.permissiongranter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.o2o.CitySortActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The city list asks for the location: the permission dialog shows its words, its button leads to
 * the system request, and the grant reaches the city list, which starts locating. The guide form
 * that the city list shows after a denial leads to the app's details settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest extends TestApp {

    @Test
    public void locationAskGoesThroughDialogToSystemRequest() throws Exception {
        String location = Manifest.permission.ACCESS_FINE_LOCATION;
        CitySortActivity city = Robolectric.buildActivity(CitySortActivity.class).setup().get();
        // After 700 ms the city list has asked for the location, and the dialog's activity has
        // been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        ActivityController<PermissionDialogActivity> ask = openDialog();
        View dialog = ask.get().findViewById(R.id.dialog_container);
        assertTrue(showsText(dialog, "需要位置权限") && showsText(dialog, "用于推荐附近的内容，请允许获取位置信息"));

        ask.get().findViewById(R.id.request_permission_dialog_submit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The dialog's button makes the system request; Robolectric records it without answering.
        ShadowActivity.PermissionsRequest request = shadowOf(ask.get()).getLastRequestedPermission();
        assertArrayEquals(new String[] {location}, request.requestedPermissions);
        // Granted on the app first, so a later permission check agrees with the result handed in
        // below.
        shadowOf(app).grantPermissions(location);
        // The result is delivered by hand with the request's own code and permissions.
        ask.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle(2);
        assertTrue(ask.get().isFinishing());
        // Destroying the dialog and idling lets the city list come back and act on the grant.
        ask.destroy();
        idle(2);
        assertTrue(showsText(city.getWindow().getDecorView(), "正在定位"));

        // after a denial the city list shows the guide: 取消 and 去设置, which opens the app's settings
        CoreInterface.getFactory().getPermissionManager().guideToPermissionSetting(location);
        ActivityController<PermissionDialogActivity> guide = openDialog();
        dialog = guide.get().findViewById(R.id.dialog_container);
        assertTrue(showsText(dialog, "位置权限未开启") && showsText(dialog, "取消") && showsText(dialog, "去设置"));
        guide.get().findViewById(R.id.request_permission_dialog_submit).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is "package:" with the app's own package name.
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());
    }

    /** Opens the dialog that was asked for and lets it fade in. */
    private ActivityController<PermissionDialogActivity> openDialog() {
        // Each call takes the next started activity off the queue; a null here fails at
        // getComponent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionDialogActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PermissionDialogActivity> controller =
                Robolectric.buildActivity(PermissionDialogActivity.class, intent).setup();
        // 300 ms covers the dialog's fade-in before its views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return controller;
    }
}
