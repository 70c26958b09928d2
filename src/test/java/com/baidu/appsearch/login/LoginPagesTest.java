package com.baidu.appsearch.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.appsearch.R;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.ViewDialogActivity;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.ui.LayoutScreensTest;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.enums.BindWidgetAction;
import com.baidu.sapi2.utils.enums.SocialType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The sign-in pages: social sign-in and phone binding open their sign-in web page (the sign-in
 * stand-in has no pages: social sign-in reports failure, binding finishes); the login guide opens
 * as a dialog through route 104.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPagesTest extends TestApp {

    @Test
    public void socialLoginAndBindPagesOpen() {
        Intent social = new Intent(app, SocialLoginActivity.class).putExtra("social_type", SocialType.WEIXIN);
        SocialLoginActivity login = Robolectric.buildActivity(SocialLoginActivity.class, social).setup().get();
        // The web view is built even though the page then finishes.
        assertTrue(login.findViewById(R.id.sapi_webview) instanceof SapiWebView);
        // Social sign-in finishes at once with result code 1002 and this message in its result
        // intent.
        assertEquals(1002, shadowOf(login).getResultCode());
        assertEquals("sign-in service not available", shadowOf(login).getResultIntent().getStringExtra("result_msg"));

        Intent bind = new Intent(app, BindWidgetActivity.class)
                .putExtra("EXTRA_BIND_WIDGET_ACTION", BindWidgetAction.BIND_MOBILE).putExtra("EXTRA_BDUSS", "bduss-12345");
        BindWidgetActivity page = Robolectric.buildActivity(BindWidgetActivity.class, bind).setup().get();
        assertTrue(page.findViewById(R.id.sapi_webview) instanceof SapiWebView);
        // The binding page sets its title from the bind action before it finishes.
        assertEquals(app.getString(R.string.account_bind_phone),
                ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void route104ShowsLoginGuide() throws Exception {
        Bundle bundle = new Bundle();
        // The dialog's content is chosen by naming its view creator class in the bundle the route
        // passes on.
        bundle.putString("DIALOG_VIEW_CREATOR_CLASS_STR", "com.baidu.appsearch.util.popup.LoginGuideDialogCreator");
        // Title, description and button text come from this JSON and appear in txt_tip1, txt_tip2
        // and btn_loginguide.
        bundle.putString("js_info_key", "{\"poptype\":1,\"poptitle\":\"登录领礼包\",\"popdesc\":\"新用户专享\",\"popbutton\":\"立即登录\"}");
        RoutInfo route = new RoutInfo(104);
        route.setBundle(bundle);
        CoreInterface.getFactory().getPageRouter().routTo(app, route);
        // The route only starts an intent; the dialog page is built from it by hand.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        Activity dialog = Robolectric.buildActivity(ViewDialogActivity.class, opened).setup().get();
        assertTrue(!dialog.isFinishing());
        assertEquals("登录领礼包", ((TextView) dialog.findViewById(R.id.txt_tip1)).getText().toString());
        assertEquals("新用户专享", ((TextView) dialog.findViewById(R.id.txt_tip2)).getText().toString());
        TextView login = (TextView) dialog.findViewById(R.id.btn_loginguide);
        assertEquals("立即登录", login.getText().toString());
        // The condition is always true, so this only lets layout run before the controls are
        // checked.
        assertTrue(waitFor(dialog.getWindow().getDecorView(), () -> true)); // laid out
        LayoutScreensTest.assertControlsShow(dialog.getWindow().getDecorView());
        // Cancel must finish the dialog page.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(dialog.isFinishing());
    }
}
