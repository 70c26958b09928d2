package com.baidu.appsearch.pulginapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.android.common.util.CommonParam;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.fork.ability.exp.DownloadProvider;
import com.baidu.appsearch.fork.aidl.Callback2;
import com.baidu.appsearch.fork.aidl.ServerBinder;
import com.baidu.appsearch.fork.host.api.ApiCallService;
import com.baidu.appsearch.fork.host.api.ApiCallerBinder;
import com.baidu.appsearch.fork.host.api.CallService;
import com.baidu.appsearch.permissiongranter.PermissionDialogActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.HashMap;

/**
 * A plugin binds the host's CallService and calls the account ability: the host answers with the
 * app's own device id. Another app binds ApiCallService, asks for an api and calls it with params.
 */
@RunWith(RobolectricTestRunner.class)
public class ForkAbilityCallTest {

    @Test
    public void pluginCallToAccountAbilityGetsHostAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, CallService.class);
        ServerBinder binder = ServerBinder.Stub.asInterface(
                Robolectric.buildService(CallService.class, bind).create().get().onBind(bind));

        Bundle request = new Bundle();
        request.putString("uri", "content://" + app.getPackageName() + "/account/getCuid");
        request.putString("action", "callDirect");
        Bundle reply = binder.sendBundle(request, null);

        JSONObject answer = new JSONObject(reply.getString("result"));
        assertEquals(0, answer.getInt("err_code"));
        assertEquals(CommonParam.getCUID(app), answer.getJSONObject("result").getString("cuid"));
    }

    @Test
    public void appCallWithParamsIsAnsweredAndHasApi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, ApiCallService.class);
        ApiCallerBinder binder = (ApiCallerBinder) Robolectric.buildService(ApiCallService.class, bind)
                .create().get().onBind(bind);
        String api = "content://" + app.getPackageName() + "/appsettings/";

        assertTrue(binder.hasApi(api + "getBoolean"));
        binder.callDirect(api + "putBoolean", "{\"key\":\"swan_test\",\"value\":\"1\"}");
        JSONObject answer = new JSONObject(binder.callDirect(api + "getBoolean", "{\"key\":\"swan_test\",\"value\":\"0\"}"));
        assertEquals(0, answer.getInt("err_code"));
        assertEquals("1", answer.getJSONObject("result").getString("swan_test"));
    }

    /** A plugin asks the host to launch an installed app: the app's launcher page starts. */
    @Test
    public void launchAppStartsTheInstalledApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName main = new ComponentName("com.example.notes", "com.example.notes.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("packagename", main.getPackageName());

        assertTrue(new JSONObject(DownloadProvider.launchApp(app, params)).getBoolean("status"));
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }

    /** A plugin asks for the location and the user denies the permission: the plugin still gets its answer. */
    @Test
    public void locationDeniedStillAnswersPlugin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the permission asks of this app's start go through this app (the managers are static)
        CoreInterface.getFactory().getPermissionManager().setFlag(app, false);
        Intent bind = new Intent(app, CallService.class);
        ServerBinder binder = ServerBinder.Stub.asInterface(
                Robolectric.buildService(CallService.class, bind).create().get().onBind(bind));
        final String[] answer = {null};
        Bundle request = new Bundle();
        request.putString("uri", "content://" + app.getPackageName() + "/location/getLocation");
        request.putString("action", "callWithCallback");
        binder.sendBundle(request, new Callback2.Stub() {
            @Override
            public void onResult(Bundle result) {
                answer[0] = result.getString("result");
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent ask = shadowOf(app).getNextStartedActivity();
        ActivityController<PermissionDialogActivity> controller =
                Robolectric.buildActivity(PermissionDialogActivity.class, ask).setup();
        PermissionDialogActivity dialog = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        dialog.findViewById(com.baidu.appsearch.permissiongranter.R.id.request_permission_dialog_submit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ShadowActivity.PermissionsRequest asked = shadowOf(dialog).getLastRequestedPermission();
        dialog.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertTrue(answer[0] != null && new JSONObject(answer[0]).getInt("err_code") == 0);
    }
}
