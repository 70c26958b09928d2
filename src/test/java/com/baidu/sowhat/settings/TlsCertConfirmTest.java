package com.baidu.sowhat.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import com.baidu.appsearch.SettingsPageActivity;
import com.baidu.appsearch.ShowTlsCertConfirmDialogActivity;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.lib.ui.loading.LoadingAndFailWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Setting "tls_cert_confirm_showdialog" on (its default): a page's loading widget failing with a TLS
 * error code routes to page 97, the certificate confirm dialog, whose choice opens the system setting.
 */
@RunWith(RobolectricTestRunner.class)
public class TlsCertConfirmTest extends TestApp {

    @Test
    public void tlsFailureOpensConfirmDialog() throws Exception {
        // The route to the dialog needs this setting on; the test relies on its default.
        assertTrue(SowhatServerSettings.getInstance(app).getBooleanSetting("tls_cert_confirm_showdialog"));
        Activity page = Robolectric.buildActivity(SettingsPageActivity.class).setup().get();
        idle(2);
        // Drains the intents recorded while the settings page started, so the next read gives only
        // what onFailed starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        new LoadingAndFailWidget(page).onFailed(-6);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertNotNull(shown);
        assertEquals(ShowTlsCertConfirmDialogActivity.class.getName(), shown.getComponent().getClassName());
        // Default 0 differs from -6, so a missing extra fails here.
        assertEquals(-6, shown.getIntExtra("net_error_code", 0));

        Activity confirm = Robolectric.buildActivity(ShowTlsCertConfirmDialogActivity.class, shown).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's OK choice is expected to open the date settings.
        dialog.findViewById(com.baidu.appsearch.ac.R.id.libui_ok).performClick();
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Lets the finish run before the activity's state is checked.
        idle(1);
        assertTrue(confirm.isFinishing());
    }
}
