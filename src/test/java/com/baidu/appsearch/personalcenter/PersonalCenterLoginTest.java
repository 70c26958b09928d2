package com.baidu.appsearch.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.appsearch.HomeTabHost;
import com.baidu.appsearch.MainActivity;
import com.baidu.appsearch.R;
import com.baidu.appsearch.SettingsPageActivity;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.home.FrameworkTabHost;
import com.baidu.appsearch.login.LoginManager;
import com.baidu.appsearch.ui.LayoutScreensTest;
import com.baidu.sumeru.sso.plus.HandleSSOActivity;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * A login with the account handed to the sign-in stand-in shows the user in the
 * personal centre (the "我的" tab's container), and logout clears it; the tab's settings row opens
 * the settings page, whose logout row signs out, and its 我的动态 row lists the user's posts. A
 * signed-in user authorises another app (SSO) and passes the real-name check.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterLoginTest extends TestApp {

    /**
     * Signs out so that the next test starts signed out.
     */
    @After
    public void logout() {
        LoginManager.getInstance(app).logout();
    }

    @Test
    public void loginShowsUserAndLogoutClearsIt() throws Exception {
        Intent intent = new Intent(app, CommonActivity.class)
                .putExtra("info_json", "{\"type\":27003,\"data\":{\"title\":\"我的\"}}");
        ActivityController<CommonActivity> controller = Robolectric.buildActivity(CommonActivity.class, intent).setup();
        // Lets the centre load and show the signed-out title.
        idle(5);
        TextView title = (TextView) controller.get().findViewById(R.id.personal_title);
        assertEquals(app.getString(R.string.user_login), title.getText().toString());

        // No account handed to the sign-in: the login fails and the centre stays signed out.
        title.performClick();
        // Gives the failed login attempt time to finish before the state is read.
        idle(12);
        assertFalse(LoginManager.getInstance(app).isLoggedIn());
        // Pausing and resuming makes the centre read its user again.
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
        // The condition is always true, so this only runs the layout pass before the controls are
        // checked.
        assertTrue(waitFor(controller.get().getWindow().getDecorView(), () -> true)); // laid out
        LayoutScreensTest.assertControlsShow(controller.get().getWindow().getDecorView());

        LoginManager.getInstance(app).logout();
        assertFalse(LoginManager.getInstance(app).isLoggedIn());
        // Gives the logout time to reach the centre before it is refreshed.
        idle(12);
        controller.pause().resume();
        idle(5);
        assertEquals(app.getString(R.string.user_login), title.getText().toString());
    }

    @Test
    public void ssoShowsPermissionsToAnotherAppAndReturnsSession() throws Exception {
        handAccount();
        LoginManager.getInstance(app).login();
        PackageInfo caller = new PackageInfo();
        caller.packageName = "com.example.reader";
        caller.applicationInfo = new ApplicationInfo();
        caller.applicationInfo.packageName = caller.packageName;
        caller.applicationInfo.nonLocalizedLabel = "阅读器";
        // The calling app is installed, so the SSO page can read its label 阅读器.
        shadowOf(app.getPackageManager()).installPackage(caller);

        // The other app asks for authorisation; it holds the "basic" scope already.
        Intent intent = new Intent(app, HandleSSOActivity.class)
                .putExtra("client_id", "reader-client").putExtra("scope", "basic");
        ActivityController<HandleSSOActivity> controller = Robolectric.buildActivity(HandleSSOActivity.class, intent);
        // Set before setup(), which runs onCreate, so the activity knows its caller from the
        // start.
        shadowOf(controller.get()).setCallingActivity(new ComponentName(caller.packageName, "com.example.reader.Main"));
        HandleSSOActivity activity = controller.setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(root, () -> showsText(root, "获取你的账号标识")));
        assertTrue(showsText(root, "阅读器") && showsText(root, "测试用户"));

        activity.findViewById(R.id.ssoAuth).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject session = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("ssosession"));
        // The session carries the signed-in account's bduss and uid.
        assertEquals("bduss-12345", session.getString("bduss"));
        assertEquals("12345", session.getString("uid"));
    }

    @Test
    public void ssoWithoutScopeShowsPermissions() throws Exception {
        handAccount();
        LoginManager.getInstance(app).login();
        PackageInfo caller = new PackageInfo();
        caller.packageName = "com.example.reader";
        caller.applicationInfo = new ApplicationInfo();
        caller.applicationInfo.packageName = caller.packageName;
        // This caller has no label, so only the permission text is checked.
        shadowOf(app.getPackageManager()).installPackage(caller);
        // The other app asks for authorisation without naming a scope it holds.
        Intent intent = new Intent(app, HandleSSOActivity.class).putExtra("client_id", "reader-client");
        ActivityController<HandleSSOActivity> controller = Robolectric.buildActivity(HandleSSOActivity.class, intent);
        shadowOf(controller.get()).setCallingActivity(new ComponentName(caller.packageName, "com.example.reader.Main"));
        HandleSSOActivity activity = controller.setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(root, () -> showsText(root, "获取你的账号标识")));
    }

    @Test
    public void realNameCheckPassesGoodInputAndRefusesEmptyField() throws Exception {
        handAccount();
        LoginManager.getInstance(app).login();
        // The page router starts the real-name page from the application, read back as the app's
        // next started activity.
        CoreInterface.getFactory().getPageRouter().routTo(app, new RoutInfo(84));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        RealNameCheckActivity activity = Robolectric.buildActivity(RealNameCheckActivity.class, next).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.real_name_input);
        EditText id = (EditText) activity.findViewById(R.id.real_id_input);

        // A name without an id number is refused with a toast, and the page stays open.
        name.setText("张三");
        activity.findViewById(R.id.real_name_submit).performClick();
        assertEquals("请填写姓名和身份证号", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        id.setText("11010519491231002X");
        activity.findViewById(R.id.real_name_submit).performClick();
        // Waited for, because the check finishes after the tap returns.
        assertTrue(waitFor(null, activity::isFinishing));
        assertEquals("认证通过", ShadowToast.getTextOfLatestToast());
        // A passed check stores the name in the personal info.
        assertEquals("张三", PersonalInfoManager.getInstance(app).getPersonalInfo().realName);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // image-only controls: legacy graphics report their images without alpha
    @Config(shadows = {FrameworkTabHost.class, FrameworkTabHost.Spec.class})
    public void settingsRowOfThePersonalTabOpensSettingsWhereLogoutSignsOut() throws Exception {
        MainActivity main = openSignedInPersonalTab();
        main.findViewById(R.id.personal_setting).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsPageActivity.class.getName(), opened.getComponent().getClassName());

        SettingsPageActivity settings = Robolectric.buildActivity(SettingsPageActivity.class, opened).setup().get();
        View logout = settings.findViewById(R.id.settings_logout);
        // The logout row is visible only while signed in.
        assertEquals(View.VISIBLE, logout.getVisibility());
        assertTrue(waitFor(settings.getWindow().getDecorView(), logout::isShown));
        LayoutScreensTest.assertControlsShow(settings.getWindow().getDecorView());
        logout.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.libui_cancel).performClick(); // the dialog's positive button
        idle(2);
        assertFalse(LoginManager.getInstance(app).isLoggedIn());
        // After signing out, the row is gone, not just hidden.
        assertEquals(View.GONE, logout.getVisibility());
    }

    /** 我的动态 of the signed-in user's personal tab lists the server's posts of that user only. */
    @Test
    @Config(shadows = {FrameworkTabHost.class, FrameworkTabHost.Spec.class})
    public void dynamicRowOfThePersonalTabListsTheUsersPosts() throws Exception {
        MainActivity main = openSignedInPersonalTab();
        main.findViewById(R.id.dynamic_layout).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        View root = Robolectric.buildActivity(CommonActivity.class, opened).setup().get().getWindow().getDecorView();
        assertTrue(waitFor(root, () -> showsText(root, "把大任务拆成小清单。")));
        // A post by another user must not appear.
        assertFalse(showsText(root, "第三个弯道提前减速，出弯再加速。"));
    }

    /** Signs in, starts the app and opens its 我的 tab. */
    private MainActivity openSignedInPersonalTab() throws Exception {
        handAccount();
        LoginManager.getInstance(app).login();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HomeTabHost tabs = (HomeTabHost) main.findViewById(R.id.main_activity_tab_host_id);
        // Waits until the tab host has built its 我的 tab.
        assertTrue(waitFor(null, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getViewTab3() != null;
            }
        }));
        tabs.getViewTab3().performClick(); // 我的
        // The tab's settings row shows only once the personal tab has loaded.
        assertTrue(waitFor(null, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.personal_setting) != null;
            }
        }));
        return main;
    }
}
