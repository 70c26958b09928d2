/*
 * Shows a configurable guide dialog inside ViewDialogActivity, driven by a JSON string. start()
 * packs the JSON under "js_info_key", names this class as the view creator and disables closing on
 * an outside tap; createView reads the JSON back from the activity's intent. It parses the pop
 * type, title, description, button text and a route, then builds the view. Empty texts fall back
 * to string resources, and a pop type outside 1 to 5 falls back to 3. Both buttons log with the
 * pop type and finish the activity; the main button also routes to the parsed target when there is
 * one.
 */
package com.baidu.appsearch.util.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.R;
import com.baidu.appsearch.ViewDialogActivity;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import org.json.JSONObject;

public class LoginGuideDialogCreator extends ViewDialogActivity.EmptyViewCreator {

    /**
     * Raw JSON from the intent; the fields below are filled from it in createView.
     */
    private String jsInfo = null;

    private int popType;

    private String popTitle;

    private String popDesc;

    private String popButton;

    private RoutInfo routInfo;

    /**
     * Indexed by popType minus 1, so types 1 to 5 map to these five icons in order.
     */
    private int[] guideIconIds = {R.drawable.person_center_login_guide,
            R.drawable.h5_achieve_success,
            R.drawable.h5_complete_mission,
            R.drawable.h5_set_success,
            R.drawable.h5_general_alert};

    private static final String TAG = "c";

    /**
     * Returns silently on a null context or empty JSON. A non-activity context needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity, and setPackage limits the intent to this app.
     */
    public static void start (Context context, String jsinfo) {
        if(context == null || TextUtils.isEmpty(jsinfo)) {
            return;
        }

        Intent startActivity = new Intent(context, ViewDialogActivity.class);
        startActivity.putExtra("DIALOG_VIEW_CREATOR_CLASS", LoginGuideDialogCreator.class);
        startActivity.putExtra("BUNDLE_KEY_DIALOG_OUT_CLICK_CLOSE", false);
        startActivity.putExtra("js_info_key", jsinfo);
        if (!(context instanceof Activity)) {
            startActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        startActivity.setPackage(context.getPackageName());
        Utility.ActivityUtility.startActivitySafely(context, startActivity);
    }

    @Override
    public View createView(final Activity activity) {
        // Null means nothing to show; this happens for a missing intent, missing extras, empty
        // JSON or a parse failure.
        if (activity == null || activity.getIntent() == null
                || activity.getIntent().getExtras() == null) {
            return null;
        }
        jsInfo = (String)activity.getIntent().getSerializableExtra("js_info_key");
        if (TextUtils.isEmpty(jsInfo)) {
            return null;
        }

        try {
            JSONObject jsobject = new JSONObject(jsInfo);
            if (jsobject == null) {
                return null;
            }

            // poptype defaults to 3 when absent. optString returns an empty string for a missing
            // key, which triggers the resource fallbacks below.
            popType = jsobject.optInt("poptype", 3);
            popTitle = jsobject.optString("poptitle");
            popDesc = jsobject.optString("popdesc");
            popButton = jsobject.optString("popbutton");
            // May be null; the main button then only closes the dialog.
            routInfo = RouteInfoParser.parseRouteInfo(jsobject, null);
        } catch (Exception e) {
            return null;
        }

        View view = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.login_guide_dialog, null, false);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("011171", String.valueOf(popType));
                activity.finish();
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        try {
            // Checked against the array length: poptype 0 or 6 becomes 3 and shows the third icon,
            // while poptype 5 uses index 4.
            if (popType < 1 || popType > guideIconIds.length) {
                popType = 3;
            }
            ((ImageView)view.findViewById(R.id.img_loginguide)).setImageResource(guideIconIds[popType - 1]);

            TextView titleTextview = (TextView)view.findViewById(R.id.txt_tip1);
            if (TextUtils.isEmpty(popTitle)) {
                popTitle = activity.getResources().getString(R.string.h5_popup_title);
            }
            // Html.fromHtml lets the texts carry simple markup.
            titleTextview.setText(Html.fromHtml(popTitle));

            TextView descTextview = (TextView)view.findViewById(R.id.txt_tip2);
            if (TextUtils.isEmpty(popDesc)) {
                popDesc = activity.getResources().getString(R.string.h5_popup_desc);
            }
            descTextview.setText(Html.fromHtml(popDesc));

            TextView btnTextview = (TextView)view.findViewById(R.id.btn_loginguide);
            if (TextUtils.isEmpty(popButton)) {
                popButton = activity.getResources().getString(R.string.h5_popup_button);
            }
            btnTextview.setText(Html.fromHtml(popButton));

            btnTextview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("011170", String.valueOf(popType));
                    if (routInfo != null) {
                        CoreInterface.getFactory().getPageRouter().routTo(activity, routInfo);
                    }
                    activity.finish();
                    XrayTraceInstrument.exitViewOnClick();
                }
            });

            // Recorded only when the view has been built completely; any earlier failure returns
            // null without it.
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("011172", String.valueOf(popType));

            return view;
        } catch (Exception e) {
            return null;
        }
    }
}
