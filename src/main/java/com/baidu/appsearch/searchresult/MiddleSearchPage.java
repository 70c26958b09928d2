/*
 * Builds the pre-search page: a search box with a hot-word hint above a list, into which a
 * hot-word card and a search-history card are inserted. onCreateView reads the SearchBoxInfo from
 * mInfo and wires the box, clear, cancel and back views. Submitting through the editor action or
 * the cancel button goes through submitSearch to HotWordJumper and then finishes the activity.
 * inputText holds the trimmed value to submit, fed by the text watcher or by the hint title. A
 * from-back hintEntry can swap that value for its URL or replace the search with a page route.
 */
package com.baidu.appsearch.searchresult;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.commoncontainers.CommonListContainer;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.downloadmodule.ApplicationModule;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.hotword.HotWordData;
import com.baidu.appsearch.hotword.HotWordInfo;
import com.baidu.appsearch.hotword.HotWordJumper;
import com.baidu.appsearch.hotword.HotWordManager;
import com.baidu.appsearch.hotword.SearchJumpConfig;
import com.baidu.appsearch.hotword.SuggestionInfo;
import com.baidu.appsearch.hotword.history.SearchHistoryLoader;
import com.baidu.appsearch.hotword.history.SearchHistoryStore;
import com.baidu.appsearch.searchword.SearchBoxInfo;
import com.baidu.appsearch.util.ActivityThemeHelper;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.community.FeedList;
import com.baidu.sowhat.community.TopicState;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Instrumented
public class MiddleSearchPage extends CommonListContainer {

    /**
     * Typing exactly this text into the box (an exact equals check in onQueryChanged) opens a test
     * activity instead of rebinding the cancel listener.
     */
    private static String DEV_COMMAND = "app:dev";
    /**
     * Static, so a hot word seen by one page instance stays the hint for later instances whose
     * SearchBoxInfo carries no hot word; only createHintEntry writes it.
     */
    private static String cachedQuery;
    private SearchBoxInfo pageData;
    /**
     * Search box height plus, when the activity theme is applied, the status bar height;
     * updateTitleBarMargin derives the title bar's top margin from it.
     */
    private int searchBoxHeight;
    private View pageRootView, titleBar;
    private EditText searchInput;
    private TextView cancelButton = null;
    private ImageView clearButton = null;
    private View touchView;
    private Handler uiHandler;

    /**
     * Trimmed text that the search and cancel handlers submit; it follows the box through the text
     * watcher, or takes the hint title while the box is empty, and is never null.
     */
    private String inputText = "";
    /**
     * Built from cachedQuery by createHintEntry; null when no hot word has been cached, and then
     * submission uses inputText unchanged.
     */
    private SearchJumpConfig hintEntry;
    private String initialQuery;

    @Override
    public void onInitData() {
        // Both loaders insert their card at position 0 if the adapter is empty and at 1 otherwise,
        // so whichever lands first stays on top and a later card goes directly below it.
        loadCardInfo();
        loadHistoryCard();
        super.onInitData();
    }

    private void loadHistoryCard() {
        // Reads the history store off the main thread; adapter changes are posted back through
        // uiHandler, which onCreateView must have set before this runs.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                SearchHistoryStore store = SearchHistoryStore.getInstance(ApplicationModule.getAppContext());
                // No stored history means no history card at all.
                if(!store.hasHistory()){
                    return;
                }
                final List<SuggestionInfo> records = SearchHistoryLoader.toSuggestions(store.getHistory(0, 10));
                FeedList c = new FeedList();
                if (records != null) {
                    List<TopicState> items = new ArrayList<>();
                    for (SuggestionInfo record : records) {
                        // Null entries are dropped; if every entry was null the list stays empty
                        // and nothing is posted.
                        if (record == null) {
                            continue;
                        }
                        TopicState t = new TopicState();
                        // Each history suggestion becomes a disabled TopicState inside one
                        // FeedList, shown as a single card.
                        t.setEnabled(false);
                        t.setContent(record);
                        items.add(t);
                    }

                    if (items.isEmpty()) {
                        return;
                    } else {
                        c.setItems(items);
                        final CommonItemInfo info = new CommonItemInfo(11015);
                        info.setItemData(c);
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Worked case: with the hot-word card already present the count is
                                // 1, so the history card goes to position 1, below it; with an
                                // empty adapter it goes to 0.
                                int point = 0;
                                if (adapter.getItemCount() == 0) {
                                    point = 0;
                                } else {
                                    point = 1;
                                }
                                adapter.insert(point, info);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void loadData(int reason) {

        // Without a data URL the superclass load is skipped, leaving only the cards this page
        // inserts itself.
        if (TextUtils.isEmpty(pageData.mDataUrl)) {
            return;
        }
        super.loadData(reason);
    }

    @Override
    public RecyclerView getCurrentRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        // The superclass inflates the layout; pageData must be read before refreshData, which uses
        // it throughout.
        pageRootView = super.onCreateView(savedInstanceState);
        pageData = (SearchBoxInfo) mInfo.getData();
        refreshData();

        HashMap<String, String> statisData = new HashMap<String, String>();
        statisData.put("f", pageData.getForm());
        CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20000207", statisData);

        // A click on the page root broadcasts an action through EventManager for any registered
        // listener.
        pageRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.getInstance(getContext()).sendAction("com.baidu.sowhat.search.history.outsize.clicked");
            }
        });
        // The list is a fixed set of cards, so paging is turned off.
        mRecyclerView.setLoadMoreEnabled(false);
        return pageRootView;
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout2.search_middle_page_container_layout;
    }

    private void refreshData() {
        searchInput = (EditText) pageRootView.findViewById(AppResources.Id.search_result_search_textinput);
        // A Handler created with no Looper argument binds to the thread running onCreateView;
        // posts from the history and hot-word loaders run there.
        uiHandler = new Handler();
        cancelButton = (TextView) pageRootView.findViewById(AppResources.Id.search_rusult_search_cancel);
        clearButton = (ImageView) pageRootView.findViewById(AppResources.Id.search_clear_content);

        initialQuery = pageData.getQuery();

        titleBar = pageRootView.findViewById(AppResources.Id.search_middle_page_titlebar);
        touchView = pageRootView.findViewById(AppResources.Id.touch_view);

        pageRootView.findViewById(AppResources.Id.common_back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


        // Prefills the query before the text watcher exists, so this alone does not update
        // inputText; the cursor goes to the end.
        if (!TextUtils.isEmpty(initialQuery)) {
            searchInput.setText(initialQuery);
            searchInput.setSelection(initialQuery.length());
        }

        // Must run before the hint block below, which reads hintEntry.
        hintEntry = createHintEntry();
        
        // From here on every text change goes through afterTextChanged, updating inputText and the
        // clear button.
        bindListeners();

        // The statistic is counted only when the source string ends with that suffix; a null
        // source skips it.
        if (pageData.getSearchBoxSrc()!=null && pageData.getSearchBoxSrc().endsWith("search_src_input_box")) {
            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("012914");
        }

        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                "012901", pageData.getForm());

        updateTitleBarMargin();

        // View.setTransitionName exists from API 21, hence the version check; the name lets a
        // shared-element transition target the box.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            searchInput.setTransitionName("edittext_transition");
        }

        // The keyboard starts hidden; onGetFocus opens it after a delay.
        Utility.ThemeAttrHelper.hideSoftInput(searchInput.getContext(), searchInput);

        CoreInterface.getFactory().getDefaultAppSettings().putBoolean("has_searched",true);

        // Set again now that the watcher is bound, so inputText and the clear button reflect the
        // query; for a query of " abc " inputText becomes "abc".
        if (!TextUtils.isEmpty(pageData.getQuery())) {
            searchInput.setText(pageData.getQuery());
        }

        // When the box is empty, the hint title also becomes inputText, so pressing search on an
        // empty box submits the hot word.
        if (hintEntry!=null && !TextUtils.isEmpty(hintEntry.getTitle())) {
            if (TextUtils.isEmpty(getInputText())) {
                setInputText(hintEntry.getTitle());
            }
            searchInput.setHint(hintEntry.getTitle());
        }

        // Focus is requested without opening the keyboard, which stays hidden until onGetFocus.
        searchInput.setFocusable(true);
        searchInput.requestFocus();
        searchInput.setFocusableInTouchMode(true);
        bindCancelListener();


        // The clear button is shown only when the box holds text; the watcher keeps this in step
        // afterwards.
        if (!TextUtils.isEmpty(searchInput.getText().toString())) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }

        // Touching this view hides the keyboard; returning false lets the touch continue to other
        // handlers.
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    Utility.ThemeAttrHelper.hideSoftInput(searchInput.getContext(), searchInput);
                }
                return false;
            }
        });
    }

    /**
     * Stores a non-empty hot word from pageData in cachedQuery, then builds the entry from
     * cachedQuery, so an earlier page's word is reused when pageData has none. Returns null only
     * when no word has ever been cached.
     */
    private SearchJumpConfig createHintEntry() {
        HotWordInfo getHotWord = pageData.getHotWord();
        if(getHotWord!=null&&!TextUtils.isEmpty(getHotWord.getWord())){
                    cachedQuery = getHotWord.getWord();
        }

        if (!TextUtils.isEmpty(cachedQuery)) {
            return new SearchJumpConfig(cachedQuery, null, null, false, null);
        }
        return null;
    }

    /**
     * Null becomes "" and the rest is trimmed: "  app  " gives "app", and all spaces give "",
     * which the submit handlers treat as nothing to search.
     */
    public  void setInputText(String text) {
        if (text == null) {
            text = "";
        }
        inputText = text.trim();
    }

    /**
     * Gives callers a non-null value to pass to TextUtils checks and statistics.
     */
    private String getInputText() {
        if (!TextUtils.isEmpty(inputText)) {
            return this.inputText;
        }
        return "";
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private void bindListeners() {
        searchInput.setEnabled(true);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {                                                                           // 搜索框中单击enter
                    String query = getInputText();
                    // An empty query still consumes the action, but no search starts.
                    if (!TextUtils.isEmpty(query)) {
                        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                                "012939",
                                query);

                        String from = pageData.getForm();

                        if(hintEntry != null) {
                            // A from-back hint with a title replaces the query with its URL and,
                            // when it has a fromTag, appends it to from (form "a" and tag "b" give
                            // "ab").
                            if (!TextUtils.isEmpty(hintEntry.getTitle()) && hintEntry.isFromBack()) {
                                query = hintEntry.getUrl();
                                if (!TextUtils.isEmpty(hintEntry.getFromTag())) {
                                    from += hintEntry.getFromTag();
                                }

                                // With routing info the page routes there instead of searching,
                                // then finishes.
                                if (hintEntry.getRoutInfo() != null) {
                                    CoreInterface.getFactory().getPageRouter().routTo(v.getContext(), hintEntry.getRoutInfo());
                                    getActivity().finish();
                                    return true;
                                }
                            }
                        }
                        // The activity is finished right after the jump.
                        submitSearch(query, HotWordJumper.JumpSource.APP_BOX_TXT, from);
                        getActivity().finish();
                    }
                    return true;
                }
                // Other editor actions are not consumed and get the default handling.
                return false;
            }
        });

        // Registered through XrayTraceInstrument; only afterTextChanged does any work.
        XrayTraceInstrument.addTextChangedListener(searchInput, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing overwrites inputText, so once the user clears the box the hint title is
                // no longer submitted and an empty box searches nothing.
                setInputText(s.toString());
                if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                // Runs the dev-command check or rebinds the cancel listener on each change.
                onQueryChanged(s.toString());
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("012905");
                        // Setting empty text fires the watcher, which hides this button and
                        // empties inputText.
                        searchInput.setText("");
                    }
                }
        );

        // Same keyboard-hiding behaviour as touchView, applied to the whole page.
        pageRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    Utility.ThemeAttrHelper.hideSoftInput(searchInput.getContext(), searchInput);
                }
                return false;
            }
        });
    }

    @Override
    public void onGetFocus() {
        super.onGetFocus();

        // After 200 ms the box takes focus and the keyboard opens; this Handler binds to the
        // thread calling onGetFocus.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                searchInput.requestFocus();
                Utility.ThemeAttrHelper.showSoftInput(searchInput.getContext(), searchInput);
            }

        }, 200);
    }

    /**
     * Empty queries are dropped; an empty from falls back to "search" as the source tag.
     */
    private void submitSearch(String query, HotWordJumper.JumpSource search, String from) {
        if (TextUtils.isEmpty(query)) {
            return;
        }

        if (TextUtils.isEmpty(from)) {
            HotWordJumper.jumpBySource(getContext(), query, search, "search", "", null);
        } else {
            HotWordJumper.jumpBySource(getContext(), query, search, from, "", null);
        }
    }

    /**
     * Puts the title bar's bottom edge at searchBoxHeight. With box height 48, status bar 24 and
     * the theme applied, searchBoxHeight is 72, and with a 48 title bar the topMargin is 24. The
     * layout params must be RelativeLayout.LayoutParams or the cast throws.
     */
    private void updateTitleBarMargin() {
        int statusBarHeightMargin = Utility.ThemeAttrHelper.getStatusBarHeight(getContext());

        searchBoxHeight = (int) getContext().getResources().getDimension(AppResources.Dimen.libui_searchbox_height);
        if (ActivityThemeHelper.applyTheme(getActivity())) {
            searchBoxHeight += statusBarHeightMargin;
        }
        int titleBarHeight = (int) getContext().getResources().getDimension(AppResources.Dimen.libui_titlebar_search_height);
        ((RelativeLayout.LayoutParams) titleBar.getLayoutParams()).topMargin = searchBoxHeight - titleBarHeight;

    }

    /**
     * Shows cached hot words at once. Otherwise it registers a listener, starts the request and
     * shows the card on success. A failed request leaves the page without a hot-word card.
     */
    private void loadCardInfo() {
        final HotWordManager manager = HotWordManager.getInstance(getContext());
        HotWordData data = manager.getHotWordData();
        if (data != null) {
            showCardItem(data);
        } else {
            manager.setCallbackListener(new AbstractRequestor.OnRequestListener() {
                @Override
                public void onSuccess(AbstractRequestor requestor) {
                    // The success callback may come on any thread; the adapter change is made on
                    // the main thread, directly or via uiHandler.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        showCardItem(manager.getHotWordData());
                        // Removing the listener keeps a later response from inserting a second
                        // card.
                        manager.setCallbackListener(null);
                    } else {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showCardItem(manager.getHotWordData());
                                manager.setCallbackListener(null);
                            }
                        });

                    }
                }

                @Override
                public void onFailed(AbstractRequestor requestor, int errorcode) {

                }
            });
            manager.getTopHotWord();
        }
    }

    private void showCardItem(HotWordData hotWordData) {
        // No card for missing data or an empty hot-word list.
        if (hotWordData == null || Utility.ListUtil.isEmpty(hotWordData.hotWords)) {
            return;
        }

        CommonItemInfo info = new CommonItemInfo(11016);
        info.setItemData(hotWordData);
        int point = 0;
        if (adapter.getItemCount() == 0) {
            point = 0;
        } else {
            point = 1;
        }
        adapter.insert(point, info);
    }

    private void onQueryChanged(String query) {

        // Any other text, including the empty string, rebinds the cancel button's listener.
        if (query.equals(DEV_COMMAND)) {
            Intent intent = new Intent("com.baidu.appsearch.test.testactivity");
            Utility.IntentHelper.startActivity(getActivity(), intent);
        } else {
            bindCancelListener();
        }
    }

    private void bindCancelListener() {
        // The cancel button submits rather than dismissing. It uses inputText with the same
        // from-back hint substitution as the editor action, logs an extra statistic when the
        // substitution happened, and does nothing for an empty query.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String query = getInputText();
                String from = pageData.getForm();
                boolean isNewContinue = false;
                if(hintEntry != null) {
                    if (!TextUtils.isEmpty(hintEntry.getTitle()) && hintEntry.isFromBack()) {
                        isNewContinue = true;
                        query = hintEntry.getUrl();
                        if (!TextUtils.isEmpty(hintEntry.getFromTag())) {
                            from += hintEntry.getFromTag();
                        }

                        if (hintEntry.getRoutInfo() != null) {
                            CoreInterface.getFactory().getPageRouter().routTo(v.getContext(), hintEntry.getRoutInfo());
                            // Unlike the editor action, routing here leaves the activity open.
                            return;
                        }
                    }
                }

                if (!TextUtils.isEmpty(query)) {

                    if (isNewContinue) {
                        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                                "0117949",
                                query);
                    }

                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                            "012910",
                            query);
                    submitSearch(query, HotWordJumper.JumpSource.APP_BOX_TXT, from);
                    // The activity finishes only after a search was submitted.
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
