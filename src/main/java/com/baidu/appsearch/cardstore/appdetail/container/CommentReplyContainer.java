/*
 * Shows the replies to one comment as a list, with a title bar and a reply box, driven by extras
 * in mBundle. initViews sets up the title bar, checks the extras through readCommentData and
 * finishes the activity if any required extra is missing. When opened from the message center it
 * adds a link to the app's detail page, and it records statistics. When an activity started with
 * request code 64523 returns OK, onActivityResult builds an item with buildReplyItem, inserts it
 * under the first row and broadcasts that a reply was added.
 */
package com.baidu.appsearch.cardstore.appdetail.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.appdetail.infos.UserCommentInfo;
import com.baidu.appsearch.cardstore.appdetail.infos.comment.CommentData;
import com.baidu.appsearch.cardstore.appdetail.infos.comment.CommentResponse;
import com.baidu.appsearch.cardstore.appdetail.infos.comment.CommentResponseParser;
import com.baidu.appsearch.cardstore.appdetail.request.CommentReplyRequestor;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.caller.LoginCaller;
import com.baidu.appsearch.cardstore.commoncontainers.CommonListContainer;
import com.baidu.appsearch.cardstore.util.PassportUtils;
import com.baidu.appsearch.core.cardstore.version.IVersionLimit;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.account.PassportInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.lib.ui.TitleBar;
import com.baidu.appsearch.module.CommonItemInfo;

public class CommentReplyContainer extends CommonListContainer implements IVersionLimit {
    
    /**
     * Filled from mBundle by readCommentData. initRequestor passes it to the reply requestor, and
     * the message-center button reads its docId.
     */
    private CommentData mCommentData;
    
    private View mCommentReplyArea;
    
    @Override
    protected int getLayoutResId() {
        return CardStoreResources.Layout2.comment_details;
    }
    
    @Override
    protected void initViews() {
        super.initViews();
        
        // Back reports RESULT_OK to the caller and records a statistic before finishing.
        TitleBar titleBar = (TitleBar) rootView.findViewById(CardStoreResources.Ids.titlebar);
        titleBar.setTitle(rootView.getResources().getString(CardStoreResources.Strings.comment_all_reply));
        titleBar.setBackButton(0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.setResult(Activity.RESULT_OK);
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("015001", "12");
                mActivity.finish();
            }
        });

        // If required extras are missing, the activity finishes and the rest of setup is skipped,
        // so neither the reply box nor the view statistic is set up.
        if (!readCommentData()) {
            mActivity.finish();
            return;
        }
        
        // The extra defaults to false, so the right button appears only when the caller set it.
        if (mBundle.getBoolean("from_message_center", false)) {
            TextView textView = titleBar.setRightButtonText(CardStoreResources.Strings.messagecenter_reply_seeapp);
            textView.setBackgroundColor(textView.getContext().getResources().getColor(CardStoreResources.Colors.transparent));
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Builds a SrvAppInfo holding only the docid and routes to the app detail page
                    // with it under extra_app.
                    RoutInfo routInfo = new RoutInfo(PageId.APP_DETAIL);
                    Bundle bundle = new Bundle();
                    SrvAppInfo appInfo = new SrvAppInfo();
                    appInfo.setDocid(mCommentData.docId);
                    bundle.putSerializable("extra_app", appInfo);
                    routInfo.setBundle(bundle);

                    CoreInterface.getFactory().getPageRouter().routTo(getActivity(),routInfo);
                }
            });
        }

        mCommentReplyArea = rootView.findViewById(CardStoreResources.Ids.bottom_comment_area);

        EditText commentReply = (EditText) rootView.findViewById(CardStoreResources.Ids.comment_reply);
        // TYPE_NULL gives the field no soft keyboard input. The touch listener returns false, so
        // normal touch handling still runs after the statistic is recorded on finger up.
        commentReply.setInputType(InputType.TYPE_NULL);
        commentReply.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("0111526");
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("011202", mCommentData.docId);
        
    }
    
    /**
     * Copies the bundle extras into mCommentData, reusing an existing instance; the version extra
     * becomes subject. Returns false if docid, groupid, packagename, version or replyid is null or
     * empty; packageid and commentid may be missing.
     */
    private boolean readCommentData() {
        if (mCommentData == null) {
            mCommentData = new CommentData();
        }
        mCommentData.docId = mBundle.getString("docid");
        mCommentData.groupId = mBundle.getString("groupid");
        mCommentData.packageId = mBundle.getString("packageid");
        mCommentData.subject = mBundle.getString("version");
        mCommentData.packageName = mBundle.getString("packagename");
        mCommentData.commentId = mBundle.getString("commentid");
        mCommentData.replyId = mBundle.getString("replyid");
        if (TextUtils.isEmpty(mCommentData.docId) || TextUtils.isEmpty(mCommentData.groupId)
                || TextUtils.isEmpty(mCommentData.packageName)
                || TextUtils.isEmpty(mCommentData.subject)
                || TextUtils.isEmpty(mCommentData.replyId)) {
            return false;
        }
        return true;
    }
    
    @Override
    protected void initRequestor(Context context) {
        // listInfo must be set by now, since its data URL and source page are passed to the
        // requestor, and callbacks are not forced onto the main thread.
        requestor = new CommentReplyRequestor(context, listInfo.mDataUrl, mCommentData);
        requestor.setRequestParamFromPage(listInfo.mFrom);
        requestor.setUseMainThreadCallback(false);
        requestor.enableClientcache(true);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for this request code that carries data is handled; anything else is
        // ignored.
        if (requestCode == 64523 && resultCode == Activity.RESULT_OK) { 
            if (data != null) {
                String commentContent = data.getStringExtra("comment_response");
                // The returned extra comment_response is a JSON string that is parsed into the
                // response used below.
                CommentResponse commentResponse = CommentResponseParser.fromJsonString(commentContent);
                UserCommentInfo commentInfo = 
                        buildReplyItem(mActivity.getApplicationContext(), commentResponse, mCommentData.subject);
                commentInfo.commentType = 3;
                // Only an addReply action inserts the item. It goes at position 1, below the first
                // row, wrapped as item type 5063, and a broadcast carries type reply together with
                // the comment id and the version name.
                if ("addReply".equals(commentResponse.commentAction)) {
                    CommonItemInfo replyRate = new CommonItemInfo(5063);
                    replyRate.setItemData(commentInfo);
                    adapter.insert(1, replyRate);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "reply");
                    bundle.putString("commentId", commentInfo.commentId);
                    bundle.putString("versionName", commentInfo.versionName);
                    EventManager.getInstance(getContext())
                    .sendActionWithExtras("com.baidu.appsearch.cardstore.appdetail.comment.add.item", bundle);
                }
            }
        }
    }

    /**
     * Turns a server response into a UserCommentInfo for display. The user name comes from the
     * logged-in passport, but an addReply action replaces it with the comment_reply_mine string.
     * createTime uses modifyStamp, or the current time in seconds when that is 0 (1700000000123 ms
     * gives 1700000000). The numeric replyId is turned into a string, so 42 becomes "42", and the
     * third argument becomes versionName.
     */
    public static UserCommentInfo buildReplyItem(Context context, CommentResponse commentResponse, String mComment) {
        UserCommentInfo commentInfo = new UserCommentInfo();
        commentInfo.content = commentResponse.selfContent;
        PassportInfo passportInfo = PassportUtils.parsePassport(LoginCaller.getAccountInfo());
        if (passportInfo != null) {
            commentInfo.userName = passportInfo.getUserName();
        }
        if("addReply".equals(commentResponse.commentAction)){
            commentInfo.userName = context.getString(CardStoreResources.Strings.comment_reply_mine);
        }
        if (commentResponse.modifyStamp != 0) {
            commentInfo.createTime = String.valueOf(commentResponse.modifyStamp);
        } else {
            commentInfo.createTime = 
                    String.valueOf(System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS);
        }
        commentInfo.replyId = String.valueOf(commentResponse.replyId);
        commentInfo.isReplied = true;
        commentInfo.versionName = mComment;
        commentInfo.commentId = commentResponse.commentId;
        return commentInfo;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return Integer.MAX_VALUE;
    }
}
