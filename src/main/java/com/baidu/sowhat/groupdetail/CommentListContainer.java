/*
 * Comment list page for one app thread, built on the reply post detail fragment. It reads a
 * DetailCommentInfo from mInfo and loads comments through a CommentListRequestor keyed by the
 * thread id. Tapping the reply entry, or the single automatic tap in onResume when showDialog is
 * set, opens the comment input plugin. The input is prefilled with the user's stored comment or
 * the last draft. The plugin answers through handleDraftResponse: type 0 keeps draft text and
 * score for the next opening, and type 1 sends the rating and then inserts the new comment,
 * replacing the user's earlier row. refreshData places a score card and a title row at the top of
 * the adapter.
 */
package com.baidu.sowhat.groupdetail;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.e.TransferCallback;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.sowhat.comment.CommentListRequestor;
import com.baidu.appsearch.requestor.http.NetRequest;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.util.serverconfig.ServerUrlConfig;
import com.baidu.sowhat.base.ReplyPostDetailFragment;
import com.baidu.sowhat.comment.CommentPluginHelper;
import com.baidu.sowhat.community.TitleButtonCard;
import com.baidu.sowhat.item.CommonCommentInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListContainer extends ReplyPostDetailFragment {
    private DetailCommentInfo info;
    private String draftText;
    private int draftScore;
    private boolean autoClick = true;

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        return super.onCreateView(savedInstanceState);
    }

    @Override
    protected void initPageViews() {
        // info is assigned here; later methods such as initRequestor, refreshData and
        // openCommentInput read it without a null check.
        info = (DetailCommentInfo) mInfo.getData();
        closeButton = (ImageView) rootView.findViewById(AppResources.Id.close);
        closeButton.setImageResource(AppResources.Drawable2.app_detail_back);
        closeButton.setVisibility(View.VISIBLE);
        // Widens the close button's touch area on the root view by 10 dp; a tap finishes the
        // hosting activity.
        Utility.ThemeAttrHelper.expandTouchArea(rootView, closeButton,  DensityUtils2.dipToPx(getContext(), 10.0F));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                getActivity().finish();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // 总评论数
        totalCommentCountView = (TextView) rootView.findViewById(AppResources.Id.total_comment_count);
        totalCommentCountView.setText( getContext().getResources().getString(AppResources.String.comment_all));

        replyEntryView = (TextView) rootView.findViewById(AppResources.Id.reply_entry);
        // A different hint is shown when info.myComment is present. This matches openCommentInput,
        // which then prefills that stored comment.
        if (info.myComment != null) {
            replyEntryView.setText(getContext().getResources().getString(AppResources.String.content_comment_modify_hint));
        } else {
            replyEntryView.setText(getContext().getResources().getString(AppResources.String.content_detail_comment_hint));
        }
        replyEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addOnlyKeyUEStatisticCache("8000012");
                openCommentInput();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }
    private void openCommentInput() {
        // A stored comment's content and score overwrite any saved draft, so the input opens on
        // the stored comment. Without one, the draft kept by handleDraftResponse type 0 is reused.
        // The statistic key logged depends on whether the comment has a reply id.
        if (info.myComment != null ){
            draftText = info.myComment.getContent();
            draftScore = info.myComment.getScore();
            if (!TextUtils.isEmpty(info.myComment.getReplyId())) {
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueListUEStatisticCache("011119", info.myComment.getReplyId(), mInfo.mFrom);
            } else {
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueListUEStatisticCache("0111522", info.myComment.getReplyId(),
                                mInfo.mFrom);
            }
        }
        CommentPluginHelper.openCommentInputWithScore(getContext(), info.appInfo.getThreadId(), draftText, mInfo.mFrom,  draftScore, new CommentPluginHelper.ResultCallback() {
            @Override
            public void onResult2(String result) {
                handleDraftResponse(result);
            }
        });
    }

    @Override
    protected void handleDraftResponse(String jsonString) {
        try {
            // Replies can arrive after the page is gone; returning here keeps a finishing activity
            // from getting list updates or requests.
            if(getActivity() ==null || getActivity().isFinishing()){
                return;
            }
            JSONObject json = new JSONObject(jsonString);
            if (json != null) {
                JSONObject jsonObject = json.optJSONObject("result");
                if (jsonObject != null) {
                    int type = jsonObject.optInt("type");
                    switch (type){
                        case 0://存储草稿
                            String draftStr = jsonObject.optString("draft");
                            // Draft text is kept only when there is no stored comment, because
                            // openCommentInput would replace it with the stored content anyway.
                            // The score is always taken and defaults to 0 when missing.
                            if( !TextUtils.isEmpty(draftStr) && info.myComment == null){
                                draftText = draftStr;
                            }
                            draftScore = jsonObject.optInt("score",0);
                            break;
                        case 1://结果返回
                            String commentJson = jsonObject.optString("data");
                            // A missing "data" gives an empty string from optString, and the
                            // JSONObject constructor then throws, which the catch below handles. A
                            // null parse result ends handling with no request and no statistic.
                            final CommonCommentInfo commonCommentInfo = CommonCommentInfo.parse(new JSONObject(commentJson));
                            if(commonCommentInfo == null){
                               return;
                            }
                            NetRequest.HttpRequestBuilder rateBuilder =
                                    new NetRequest.HttpRequestBuilder()
                                            .setUrl(ServerUrlConfig.getUrlByKey("app_making"))
                                            .addQueryParam("packageid", info.appInfo.getPackageid())
                                            .addQueryParam("comment_id", commonCommentInfo.getReplyId())
                                            .addQueryParam("docid", info.appInfo.getDocid())
                                            .addQueryParam("groupid", info.appInfo.getGroupid())
                                            .addQueryParam("score", String.valueOf(commonCommentInfo.getScore() * 20));// 评分是server端存的20倍
                            // The new comment is inserted only from onStatus. onError does
                            // nothing, so after an error the list is left unchanged. The statistic
                            // below is recorded at once, whatever the request outcome.
                            CoreInterface.getFactory().getNetManager().sendRequest(rateBuilder.build(), new TransferCallback() {

                                @Override
                                public void onStatus(int status, String message) {
                                    insertDraftItem(commonCommentInfo);
                                }

                                @Override
                                public void onError(int code, String message) {
                                }
                            });
                            HashMap<String,String> values = new HashMap<String, String>();
                            values.put("from","post");
                            values.put("pic_type",commonCommentInfo.getPicType());
                            CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20080101", values);
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // autoClick makes this one-shot. The first resume with showDialog set simulates a tap on
        // the reply entry, which logs its statistic and opens the input. Later resumes do nothing,
        // even though showDialog stays true.
        if (autoClick && info != null ){
            if(info.showDialog){
                autoClick = false;
                replyEntryView.performClick();
            }
        }
    }

    @Override
    protected void initRequestor(Context context) {
        requestor = new CommentListRequestor(context, info.appInfo.getThreadId());
        // The tag joins a fixed prefix with the thread id, so each thread gets its own tag; for
        // example, thread id 123 gives "app_commentlist@pid+123".
        requestor.mPageTag = "app_commentlist@pid+" + info.appInfo.getThreadId();
        requestor.setUseMainThreadCallback(true);
        requestor.setParseEnabled(true);
        requestor.setCardFactory(cardFactorySnap);
        requestor.setRequestClientCache(1);
        if (mIsUseCardStorePlugin) {
            requestor.setVersion(cardFactorySnap.getCardPluginVersion());
        }
    }

    @Override
    protected void handleResult(int transType, ArrayList<CommonItemInfo> result, AbstractRequestor request) {
        super.handleResult(transType, result, request);
    }

    @Override
    protected void refreshData() {
        // Without a score card nothing is inserted. Otherwise the score item (type 5055) and a
        // title item (type 16003) are built now but inserted at positions 0 and 1 in a runnable
        // posted to the UI thread. insertDraftItem later looks for the 16003 row to decide where
        // new comments go.
        if (info.scoreCard != null) {
            final CommonItemInfo scoreItemInfo = new CommonItemInfo(5055);
            scoreItemInfo.setItemData(info.scoreCard);
            final CommonItemInfo titleItemInfo = new CommonItemInfo(16003);
            TitleButtonCard titleButtonCard = new TitleButtonCard();
            titleButtonCard.title = getContext().getString(AppResources.String.comment_content);
            titleItemInfo.setItemData(titleButtonCard);
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    getAdapter().insert(0, scoreItemInfo);
                    getAdapter().insert(1, titleItemInfo);
                }
            });
        }
    }
    @Override
    protected void insertDraftItem(final CommonCommentInfo commonCommentInfo) {
        if (commonCommentInfo != null) {
            final CommonItemInfo itemInfo = new CommonItemInfo(18005);
            itemInfo.setItemData(commonCommentInfo);

            List<CommonItemInfo> allItemData = adapter.getData();
            CommonItemInfo selfCommentInfo = null;
            // The position starts at the last index, so with no 16003 row the new comment is
            // appended; otherwise it goes just after the last 16003 row. Example: items [score,
            // title, c1, c2] give selfCommentPosition 1 and insertPos 2, which places the new
            // comment above c1.
            int selfCommentPosition = allItemData.size() - 1;
            for (int i = 0; i < allItemData.size(); i++) {
                CommonItemInfo item = allItemData.get(i);
                if (item.getType() == 16003) {
                    selfCommentPosition = i;
                }

                // A row is marked for removal when it is of type 16009, or when its comment's
                // reply id equals the stored comment's. The reply-id match also runs saveComment,
                // which replaces info.myComment. If several rows qualify, the last one wins.
                if (item.getType() != 16009) {
                    if (info.myComment != null && !TextUtils.isEmpty(info.myComment.getReplyId())
                            && item.getItemData() instanceof CommonCommentInfo
                            && TextUtils.equals(info.myComment.getReplyId(), ((CommonCommentInfo)item.getItemData()).getReplyId())) {
                        saveComment(commonCommentInfo);
                        selfCommentInfo = item;
                    }
                } else {
                    selfCommentInfo = item;
                }
            }
            final int insertPos = selfCommentPosition + 1;
            final CommonItemInfo finalSelfCommentInfo = selfCommentInfo;
            // Removal and insertion run together on the UI thread. insertPos was computed before
            // the removal, so it is checked against the count after removal and falls back to
            // append when it is at or past the end. For example, on an empty list insertPos 0
            // equals the count 0, so the comment is appended.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (finalSelfCommentInfo != null) {
                        adapter.remove(finalSelfCommentInfo.getItemData());
                    }
                    if (insertPos >= 0 && insertPos < adapter.getItemCount()) {
                        adapter.insert(insertPos, itemInfo);
                    } else {
                        adapter.append(itemInfo);
                    }
                }
            });
        }
    }

    private void saveComment(CommonCommentInfo comment){
        // The old comment is deleted with a null callback, so the result is not observed here.
        // info.myComment then holds the new comment, which later reply-entry taps prefill.
        CommentPluginHelper.deleteComment(getContext(), info.myComment.getTopicId(), info.myComment.getReplyId(), null);
        info.myComment = comment;

    }

    @Override
    public void onInitData() {
        super.onInitData();
    }

    @Override
    protected RecyclerView.ItemDecoration createLastDivider() {
        return null;
    }
}
