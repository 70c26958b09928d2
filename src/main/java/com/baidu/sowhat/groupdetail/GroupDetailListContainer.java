/*
 * Shows one tab's post list on a group detail page, loading cached items first and then the
 * network, with the current rank type sent as subtab_id. setDependency links it to the
 * MultiTabContainer, which supplies the bottom offset and the current page. That container also
 * hosts a type picker whose selection changes the rank type and starts a refresh. Posts announced
 * by the action_group_list_post_created event are parsed into list items and inserted near the top
 * while this container has focus. Otherwise they are queued and inserted on a later focus when the
 * tab container is on page 0.
 */
package com.baidu.sowhat.groupdetail;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.android.common.util.CommonParam;
import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.commoncontainers.CachedListContainer;
import com.baidu.appsearch.cardstore.views.loading.LoadMoreFooter;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.fragments.CommonListDataProcessor;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.CardListRequestor;
import com.baidu.appsearch.ui.ContainerLoadingWidget;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.community.RankListInfo;
import com.baidu.sowhat.community.TextImagesPostInfo;
import com.baidu.sowhat.community.VideoPostInfo;
import com.baidu.sowhat.view.GroupDetailEmptyViewWidget;
import com.baidu.sowhat.view.GroupDetailListLoadMoreFooterView;
import com.baidu.sowhat.view.RankTypePopupWindow.GroupSubTabListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class GroupDetailListContainer extends CachedListContainer {
  private GroupSubTabListener subTabListener;
  private RankListInfo rankListInfo;
  private MultiTabContainer headerContainer;
  /**
   * Raw JSON of posts created while unfocused; onGetFocus drains it.
   */
  private ArrayList<String> pendingPostJsons = new ArrayList<>();
  /**
   * Flipped by onGetFocus and onLostFocus; decides whether a created post is inserted now or
   * queued.
   */
  private boolean isFocused = false;


  /**
   * Every MultiTabContainer dependency is linked back to this list; if there are several, the last
   * one stays in headerContainer.
   */
  @Override
  public void setDependency(List<Containerable> dependency) {
    super.setDependency(dependency);

    Iterator<Containerable> iterator = dependency.iterator();
    while (iterator.hasNext()) {
      Containerable containerable = iterator.next();
      if (containerable instanceof MultiTabContainer) {
        headerContainer = (MultiTabContainer) containerable;
        headerContainer.setListContainer(this);
      }
    }
  }

  @Override
  public View onCreateView(Bundle savedInstanceState) {
    // rankListInfo is read first, because the empty widget below and every later request depend on
    // it.
    rankListInfo = (RankListInfo) mInfo.getData();
    View view = super.onCreateView(savedInstanceState);
    final DefaultLoadingAndFailWidget loadingWidget = getLoadingWidget();
    loadingWidget.setLoadingViewWidget(
        new ContainerLoadingWidget(loadingWidget,
            CardStoreResources.Layout2.group_detail_list_occupied_layout));
    GroupDetailEmptyViewWidget emptyWidget = new GroupDetailEmptyViewWidget(loadingWidget, rankListInfo.mFrom);
    loadingWidget.setEmptyViewWidget(emptyWidget);
    // Posted so it runs after layout. It sets the loading widget's bottom margin to the header
    // container's bottomOffset for whichever of the three layout param types the widget uses; any
    // other type is left unchanged.
    loadingWidget.post(new Runnable() {
      @Override
      public void run() {
        int bottomMargin = headerContainer.bottomOffset;
        ViewGroup.LayoutParams params = loadingWidget.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
          ((RelativeLayout.LayoutParams) params).bottomMargin = bottomMargin;
        } else if (params instanceof FrameLayout.LayoutParams) {
          ((FrameLayout.LayoutParams) params).bottomMargin = bottomMargin;
        } else if (params instanceof LinearLayout.LayoutParams) {
          ((LinearLayout.LayoutParams) params).bottomMargin = bottomMargin;
        }
        loadingWidget.requestLayout();
      }
    });

    // Registered here and unregistered in onDestroyView with the same event name and listener
    // instance.
    EventManager.getInstance(getContext())
        .register("action_group_list_post_created", postCreatedReceiver);

    // The group id comes from the community_id parameter of the data URL and is added to the
    // statistic parameters.
    String groupId = Utility.UrlParams.getUrlParam(rankListInfo.mDataUrl,
        "community_id");
    statisticParams.put("group_id", groupId);

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (postCreatedReceiver != null) {
      EventManager.getInstance(getContext())
          .unregister("action_group_list_post_created", postCreatedReceiver);
    }
  }

  @Override
  protected CardListRequestor createRequestor(Context context) {
    return new CardListRequestor(context, rankListInfo.mDataUrl) {
      @Override
      protected HashMap<String, String> getRequestParams() {
        // Each request maps the current rank type through rankTypeMap to a subtab id, so a type
        // change alters what the next request asks for; the device CUID is sent as well.
        HashMap<String, String> params = super.getRequestParams();
        params.put("subtab_id",
            rankListInfo.rankTypeMap.get(rankListInfo.getRankType()));
        String cuid = CommonParam.getCUID(mContext);
        params.put("cuid", cuid);
        return params;
      }
    };
  }

  @Override
  protected void loadCachedData() {
    // Cached items go through group handling and blocked-item filtering. If any remain, they are
    // shown at once and an auto refresh starts with resetOnRefresh set; if none remain, page 1 is
    // requested from the network.
    ArrayList<CommonItemInfo> dataList = (ArrayList<CommonItemInfo>) requestor.getDataList();
    if (dataList != null && dataList.size() > 0) {
      CommonListDataProcessor.handleGroupData(dataList);
      filterBlockedItems(dataList);
      if (dataList.size() > 0) {
        mRecyclerView.setVisibility(View.VISIBLE);
        adapter.appendAll(dataList);
        resetOnRefresh = true;
        mRecyclerView.setAutoRefreshing();
        // The page_cache statistic is recorded on the next posted frame, stamped with elapsed
        // realtime.
        mRecyclerView.post(new Runnable() {
          @Override
          public void run() {
            CoreInterface.getFactory().getUEStatisticProcesser().addPageStatistic(
                getPageStatisticKey(),
                "page_cache", SystemClock.elapsedRealtime());
          }
        });
      } else {
        //缓存未命中（可能被过滤了），继续请求网络
        loadData(1);
      }
    } else {
      //缓存未命中，继续请求网络
      loadData(1);
    }
  }

  @Override
  public void onGetFocus() {
    super.onGetFocus();
    isFocused = true;
    // Queued posts are flushed only when the tab container is on page 0; otherwise they wait for a
    // later focus. Posts that fail to parse are dropped, and the whole queue is cleared after a
    // flush.
    if (!Utility.ListUtil.isEmpty(pendingPostJsons) && headerContainer != null
        && headerContainer.getCurrentPage() == 0) {
      ArrayList<CommonItemInfo> infos = new ArrayList<>();
      for (String postJson : pendingPostJsons) {
        CommonItemInfo itemInfo = parsePostItem(postJson);
        if (itemInfo != null) {
          infos.add(itemInfo);
        }
      }
      insertPostItems(infos);
      pendingPostJsons.clear();
    }

    // Created once and reused, so onLostFocus can remove the same instance that was added.
    if (subTabListener == null) {
      subTabListener = new GroupSubTabListener() {
        @Override
        public void onTypeSelected(String type) {
          HashMap<String, String> dataMap = new HashMap<>();
          // Logs the old and new types joined by a dash (old A, new B gives "A-B"), stores the new
          // type, jumps to the top if the list has items, and auto-refreshes so the next request
          // carries the new subtab_id.
          dataMap.put("type", rankListInfo.getRankType() + "-" + type);
          CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache(
              "20090401", dataMap);
          rankListInfo.setRankType(type);
          if (adapter.getData() != null && adapter.getData().size() > 0) {
            mRecyclerView.scrollToPosition(0);
          }
          mRecyclerView.setAutoRefreshing();
        }
      };
    }
    // On every focus the tab container is given this tab's type list and current selection.
    if (headerContainer != null) {
      headerContainer.bindType(rankListInfo.getRankType(), rankListInfo.rankTypeList);
      headerContainer.addTypeListener(subTabListener);
    }
  }

  @Override
  public void onLostFocus() {
    super.onLostFocus();
    isFocused = false;
    if (subTabListener != null && headerContainer != null) {
      headerContainer.removeTypeListener(subTabListener);
    }
  }

  private EventListener postCreatedReceiver = new EventListener() {

    @Override
    public void onEvent(String eventName, Bundle bundle) {
      // Other event names and a missing or empty post_info are ignored.
      if (!TextUtils.equals(eventName, "action_group_list_post_created")) {
        return;
      }
      String postInfo = bundle.getString("post_info", "");
      if (TextUtils.isEmpty(postInfo)) {
        return;
      }

      try {
        // While focused the post is inserted right away; otherwise its raw JSON waits for
        // onGetFocus.
        if (isFocused) {
          CommonItemInfo item = parsePostItem(postInfo);
          if (item != null) {
            ArrayList<CommonItemInfo> items = new ArrayList<>();
            items.add(item);
            insertPostItems(items);
          }
        } else {
          pendingPostJsons.add(postInfo);
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }

    }
  };

  /**
   * A post with a videoinfo object becomes type 18004 built from its detail object, and any other
   * post becomes type 18003; malformed JSON or a failing fromJson returns null.
   */
  private CommonItemInfo parsePostItem(String json) {
    try {
      JSONObject item = new JSONObject(json);
      JSONObject videoInfo = item.optJSONObject("videoinfo");
      JSONObject detail = item.optJSONObject("detail");
      CommonItemInfo itemInfo;
      if (videoInfo == null) {
        itemInfo = new CommonItemInfo(18003);
        itemInfo.setItemData(TextImagesPostInfo.fromJson(detail));
      } else {
        itemInfo = new CommonItemInfo(18004);
        itemInfo.setItemData(VideoPostInfo.fromJson(detail));
      }
      return itemInfo;
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * On an empty list it shows the recycler, switches the loading view to success and inserts at
   * index 0. Otherwise it inserts at index 1 when the first item has type 18007, so that item
   * stays first, and at 0 in every other case.
   */
  private void insertPostItems(ArrayList<CommonItemInfo> infos) {
    try {
      List<CommonItemInfo> currentData = adapter.getData();
      if (Utility.ListUtil.isEmpty(currentData)) {
        mRecyclerView.setVisibility(View.VISIBLE);
        loadingView.onSuccess();
        adapter.insertAll(0, infos);
        return;
      }

      if (currentData.get(0).getType() == 18007) {
        adapter.insertAll(1, infos);
      } else {
        adapter.insertAll(0, infos);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * setTheEnd acts only on the first switch into state 3. With fewer than 10 items on page 0 it
   * shows goTextView instead of the normal end text.
   */
  @NonNull
  @Override
  protected LoadMoreFooter createLoadMoreView(Context context) {
    return new GroupDetailListLoadMoreFooterView(context) {
      @Override
      public void setTheEnd() {
        if (state != 3) {
          state = 3;
          refreshViews();
          List<CommonItemInfo> dataList = adapter.getData();
          if (dataList != null && dataList.size() < 10 && headerContainer != null
              && headerContainer.getCurrentPage() == 0) {
            goTextView.setVisibility(View.VISIBLE);
            normalTextView.setVisibility(View.GONE);
          } else {
            normalTextView.setVisibility(View.VISIBLE);
            goTextView.setVisibility(View.GONE);
          }
        }
      }

      @Override
      protected String getFParam() {
        // Returns an empty string while rankListInfo is unset.
        return rankListInfo == null ? "" : rankListInfo.mFrom;
      }
    };
  }
}
