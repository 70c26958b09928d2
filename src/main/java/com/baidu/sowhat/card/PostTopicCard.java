/*
 * Extends the text-and-images post card to show a post in the user's own dynamic list. The avatar,
 * user name and feedback view are hidden, and a post time, an optional topic block and a delete
 * action are added. initSubViews runs the parent's setup first and then adjusts the inherited
 * views, so those fields must already be set by the super call. onBindView likewise lets the
 * parent bind first, then stores the TextImagesPostInfo and position that showDeleteDialog reads
 * later. The delete flow asks for confirmation, calls PostFocusHelper.deletePost, and on an
 * error_no of "0" drops the row from the adapter.
 */
package com.baidu.sowhat.card;

import android.content.DialogInterface;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.PopupWindowCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.e.TransferCallback;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.helper.PostFocusHelper;
import com.baidu.sowhat.community.TextImagesPostInfo;
import com.baidu.sowhat.view.ActionMenuPopup;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import org.json.JSONException;
import org.json.JSONObject;

public class PostTopicCard extends PostTextOrImagesCreator2 {

    private View topicLayout;
    private ImageView topicIcon;
    private TextView topicTitle;
    private TextView topicDesc;
    private TextView topicNum;

    private TextImagesPostInfo postData;
    private TextView postTime;

    private ImageView actionMenu;

    /**
     * Adapter index from the last bind; deleting removes this index from the adapter's data.
     */
    private int position;

    @Override
    public void initSubViews(View parentView) {
        // The parent must run first: avatar, userNameText, feedbackView and contentText are read
        // right after it returns.
        super.initSubViews(parentView);

        avatar.setVisibility(View.GONE);
        userNameText.setVisibility(View.GONE);
        feedbackView.setVisibility(View.GONE);

        actionMenu = (ImageView)parentView.findViewById(AppResources.Id.feed_common_action_menu);
        actionMenu.setVisibility(View.VISIBLE);
        // Tapping the overflow icon opens an ActionMenuPopup anchored to it; the popup's theme
        // click closes it and opens the delete confirmation.
        actionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                final ActionMenuPopup popup = new ActionMenuPopup(getActivity());
                popup.setThemeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        popup.dismiss();
                        showDeleteDialog();
                        XrayTraceInstrument.exitViewOnClick();
                    }
                });
                popup.showNearView(getContext(), view);
                PopupWindowCompat.showAsDropDown(popup, view, popup.getXOffset(), popup.getYOffset(), popup.getGravity());
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // The cast needs contentText to sit in a ConstraintLayout. Only the top margin changes, to
        // 60 pixels, and the other three margins are kept.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) contentText.getLayoutParams();
        lp.setMargins(lp.leftMargin, 60, lp.rightMargin, lp.bottomMargin);
        contentText.setLayoutParams(lp);

        postTime = (TextView) parentView.findViewById(AppResources.Id.post_comment_time);

        topicLayout = parentView.findViewById(AppResources.Id.topic_layout);
        topicIcon = (ImageView) parentView.findViewById(AppResources.Id.topic_icon);
        topicTitle = (TextView) parentView.findViewById(AppResources.Id.topic_title);
        topicDesc = (TextView) parentView.findViewById(AppResources.Id.topic_desc);
        topicNum = (TextView) parentView.findViewById(AppResources.Id.topic_num);
    }

    @Override
    public void onBindView(CommonItemInfo itemInfo, int position) {

        super.onBindView(itemInfo, position);
        // The feedback view is hidden again after the parent bind, which overrides whatever that
        // bind set on it.
        feedbackView.setVisibility(View.GONE);

        // The cast assumes this card is only bound to TextImagesPostInfo data; the stored item is
        // what showDeleteDialog deletes.
        postData = (TextImagesPostInfo) itemInfo.getItemData();
        this.position = position;
        // A null or empty commentTime hides the time view instead of showing blank text.
        if(!TextUtils.isEmpty(postData.getContent().commentTime)) {
            postTime.setText(postData.getContent().commentTime);

            postTime.setVisibility(View.VISIBLE);
        } else {
            postTime.setVisibility(View.GONE);
        }

        // A null prefetch hides the whole topic block, so a recycled view does not keep an earlier
        // item's topic.
        if (postData.prefetch != null) {
            topicLayout.setVisibility(View.VISIBLE);
            ImageLoader2.getInstance().load(postData.prefetch.icon, topicIcon);
            topicTitle.setText(postData.prefetch.title);
            topicDesc.setText(postData.prefetch.description);

            // The topic's number is formatted into the mydynamic_post_num string resource.
            String text = getContext().getResources().getString(AppResources.String.mydynamic_post_num, postData.prefetch.number);
            topicNum.setText(text);
        } else {
            topicLayout.setVisibility(View.GONE);
        }

        // Returning true consumes the long press, so holding anywhere on the post root opens only
        // the delete dialog.
        postRootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteDialog();
                return true;
            }
        });
    }

    /**
     * Cancel records one statistic value. Delete issues the request with the post's meta id, feed
     * id and uk, and records a second value as soon as the request is sent.
     */
    private void showDeleteDialog() {

        new CommonDialog.Builder(getActivity())
                .setMessage(AppResources.String.delete_dynamic_hint_title)
                .setNegativeButton(AppResources.String.libui_common_cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //取消
                                CoreInterface.getFactory()
                                        .getUEStatisticProcesser()
                                        .addValueListUEStatisticCache(
                                                "20070910");
                            }
                        })
                .setPositiveButton(AppResources.String.libui_common_delete,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The reply is read in onError: error_no "0" removes the row,
                                // refreshes the list and broadcasts a local data refresh action,
                                // and any other value shows the failure toast. onStatus always
                                // shows the failure toast.
                                PostFocusHelper.deletePost(getContext(),postData.getMetaId(), postData.getFeedId(), postData.getUk(), new TransferCallback() {
                                    @Override
                                    public void onError(int errorCode, String response) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            int state = TextUtils.equals(jsonObject.optString("error_no"), "0") ? 0 : -1;

                                            if (state == 0) {
                                                // Uses the position stored at the last bind, then
                                                // redraws the whole list.
                                                getAdapter().getData().remove(position);
                                                getAdapter().notifyDataSetChanged();
                                                EventManager.getInstance(getContext()).sendAction("com.baidu.sowhat.user.local.data.refresh");
                                            } else {
                                                Utility.ToastUtils.showToast(getContext(), "删除失败", true);
                                            }
                                        } catch (JSONException e) {
                                            // A body that is not valid JSON is only printed, with
                                            // no toast and no removal.
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onStatus(int errorCode, String response) {
                                        Utility.ToastUtils.showToast(getContext(), "删除失败", true);
                                    }
                                });

                                // 确定
                                CoreInterface.getFactory()
                                        .getUEStatisticProcesser()
                                        .addValueListUEStatisticCache(
                                                "20070909");
                            }
                        }).build().show();

        // Recorded each time the dialog is opened, whatever the user chooses afterwards.
        CoreInterface.getFactory()
                .getUEStatisticProcesser()
                .addValueListUEStatisticCache(
                        "20070908");
    }

    @Override
    protected int type() {
        // Type code reported for this card, distinct from the 18012 and 18010 used by the other
        // cards here.
        return 18011;
    }
}
