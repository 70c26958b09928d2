package com.baidu.appsearch.personalcenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.appsearch.R;
import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.core.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A signed-in user's personal centre shows the follow count the server answers
 * (interactive_amount_url, asked with the user's bdussid).
 */
@RunWith(RobolectricTestRunner.class)
public class InteractiveAmountTest extends TestApp {

    @Test
    public void signedInCentreShowsServerCounts() throws Exception {
        // Type 27003 is the personal centre's container, titled 我的.
        Intent intent = new Intent(app, CommonActivity.class)
                .putExtra("info_json", "{\"type\":27003,\"data\":{\"title\":\"我的\"}}");
        ActivityController<CommonActivity> controller = Robolectric.buildActivity(CommonActivity.class, intent).setup();
        // The account is handed over after setup, so the tap on the title is what signs in.
        handAccount();
        ((TextView) controller.get().findViewById(R.id.personal_title)).performClick();
        TextView attention = (TextView) controller.get().findViewById(R.id.my_attention_num);
        // The expected count is the number of groups in the server's catalogue.
        String expected = String.valueOf(server.catalogue.groups.size());
        for (int i = 0; i < 300 && !expected.equals(attention.getText().toString()); i++) {
            // Pause and resume at i = 12, 32, 52 and so on up to 292: up to 15 refreshes, each
            // more than 500 ms apart.
            if (i % 20 == 12) {
                controller.pause().resume(); // the centre refreshes its user at most every 500 ms
            }
            idle(1);
        }
        assertEquals(expected, attention.getText().toString());
    }
}
