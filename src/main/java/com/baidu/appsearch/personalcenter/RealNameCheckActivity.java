package com.baidu.appsearch.personalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.appsearch.R;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.RealNameCheckRequestor;

/**
 * 实名认证页：填写姓名与身份证号后提交认证
 */
public class RealNameCheckActivity extends Activity {

    private EditText nameInput;
    private EditText idInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.real_name_check);
        nameInput = (EditText) findViewById(R.id.real_name_input);
        idInput = (EditText) findViewById(R.id.real_id_input);
        findViewById(R.id.real_name_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Trimming makes whitespace-only input count as empty, so the toast shows and no request
        // is sent.
        String name = nameInput.getText().toString().trim();
        String id = idInput.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id)) {
            Toast.makeText(this, "请填写姓名和身份证号", Toast.LENGTH_SHORT).show();
            return;
        }
        // final so both callbacks can read its message. The same message is shown on success and
        // on failure.
        final RealNameCheckRequestor requestor = new RealNameCheckRequestor(this, name, id);
        requestor.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor r) {
                Toast.makeText(RealNameCheckActivity.this, requestor.getResultMessage(), Toast.LENGTH_SHORT).show();
                // Only success returns RESULT_OK and closes the page. On failure the page stays
                // open for another try.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(AbstractRequestor r, int errorCode) {
                Toast.makeText(RealNameCheckActivity.this, requestor.getResultMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
