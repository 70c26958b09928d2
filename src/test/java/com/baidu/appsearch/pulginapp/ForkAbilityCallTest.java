package com.baidu.appsearch.pulginapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.common.util.CommonParam;
import com.baidu.appsearch.fork.aidl.ServerBinder;
import com.baidu.appsearch.fork.host.api.ApiCallService;
import com.baidu.appsearch.fork.host.api.ApiCallerBinder;
import com.baidu.appsearch.fork.host.api.CallService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
