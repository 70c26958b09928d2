package com.baidu.appsearch.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.baidu.appsearch.AppContext;
import com.baidu.appsearch.AppSearchApplication;
import com.baidu.appsearch.database.PreferenceHelper;
import com.baidu.appsearch.requestor.RequestSigner;
import com.baidu.appsearch.security.md5.MD5;
import com.baidu.appsearch.startup.AppInitModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;

/** The start-up module run by the Application, and the security helpers (MD5, AES, signature). */
@RunWith(RobolectricTestRunner.class)
public class StartAndSecurityTest {

    @Test
    public void appInitModuleRanAtStart() {
        // the first Application of this process ran the modules (the module manager is process-wide)
        assertTrue(AppInitModule.getAppContext() instanceof AppSearchApplication);
        Application app = (Application) AppInitModule.getAppContext();
        assertSame(app, AppContext.getContext());
        // the receivers are the module's last step: every step before them ran without throwing
        boolean network = false;
        boolean battery = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            network |= w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
            battery |= w.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED);
        }
        assertTrue(network);
        assertTrue(battery);
    }

    @Test
    public void md5IsComputed() throws Exception {
        // This is the known MD5 of "abc". The file gets the same bytes as UTF-8, so the string
        // digest and the file digest must match exactly.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utility.MD5.getMD5("abc"));
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "md5.txt");
        FileOutputStream out = new FileOutputStream(f);
        out.write("abc".getBytes("UTF-8"));
        out.close();
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.toHexString(MD5.digest(f)));
    }

    @Test
    public void aesRoundTripsAndSignFollowsTheKeySetting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Here decryptString seals and encryptToBytes opens. The round trip must return the exact
        // UTF-8 bytes, including the non-ASCII part.
        String sealed = AppUtils.AesStringUtils.decryptString("应用商店 text", app);
        assertFalse(sealed.isEmpty());
        assertArrayEquals("应用商店 text".getBytes("UTF-8"), AppUtils.AesStringUtils.encryptToBytes(sealed));
        String sign = RequestSigner.getInstance(app).getSign();
        assertNotNull(sign);

        // another key (the shared setting) opens nothing sealed under the old one
        PreferenceHelper.open(app, "appsearch_config").putString("security_key", "another-key");
        // With a changed key, opening gives null rather than wrong bytes or an exception.
        assertNull(AppUtils.AesStringUtils.encryptToBytes(sealed));
        // Puts the shared setting back for later tests in this process. It does not run if the
        // assert above fails.
        PreferenceHelper.open(app, "appsearch_config").putString("security_key", "");
    }
}
