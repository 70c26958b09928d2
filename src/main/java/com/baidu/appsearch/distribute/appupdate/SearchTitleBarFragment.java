/*
 * Builds a title bar whose search field cannot be edited and starts out holding the title from the
 * container's TitleInfo. Tapping the field or the back arrow, tapping the clear icon after the
 * text is emptied, or pressing back all go through jumpToSearch. That method routes to the search
 * middle page with the field's current text and then finishes the activity. The search button does
 * not route: it records a statistic and broadcasts a click action. onCreateView must run first,
 * because jumpToSearch reads searchData and searchInput, which are assigned there.
 */
package com.baidu.appsearch.distribute.appupdate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.ThrottledClickListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.commoncontainers.DownloadCoverContainer;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.distribute.model.TitleInfo;
import com.baidu.appsearch.util.ActivityThemeHelper;
import com.baidu.appsearch.util.Utility.ThemeAttrHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 标题栏中的搜索框，点击后跳转到搜索页
 */
public class SearchTitleBarFragment extends DownloadCoverContainer {

    private EditText searchInput;

    private View searchButton;

    @Override
    public View onCreateView(final Bundle savedInstanceState) {
        View view =
                LayoutInflater.from(getContext()).inflate(AppResources.Layout2.searchresult_titlebar,
                        mParent, false);

        // In immersive mode the title bar grows by the status bar height. For example, a searchbox
        // height of 50px plus a 24px status bar gives 74; otherwise the height stays 50.
        int topOffset = ThemeAttrHelper.getStatusBarHeight(getContext());
        titleBarHeight =
                (int) getContext().getResources()
                        .getDimension(AppResources.Dimen.libui_searchbox_height);
        if (ActivityThemeHelper.isImmersiveMode(getActivity())) {
            titleBarHeight += topOffset;
        }
        int titleBarMinHeight =
                (int) getContext().getResources()
                        .getDimension(AppResources.Dimen.libui_titlebar_search_height);

        // The cast needs mParent to produce LinearLayout params, or it throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // The margin is the extra height above the minimum search height. For example, 74 - 44
        // gives a top margin of 30, and a non-immersive 50 - 44 gives 6.
        int listViewTopMargin = titleBarHeight - titleBarMinHeight;
        params.topMargin = listViewTopMargin;

        clearButton = (ImageView) view.findViewById(AppResources.Id.search_clear_content);
        searchInput = (EditText) view.findViewById(AppResources.Id.et_search);
        searchButton = view.findViewById(AppResources.Id.search_btn);
        // Clicks are throttled. The button only queues a statistic with an empty map and
        // broadcasts click = -1 to listeners, with no page jump.
        searchButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                final HashMap<String, String> pStatMap = new HashMap<>();
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueJsonUEStatisticCache("20000204", pStatMap);

                Bundle bundle = new Bundle();
                bundle.putInt("click", -1);
                EventManager.getInstance(getContext())
                        .sendActionWithExtras("com.baidu.sowhat.distribute.search.all.click", bundle);

            }
        });
        view.findViewById(AppResources.Id.common_back_arrow).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        jumpToSearch();
                    }
                });
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is cleared first so the search page opens with an empty query.
                searchInput.setText("");
                jumpToSearch();
            }
        });

        // mInfo's data must be a TitleInfo, or the cast throws.
        searchData = (TitleInfo) mInfo.getData();
        searchInput.setText(searchData.title);
        // Because the field is not focusable, it does not take focus and acts only as a tap
        // target.
        searchInput.setFocusable(false);
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToSearch();
            }
        });
        return view;
    }

    /**
     * The bundle carries "info_json" as {type, data: {f, search_src_input_box, query}}, where
     * query is the field's current text. If a put throws, the inner catch swallows it and the
     * partly filled JSON is still sent. The outer catch logs any other failure, such as a null
     * activity, instead of crashing.
     */
    private void jumpToSearch() {
        try {
            Bundle bundle = new Bundle();
            JSONObject querySearch = new JSONObject();
            JSONObject query = new JSONObject();
            try {
                querySearch.put("type", 26504);
                query.put("f", searchData.from);
                query.put("search_src_input_box", "search_src_input_box");
                query.put("query",searchInput.getText().toString());
                querySearch.put("data", query);
            } catch (Exception e) {
            }
            bundle.putString("info_json", querySearch.toString());
            RoutInfo routInfo = new RoutInfo(PageId.SEARCH_MIDDLE_PAGE);
            routInfo.setBundle(bundle);
            CoreInterface.getFactory().getPageRouter().routTo(getContext(), routInfo);
            // The current activity closes once the search page is requested.
            getActivity().finish();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the clear icon, assigned in onCreateView.
     */
    private View clearButton;

    private TitleInfo searchData;

    /**
     * Used only within onCreateView to compute the list's top margin.
     */
    private int titleBarHeight;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Back behaves like the other entry points: it opens search and closes this activity.
        jumpToSearch();
        return false;
    }
}
