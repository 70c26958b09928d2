package com.baidu.appsearch.pulginapp;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.common.util.CommonParam;
import com.baidu.appsearch.fork.aidl.ServerBinder;
import com.baidu.appsearch.fork.host.api.CallService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A plugin binds the host's CallService and calls the account ability: the host answers with the
 * app's own device id.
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
}
