/*
 * Builds the collapsing header of a theme detail page. onCreateView inflates the layout and sets
 * the CollapsingToolbarLayout scroll and collapse modes. onInitData binds the ThemeItem to the
 * title, description, blurred background, icon and two focus buttons, then attaches an
 * AppBarLayout offset listener. The listener turns the scroll offset into a 0–1 fraction. That
 * fraction fades the header, tints the title bar, swaps the collapsing title, toggles
 * pull-to-refresh on the dependent list's current RecyclerView, and shows the top focus button
 * when fully collapsed. The two focus buttons mirror each other and share one count label.
 */
package com.baidu.sowhat.groupdetail;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.commoncontainers.MultiTabListContainer;
import com.baidu.appsearch.core.card.base.view.XRecyclerView;
import com.baidu.appsearch.core.container.base.BaseContainer;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.core.view.RoundCornerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.imageloaderframework.GlideImageView;
import com.baidu.appsearch.imageloaderframework.options.ImageOptions;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.lib.ui.magicindicator.buildins.ArgbEvaluatorHolder;
import com.baidu.appsearch.ui.FocusActionView;
import com.baidu.appsearch.util.ActivityThemeHelper;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.community.ThemeInfoWrapper;
import com.baidu.sowhat.community.ThemeItem;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * 专题详情页Header部分
 *
 */
public class ThemeHeaderContainer extends BaseContainer {

    private CollapsingToolbarLayout collapsingToolbar;
    private View titleLayout;
    private FocusActionView topFocusButton;
    private View rootLayout;
    private ThemeInfoWrapper themeInfo;
    private ThemeItem appInfo;
    private FocusActionView focusButton;
    private RoundCornerImageView iconView;
    private TextView titleView;
    private TextView focusNumView;
    private TextView descView;
    private GlideImageView bgImage;
    private AppBarLayout appBarLayout;
    private MultiTabListContainer dependentContainer;
    private Toolbar toolbar;
    private ImageView backButton;
    /**
     * Cached from the latest offset change; it keeps its previous value when the dependent
     * container has no matching current list.
     */
    private XRecyclerView recyclerView;
    /**
     * Pixel heights set only by adjustHeaderLayout in transparent status bar mode; otherwise they
     * stay 0.
     */
    private int titleHeight;
    private int headerHeight;

    @Override
    public void setDependency(List<Containerable> containers) {
        // The first MultiTabListContainer wins; if there is none, dependentContainer stays null
        // and pull-to-refresh is never toggled.
        for (int i = 0; i < containers.size(); i++) {
            Containerable container = containers.get(i);
            if (container instanceof MultiTabListContainer) {
                dependentContainer = (MultiTabListContainer) container;
                break;
            }
        }
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(CardStoreResources.Layout2.container_theme_header, null);
        appBarLayout = (AppBarLayout) view.findViewById(CardStoreResources.Ids.layout_app_bar);
        collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(CardStoreResources.Ids.layout_collapsing_toolbar);
        rootLayout = view.findViewById(CardStoreResources.Ids.rl_root);
        iconView = (RoundCornerImageView) view.findViewById(CardStoreResources.Ids.iv_icon);
        titleView = (TextView) view.findViewById(CardStoreResources.Ids.tv_title);
        focusNumView = (TextView) view.findViewById(CardStoreResources.Ids.tv_focus_num);
        descView = (TextView) view.findViewById(CardStoreResources.Ids.tv_des);
        focusButton = (FocusActionView) view.findViewById(CardStoreResources.Ids.tv_focus);
        toolbar = (Toolbar) view.findViewById(CardStoreResources.Ids.toolbar);
        backButton = (ImageView) view.findViewById(CardStoreResources.Ids.iv_back);
        topFocusButton = (FocusActionView) view.findViewById(CardStoreResources.Ids.tv_top_focus);
        bgImage = (GlideImageView) view.findViewById(CardStoreResources.Ids.iv_bg);
        titleLayout = view.findViewById(CardStoreResources.Ids.rl_title_layout);

        ColorStateList colors = getContext().getResources().getColorStateList(CardStoreResources.Colors.focus_action_theme_text_selector);
        focusButton.setColors(CardStoreResources.Drawables.focus_action_theme_focus_selector, CardStoreResources.Drawables.focus_action_theme_unfocus_selector, colors, colors);
        // The top button differs from the lower one only in its focused-state drawable.
        topFocusButton.setColors(CardStoreResources.Drawables.focus_action_theme_focus_selector_gray, CardStoreResources.Drawables.focus_action_theme_unfocus_selector, colors, colors);

        collapsingToolbar.setExpandedTitleTextAppearance(CardStoreResources.Styles.appdetail_coordinator_appname_expanded);
        collapsingToolbar.setCollapsedTitleTextAppearance(CardStoreResources.Styles.appdetail_coordinator_appname_collapsed);
        collapsingToolbar.setExpandedTitleGravity(Gravity.LEFT);
        collapsingToolbar.setCollapsedTitleGravity(Gravity.CENTER);
        collapsingToolbar.setExpandedTitleMarginStart(Utility.ThemeAttrHelper.dp2px(getContext(), 100.0F));
        collapsingToolbar.setExpandedTitleMarginBottom(Utility.ThemeAttrHelper.dp2px(getContext(), 30.0F));
        ((AppBarLayout.LayoutParams)collapsingToolbar.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);

        ((CollapsingToolbarLayout.LayoutParams)rootLayout.getLayoutParams()).setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PARALLAX);
        ((CollapsingToolbarLayout.LayoutParams)rootLayout.getLayoutParams()).setParallaxMultiplier(0.5f);
        ((CollapsingToolbarLayout.LayoutParams)toolbar.getLayoutParams()).setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
        ((CollapsingToolbarLayout.LayoutParams)titleLayout.getLayoutParams()).setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);

        return view;
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // mInfo data is expected to be a ThemeInfoWrapper, and its theme field supplies every
        // displayed value.
        themeInfo = (ThemeInfoWrapper) mInfo.getData();
        appInfo = themeInfo.theme;
        titleView.setText(appInfo.getTitle());

        focusButton.setActivity(getActivity());
        focusButton.bindData(appInfo);

        topFocusButton.setActivity(getActivity());
        topFocusButton.bindData(appInfo);

        // Each click marks the clicked button focused, updates the other button through
        // updateView, and rebuilds the count text from focusButton's count, so both views show the
        // same state.
        focusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusButton.setFocused(true);
                topFocusButton.updateView(true, false);
                String focusNum = getContext().getResources().getString(CardStoreResources.Strings.theme_focus_num, formatFocusCount((int) focusButton.getCount()));
                focusNumView.setText(focusNum);
            }
        });

        topFocusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topFocusButton.setFocused(true);
                focusButton.updateView(true, false);
                String focusNum = getContext().getResources().getString(CardStoreResources.Strings.theme_focus_num, formatFocusCount((int) focusButton.getCount()));
                focusNumView.setText(focusNum);
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("f", themeInfo.theme.getId());
        // Reports "0" when focusButton's status is true and "1" otherwise.
        params.put("focus_status", focusButton.getStatus() ? "0" : "1");
        CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20000310", params);

        descView.setText(appInfo.getDescription());

        // The background shows the icon with a radius-5 blur, and iconView loads the same URL
        // without blur.
        ImageOptions options = new ImageOptions.ImageOptionsBuilder().setBlurTransformRadius(5).build();
        bgImage.load(appInfo.getIcon(), options);
        ImageLoader2.getInstance().load(appInfo.getIcon(), iconView);

        // Must run before offsetValue is computed, because it sets headerHeight and titleHeight.
        adjustHeaderLayout();

        final int offsetValue = headerHeight - titleHeight;
        // Example: headerHeight 472 and titleHeight 202 give offsetValue 270; verticalOffset -135
        // gives offset 0.5 and header alpha 0.5. Outside transparent mode offsetValue is 0, so any
        // nonzero offset divides to Infinity and Math.min clips it to 1.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // offsetValue is 0 outside the transparent status bar mode: at rest the header is expanded
                float offset = verticalOffset == 0 ? 0 : Math.min(1, Math.abs(verticalOffset)/(float)offsetValue);
                rootLayout.setAlpha(1 - offset);

                // Interpolates the title bar from transparent at offset 0 to opaque white at 1.
                titleLayout.setBackgroundColor(ArgbEvaluatorHolder.eval(offset, 0, 0xFFFFFFFF));
                // Fetched again on every offset change, because the current tab's list can change.
                if (dependentContainer != null && dependentContainer.getCurrentRecyclerView() != null && dependentContainer.getCurrentRecyclerView() instanceof  XRecyclerView) {
                    recyclerView = (XRecyclerView) dependentContainer.getCurrentRecyclerView();
                }

                // Only when fully expanded does the in-header title show and pull-to-refresh
                // become enabled; any partial collapse moves the title into the toolbar and
                // disables pull-to-refresh.
                if (offset == 0) {
                    collapsingToolbar.setTitle("");
                    titleView.setVisibility(View.VISIBLE);
                    if (recyclerView != null) {
                        recyclerView.setPullToRefreshEnabled(true);
                    }
                } else {
                    collapsingToolbar.setTitle(appInfo.getTitle());
                    titleView.setVisibility(View.INVISIBLE);
                    if (recyclerView != null) {
                        recyclerView.setPullToRefreshEnabled(false);
                    }
                }
                // The top focus button and the black back icon appear only when the offset is
                // exactly 1.
                if (offset == 1) {
                    topFocusButton.setVisibility(View.VISIBLE);
                    backButton.setImageResource(CardStoreResources.Drawables.sowhat_icon_back_black);
                } else {
                    topFocusButton.setVisibility(View.GONE);
                    backButton.setImageResource(CardStoreResources.Drawables.sowhat_icon_back_white);

                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both buttons and the count label are synced again on every resume.
        topFocusButton.updateView(true, false);
        focusButton.updateView(true, false);
        String focusNum = getContext().getResources().getString(CardStoreResources.Strings.theme_focus_num, formatFocusCount((int) focusButton.getCount()));
        focusNumView.setText(focusNum);
    }

    /**
     * 格式化关注人数
     * 格式: 9999及以下直接显示，9999以上显示"nW+"格式，保留一位小数
     */
    private String formatFocusCount(int count) {
        // A negative count yields an empty string.
        if (count < 0) {
            return "";
        }
        // Examples: 9999 gives "9999"; 12345 gives 1.2345, rounded to 1.2, so "1.2W+"; 20000 gives
        // 2.0, trimmed to "2W+"; 99960 gives 9.996, rounded half-up to 10.0, so "10W+".
        if (count <= 9999) {
            return String.valueOf(count);
        } else {
            // 保留一位小数
            String text = String.valueOf((double) count / 10000);
            // Built from the printed decimal string, so rounding applies to the digits shown
            // rather than to the binary double.
            final BigDecimal decimal = new BigDecimal(text);
            text = String.valueOf(decimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
            if (text.endsWith(".0")) {
                // Drops a trailing ".0" so whole values print without a decimal.
                text = text.substring(0, text.length() - 2);
            }
            return text + "W+";
        }
    }

    /**
     * 透明状态栏模式下，根据状态栏高度调整toolbar、标题栏以及头部背景的高度
     */
    private void adjustHeaderLayout() {
        // Transparent mode & title layout
        if (ActivityThemeHelper.isTransparentMode(getActivity())) {
            // All the adjustments below run only in transparent mode; otherwise the layouts keep
            // their inflated sizes.
            int statusHeight = Utility.ThemeAttrHelper.getStatusBarHeight(getActivity(), getContext());
            int themeTitleHeight = (int) getContext().getResources().getDimension(CardStoreResources.Dimen.theme_title_height);

            CollapsingToolbarLayout.LayoutParams params = new CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, themeTitleHeight);
            if (statusHeight > 0) {
                // A positive status bar height is reduced by 2 px before use.
                statusHeight -= 2;
            }
            int extHeight = Utility.ThemeAttrHelper.getExtraTopHeight(getActivity());

            // Pushes the toolbar below the status bar and the extra top height.
            params.setMargins(0, statusHeight + extHeight, 0, 0);
            // Example: a 72 px status bar (70 after the 2 px reduction), 0 extra height and a 132
            // px theme title give titleHeight 202.
            titleHeight = statusHeight + extHeight + themeTitleHeight;

            toolbar.setLayoutParams(params);
            // Restore the title layout below status bar
            ViewGroup.LayoutParams layoutParams = titleLayout.getLayoutParams();
            layoutParams.height = titleHeight;
            // The title layout spans the status area, and its top padding keeps its content below
            // it.
            titleLayout.setPadding(titleLayout.getPaddingLeft(), statusHeight + extHeight, titleLayout.getPaddingRight(), titleLayout.getPaddingBottom());

            // Background layout
            headerHeight = titleHeight + Utility.ThemeAttrHelper.dp2px(getContext(), 90.0F);
            ViewGroup.LayoutParams imageParams = rootLayout.getLayoutParams();
            imageParams.height = headerHeight;
        }
    }
}
