package com.baidu.appsearch.myapp;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.appsearch.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** "Update all" from the update notification: an updatable app that has no download yet gets its update. */
@RunWith(RobolectricTestRunner.class)
public class NotificationUpdateAllTest extends TestApp {

    @Test
    public void updateAllFromNotificationDownloadsTheUpdate() throws Exception {
        // The first updatable app's key picks out its state changes among all apps.
        final String key = PatchUpdateTest.installOldAndCheck(server, app).getUpDatebleAppList().get(0).getKey();
        final List<AppState> states = new CopyOnWriteArrayList<AppState>();
        // Only state changes of that key are recorded.
        AppManager.getInstance(app).registerStateChangedListener((k, state) -> {
            if (key.equals(k)) {
                states.add(state);
            }
        });
        // the notification's action without a top app: update all
        app.sendBroadcast(new Intent("com.baidu.appsearch.util.action.NOTIFICATION.DOWNLOAD")
                .setPackage(app.getPackageName()));
        // The update counts as done only once its download finishes.
        assertTrue(waitFor(null, () -> states.contains(AppState.DOWNLOAD_FINISH)));
    }
}
