/*
 * Acts as the single sign-on entry screen that another app opens for a result, and it works in one
 * of three modes chosen by the intent action. A uid-change action is answered at once with an
 * error_code saying whether the decoded uid matches the logged-in one. The internal action shows
 * only a transparent view: it returns the session JSON right away when logged in or when autologin
 * is off, and otherwise it starts login and returns the session in onRestart. Any other action
 * shows a consent screen with the caller's icon and name, the account and a permission list;
 * confirming requests authorization and then returns the session JSON.
 */
package com.baidu.sumeru.sso.plus;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.appsearch.login.LoginListener;
import com.baidu.appsearch.res.ResourceIds;
import com.baidu.appsearch.util.StorageUtils;
import com.baidu.appsearch.util.Utility;
import com.baidu.sumeru.sso.PermissionInfo;
import com.baidu.sumeru.sso.plus.login.LoginCallback;
import com.baidu.sumeru.sso.plus.login.LoginManager;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every lifecycle path depends on loginManager, which comes from application metadata. The view
 * fields are set only in consent-screen mode, so UI code is guarded by isInternalAction or
 * isFinishing.
 */
@Instrumented
public class HandleSSOActivity extends Activity {

    /**
     * This is null when no metadata object is registered; onCreate then finishes before any other
     * use.
     */
    private LoginManager loginManager;

    private ImageView    appIcon;
    private TextView     appName;

    private TextView     username;
    private ImageView    portrait;
    private TextView     changeAccountButton;

    private ListView     permissionList;
    /**
     * These are the rows that back the adapter, so a ListView position indexes straight into this
     * list.
     */
    private List<PermissionItem> permissions;
    private PermissionAdapter permissionAdapter;
    private View         loadingView;
    private Button       authButton;
    private String       clientId;
    // 用户授予的权限
    private String       scope;
    /**
     * getCallingActivity gives null when the activity was not started for a result, and
     * loadAppInfo then cancels.
     */
    private ComponentName callingComponent;
    private String       loginAccount = "";
    private Context      context;
    private boolean      isActive = true;
    /**
     * In internal mode initViews never runs, so every view field stays null.
     */
    private boolean     isInternalAction = false;
    /**
     * This defaults to true when the extra is missing.
     */
    private boolean     autoLogin = false;

    private LoginListener loginListener;

    /**
     * Produces {"bduss":...,"uid":...,"display_name":...} when logged in, or {"error_code":-1}
     * when logged out.
     */
    private String buildSessionJson() {
        JSONObject data = new JSONObject();
        try {
            if (loginManager.isLogin(getApplicationContext())) {
                data.put("bduss", loginManager.getBduss(getApplicationContext()));
                data.put("uid", loginManager.getUid(getApplicationContext()));
                data.put("display_name", loginManager
                        .getDisplayName(getApplicationContext()));
            } else {
                data.put("error_code", -1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data.toString();
    }

    /**
     * The result code is RESULT_OK even when logged out, so the caller has to look at error_code
     * inside the ssosession extra.
     */
    private void finishWithSession() {
        Intent intent = new Intent();
        intent.putExtra("ssosession", buildSessionJson());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The lookup happens before the uid-change branch, and that branch calls
        // loginManager.getUid.
        loginManager = (LoginManager) Utility.StreamReader.getMetaObject(getApplicationContext(),
                "meta_key_baidu_sso_login_manager");
        // This probe needs no UI and no login. It only compares the decoded uid extra with the
        // current uid and finishes at once.
        if ("com.baidu.sumeru.sso.intent.action.uidChangeAction".equals(getIntent().getAction())) {
            String uidStr = getIntent().getStringExtra("uid");
            if (uidStr != null) {
                uidStr = decodeUid(uidStr);
            }
            Intent intent = new Intent();
            JSONObject data = new JSONObject();
            try {
                // A missing or undecodable uid leaves uidStr null or empty, so it gives -1. For
                // example, a decoded "1234" with a current uid of "1234" gives 999, while "1234"
                // against "5678" gives -1.
                if (TextUtils.isEmpty(uidStr)
                        || !TextUtils.equals(uidStr, loginManager.getUid(getApplicationContext()))) {
                    data.put("error_code", -1);
                } else {
                    data.put("error_code", 999);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intent.putExtra("ssosession", data.toString());
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        }

        isInternalAction = "com.baidu.sumeru.sso.intent.action.internal.baidussoAction".equals(getIntent().getAction());
        autoLogin = getIntent().getBooleanExtra("autologin", true);
        if (loginManager == null) {
            finish();
            return;
        }
        // Internal mode returns at once when a session exists, or when autologin is false; in the
        // second case the payload is {"error_code":-1}.
        if (isInternalAction && (loginManager.isLogin(getApplicationContext()) || !autoLogin)) {

            finishWithSession();
            return;
        }
        // When the caller is this same package, loadAppInfo copies this value into clientId.
        loginAccount = loginManager.getClientId(getApplicationContext());
        // On success only the visible screen is refreshed here, because in internal mode onRestart
        // delivers the result. On failure the activity finishes with whatever result was last set,
        // which by Android default is RESULT_CANCELED.
        loginListener = new LoginListener() {

            @Override
            public void handleMessage(Message msg) {
              super.handleMessage(msg);
                switch (msg.what) {
                    case LoginListener.TYPE_LOGIN_SUCCESS:
                        if (!isInternalAction) {
                            refreshUserInfo();
                        }
                        break;
                    case LoginListener.TYPE_LOGIN_FAIL:
                        finish();
                        break;
                }
            }
        };

        // The listener is added on the application context, so onDestroy must remove it there or
        // it would outlive the activity.
        loginManager.addLoginListener(getApplicationContext(), loginListener);

        // 如果此时没有登录则拉起跳转登录页
        if (!loginManager.isLogin(getApplicationContext())) {
            login();
        }

        if (isInternalAction) {
            // 透明的占位视图
            View view = new View(getApplicationContext());
            view.setBackgroundResource(android.R.color.transparent);
            setContentView(view);
            return;
        }

        // initViews must run before readIntentExtras, and both must run before onResume, which
        // reaches loadAppInfo and needs the views and callingComponent.
        setContentView(ResourceIds.LayoutIds.sso_oauth_activity);
        initViews();
        readIntentExtras();
    }

    /**
     * Parses the extra as a long, XORs it with a fixed constant and then reorders the low four
     * bytes, keeping the upper 32 bits as they are. It returns null for empty or non-numeric input
     * and for a result of zero or less.
     */
    public String decodeUid(String enconedUid) {
        if (TextUtils.isEmpty(enconedUid)) {
            return null;
        }
        long ori = 0;
        try {
            ori = Long.parseLong(enconedUid);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
        ori = ori ^ 0x44edf;
        // With bytes b3 b2 b1 b0 after the XOR, the output is b2 b0 b3 b1, so 0x11223344 becomes
        // 0x22441133. The int literal 0xff000000 widens with sign extension, so the trailing &
        // 0xff00 is what keeps only b3 in that term.
        long result = ((ori & 0x0000ff00) >> 8) + ((ori & 0x000000ff) << 16)
                + ((ori & 0xff000000) >> 16 & 0xff00) + ((ori & 0x00ff0000) << 8)
                + (ori & 0xffffffff00000000L);
        return result > 0 ? String.valueOf(result) : null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen refreshes the account and reloads permissions each time.
        // isFinishing skips the runs where onCreate already called finish and the views were never
        // created.
        if (!isInternalAction && !isFinishing()) {
            refreshUserInfo();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // This runs on return from the login screen. In internal mode a session is returned, and
        // in either mode a user who is still logged out ends the activity. A logged-in visible
        // screen stays and is refreshed by onResume.
        if (isInternalAction && loginManager.isLogin(getApplicationContext())) {
            finishWithSession();
        } else  if (!loginManager.isLogin(getApplicationContext())) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        // The listener is null when onCreate returned early, and then nothing was registered.
        if (loginListener != null) {
            loginManager.removeLoginListener(getApplicationContext(), loginListener);
        }
        super.onDestroy();
    }

    private void refreshUserInfo() {
        // When logged out this does nothing, so the views keep their previous contents.
        if (loginManager.isLogin(getApplicationContext())) {
            username.setText(loginManager.getDisplayName(getApplicationContext()));
            setPortrait(loginManager.getPortrait(getApplicationContext()));
            loadAppInfo();
        }
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // Empty extras are ignored, so clientId and scope keep any earlier value.
        if (bundle != null) {
            Log.d("HandleSSOActivity", "bundle " + bundle.toString());
            String clientId = bundle.getString("client_id");
            if (!TextUtils.isEmpty(clientId)) {
                Log.d("HandleSSOActivity", "3rdParty clientId: " + clientId);
                this.clientId = clientId;
            }

            String scope = bundle.getString("scope");
            if (!TextUtils.isEmpty(scope)) {
                Log.d("HandleSSOActivity", "scope: " + scope);
                this.scope = scope;
            }
        }

        callingComponent = getCallingActivity();
    }

    private void initViews() {
        // context is kept for the toasts shown from network callbacks.
        this.context = this;
        appIcon = (ImageView) findViewById(ResourceIds.ViewIds.thirdparty_app_logo);
        appName = (TextView) findViewById(ResourceIds.ViewIds.thirdparty_app_name);
        username = (TextView) findViewById(ResourceIds.ViewIds.sso_username);
        portrait = (ImageView) findViewById(ResourceIds.ViewIds.sso_portrait);
        changeAccountButton = (TextView) findViewById(ResourceIds.ViewIds.change_account_btn);
        changeAccountButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                login();
            }
        });
        permissions = new ArrayList<PermissionItem>();
        permissionList = (ListView) findViewById(ResourceIds.ViewIds.sso_permission_list);
        permissionAdapter = new PermissionAdapter();
        permissionList.setAdapter(permissionAdapter);

        permissionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The model flag and the row's checkbox are both flipped here, so the row needs no
                // adapter refresh.
                PermissionItem item = permissions.get(position);
                item.checked = !item.checked;

                ((CheckBox) view.findViewById(ResourceIds.ViewIds.list_select)).setChecked(item.checked);
            }
        });
        loadingView = findViewById(ResourceIds.ViewIds.sso_permission_list_loading);

        authButton = (Button) findViewById(ResourceIds.ViewIds.ssoAuth);
        authButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click while logged out starts login instead of submitting, and after login the
                // screen refreshes through the listener or onResume.
                if (loginManager.isLogin(getApplicationContext())) {
                    scope = collectSelectedScopes();
                    submitAuthorization();
                } else {
                    login();
                }
            }
        });
        View backButton = findViewById(ResourceIds.ViewIds.sso_oauth_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sets RESULT_CANCELED so the caller can tell a back-out from a success.
                cancelSso();
                finish();
            }
        });

    }
    


    @Override
    public void onBackPressed() {
        // The cancelled result has to be set before the default back handling finishes the
        // activity.
        cancelSso();
        super.onBackPressed();
    }

    

    /**
     * Fetches the permission list and fills the adapter. With no network, or on an error reply,
     * only the spinner is hidden, and the list and buttons stay as showLoading(true) left them.
     */
    private void loadPermissions() {
        if (Utility.StreamReader.isNetworkAvailable(context)) {
            loginManager.requestPermissions(getApplicationContext(), new LoginCallback() {

                @Override
                public void handleMessage(int type, Object msg) {
                    // Replies that arrive after the activity began finishing are dropped, so they
                    // never touch views that are going away.
                    if (isFinishing()) {
                        return;
                    }
                    if (type == LoginManager.TYPE_ERROR) {
                        loadingView.setVisibility(View.GONE);
                        Utility.ThemeAttrHelper.showToast(context, ResourceIds.StringIds.sso_net_error_hint, true);
                        return;
                    } else if (type == LoginManager.TYPE_SUCCESS) {
                        showLoading(false);
                        @SuppressWarnings("unchecked")
                        List<PermissionInfo> permissionList = (List<PermissionInfo>) msg;
                        // Clearing first stops repeated onResume loads from adding the same rows
                        // again.
                        permissions.clear();
                        if (permissionList != null && !permissionList.isEmpty()) {
                            for (PermissionInfo permissionInfo : permissionList) {
                                PermissionItem item = new PermissionItem();
                                item.info = permissionInfo;
                                // A permission whose scope text appears in the granted scope
                                // string is left out, and every other one is added as checked.
                                // With scope "a,b", "b" is skipped and "c" is added. The check is
                                // a substring match, so "a" also matches a scope of "ab".
                                item.checked = scope == null || !scope.contains(permissionInfo.getScope());
                                if (item.checked) {
                                    permissions.add(item);
                                }
                            }
                            permissionAdapter.notifyDataSetChanged();
                        }

                        return;
                    }
                }
            });
        } else {
            loadingView.setVisibility(View.GONE);
            Utility.ThemeAttrHelper.showToast(context, ResourceIds.StringIds.sso_net_error_hint, true);
        }
    }

    /**
     * The auth button stays disabled until the reply comes, which prevents a second request. On
     * success the session JSON from buildSessionJson is returned, not the reply payload.
     */
    private void submitAuthorization() {
        if (Utility.StreamReader.isNetworkAvailable(context)) {
            authButton.setEnabled(false);
            loginManager.requestAuth(getApplicationContext(), new LoginCallback() {

                @Override
                public void handleMessage(int type, Object msg) {
                    if (isFinishing()) {
                        return;
                    }
                    authButton.setEnabled(true);
                    if (type == LoginManager.TYPE_ERROR) {
                        Utility.ThemeAttrHelper.showToast(context, ResourceIds.StringIds.sso_auth_fail_hint, true);
                        return;
                    } else if (type == LoginManager.TYPE_SUCCESS) {
                        finishWithSession();
                        return;
                    }
                }
            });
        } else {
            Utility.ThemeAttrHelper.showToast(context, ResourceIds.StringIds.sso_net_error_hint, true);
        }
    }

    /**
     * With rows a (checked), b (unchecked) and c (checked), this returns "a,c"; with none checked
     * it returns "".
     */
    private String collectSelectedScopes() {
        StringBuilder sb = new StringBuilder();
        for (PermissionItem item : permissions) {
            if (item.checked) {
                sb.append(item.info.getScope() + ",");
            }
        }
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
    }

    private void loadAppInfo() {
        try {
            PackageManager pm = getPackageManager();
            // With no known caller there is nothing to show for consent, so the flow is cancelled.
            if (callingComponent == null) {
                cancelSso();
                return;
            }
            // When the caller is this same app, its icon and name come from the app_icon and
            // app_name extras, since they are not taken from its package info here.
            if (TextUtils.equals(callingComponent.getPackageName(), getPackageName())) {
                clientId = loginAccount;
                Parcelable icon = getIntent().getParcelableExtra("app_icon");
                if (icon instanceof Bitmap) {
                    appIcon.setImageBitmap((Bitmap) icon);
                }
                String name = getIntent().getStringExtra("app_name");
                if (name != null) {
                    appName.setText(name);
                }

            } else {
                ApplicationInfo appInfo = pm.getApplicationInfo(callingComponent.getPackageName(), 0);
                appIcon.setImageDrawable(pm.getApplicationIcon(appInfo));
                // "unknow" is the label passed when the caller's label cannot be read.
                appName.setText(StorageUtils.getAppLabel(pm, appInfo, "unknow"));
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            cancelSso();
            return;
        }

        // The permission load starts only after the caller is resolved, because every failure path
        // above has already cancelled.
        showLoading(true);
        loadPermissions();
    }

    /**
     * The buttons are disabled during loading so the user cannot authorize against an empty or
     * outdated list.
     */
    private void showLoading(boolean show) {
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
            permissionList.setVisibility(View.GONE);
            authButton.setEnabled(false);
            changeAccountButton.setEnabled(false);
        } else {
            loadingView.setVisibility(View.GONE);
            permissionList.setVisibility(View.VISIBLE);
            authButton.setEnabled(true);
            changeAccountButton.setEnabled(true);
        }
    }

    /**
     * A logged-in user with a bitmap gets it as the background, with an overlay image on top. In
     * every other case the default head image is shown and any earlier background is cleared.
     */
    private void setPortrait(Bitmap loginHead) {
        boolean customized = false;
        if (loginHead != null && loginManager.isLogin(getApplicationContext())
                && portrait != null) {
            portrait.setBackgroundDrawable(new BitmapDrawable(getResources(),
                    loginHead));
            portrait.setImageResource(ResourceIds.DrawableIds.sso_personal_login_head_login_overlap);
            customized = true;
        }

        if (!customized && portrait != null) {
            portrait.setBackgroundDrawable(null);
            portrait.setImageResource(ResourceIds.DrawableIds.sso_personal_login_head_login);
        }
    }

    private void login() {
        loginManager.login(getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result with request code 0 and RESULT_CANCELED (which is 0) while still logged out
        // ends the flow as cancelled.
        if (requestCode == 0 && resultCode == 0 && !loginManager.isLogin(getApplicationContext())) {
            cancelSso();
        }
    }

    /**
     * cancelSso already calls finish, so callers need nothing more to end the activity.
     */
    private void cancelSso() {
        Log.d("HandleSSOActivity", "cancel sso.");
        setResult(RESULT_CANCELED);
        finish();
    }

    private class PermissionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return permissions.size();
        }

        @Override
        public Object getItem(int position) {

            return permissions.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the holder stored in its tag, so the lookups happen only when
            // the row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(ResourceIds.LayoutIds.sso_permission_item,
                        parent, false);
                holder = new ViewHolder();
                holder.checkBox = (CheckBox) convertView.findViewById(ResourceIds.ViewIds.list_select);
                holder.description = (TextView) convertView.findViewById(ResourceIds.ViewIds.list_description);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PermissionItem item = (PermissionItem) getItem(position);
            if (item != null) {
                // A permission that is not editable shows a disabled checkbox, but the row's click
                // handler still flips its checked flag.
                holder.checkBox.setEnabled(item.info.isEditable());
                holder.checkBox.setChecked(item.checked);
                holder.description.setText(item.info.getDescription());
            }

            return convertView;
        }

    }

    private class PermissionItem {
        boolean checked;
        PermissionInfo info;
    }

    private class ViewHolder {
        CheckBox checkBox;
        TextView description;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The trace hooks enclose the super call so its time is measured.
        XrayTraceInstrument.enterOnWindowFocusChanged(this,hasFocus);
        super.onWindowFocusChanged(hasFocus);

        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
