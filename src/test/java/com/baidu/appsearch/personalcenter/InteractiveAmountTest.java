package com.baidu.appsearch.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.appsearch.R;
import com.baidu.appsearch.config.AppConfig3;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.stubserver.StubServer;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Part account: a signed-in user's personal centre shows the follow count the server answers
 * (interactive_amount_url, asked with the user's bdussid).
 */
@RunWith(RobolectricTestRunner.class)
public class InteractiveAmountTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        AppConfig3.setServer(server.getAddress());
        AppConfig3.save(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signedInCentreShowsServerCounts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CommonActivity.class)
                .putExtra("info_json", "{\"type\":27003,\"data\":{\"title\":\"我的\"}}");
        ActivityController<CommonActivity> controller = Robolectric.buildActivity(CommonActivity.class, intent).setup();
        SapiAccount account = new SapiAccount();
        account.uid = "12345";
        account.bduss = "bduss-12345";
        account.username = "tester";
        account.displayname = "测试用户";
        SapiAccountManager.getInstance().signInWith(account);
        ((TextView) controller.get().findViewById(R.id.personal_title)).performClick();
        TextView attention = (TextView) controller.get().findViewById(R.id.my_attention_num);
        String expected = String.valueOf(server.catalogue.groups.size());
        for (int i = 0; i < 100 && !expected.equals(attention.getText().toString()); i++) {
            if (i % 20 == 12) {
                controller.pause().resume(); // the centre refreshes its user at most every 500 ms
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(expected, attention.getText().toString());
    }
}
