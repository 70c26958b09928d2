/*
 * Builds the intro card of an app detail page from an AppDetailExtraInfo item. onCreateView caches
 * the child views in an IntroViews holder once, and onBindView fills them on each bind, so
 * onCreateView must run first. A bind sets up the expandable intro region and picks a one-line
 * developer summary. It then chooses statistic keys by the game-order flag and fills the
 * screenshot strip, the brief and changelog text with its impression tags, and the image labels.
 * The brief is measured on its first pre-draw and folded to three lines with a toggle when longer.
 * The click and pre-draw listeners read the shared fields mAppDetailExtraInfo, mExpanded and
 * isChecked when they fire, so they act on the item bound most recently.
 */
package com.baidu.appsearch.cardstore.appdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.R;
import com.baidu.appsearch.cardstore.appdetail.infos.AppDetailExtraInfo;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.imageloaderframework.options.NoopLoadCallback;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.ExpandableLayout;
import com.baidu.appsearch.ui.RoundImageView;
import com.baidu.appsearch.ui.SubHorizontalScrollView;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;

/**
 * 详情页的应用简介Card
 */
public class DetailIntroCreator extends AbsCardstoreCardCreator {
    /**
     * Layout inflated for this card; every id looked up in onCreateView has to exist in it.
     */
    @Override
    protected int layout() {
        return R.layout.detail_introduction_default_item;
    }

    /**
     * Looks up each child view once and keeps it in mViews, which onBindView and the listeners
     * read. Both horizontal scrollers share mScrollListener. mContext is captured here, and
     * bindDescription and bindScreenshots use it, so this must run before any bind.
     */
    @Override
    protected void onCreateView(View view) {
        mViews = new IntroViews();
        mViews.expandableLayout = (ExpandableLayout) view.findViewById(R.id.exbandable);
        mViews.expandButtonView = view.findViewById(R.id.exbandable_btn_view);
        mViews.developerWord = (TextView) view.findViewById(R.id.developer_word);
        mViews.thumbGallery = (LinearLayout) view.findViewById(R.id.app_detail_thumb_gallery);
        mViews.contentText = (TextView) view.findViewById(R.id.content_collapse);
        mViews.thumbScroller = (SubHorizontalScrollView) view.findViewById(
                R.id.app_detail_thumb_layout);
        mViews.thumbScroller.setOnScrollListener(mScrollListener);

        mViews.briefExpandLayout = (LinearLayout) view.findViewById(R.id.detail_brief_expand_layout);
        mViews.briefExpandText = (TextView) view.findViewById(R.id.detail_brief_expand);
        mViews.permissionEntrance = (TextView) view.findViewById(R.id.permission_entrance);
        mViews.tagScroller = (SubHorizontalScrollView) view.findViewById(R.id.app_detail_tag_scroller);
        mViews.tagScroller.setOnScrollListener(mScrollListener);
        mViews.impressionGallery = (LinearLayout) view.findViewById(R.id.app_detail_impression_gallery);
        mViews.introLayout = (ConstraintLayout) view.findViewById(R.id.content_intro_layout);
        mViews.labelLayout = (LinearLayout) view.findViewById(R.id.detail_label_layout);

        mContext = getContext();
    }

    @Override
    protected int type() {
        return 5070;
    }

    /**
     * The cast assumes the item data is an AppDetailExtraInfo and fails with ClassCastException
     * otherwise. With no appInfo the method returns before touching any view, so the card keeps
     * whatever a previous bind put there.
     */
    @Override
    public void onBindView(CommonItemInfo commoninfo, int position) {
        mAppDetailExtraInfo = (AppDetailExtraInfo) commoninfo.getItemData();
        if (mAppDetailExtraInfo.appInfo == null) {
            return;
        }
        // This block runs only while the layout reports no default state, so on a reused view the
        // expand button listener and state listener are not installed again.
        if (!mViews.expandableLayout.getIsDefaultStateSetted()) {
            if (mAppDetailExtraInfo.isExpanded) {
                // An item already marked expanded gets no expand button and starts open.
                mViews.expandButtonView.setVisibility(View.GONE);
                mViews.expandableLayout.setDefaultState(4);
            } else {
                mViews.expandButtonView.setVisibility(View.VISIBLE);
                mViews.expandableLayout.setDefaultState(3);
                // Collapsed, the layout shows the intro's first three lines.
                mViews.expandableLayout.setCollapseHeight(mViews.contentText.getLineHeight() * 3);
                // The tap records a statistic with the package id, removes the line limit, toggles
                // the layout open and then drops its own listener. Further taps therefore do
                // nothing; no call in this class toggles the layout back.
                mViews.expandButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addValueListUEStatisticCache(
                                        "0111563",
                                        mAppDetailExtraInfo.appInfo.getPackageid());
                        // The whole intro: the pre-draw check may have folded it to three lines.
                        mViews.contentText.setMaxLines(Integer.MAX_VALUE);
                        mViews.expandableLayout.toggle();
                        mViews.expandButtonView.setOnClickListener(null);
                        XrayTraceInstrument.exitViewOnClick();
                    }
                });
                // When the layout reports that expanding has finished, the button is hidden so the
                // open intro cannot be tapped again.
                mViews.expandableLayout.setStateChangeListener(
                        new ExpandableLayout.StateChangeListener() {
                    @Override
                    public void onExpandFinished() {
                        mViews.expandButtonView.setVisibility(View.GONE);
                    }
                });
            }
        }
        // Summary priority is the game summary (only for game orders), then the manual short
        // brief, then the manual brief, each parsed as HTML. For example, a non-game item with an
        // empty short brief and a non-empty brief shows the brief. If all three are empty, the
        // line is hidden.
        mViews.developerWord.setVisibility(View.VISIBLE);
        if (mAppDetailExtraInfo.isGameOrder && !Utility.Validator.isEmpty(
                mAppDetailExtraInfo.gameSummary)) {
            mViews.developerWord.setText(Html.fromHtml(mAppDetailExtraInfo.gameSummary));
        } else if (!Utility.Validator.isEmpty(mAppDetailExtraInfo.appInfo.getManualShortBrief())) {
            mViews.developerWord.setText(Html.fromHtml(
                    mAppDetailExtraInfo.appInfo.getManualShortBrief()));
        } else if (!Utility.Validator.isEmpty(mAppDetailExtraInfo.appInfo.getManualBrief())) {
            mViews.developerWord.setText(Html.fromHtml(
                    mAppDetailExtraInfo.appInfo.getManualBrief()));
        } else {
            mViews.developerWord.setVisibility(View.GONE);
        }
        // Both keys are reassigned on every bind so a reused card does not keep the previous
        // item's keys; mClickListener reads UE_INTRO_KEY when a screenshot is tapped.
        if (mAppDetailExtraInfo.isGameOrder) {
            UE_DETAIL_KEY = "0114421";
            UE_INTRO_KEY = "0114422";
        } else {
            UE_DETAIL_KEY = "0111547";
            UE_INTRO_KEY = "011110";
        }

        // Opens the permission page with the item's permissions array under the "permission" key.
        // The array is read from mAppDetailExtraInfo at tap time, not at bind time.
        mViews.permissionEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                Bundle extra = new Bundle();
                extra.putStringArray("permission", mAppDetailExtraInfo.permissions);
                RoutInfo jump = new RoutInfo(PageId.APP_DETAIL_PERMISSION_PAGE);
                jump.setBundle(extra);
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), jump);
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache(
                        "0113809");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // Screenshots come first, then the description (which also rebuilds the impression tags),
        // then the image labels.
        bindScreenshots();
        bindDescription();

        bindTags(mAppDetailExtraInfo,ImageLoader2.getInstance(),getContext());
    }

    /**
     * Item of the latest bind; every listener reads it when the event fires rather than capturing
     * it.
     */
    private AppDetailExtraInfo mAppDetailExtraInfo;
    private Context mContext;
    private IntroViews mViews;
    /**
     * Statistic keys chosen per bind by the game-order flag; the initial values are the non-game
     * pair.
     */
    private String UE_DETAIL_KEY = "0111547";
    private String UE_INTRO_KEY = "011110";
    /**
     * Whether the folded brief is currently shown in full; bindDescription resets it to false on
     * each bind.
     */
    private boolean mExpanded = false;
    /**
     * Set by the pre-draw check when it folds a long brief. No code here clears it, so later
     * pre-draw passes return at once without measuring.
     */
    private boolean isChecked = false;


    private void checkPermissions() {
        if (mAppDetailExtraInfo.permissions != null && mAppDetailExtraInfo.permissions.length != 0) {
            return;
        }

    }

    /**
     * Holder filled once in onCreateView and reused on every bind of this creator.
     */
    public class IntroViews {
        private ExpandableLayout expandableLayout;
        private View expandButtonView;
        TextView developerWord;
        TextView contentText;
        LinearLayout thumbGallery;
        ConstraintLayout introLayout;
        private LinearLayout briefExpandLayout;
        TextView briefExpandText;
        TextView permissionEntrance;
        SubHorizontalScrollView tagScroller;
        LinearLayout impressionGallery;
        SubHorizontalScrollView thumbScroller;
        LinearLayout labelLayout;

    }


    /**
     * Text is the HTML brief, then, if a changelog exists, two newlines, the changelog heading, a
     * newline and the parsed changelog. Example: brief "A" and changelog "B" give "A", a blank
     * line, the heading, then "B". With no brief the changelog starts without the blank line.
     * Concatenating into a String turns the parsed changelog into plain text, so only the brief
     * keeps its HTML spans.
     */
    private void bindDescription() {
        // Clearing first stops old text surviving when both brief and changelog are empty, since
        // append below only adds to what is there.
        mViews.contentText.setText("");
        if (!TextUtils.isEmpty(mAppDetailExtraInfo.brief)) {
            Spanned brief = Html.fromHtml(mAppDetailExtraInfo.brief);
            mViews.contentText.setText(brief);
        }
        if (!TextUtils.isEmpty(mAppDetailExtraInfo.changelog)) {
            String changeLog = mContext.getString(
                    R.string.detail_summary_changelog) + "\n" + Html.fromHtml(
                    mAppDetailExtraInfo.changelog);
            if (!TextUtils.isEmpty(mAppDetailExtraInfo.brief)) {
                changeLog = "\n\n" + changeLog;
            }
            mViews.contentText.append(changeLog);
        }

        bindTagViews(mContext, mAppDetailExtraInfo.appTags);
        mExpanded = false;
        // Taps on the text are forwarded to the expand row. They toggle anything only after the
        // pre-draw check has given that row a listener.
        mViews.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                mViews.briefExpandLayout.performClick();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // The line count is known only after layout, so the check waits for the next pre-draw. It
        // removes itself before anything else, so it runs at most once per registration.
        mViews.contentText.getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        mViews.contentText.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (isChecked) {
                            return true;
                        }
                        // Longer than three lines: the text is cut to three and the expand row
                        // toggles between full and three lines. Three or fewer: the expand row is
                        // hidden. Returning false cancels this draw pass so the changed layout is
                        // measured again before anything is shown.
                        if (mViews.contentText.getLineCount() > 3) {
                            isChecked = true;
                            mViews.contentText.setMaxLines(3);
                            mViews.briefExpandLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    XrayTraceInstrument.enterViewOnClick(this, v);
                                    // Each tap flips mExpanded. Opening removes the line limit,
                                    // hides the expand hint and records a statistic; closing
                                    // restores three lines and shows the hint again.
                                    mExpanded = !mExpanded;
                                    if (mExpanded) {
                                        mViews.contentText.setMaxLines(Integer.MAX_VALUE);
                                        mViews.briefExpandText.setVisibility(View.GONE);
                                        CoreInterface.getFactory().getUEStatisticProcesser()
                                                .addOnlyKeyUEStatisticCache("0111562");
                                    } else {
                                        mViews.contentText.setMaxLines(3);
                                        mViews.briefExpandText.setVisibility(View.VISIBLE);
                                    }
                                    checkPermissions();
                                    XrayTraceInstrument.exitViewOnClick();
                                }
                            });
                        } else {
                            mViews.briefExpandLayout.setVisibility(View.GONE);
                        }
                        return false;
                    }
                });
    }

    /**
     * Clears the label row and adds one ImageView per URL, at most four. Each view starts at
     * wrap-content width and parent height with a 21dp right margin and is filled when its image
     * loads. A null or empty list hides the row.
     */
    private void bindTags(AppDetailExtraInfo tag, ImageLoader2 loader,Context context){
        if(tag.labelList != null && tag.labelList.size() > 0){
            mViews.labelLayout.setVisibility(View.VISIBLE);
            mViews.labelLayout.removeAllViews();

            // Example: six URLs show the first four; two URLs show both.
            int size = Math.min(tag.labelList.size(),4);
            for (int i=0; i<size ;i++) {
                final String url = tag.labelList.get(i);
                final ImageView labelView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.rightMargin = Utility.ThemeAttrHelper.dp2px(getContext(), 21.0f);
                labelView.setScaleType(ImageView.ScaleType.FIT_XY);
                labelView.setLayoutParams(params);
                mViews.labelLayout.addView(labelView);
                loader.load(context.getApplicationContext(), url, new NoopLoadCallback() {
                    @Override
                    public void onLoadCompleted(String url, Drawable drawable) {
                        labelView.setImageDrawable(drawable);
                        if (drawable instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            // Width becomes 12dp scaled by the bitmap's width-to-height ratio; a
                            // zero height is skipped so there is no division by zero. Example: a
                            // 60x20 bitmap gives ratio 3, so the width is 36dp in pixels.
                            // Non-bitmap drawables keep wrap-content width.
                            if (bitmap != null && bitmap.getHeight() > 0) {
                                float ratio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
                                LinearLayout.LayoutParams paramsTemp = (LinearLayout.LayoutParams) labelView.getLayoutParams();
                                paramsTemp.width = (int) (Utility.ThemeAttrHelper.dp2px(getContext(), 12.0f) * ratio);
                                labelView.setLayoutParams(paramsTemp);
                            }
                        }

                    }
                });
            }
        }else{
            mViews.labelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the impression tag row. The row is cleared first and hidden when data is null or
     * empty. Otherwise one inflated tag per entry shows its name and, on tap, records a statistic
     * and routes to that entry's jump.
     */
    private void bindTagViews(Context context, ArrayList<AppDetailExtraInfo.AppTagInfo> data) {
        mViews.impressionGallery.removeAllViews();
        if (data == null || data.size() == 0) {
            mViews.impressionGallery.setVisibility(View.GONE);
            return;
        }
        mViews.impressionGallery.setVisibility(View.VISIBLE);
        for (int i = 0; i < data.size(); i++) {
            final AppDetailExtraInfo.AppTagInfo tagInfo = data.get(i);
            View item = createTagView(context);
            ((TextView) item.findViewById(R.id.txt_layout)).setText(tagInfo.tagName);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addOnlyKeyUEStatisticCache(
                                    "0111512");
                    CoreInterface.getFactory().getPageRouter().routTo(
                            getActivity(), tagInfo.jump);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            // A view inflated without a parent normally has no layout params, so fresh
            // wrap-content ones are made. Existing params are cast, which assumes they are
            // LinearLayout params.
            ViewGroup.LayoutParams existingParams = item.getLayoutParams();
            LinearLayout.LayoutParams params;
            if (existingParams == null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                params = (LinearLayout.LayoutParams) existingParams;
            }
            // Each tag gets the same gap on both sides, except that the first has no left margin
            // and the last no right margin. A single tag has both margins at zero.
            params.leftMargin = getContext().getResources().getDimensionPixelOffset(
                    R.dimen.detail_tag_padding);

            params.rightMargin = params.leftMargin;
            if (i == 0) {
                params.leftMargin = 0;
            }
            if (i == data.size() - 1) {
                params.rightMargin = 0;
            }
            mViews.impressionGallery.addView(item, params);
        }

    }


    /**
     * Inflated without a parent, so the layout root's params are not applied; bindTagViews
     * supplies params when adding the view.
     */
    private View createTagView(Context context) {
        return View.inflate(context, R.layout.app_detail_tag_layout, null);
    }

    /**
     * Hidden when there is no screenshot URL. Otherwise the gallery is emptied and one rounded,
     * centre-cropped image per non-empty URL is added. Each view's id is its index in screenshots,
     * and mClickListener passes that id as the start index. Skipped empty entries leave gaps in
     * the ids rather than shifting them.
     */
    private void bindScreenshots() {
        if (mAppDetailExtraInfo.screenshots == null
                || mAppDetailExtraInfo.screenshots.length <= 0) {
            mViews.thumbGallery.setVisibility(View.GONE);
            return;
        }
        mViews.thumbGallery.setVisibility(View.VISIBLE);
        mViews.thumbGallery.removeAllViews();
        if (mViews.thumbGallery.getChildCount() != 0) {
            return;
        }
        isGameType();

        for (int i = 0; i < mAppDetailExtraInfo.screenshots.length; i++) {
            if (TextUtils.isEmpty(mAppDetailExtraInfo.screenshots[i])) {
                continue;
            }
            View item = LayoutInflater.from(mContext).inflate(
                    R.layout.detail_thumb_imageview, mViews.thumbGallery, false);
            item.setId(i);
            setScreenshotMargin(i, item, mContext.getResources().getDimensionPixelSize(
                    R.dimen.icon_screenshot_width), mContext.getResources().getDimensionPixelSize(
                    R.dimen.icon_screenshot_hight));
            mViews.thumbGallery.addView(item);
            RoundImageView image = (RoundImageView) item;

            image.setOnClickListener(mClickListener);
            image.setRadius(DensityUtils2.dip2px(getContext(), 4.0f));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageUrl(mAppDetailExtraInfo.screenshots[i], this);
        }
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 2;
    }

    /**
     * True only when the app type string contains "game"; a null or empty type gives false.
     */
    private boolean isGameType() {
        if (TextUtils.isEmpty(mAppDetailExtraInfo.appInfo.getType())) {
            return false;
        }
        return mAppDetailExtraInfo.appInfo.getType().contains("game");
    }

    /**
     * Shared by every screenshot view. It records a statistic under UE_INTRO_KEY with the
     * game-order flag, then opens the shot viewer with the large screenshot list, the tapped
     * view's id as the start index and app info shown.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            XrayTraceInstrument.enterViewOnClick(this, v);
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueListUEStatisticCache(UE_INTRO_KEY,
                            String.valueOf(mAppDetailExtraInfo.isGameOrder));
            Bundle extras = new Bundle();
            extras.putStringArray("shot_image_list", mAppDetailExtraInfo.screenshotsLarge);
            extras.putInt("shot_image_index", v.getId());
            extras.putBoolean("showappinfo",true);
            RoutInfo jump = new RoutInfo(PageId.SHOT_VIEW_ACTIVITY);
            jump.setBundle(extras);
            CoreInterface.getFactory().getPageRouter().routTo(getActivity(), jump);
            XrayTraceInstrument.exitViewOnClick();
        }
    };

    /**
     * Only the item at the array's last index gets a right margin equal to the grid space width.
     * If that last entry is empty it is skipped, and no item gets the margin.
     */
    private void setScreenshotMargin(int pos, View item, int width, int height) {
        int pointWidth = mContext.getResources().getDimensionPixelSize(R.dimen.fourgridview_space_width);
        if (mAppDetailExtraInfo.screenshots.length - 1 == pos) {
            LinearLayout.LayoutParams itemParam = (LinearLayout.LayoutParams) item.getLayoutParams();
            itemParam.rightMargin = pointWidth;
            item.setLayoutParams(itemParam);
        }
    }

    /**
     * Tracks whether a scroller is moving: mFling turns true on any non-idle state and false again
     * on idle. Both callbacks are wrapped in trace enter and exit calls.
     */
    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        private boolean mFling = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            XrayTraceInstrument.enterAbsListViewOnScrollStateChanged(this, view, scrollState);
            if (mFling && scrollState == SCROLL_STATE_IDLE) {
                mFling = false;
            }

            if (!mFling && scrollState != SCROLL_STATE_IDLE) {
                mFling = true;
            }
            XrayTraceInstrument.exitAbsListViewOnScrollStateChanged();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            XrayTraceInstrument.enterAbsListViewOnScroll(this, view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
            XrayTraceInstrument.exitAbsListViewOnScroll();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

}
