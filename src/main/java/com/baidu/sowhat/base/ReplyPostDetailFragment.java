/*
 * Shows one reply post and the comments under it as a card list. initViews binds the close button,
 * comment count, statistics and reply entry from the HighlightComment in mInfo. onInitData then
 * places the post row (type 18008) and a title row (type 16003) at the top. Comment pages come
 * from a CommentListRequestor and go through handleResult, which keeps requesting until the list
 * holds 8 rows or the server has no next page. Comments added through the input screen are
 * inserted after the title, and delete events remove rows while the fragment is between onResume
 * and onStop. Every adapter change is posted to mRecyclerView rather than applied at once.
 */
package com.baidu.sowhat.base;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.R;
import com.baidu.appsearch.broadcast.DeleteCommentEvent;
import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.commoncontainers.CommonListContainer;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.LoadingTrigger;
import com.baidu.appsearch.lib.ui.loading.Retryable;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.CardListRequestor;
import com.baidu.appsearch.util.Utility.ListUtil;
import com.baidu.appsearch.util.Utility.ThemeAttrHelper;
import com.baidu.sowhat.item.PostCommentItem;
import com.baidu.sowhat.comment.CommentListRequestor;
import com.baidu.sowhat.comment.CommentPluginHelper;
import com.baidu.sowhat.community.HighlightComment;
import com.baidu.sowhat.community.PostItem;
import com.baidu.sowhat.community.TitleButtonCard;
import com.baidu.sowhat.item.CommonCommentInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyPostDetailFragment extends CommonListContainer {
  protected ImageView closeButton;
  protected TextView replyEntryView;
  protected HighlightComment postData;
  protected TextView totalCommentCountView;

  /**
   * Turns each delete-comment broadcast into a row removal. It is registered in onResume and
   * unregistered in onStop, so deletes are only seen in that window.
   */
  private EventListener commentDeleteListener = new EventListener() {

    @Override
    public void onEvent(String eventId, Bundle args) {
      DeleteCommentEvent event = new DeleteCommentEvent(args);
      removeCommentById(event.replyId);
    }

  };

  /**
   * Removes the comment whose reply id matches and counts the comment rows (type 18005) before
   * removal. With no match, nothing is removed and no footer is added. When the
   * removed comment was the only one (count == 1), a footer row (type 16009) is appended in its
   * place.
   */
  private void removeCommentById(String id) {
    List<CommonItemInfo> items = adapter.getData();
    int index = -1;
    int count = 0;
    for (int i = 0; i < items.size(); i++) {
      CommonItemInfo item = items.get(i);
      if (item.getType() == 18005) {
        count++;
        if (TextUtils.equals(((CommonCommentInfo) item.getItemData()).getReplyId(), id)) {
          index = i;
        }
      }
    }
    if (index < 0) {
      return;
    }
    final int targetIndex = index;
    // The removal and the footer append in addFooterItem are both posted to mRecyclerView, so the
    // row is removed before the footer is added.
    mRecyclerView.post(new Runnable() {
      @Override
      public void run() {
        adapter.remove(targetIndex);
      }
    });
    if (count == 1) {
      addFooterItem();
    }
  }

  @Override
  public View onCreateView(Bundle savedInstanceState) {
    super.onCreateView(savedInstanceState);
    return rootView;
  }

  /**
   * Builds a comment row (type 18005) and places it right after the last title row (16003), or at
   * the end of the list when there is no title row. Any footer row (16009) is removed in the same
   * posted task. Example: rows [post, title, footer] give index 1 and finalIndex 2. After the
   * footer is removed the list has 2 rows, 2 is not below 2, and the comment is appended, giving
   * [post, title, comment]. With no title row, index starts at size - 1, so finalIndex equals size
   * and the row is appended.
   */
  protected void insertDraftItem(final CommonCommentInfo commentInfo) {
    if (commentInfo == null) {
      return;
    }
    final CommonItemInfo itemInfo = new CommonItemInfo(
        18005);
    itemInfo.setItemData(commentInfo);
    List<CommonItemInfo> items = adapter.getData();
    int index = items.size() - 1;
    CommonItemInfo removeItem = null;
    for (int i = 0; i < items.size(); i++) {
      CommonItemInfo item = items.get(i);
      if (item.getType() == 16003) {
        index = i;
      }
      if (item.getType() == 16009) {
        removeItem = item;
      }
    }
    index++;
    final CommonItemInfo finalRemoveItem = removeItem;
    final int finalIndex = index;
    mRecyclerView.post(new Runnable() {
      @Override
      public void run() {
        if (finalRemoveItem != null) {
          adapter.remove(finalRemoveItem.getItemData());
        }

        // The removal above can shrink the list, so the insert position is checked against the
        // current count, with append as the fallback.
        if (finalIndex >= 0 && finalIndex < adapter.getItemCount()) {
          adapter.insert(finalIndex, itemInfo);
        } else {
          adapter.append(itemInfo);
        }
      }
    });
  }

  @Override
  protected void initAdapter() {
    super.initAdapter();
  }

  @Override
  public void onInitData() {
    super.onInitData();
    refreshData();
  }

  @Override
  protected void initViews() {
    // The footer view flag is set before super.initViews() runs. VideoReplyPostFragment sets it to
    // false in the same place.
    listInfo.mIsFooterViewVisible = true;
    super.initViews();
    initPageViews();
  }

  protected void initPageViews() {
    // postData comes from the container info and is cast to HighlightComment. Later code reads
    // postData.replyPost for ids, counts and the post row.
    postData = (HighlightComment) mInfo.getData();
    closeButton = (ImageView) rootView.findViewById(R.id.close);
    closeButton.setVisibility(View.VISIBLE);
    int margin = DensityUtils2.dip2px(getContext(), 10.0F);
    ThemeAttrHelper.expandTouchArea(rootView, closeButton, margin);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        XrayTraceInstrument.enterViewOnClick(this, v);
        getActivity().finish();
        XrayTraceInstrument.exitViewOnClick();
      }
    });
    totalCommentCountView = (TextView) rootView.findViewById(R.id.total_comment_count);
    // The count title is only written when the post has at least one comment. Otherwise the
    // layout's own text stays.
    if (totalCommentCountView != null && postData.replyPost.getContent().getCommentCount() > 0) {
      String commentCountTitle = getContext().getString(
          R.string.reply_post_detail_title, postData.replyPost.getContent().getCommentCount());
      totalCommentCountView.setText(commentCountTitle);
    }
    if (postData.replyPost != null) {
      statisticParams.put("reply_id", postData.replyPost.getContent().getCommentId());
      statisticParams.put("post_id", postData.replyPost.getContent().getCommentId());
      statisticParams.put("group_id", postData.replyPost.getContent().getCommunityId());
    }
    setPageTag("reply_post");
    replyEntryView = (TextView) rootView.findViewById(R.id.reply_entry);
    replyEntryView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        XrayTraceInstrument.enterViewOnClick(this, v);
        if (postData.replyPost == null) {
          XrayTraceInstrument.exitViewOnClick();
          return;
        }
        // Opens the comment input for this post, passing the entry's current text as the starting
        // draft. The JSON result comes back through handleDraftResponse.
        CommentPluginHelper.openCommentInput(getContext(), postData.replyPost.getContent().getCommentId(),
            String.valueOf(replyEntryView.getText()), "post",
            new CommentPluginHelper.ResultCallback() {
              @Override
              public void onResult(String jsonString) {
                handleDraftResponse(jsonString);
              }
            });
        XrayTraceInstrument.exitViewOnClick();
      }
    });
    // Sends the page statistic under key 20090112 with the reply, post and group ids collected
    // above.
    CoreInterface.getFactory().getUEStatisticProcesser()
        .addValueJsonUEStatisticCache("20090112", statisticParams);
  }

  /**
   * Expects {"result": {"type": ...}}. Type 0 carries a "draft" string, which is shown on the
   * reply entry when it is not empty. Type 1 carries "data", itself a JSON string that is parsed
   * into a CommonCommentInfo, inserted into the list and counted under statistic 20080101. Other
   * types are ignored. Nothing happens once the activity is gone or finishing. A JSONException is
   * printed and otherwise dropped.
   */
  protected void handleDraftResponse(String jsonString) {
    try {
      if (getActivity() == null || getActivity().isFinishing()) {
        return;
      }
      final JSONObject result = new JSONObject(jsonString);
      if (result != null) {
        JSONObject json = result.optJSONObject("result");
        if (json != null) {
          int type = json.optInt("type");
          if (type == 0) {
            final String draft = json.optString("draft");
            if (!TextUtils.isEmpty(draft)) {
              replyEntryView.post(new Runnable() {
                @Override
                public void run() {
                  replyEntryView.setText(draft);
                }
              });
            }
          } else if (type == 1) {
            CommonCommentInfo commentInfo = CommonCommentInfo.parse(new JSONObject(json.optString("data")));
            if (commentInfo == null) {
              return;
            }
            insertDraftItem(commentInfo);
            // 发送帖子评论统计
            HashMap<String, String> params = new HashMap<>();
            params.put("from", "post");
            params.put("pic_type", commentInfo.getPicType());
            CoreInterface.getFactory().getUEStatisticProcesser()
                .addValueJsonUEStatisticCache("20080101", params);
          }
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Called from onInitData. Puts the post at position 0 and the "all replies" title at position 1,
   * ahead of any comment pages. The post item is marked enabled = false before it is shown.
   */
  protected void refreshData() {
    final CommonItemInfo postItemInfo = new CommonItemInfo(18008);

    PostCommentItem postItem = postData.replyPost;
    postItem.enabled = false;
    postItemInfo.setItemData(postItem);

    final CommonItemInfo titleInfo = new CommonItemInfo(16003);
    TitleButtonCard titleItem = new TitleButtonCard();
    titleItem.title = getContext().getString(
        R.string.reply_all_title);
    titleInfo.setItemData(titleItem);

    mRecyclerView.post(new Runnable() {
      @Override
      public void run() {
        getAdapter().insert(0, postItemInfo);
        getAdapter().insert(1, titleInfo);
      }
    });
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.reply_post_detail_container_layout;
  }

  /**
   * Factory method to create instance of AbstractRequestor.
   *
   * @param context The instance of Context object.
   * @return AbstractRequestor object instance.
   */
  @Override
  protected CardListRequestor createRequestor(Context context) {
    // postData.replyPost must be non-null here, because the requestor is keyed by the post id.
    return new CommentListRequestor(context, postData.replyPost.getContent().getCommentId());
  }

  /**
   * Looks up and configures the loading view.
   *
   * @param context The instance of Context object.
   */
  @Override
  protected void initLoadingView(Context context) {
    // Comments that come back empty show the comment_empty_view layout, and a retry reloads the
    // first page.
    loadingView = (LoadingTrigger) rootView.findViewById(R.id.reply_post_comment_loading);
    ((DefaultLoadingAndFailWidget) loadingView).setEmptyLayoutId(R.layout.comment_empty_view);
    loadingView.setRetryable(new Retryable() {
      @Override
      public void retry() {
        reloadFirstPage();
      }
    });
  }

  /**
   * Factory method initialize instance of AbstractRequestor.
   *
   * @param context The instance of Context object.
   */
  @Override
  protected void initRequestor(Context context) {
    // The page tag embeds the post's comment id. Callbacks arrive on the main thread, parsed
    // through cardFactorySnap, with client cache mode 1. The card plugin version is sent only when
    // the card store plugin is in use.
    requestor = createRequestor(context);
    requestor.setRequestParamFromPage("reply_post");
    if (postData.replyPost != null) {
      requestor.mPageTag = "reply_post@topicid+" + postData.replyPost.getContent().getCommentId();
    }
    requestor.setUseMainThreadCallback(true);
    requestor.setParseEnabled(true);
    requestor.setCardFactory(cardFactorySnap);
    requestor.setRequestClientCache(1);
    if (mIsUseCardStorePlugin) {
      requestor.setVersion(cardFactorySnap.getCardPluginVersion());
    }
  }

  /**
   * Only actions 1 and 3 are handled; any other action just stops the refresh spinner. Both cases
   * bump pageIndex and append when rows arrive. They then ask for another page (loadData(3)) while
   * the list is under 8 rows and a next page exists, so a short screen keeps filling. Example: a
   * first page of 5 rows with hasNextPage true triggers loadData(3) at once.
   */
  @Override
  protected void handleResult(int action, final ArrayList<CommonItemInfo> dataList,
      final AbstractRequestor requestor) {
    mRecyclerView.setRefreshing(false);
    switch (action) {
      case 3:
        // An empty page with nothing further: the list is revealed only if the loading view is not
        // in state 0 and rows exist, and "no more" is shown only past 8 rows.
        if (dataList.isEmpty() && !hasNextPage) {
          if (loadingView.getState() != 0
              && !ListUtil.isEmpty(adapter.getData())) {
            mRecyclerView.setVisibility(View.VISIBLE);
            loadingView.onSuccess();
          }
          if (adapter.getData().size() > 8) {
            loadMoreView.showNoMore();
          }
        } else {
          pageIndex++;
          adapter.appendAll(dataList);

          // && binds tighter than ||, so this reads (rows arrived and list >= 8) or no next page.
          if (!dataList.isEmpty() && adapter.getData().size() >= 8 || !hasNextPage) {
            mRecyclerView.setVisibility(View.VISIBLE);
            if (hasNextPage) {
              loadMoreView.showNormal();
            } else {
              // The "no more" footer is shown 300 ms later instead of at once.
              mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                  loadMoreView.showNoMore();
                }
              }, 300);
            }
            loadingView.onSuccess();
          } else {
            loadData(3);
          }
        }
        break;

      case 1:
        // An empty result gets a footer row (16009) appended via addFooterItem, which also ends
        // the loading state.
        if (dataList.isEmpty()) {
          loadMoreView.showNormal();
          addFooterItem();
        } else {
          CoreInterface.getFactory().getUEStatisticProcesser()
              .addPageStatistic(pageStatisticKey,
                  "page_end_request", SystemClock.elapsedRealtime());
          pageIndex++;
          adapter.appendAll(dataList);
          if (adapter.getData().size() < 8 && hasNextPage) {
            loadData(3);
          } else if (adapter.getData().size() < 8 && !hasNextPage) {
            mRecyclerView.setVisibility(View.VISIBLE);
            loadMoreView.showNormal();
            loadingView.onSuccess();
          } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            if (hasNextPage) {
              loadMoreView.showNormal();
            } else {
              loadMoreView.showNoMore();
            }
            loadingView.onSuccess();
          }
        }
        mRecyclerView.post(new Runnable() {
          @Override
          public void run() {
            CoreInterface.getFactory().getUEStatisticProcesser()
                .addPageStatistic(getPageStatisticKey(), "page_net",
                    SystemClock.elapsedRealtime());
          }
        });
        break;
    }
  }

  /**
   * Appends an empty footer row (type 16009), then marks loading as succeeded and shows the list,
   * all in one task posted to mRecyclerView.
   */
  private void addFooterItem() {
    final CommonItemInfo footerItem = new CommonItemInfo(16009);

    mRecyclerView.post(new Runnable() {
      @Override
      public void run() {
        adapter.append(footerItem);
        loadingView.onSuccess();
        mRecyclerView.setVisibility(View.VISIBLE);
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    EventManager.getInstance(getContext()).register("com.baidu.sowhat.delete.trend.comment",
        commentDeleteListener);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventManager.getInstance(getContext()).unregister(
        "com.baidu.sowhat.delete.trend.comment", commentDeleteListener);
  }

}
