/*
 * Builds the search entry shown in the title bar and routes a tap on it to the search middle page.
 * The constructor inflates the layout and fills the box from the host activity's "query" extra. It
 * then binds the shared TitlebarHintAnimator, which later writes rotating hot words through
 * setHotWord and reads the two text views. The click handler sends the from value and the
 * animator's current hot word along with the page request.
 */
package com.baidu.appsearch.ui.titlebar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.hidownload.HighDownloadRecommendManager;
import com.baidu.appsearch.hotword.HotWordInfo;
import com.baidu.appsearch.lib.ui.AbstractTitlebar;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.io.Serializable;

import org.json.JSONObject;

public class SearchBoxController {

    private RelativeLayout searchBox;

    private TextView searchText;

    private TextView lastSearchText;

    private TitlebarHintAnimator hintAnimator;

    private View searchView;

    private String from = "";

    private Context appContext;

    private Serializable hotWordInfo;

    private Activity hostActivity;

    public SearchBoxController(Context context, AbstractTitlebar titlebar) {
        this.appContext = context.getApplicationContext();
        hintAnimator = TitlebarHintAnimator.getInstance(appContext);
        // The activity is kept only while initView runs, for reading its intent, and cleared right
        // after, so the controller holds just the application context.
        hostActivity = context instanceof Activity ? (Activity) context : null;
        initView();
        hostActivity = null;
        // Binding comes after initView because bind reads the search text views, which exist only
        // once the layout is inflated.
        hintAnimator.bind(titlebar, this);
    }

    public TitlebarHintAnimator getHintAnimator() {
        return hintAnimator;
    }

    public TextView getSearchText() {
        return searchText;
    }

    public TextView getLastSearchText() {
        return lastSearchText;
    }

    public void setHotWord(HotWordInfo wordInfo, String word) {
        this.hotWordInfo = wordInfo;
        setText(word);
    }

    public void setText(String search) {
        if (searchText != null) {
            searchText.setText(search);
        }
    }

    public View getView() {
        return searchView;
    }

    private void initView() {
        searchView = View.inflate(appContext, AppResources.Layout.libui_titlebar_search_style_layout,
                null);
        if (searchView != null) {
            searchText = (TextView) searchView.findViewById(AppResources.Id.libui_titlebar_search_textinput);
            lastSearchText = (TextView) searchView.findViewById(AppResources.Id.libui_titlebar_search_last_textinput);
            searchBox = (RelativeLayout) searchView.findViewById(AppResources.Id.libui_titlebar_search_box);
            searchBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    Bundle bundle = new Bundle();
                    JSONObject obj = new JSONObject();
                    JSONObject data = new JSONObject();

                    // A failure while building the JSON is swallowed, and the request still goes
                    // out with whatever fields were added before it.
                    try {
                        obj.put("type", 26504);
                        data.put("f", from);
                        data.put("search_src_input_box", "search_src_input_box");
                        // The hot word's extra is added only once the animator has shown a word.
                        if (hintAnimator != null && hintAnimator.getCurrentWord() != null) {
                            data.put("hot_word", hintAnimator.getCurrentWord().getExtra());
                        }
                        obj.put("data", data);
                    } catch (Exception e) {  //CHECKSTYLE IGNORE THIS LINE
                    }

                    // The page receives the payload as one JSON string; when from was never set
                    // and no word is shown, data holds f as an empty string plus the fixed
                    // search_src_input_box entry.
                    bundle.putString("info_json", obj.toString());

                    RoutInfo routInfo = new RoutInfo(PageId.SEARCH_MIDDLE_PAGE);
                    routInfo.setBundle(bundle);

                    CoreInterface.getFactory().getPageRouter().routTo(appContext, routInfo);

                    //这里是收集是否有下载转圈圈的

                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                            "900077", String.valueOf(HighDownloadRecommendManager.getInstance2(v.getContext()).isSingleDownloading()));
                    XrayTraceInstrument.exitViewOnClick();
                }
            });

            // findActivity is a fallback for when the context was not an Activity; a query extra
            // that is null or empty leaves the box text unchanged.
            Activity activity = hostActivity != null ? hostActivity : findActivity(searchView);
            if (activity != null) {
                String query = activity.getIntent().getStringExtra("query");
                if (!TextUtils.isEmpty(query)) {
                    searchText.setText(query);
                }
            }

        }
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public Activity findActivity(View view) {
        Activity activity;
        if (!(appContext instanceof Activity)) {
            View currentView = view;
            boolean find = false;
            // The walk checks the view's own context, then its root view's, and stops; a view
            // without a parent is its own root, so with no Activity context the result is null
            // after a single check.
            while (!find) {
                if (currentView.getContext() instanceof Activity) {
                    find = true;
                    break;
                } else {
                    if (currentView.equals(currentView.getRootView())) {
                        break;
                    } else {
                        currentView = currentView.getRootView();
                    }
                }
            }
            if (find) {
                activity = (Activity) currentView.getContext();
            } else {
                activity = null;
            }
        } else {
            activity = (Activity) appContext;
        }
        return activity;
    }
}
