/*
 * Shows one feed entry that pairs a comment with the post it was made on, and lets the user delete
 * that entry. onCreateView looks up the child views once and wires the overflow menu. onBindView
 * stores the FeedItem and its adapter position in fields, then fills in the comment text, up to
 * four thumbnails and the post summary. Those two fields are shared state: image clicks, link
 * routing and the delete flow all read them later, so they always reflect the most recent bind.
 * Deleting goes through showDeleteDialog, which can remove the stored position from the adapter's
 * data once the server replies.
 */
package com.baidu.sowhat.card;

import android.content.DialogInterface;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.PopupWindowCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.AppDetailShotViewActivity;
import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.e.TransferCallback;
import com.baidu.appsearch.imageloaderframework.options.NoopLoadCallback;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.RoundImageView;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.helper.PostFocusHelper;
import com.baidu.sowhat.item.FeedItem;
import com.baidu.sowhat.emotion.core.EmotionManager;
import com.baidu.sowhat.emotion.core.EmotionType;
import com.baidu.sowhat.view.ActionMenuPopup;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card is also the click listener for the four comment thumbnails; onClick tells them apart by
 * view id.
 */
@Instrumented
@SuppressWarnings("unchecked")
public class DynamicCommentCard extends AbsCardstoreCardCreator implements View.OnClickListener {

    private LinearLayout rootLayout;
    private TextView commentTime;
    private TextView commentInfo;
    /**
     * Visible whenever the comment's image list is non-null, even when that list is empty and
     * every thumbnail inside stays hidden.
     */
    private LinearLayout commentImgs;
    private ImageView commentImg1;
    private ImageView commentImg2;
    private ImageView commentImg3;
    private ImageView commentImg4;
    private ConstraintLayout commentBoxLayout;
    private RoundImageView postIcon;
    private TextView postTitle;
    private TextView postInfo;

    private FeedItem feedItem;
    /**
     * Shown only when the comment carries more than four image URLs, as a marker for the images
     * that get no thumbnail.
     */
    private View commentMore;

    /**
     * Adapter index captured at bind time; the delete flow removes exactly this index from
     * getAdapter().getData().
     */
    private int position;

    /**
     * Visible only when the bound post reports isVideo().
     */
    private View videoCover;
    private ImageView actionMenu;

    @Override
    protected int layout() {
        // The base creator inflates this layout, so every id looked up in onCreateView must exist
        // in it.
        return AppResources.Layout2.my_dynamic_comment_card;
    }

    @Override
    protected void onCreateView(View parentView) {

        rootLayout = (LinearLayout) parentView.findViewById(AppResources.Id.my_dynamic_comment_card_root);
        commentTime = (TextView) parentView.findViewById(AppResources.Id.comment_time);
        commentInfo = (TextView) parentView.findViewById(AppResources.Id.comment_info);
        commentImgs = (LinearLayout) parentView.findViewById(AppResources.Id.comment_imgs);
        commentImg1 = (ImageView) parentView.findViewById(AppResources.Id.comment_img1);
        commentImg2 = (ImageView) parentView.findViewById(AppResources.Id.comment_img2);
        commentImg3 = (ImageView) parentView.findViewById(AppResources.Id.comment_img3);
        commentImg4 = (ImageView) parentView.findViewById(AppResources.Id.comment_img4);
        commentMore = parentView.findViewById(AppResources.Id.comment_more);
        commentBoxLayout = (ConstraintLayout) parentView.findViewById(AppResources.Id.comment_box_layout);
        postIcon = (RoundImageView) parentView.findViewById(AppResources.Id.post_icon);
        postTitle = (TextView) parentView.findViewById(AppResources.Id.post_title);
        postInfo = (TextView) parentView.findViewById(AppResources.Id.post_info);
        videoCover = parentView.findViewById(AppResources.Id.video_cover);

        // The overflow menu is forced visible; tapping it opens an ActionMenuPopup whose theme
        // click closes the popup and opens the same delete confirmation as a long press.
        actionMenu = (ImageView)parentView.findViewById(AppResources.Id.feed_common_action_menu);
        actionMenu.setVisibility(View.VISIBLE);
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
                // The popup is placed next to the tapped icon, then dropped down from it using the
                // popup's own x offset, y offset and gravity.
                popup.showNearView(getContext(), view);
                PopupWindowCompat.showAsDropDown(popup, view, popup.getXOffset(), popup.getYOffset(), popup.getGravity());
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    public void onBindView(CommonItemInfo itemInfo, int position) {

        // The cast assumes this card is only bound to FeedItem data. Keeping it in a field lets
        // the click handlers set below act on whichever item was bound last.
        feedItem = (FeedItem) itemInfo.getItemData();
        this.position = position;

        // With a null comment none of the comment views are touched in this bind, so they keep
        // whatever an earlier bind gave them.
        if (feedItem.getComment() != null) {
            commentTime.setText(feedItem.getComment().getTime());

            //显示评论内容，包括图片表情
            SpannableString spannableString =
                    new SpannableString(feedItem.getComment().getInfo());
            spannableString = EmotionManager.getInstance().parseEmotions(EmotionType.EMOTION_CLASSIC_TYPE, getContext(), spannableString, commentInfo);
            // TextUtils.isEmpty is true for both null and zero length, so a comment with no text
            // collapses its text view.
            if (TextUtils.isEmpty(spannableString)) {
                commentInfo.setVisibility(View.GONE);
            } else {
                commentInfo.setVisibility(View.VISIBLE);
                commentInfo.setText(spannableString);
            }

            // Every slot is reset before the loop because a recycled view may still show an
            // earlier item's images. For example, if the earlier item had four images and this one
            // has two, the loop re-shows slots 1 and 2, and slots 3 and 4 stay GONE.
            commentImg1.setVisibility(View.GONE);
            commentImg2.setVisibility(View.GONE);
            commentImg3.setVisibility(View.GONE);
            commentImg4.setVisibility(View.GONE);
            commentMore.setVisibility(View.GONE);
            if (feedItem.getComment().getImages() != null) {
                commentImgs.setVisibility(View.VISIBLE);

                // Index i fills slot i+1 for i from 0 to 3; any later index only reveals
                // commentMore. For example, six URLs give four thumbnails plus the more marker,
                // and URLs 5 and 6 are never loaded.
                for (int i = 0; i < feedItem.getComment().getImages().size(); i++) {
                    String url = feedItem.getComment().getImages().get(i);
                    if (i == 0) {
                        commentImg1.setVisibility(View.VISIBLE);
                        // The callback makes the slot visible again when loading starts, on top of
                        // the setVisibility call just before it.
                        ImageLoader2.getInstance().load(url, commentImg1, new NoopLoadCallback() {
                            @Override
                            public void onLoadStarted() {
                                super.onLoadStarted();
                                commentImg1.setVisibility(View.VISIBLE);
                            }
                        });
                    } else if (i == 1) {
                        commentImg2.setVisibility(View.VISIBLE);
                        ImageLoader2.getInstance().load(url, commentImg2, new NoopLoadCallback() {
                            @Override
                            public void onLoadStarted() {
                                super.onLoadStarted();
                                commentImg2.setVisibility(View.VISIBLE);
                            }
                        });
                    } else if (i == 2) {
                        commentImg3.setVisibility(View.VISIBLE);
                        ImageLoader2.getInstance().load(url, commentImg3, new NoopLoadCallback() {
                            @Override
                            public void onLoadStarted() {
                                super.onLoadStarted();
                                commentImg3.setVisibility(View.VISIBLE);
                            }
                        });
                    } else if (i == 3) {
                        commentImg4.setVisibility(View.VISIBLE);
                        ImageLoader2.getInstance().load(url, commentImg4, new NoopLoadCallback() {
                            @Override
                            public void onLoadStarted() {
                                super.onLoadStarted();
                                commentImg4.setVisibility(View.VISIBLE);
                            }
                        });
                    } else if (i > 3) {
                        commentMore.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                commentImgs.setVisibility(View.GONE);
            }

        }

        // With a null post the post views keep their earlier values, including videoCover's
        // visibility.
        if (feedItem.getPost() != null) {
            if (feedItem.getPost().isVideo()) {
                videoCover.setVisibility(View.VISIBLE);
            } else {
                videoCover.setVisibility(View.GONE);
            }
            // The drawable is passed as the placeholder for the icon URL, together with this card.
            postIcon.loadImage(AppResources.Drawable2.msg_center_post_icon, feedItem.getPost().getIcon(), this);
            postTitle.setText(feedItem.getPost().getTitle());
            postInfo.setText(feedItem.getPost().getInfo());
        }

        // All four thumbnails share this card as their listener, so a tap on any of them goes to
        // onClick, which picks the start index by id.
        commentImg1.setOnClickListener(this);
        commentImg2.setOnClickListener(this);
        commentImg3.setOnClickListener(this);
        commentImg4.setOnClickListener(this);
        // The comment text and the post box both route to the feed item's link info. They read the
        // feedItem field when tapped, not when bound.
        commentInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), feedItem.getLinkInfo());
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        commentBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), feedItem.getLinkInfo());
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // Returning true consumes the long press, so it opens only the delete dialog and is not
        // also handled as a click.
        rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showDeleteDialog();
                        return true;
                    }
                });
    }

    /**
     * Opens the full-screen image viewer over all of the comment's image URLs, starting at the
     * tapped slot. For example, a tap on comment_img3 maps to index 2, so the viewer opens on the
     * third URL.
     */
    @Override
    public void onClick(View v) {
        XrayTraceInstrument.enterViewOnClick(this, v);

        // The trace exit is recorded before the early return, so every enterViewOnClick in this
        // method is matched by an exit.
        if(feedItem.getComment() == null) {
            XrayTraceInstrument.exitViewOnClick();
            return;
        }

        // This local shadows the position field and defaults to 0 for any id that is not one of
        // the four thumbnails.
        int position = 0;
        if (v.getId() == AppResources.Id.comment_img1) {
            position = 0;
        } else if (v.getId() == AppResources.Id.comment_img2) {
            position = 1;
        } else if (v.getId() == AppResources.Id.comment_img3) {
            position = 2;
        } else if (v.getId() == AppResources.Id.comment_img4) {
            position = 3;
        }

        List<String> urls = feedItem.getComment().getImages();
        // The URL list is copied into an array sized to the list, and the viewer receives every
        // URL, including any past the fourth that have no thumbnail.
        AppDetailShotViewActivity.start(getContext(), position, urls.toArray(new String[urls.size()]), null,  false);

        XrayTraceInstrument.exitViewOnClick();
    }

    @Override
    public int getRequiredInterfaceVersion() {
        // Reports 0 as the interface version this card needs.
        return 0;
    }

    @Override
    protected int type() {
        // Type code the base creator reports for this card; it differs from the 18011 and 18010
        // returned by PostTopicCard and ReplyTopicCard.
        return 18012;
    }


    /**
     * Holds a single divider style under key -1 for the divider between this card and the next
     * one.
     */
    @Override protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> styles = new SparseArray<IDividerStyle>();
        styles.append(-1, DividerStyle.DEE1E7_MARGIN13DP_HEIGHT0_5DP);
        return styles;
    }

    /**
     * Builds the delete confirmation. Cancel closes the dialog and records one statistic value.
     * Delete closes it, calls PostFocusHelper.deletePost with the item's meta id, feed id and user
     * key, and records a second value right after the request is issued, before any reply arrives.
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
                                // The reply is read in onError: a JSON body whose error_no is "0"
                                // removes the row, refreshes the list and broadcasts a local data
                                // refresh action, and any other error_no shows the failure toast.
                                // onStatus shows the failure toast whatever it receives.
                                PostFocusHelper.deletePost(getContext(),feedItem.getMetaId(), feedItem.getFeedId(), feedItem.getUserKey(), new TransferCallback() {
                                    @Override
                                    public void onError(int errorCode, String response) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            int state = TextUtils.equals(jsonObject.optString("error_no"), "0") ? 0 : -1;

                                            if (state == 0) {
                                                // Removes by the index stored at the last bind, then
                                                // redraws the whole list with notifyDataSetChanged.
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

        // Recorded each time the dialog is opened, after show() returns and before the user picks
        // a button.
        CoreInterface.getFactory()
                .getUEStatisticProcesser()
                .addValueListUEStatisticCache(
                        "20070908");
    }


}
