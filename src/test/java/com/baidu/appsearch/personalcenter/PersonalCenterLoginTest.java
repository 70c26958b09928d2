package com.baidu.appsearch.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.appsearch.R;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Part account: a login with the account handed to the sign-in stand-in shows the user in the
 * personal centre (the "我的" tab's container), and logout clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterLoginTest extends TestApp {

    @Test
    public void loginShowsUserAndLogoutClearsIt() throws Exception {
        Intent intent = new Intent(app, CommonActivity.class)
                .putExtra("info_json", "{\"type\":27003,\"data\":{\"title\":\"我的\"}}");
        ActivityController<CommonActivity> controller = Robolectric.buildActivity(CommonActivity.class, intent).setup();
        idle(5);
        TextView title = (TextView) controller.get().findViewById(R.id.personal_title);
        assertEquals(app.getString(R.string.user_login), title.getText().toString());

        // No account handed to the sign-in: the login fails and the centre stays signed out.
        title.performClick();
        idle(12);
        assertFalse(LoginManager.getInstance(app).isLoggedIn());
        controller.pause().resume();
        idle(5);
        assertEquals(app.getString(R.string.user_login), title.getText().toString());

        handAccount();
        title.performClick();
        idle(12); // the centre refreshes its user at most every 500 ms
        assertTrue(LoginManager.getInstance(app).isLoggedIn());
        controller.pause().resume();
        idle(5);
        assertEquals("测试用户", title.getText().toString());

        LoginManager.getInstance(app).logout();
        assertFalse(LoginManager.getInstance(app).isLoggedIn());
        idle(12);
        controller.pause().resume();
        idle(5);
        assertEquals(app.getString(R.string.user_login), title.getText().toString());
    }
}
