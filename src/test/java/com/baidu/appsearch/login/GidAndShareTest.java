package com.baidu.appsearch.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.baidu.appsearch.ShareActivity;
import com.baidu.pass.gid.deviceinfo.ByteUtil;
import com.baidu.pass.gid.provider.BaiduGIDContentProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The GID provider (declared in the manifest) answers a query with the process
 * names the GID code keeps in it; ShareActivity opens the share targets (the system chooser) with
 * the content it was handed.
 */
@RunWith(RobolectricTestRunner.class)
public class GidAndShareTest {

    @Test
    public void gidProviderAnswersQuery() {
        Application app = RuntimeEnvironment.getApplication();
        // The current process name is kept before the query, so the provider has a row to return.
        ByteUtil.saveProcessName(app);
        Cursor cursor = app.getContentResolver().query(BaiduGIDContentProvider.getContentUri(app),
                new String[]{"_id", "PROCESS_NAME"}, null, null, null);
        assertNotNull(cursor);
        // Exactly one row is expected: the one process kept above.
        assertEquals(1, cursor.getCount());
        cursor.close();
        // A process already kept is not added twice.
        ByteUtil.saveProcessName(app);
        assertEquals(1, ByteUtil.getInitProcessList2(app).size());
    }

    @Test
    public void shareOpensTargets() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ShareActivity.class)
                .putExtra("title", "应用分享")
                .putExtra("content", "一个好应用")
                .putExtra("icon", "http://localhost/icon.png")
                .putExtra("link", "http://localhost/app");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        Intent chooser = null;
        // Up to 300 idles of 50 ms give 15 s of looper time. The share 100 ms after creation
        // should be seen by about the second or third idle.
        for (int i = 0; i < 300 && chooser == null; i++) {
            // ShareActivity shares 100 ms after it is created
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("应用分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text must hold both the content and the link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("一个好应用"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://localhost/app"));
    }
}
