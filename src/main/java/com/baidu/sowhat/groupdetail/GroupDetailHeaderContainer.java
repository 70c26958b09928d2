/*
 * Builds and runs the collapsing header of a group detail page. onCreateView inflates the layout,
 * caches its views and sets up the CollapsingToolbarLayout. onInitData then binds the wrapper's
 * TopicItem into the icon, blurred background, titles, description, counts and two
 * FollowActionViews. An AppBarLayout offset listener fades the title bar toward the theme color
 * and swaps the expanded and collapsed controls. The same listener allows pull-to-refresh on the
 * tab container's current list only while the header is fully expanded. adjustHeaderLayout sets
 * headerHeight, from which the listener derives scrollRange, and FocusManager callbacks for this
 * group id keep the shown focus count current.
 */
package com.baidu.sowhat.groupdetail;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.commoncontainers.MultiTabListContainer;
import com.baidu.appsearch.core.card.base.view.XRecyclerView;
import com.baidu.appsearch.core.container.base.BaseContainer;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.core.view.RoundCornerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.imageloaderframework.options.ImageOptions;
import com.baidu.appsearch.imageloaderframework.options.NoopLoadCallback;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.ui.FollowActionView;
import com.baidu.appsearch.util.ActivityThemeHelper;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.comment.FocusManager;
import com.baidu.sowhat.community.GroupWrapper;
import com.baidu.sowhat.community.TopicItem;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;
import java.util.List;

public class GroupDetailHeaderContainer extends BaseContainer implements FocusManager.FocusListener {

  /**
   * Set in onInitData from mInfo; getGroupInfo reads through this field rather than groupInfo.
   */
  private GroupWrapper groupDetailData;
  /**
   * The bound group; onFocused and onUnfocused change its focus count in place and re-render from
   * it.
   */
  private TopicItem groupInfo;
  private FrameLayout rootLayout;
  private RoundCornerImageView groupIcon;
  private TextView groupTitle;
  private TextView groupInfoText;
  private TextView groupDescription;
  private FollowActionView headerFocusView;
  private AppBarLayout appBarLayout;
  private CollapsingToolbarLayout collapsingToolbar;
  private Toolbar toolbar;
  private FrameLayout titleLayout;
  private ImageView expandBackButton;
  private ImageView collapsedBackButton;
  private FollowActionView topFocusView;
  private ConstraintLayout groupRootLayout;
  private ImageView backgroundImage;
  private TextView topTitle;
  private RelativeLayout backParent;
  private XRecyclerView recyclerView;
  /**
   * Tab container picked in setDependency; it may stay null, so every use below checks it first.
   */
  private MultiTabContainer headerContainer;
  /**
   * Collapse distance of the app bar, worked out on the first offset callback as app bar height
   * minus headerHeight and kept after that; 0 means not computed yet.
   */
  private int scrollRange;
  /**
   * Height of the pinned title area, including the status bar part when the activity theme is
   * applied; written by adjustHeaderLayout.
   */
  private int headerHeight;


  /**
   * Scans in order, keeps the first dependency that is a MultiTabListContainer and stops; with no
   * match headerContainer stays null.
   */
  @Override
  public void setDependency(List<Containerable> dependency) {
    for (int i = 0; i < dependency.size(); i++) {
      Containerable container = dependency.get(i);
      if (container instanceof MultiTabListContainer) {
        headerContainer = (MultiTabContainer) container;
        break;
      }
    }
  }

  /**
   * Only finds views and sets fixed toolbar behaviour here; everything that depends on the group
   * data waits for onInitData.
   */
  @Override
  public View onCreateView(Bundle savedInstanceState) {
    View rootView = LayoutInflater.from(getContext()).inflate(
        CardStoreResources.Layout2.container_group_detail_header, mParent, false);
    appBarLayout =
        (AppBarLayout) rootView.findViewById(CardStoreResources.Ids.layout_app_bar);
    collapsingToolbar =
        (CollapsingToolbarLayout) rootView.findViewById(
            CardStoreResources.Ids.layout_collapsing_toolbar);
    rootLayout =
        (FrameLayout) rootView.findViewById(CardStoreResources.Ids.fl_root);
    groupIcon =
        (RoundCornerImageView) rootView.findViewById(CardStoreResources.Ids.iv_group_icon);
    groupTitle =
        (TextView) rootView.findViewById(CardStoreResources.Ids.tv_group_title);
    groupInfoText =
        (TextView) rootView.findViewById(CardStoreResources.Ids.tv_group_info);
    groupDescription =
        (TextView) rootView.findViewById(CardStoreResources.Ids.tv_group_des);
    headerFocusView =
        (FollowActionView) rootView.findViewById(CardStoreResources.Ids.focus_view);
    toolbar =
        (Toolbar) rootView.findViewById(CardStoreResources.Ids.toolbar);
    titleLayout =
        (FrameLayout) rootView.findViewById(CardStoreResources.Ids.rl_title_layout);
    expandBackButton =
        (ImageView) rootView.findViewById(CardStoreResources.Ids.iv_back_expand);
    collapsedBackButton =
        (ImageView) rootView.findViewById(CardStoreResources.Ids.iv_back_collapsed);
    topFocusView =
        (FollowActionView) rootView.findViewById(CardStoreResources.Ids.tv_top_focus);
    groupRootLayout = (ConstraintLayout) rootView.findViewById(CardStoreResources.Ids.group_root);
    backgroundImage = rootView.findViewById(CardStoreResources.Ids.iv_bg);
    topTitle = rootView.findViewById(CardStoreResources.Ids.tv_top_title);
    backParent = rootView.findViewById(CardStoreResources.Ids.rl_back_parent);
    final View llRoot = rootView.findViewById(CardStoreResources.Ids.ll_root);
    // Posted so it runs after layout, when llRoot has a measured height (it would read 0 before
    // that); that height is copied into rootLayout's layout params.
    llRoot.post(new Runnable() {
      @Override
      public void run() {
        FrameLayout.LayoutParams layoutParams =
            (CollapsingToolbarLayout.LayoutParams) rootLayout.getLayoutParams();
        layoutParams.height = llRoot.getHeight();
      }
    });
    collapsingToolbar.setExpandedTitleTextAppearance(
        CardStoreResources.Style.theme_title_expanded);
    collapsingToolbar.setCollapsedTitleTextAppearance(
        CardStoreResources.Style.theme_title_collapsed);
    collapsingToolbar.setExpandedTitleGravity(Gravity.LEFT);
    collapsingToolbar.setCollapsedTitleGravity(Gravity.LEFT);
    // The expanded title starts 87dp from the left and sits 50dp above the bottom, both converted
    // to pixels for the current screen density.
    collapsingToolbar
        .setExpandedTitleMarginStart(Utility.ThemeAttrHelper.dip2px(getContext(), 87.0F));
    collapsingToolbar.setExpandedTitleMarginBottom(Utility.ThemeAttrHelper.dip2px(getContext(), 50.0F));
    collapsingToolbar.setCollapsedTitleTypeface(Typeface.DEFAULT);
    collapsingToolbar.setExpandedTitleTypeface(Typeface.DEFAULT_BOLD);
    ((AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams())
        .setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
            | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
            | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
    ((CollapsingToolbarLayout.LayoutParams) rootLayout.getLayoutParams())
        .setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
    ((CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams())
        .setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
    ((CollapsingToolbarLayout.LayoutParams) titleLayout.getLayoutParams())
        .setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
    // The statements above give the collapsing toolbar scroll flags that let it scroll away until
    // only its minimum height is left and then snap open or shut on release. They also pin the
    // root, toolbar and title layouts so these stay in place while the rest collapses.
    return rootView;
  }

  /**
   * Removes the listener added at the end of onInitData, so FocusManager stops calling into this
   * container once its views are gone.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    FocusManager fm = FocusManager.getInstance(getContext());
    fm.removeListener(this);
  }

  /**
   * Returns early, with nothing bound and no listener registered, when either the wrapper or its
   * group is null.
   */
  @Override
  public void onInitData() {
    groupDetailData = (GroupWrapper) mInfo.getData();
    if (groupDetailData == null) {
      return;
    }
    groupInfo = groupDetailData.group;
    if (groupInfo == null) {
      return;
    }
    // Starts in the expanded state; the offset listener swaps the back buttons from here on.
    collapsedBackButton.setVisibility(View.INVISIBLE);
    expandBackButton.setVisibility(View.VISIBLE);
    String groupIconUrl = groupInfo.getIcon();
    ImageLoader2.getInstance().load(groupIconUrl, groupIcon);

    // The same icon is loaded a second time, blurred with radius 80, and used as the header
    // background image.
    ImageOptions options = new ImageOptions.ImageOptionsBuilder().setBlurTransformRadius(80).build();
    ImageLoader2.getInstance().load(getContext(), groupInfo.getIcon(), options,
        new NoopLoadCallback() {
          @Override
          public void onLoadCompleted(String uri, Drawable loadedDrawable) {
            super.onLoadCompleted(uri, loadedDrawable);
            backgroundImage.setImageDrawable(loadedDrawable);
          }
        });

    groupTitle.setText(groupInfo.getTitle());
    topTitle.setText(groupInfo.getTitle());
    groupDescription.setText(groupInfo.getDescription());

    // Both back buttons get a touch area 10dp larger inside backParent, so the small icons are
    // easier to hit.
    Utility.ThemeAttrHelper.expandTouchArea(backParent, expandBackButton,
        Utility.ThemeAttrHelper.dip2px(getContext(), 10.0F));
    Utility.ThemeAttrHelper.expandTouchArea(backParent, collapsedBackButton,
        Utility.ThemeAttrHelper.dip2px(getContext(), 10.0F));

    expandBackButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        XrayTraceInstrument.enterViewOnClick(this, v);
        getActivity().finish();
        XrayTraceInstrument.exitViewOnClick();
      }
    });
    collapsedBackButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        XrayTraceInstrument.enterViewOnClick(this, v);
        getActivity().finish();
        XrayTraceInstrument.exitViewOnClick();
      }
    });
    groupIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        XrayTraceInstrument.enterViewOnClick(this, v);
        // With no app info the click does nothing, but the trace exit still runs before returning
        // so enter and exit stay paired.
        if (groupInfo.getAppInfo() == null) {
          XrayTraceInstrument.exitViewOnClick();
          return;
        }
        Bundle args = new Bundle();
        args.putSerializable("extra_app", groupInfo.getAppInfo());
        // The route id depends on the app type: type 3 routes with 80 and any other type with 3;
        // the app info travels in the bundle under extra_app.
        RoutInfo routInfo = new RoutInfo(
            groupInfo.getAppType() == 3 ? 80 : 3);
        routInfo.setBundle(args);
        CoreInterface.getFactory().getPageRouter().routTo(getActivity(), routInfo);
        // After routing, a statistic entry carrying the group id is cached.
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("groupId", groupInfo.getId());
        CoreInterface.getFactory().getUEStatisticProcesser()
            .addValueJsonUEStatisticCache("20090402", dataMap);
        XrayTraceInstrument.exitViewOnClick();
      }
    });
    // Both title views forward to the icon's click handler, so they share its routing and its
    // statistic.
    groupTitle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        XrayTraceInstrument.enterViewOnClick(this, v);
        groupIcon.performClick();
        XrayTraceInstrument.exitViewOnClick();
      }
    });
    topTitle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        XrayTraceInstrument.enterViewOnClick(this, v);
        groupIcon.performClick();
        XrayTraceInstrument.exitViewOnClick();
      }
    });
    bindInfoText();
    collapsingToolbar.setTitle(groupInfo.getTitle());
    headerFocusView.setActivity(getActivity());
    topFocusView.setActivity(getActivity());
    // When the data marks the group as focused, its id is added to FocusManager before the two
    // follow views are bound.
    if (groupInfo.isFocus()) {
      FocusManager.getInstance(getContext()).addFocused(groupInfo.getId());
    }
    headerFocusView.bindData("community", groupInfo.getId(), groupInfo.getTag());
    topFocusView.bindData("community", groupInfo.getId(), groupInfo.getTag());

    // Must run before any offset callback, because the listener below derives scrollRange from
    // headerHeight.
    adjustHeaderLayout();

    // The theme's app background attribute is resolved to a color once; the listener blends from 0
    // (fully transparent) toward it.
    final int color = Utility.ThemeAttrHelper.getThemeAttrResId(getContext(),
        CardStoreResources.Attr.custom_attr_app_bg);
    final int bgColor = getContext().getResources()
        .getColor(color);
    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset goes from 0 when expanded to minus the collapse distance, and its
        // absolute value over scrollRange, capped at 1, gives the collapse fraction. For example,
        // an app bar of 600px with headerHeight 150 gives scrollRange 450, so an offset of -225
        // yields 0.5 and a half-blended background.
        if (scrollRange == 0) {
          scrollRange = appBarLayout.getHeight() - headerHeight;
        }
        float offset = Math
            .min(1f, (float) Math.abs(verticalOffset) / (float) scrollRange);
        // Re-read on every callback so a tab switch is followed; if the current view is not an
        // XRecyclerView, the previously stored one is kept.
        if (headerContainer != null && headerContainer.getCurrentRecyclerView() != null
            && headerContainer.getCurrentRecyclerView() instanceof XRecyclerView) {
          recyclerView = (XRecyclerView) headerContainer.getCurrentRecyclerView();
        }
        titleLayout.setBackgroundColor(
            com.baidu.appsearch.lib.ui.magicindicator.buildins.ArgbEvaluatorHolder.eval(offset, 0, bgColor));
        // Pull-to-refresh is allowed only at offset exactly 0; any partial collapse turns it off.
        if (offset == 0) {
          if (recyclerView != null) {
            recyclerView.setPullToRefreshEnabled(true);
          }
        } else {
          if (recyclerView != null) {
            recyclerView.setPullToRefreshEnabled(false);
          }
        }
        // Only at full collapse does the top bar show its follow button, enable the top title and
        // swap in the collapsed back button; every other offset brings back the expanded set.
        if (offset == 1) {
          topFocusView.setVisibility(View.VISIBLE);
          topTitle.setEnabled(true);
          expandBackButton.setVisibility(View.INVISIBLE);
          collapsedBackButton.setVisibility(View.VISIBLE);
        } else {
          topFocusView.setVisibility(View.GONE);
          topTitle.setEnabled(false);
          collapsedBackButton.setVisibility(View.INVISIBLE);
          expandBackButton.setVisibility(View.VISIBLE);
        }
      }
    });
    // Registered last, after every early return, so onFocused and onUnfocused only run once
    // groupInfo is set.
    FocusManager.getInstance(getContext()).addListener(this);
  }

  /**
   * Builds the info line from the two count strings and skips either one that is empty; for
   * example, "12" and "5" give "12关注 / 5帖子".
   */
  private void bindInfoText() {
    String focusNum = groupInfo.getFocusNumStr();
    String postNum = groupInfo.getPostNumStr();
    StringBuilder infoText = new StringBuilder();
    if (!TextUtils.isEmpty(focusNum)) {
      infoText.append(focusNum).append("关注 / ");
    }

    if (!TextUtils.isEmpty(postNum)) {
      infoText.append(postNum).append("帖子");
    }
    groupInfoText.setText(infoText.toString());
  }

  /**
   * Without the applied theme, headerHeight is just the title dimension and there is no top
   * padding. With it, the toolbar is pushed down by the status bar height (minus 2 when positive)
   * plus the extra top height, and that sum is added to headerHeight. For example, a 48px title
   * with a 66px status bar and no extra gives a 64px margin and headerHeight 112.
   */
  private void adjustHeaderLayout() {
    int height = (int) getContext().getResources().getDimension(CardStoreResources.Dimen.group_detail_title_height);
    int statusBarHeightWithEE = 0;
    if (!ActivityThemeHelper.applyTheme(getActivity())) {
      headerHeight = height;
    } else {
      int statusBarHeight = Utility.ThemeAttrHelper.getStatusBarHeight(getActivity(), getContext());
      CollapsingToolbarLayout.LayoutParams toolbarParams = new CollapsingToolbarLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, height);
      if (statusBarHeight > 0) {
        statusBarHeight = statusBarHeight - 2;
      }

      statusBarHeightWithEE = statusBarHeight + Utility.ThemeAttrHelper.getExtraTopHeight(
          getActivity());
      toolbarParams.setMargins(0, statusBarHeightWithEE, 0, 0);
      headerHeight = height + statusBarHeightWithEE;
      toolbar.setLayoutParams(toolbarParams);
      // Top padding equal to headerHeight makes the group content start below the pinned title
      // area.
      groupRootLayout.setPadding(groupRootLayout.getPaddingLeft(),
          headerHeight,
          groupRootLayout.getPaddingRight(), groupRootLayout.getPaddingBottom());
      // Posted to read the app bar height after layout; the collapse distance (height minus
      // headerHeight) is passed to the tab container through setPageIndex.
      appBarLayout.post(new Runnable() {
        @Override
        public void run() {
          int pageIndex = appBarLayout.getHeight() - headerHeight;
          if (headerContainer != null) {
            headerContainer.setPageIndex(pageIndex);
          }
        }
      });
    }
    // Runs in both branches: the title layout gets headerHeight and a top padding equal to the
    // status bar part, which stays 0 when the theme is not applied.
    titleLayout.getLayoutParams().height = headerHeight;
    titleLayout.setPadding(titleLayout.getPaddingLeft(), statusBarHeightWithEE,
        titleLayout.getPaddingRight(), titleLayout.getPaddingBottom());
  }

  /**
   * Returns null until data with a wrapper has been bound.
   */
  public TopicItem getGroupInfo() {
    if (groupDetailData == null) {
      return null;
    }
    return groupDetailData.group;
  }

  /**
   * Whenever this container regains focus, both follow views re-initialize their state for the
   * group id; this is skipped until a group is bound.
   */
  @Override
  public void onGetFocus() {
    super.onGetFocus();
    if (groupInfo == null) {
      return;
    }
    headerFocusView.initFollowState(groupInfo.getId(), "community");
    topFocusView.initFollowState(groupInfo.getId(), "community");
  }

  /**
   * Ignores other groups' ids; for this group it adds one to the count, reformats it with
   * formatCount and rebuilds the info line.
   */
  @Override
  public void onFocused(String id, String displayType) {
    if (!TextUtils.equals(id, groupInfo.getId())) {
      return;
    }
    long nowFocusNum = groupInfo.getFocusNum() + 1;
    groupInfo.setFocusNum(nowFocusNum);
    groupInfo.setFocusNumStr(Utility.Validator.formatCount(nowFocusNum));
    bindInfoText();
  }

  /**
   * Mirror of onFocused with minus one; for example, a count of 100 becomes 99 and the info line
   * is redrawn.
   */
  @Override
  public void onUnfocused(String id, String displayType) {
    if (!TextUtils.equals(id, groupInfo.getId())) {
      return;
    }
    long nowFocusNum = groupInfo.getFocusNum() - 1;
    groupInfo.setFocusNum(nowFocusNum);
    groupInfo.setFocusNumStr(Utility.Validator.formatCount(nowFocusNum));
    bindInfoText();
  }
}
