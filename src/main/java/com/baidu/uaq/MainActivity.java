/*
 * Shows a screen whose button resolves one fixed host name and displays its address. Each click
 * builds a DomainResolver only if none exists yet, then starts a new worker thread that calls
 * resolve and hands the returned JSON to the main thread. The main thread writes "ip:" plus the
 * value stored under the host name. The lifecycle and click methods are wrapped in paired Xray
 * trace enter and exit calls.
 */
package com.baidu.uaq;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.sowhat.R;
import com.baidu.uaq.dns.DomainResolver;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class MainActivity extends Activity {

    /**
     * Passed to the DomainResolver constructor on the first click.
     */
    private String clientType = "client-map";
    private Button fetchButton;
    private TextView resultText;
    private DomainResolver directDns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls, otherwise they return null.
        setContentView(R.layout.activity_main);

        // 获取应用主界面控件
        resultText = (TextView) findViewById(R.id.result_text);
        fetchButton = (Button) findViewById(R.id.fetch_button);
        
        // add click event for fetch button
        fetchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);

                System.currentTimeMillis();

                // Built on the main thread before the worker starts, so the worker always reads a
                // non-null resolver, and later clicks reuse it.
                if (directDns == null) {
                    directDns = new DomainResolver(getApplicationContext(), clientType);
                }
                // 解析会访问网络，放到工作线程，结果回到主线程展示
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        //解析域名
                        final JSONObject jsonObject = directDns.resolve("www.163.com");
                        System.currentTimeMillis();

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // 展示解析结果
                                    resultText.setText("ip:" + jsonObject.getString("www.163.com"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }).start();

                // Runs as soon as the thread is started, so the traced click span does not include
                // the network resolution.
                XrayTraceInstrument.exitViewOnClick();
            }

        });
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
