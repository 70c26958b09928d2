/*
 * Renders one message-center entry as a card. onBindView takes the MessageItem, fills the sender
 * row and time, and hides the optional sections. refreshByType then rebuilds those sections
 * according to the message type. Helper binders fill the referenced post, the quoted comment or
 * reply, the like hint and a strip of up to four reply images, and most of them wire clicks to the
 * core page router. A long press asks for confirmation and then sends a delete request; on a
 * success code the card removes its own adapter position, and the type-specific part is rebuilt
 * again whenever the view is reattached to the window.
 */
package com.baidu.sowhat.personalcenter.adapter;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.e.TransferCallback;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.messagecenter2.MessageCenterUrls;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.http.NetRequest;
import com.baidu.appsearch.ui.CircleImageView;
import com.baidu.appsearch.ui.RoundImageView;
import com.baidu.appsearch.util.DrawableHelper;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.emotion.core.EmotionManager;
import com.baidu.sowhat.emotion.core.EmotionType;
import com.baidu.sowhat.personalcenter.fragment.MessageContainerFragment;
import com.baidu.sowhat.personalcenter.message.MessageItem;
import com.baidu.sumeru.sso.plus.ResourceIds;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCard extends BaseCardCreator {
    private ConstraintLayout replyImages;
    private RoundImageView replyImg1, replyImg2, replyImg3, replyImg4;
    private ConstraintLayout postContent;
    private LinearLayout userInfo;
    /**
     * Item from the last bind. The click listeners made in bindComment and bindPostImages read
     * this field when they fire, so they see whichever item is bound at that moment.
     */
    private MessageItem data;
    private View postVideoCover;
    private Group replyMoreCover;
    private View replyVideoCover;
    private View replyVideoCoverBg;
    private RoundImageView postIcon;
    private TextView postUserName;
    private TextView postName;
    private TextView commentContent;
    private TextView content;
    private TextView userName;
    private CircleImageView userIcon;
    private TextView date;
    private View rootView;
    /**
     * Adapter position captured in onBindView; deleteMessage removes this index from the adapter
     * once the server reports success.
     */
    private int position;

    @Override
    protected int layout() {
        return ResourceIds.Layout2.content_msg_card_layout;
    }

    @Override
    protected void onCreateView(View view) {
        // Kept so each bind can attach the long-press delete listener to the whole card.
        rootView = view;

        userIcon = view.findViewById(ResourceIds.ViewIds.msg_user_icon);
        userName = view.findViewById(ResourceIds.ViewIds.msg_user_name);
        date = view.findViewById(ResourceIds.ViewIds.msg_date);
        userInfo = view.findViewById(ResourceIds.ViewIds.msg_user_info);
        content = view.findViewById(ResourceIds.ViewIds.msg_content);
        commentContent = view.findViewById(ResourceIds.ViewIds.msg_comment_content);
        postIcon = view.findViewById(ResourceIds.ViewIds.msg_post_icon);
        postVideoCover = view.findViewById(ResourceIds.ViewIds.msg_post_video_cover);
        postUserName = view.findViewById(ResourceIds.ViewIds.msg_post_user_name);
        postName = view.findViewById(ResourceIds.ViewIds.msg_post_name);
        postContent = view.findViewById(ResourceIds.ViewIds.msg_post_content);
        replyImg1 = view.findViewById(ResourceIds.ViewIds.reply_post_img1);
        replyVideoCover = view.findViewById(ResourceIds.ViewIds.msg_replypost_video_cover);
        replyImg2 = view.findViewById(ResourceIds.ViewIds.reply_post_img2);
        replyImg3 = view.findViewById(ResourceIds.ViewIds.reply_post_img3);
        replyImg4 = view.findViewById(ResourceIds.ViewIds.reply_post_img4);
        replyMoreCover = view.findViewById(ResourceIds.ViewIds.msg_replypost_more_cover);
        replyImages = view.findViewById(ResourceIds.ViewIds.reply_post_imgs);
        replyVideoCoverBg = view.findViewById(ResourceIds.ViewIds.msg_replypost_video_cover_bg);
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        this.position = position;

        // The item data must be a MessageItem; any other type fails this cast.
        data = (MessageItem) commonItemInfo.getItemData();

        userIcon.loadImage(data.userIcon, this);
        userName.setText(data.userName);
        date.setText(formatTime(data.msgTime));
        // Recycled views keep the previous item's state, so the optional sections are hidden and
        // the post frame background is cleared before refreshByType shows only what this type
        // needs.
        commentContent.setVisibility(View.GONE);
        postContent.setVisibility(View.GONE);
        replyImages.setVisibility(View.GONE);
        postContent.setBackground(null);

        refreshByType();
        // The listener is replaced on every bind, so the dialog always acts on the currently bound
        // item and position.
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteDialog();
                return false;
            }
        });
    }

    private void refreshByType() {
        // An exception while binding, such as a type whose comment or reply section is null, is
        // printed and swallowed. The card then keeps whatever had been bound before the failure.
        try {
            // Types 4, 7, 10, 11, 14 and 15 show the like hint with its icon in content. Types 5,
            // 9 and 13 put text into content after clearing that icon, and type 6 adds the reply
            // image strip. Any other type leaves only the sender row and time.
            switch (data.msgType) {
                case 4://帖子点赞
                    bindPost(data.articleInfo);
                    showLikeHint(getContext().getString(ResourceIds.String.msg_like_post));
                    break;
                case 5://帖子评论
                    bindPost(data.replyPostInfo);
                    // The like icon set by showLikeHint is not removed by onBindView, so the
                    // text-only types clear it before writing content.
                    content.setCompoundDrawables(null, null, null, null);
                    setTextOrHide(content, data.commentInfo.getText());
                    break;
                case 6://回复列表图片
                    bindPost(data.articleInfo);
                    bindPostImages(data.replyPostInfo);
                    break;
                case 7://帖子评论点赞
                    bindPost(data.replyPostInfo);
                    bindComment(data.commentInfo, null);
                    showLikeHint(getContext().getString(ResourceIds.String.msg_like_comment));
                    break;
                case 9://圈子 文字评论
                    bindPost(data.articleInfo);
                    bindComment(data.commentInfo, null);
                    content.setCompoundDrawables(null, null, null, null);
                    setTextOrHide(content, data.replyInfo.getText());
                    break;
                case 10://圈子 评论点赞
                    bindPost(data.articleInfo);
                    bindComment(data.commentInfo, null);
                    showLikeHint(getContext().getString(ResourceIds.String.msg_like_comment));
                    break;
                case 11://点赞回复
                    bindPost(data.articleInfo);
                    bindComment(data.commentInfo, data.replyInfo);
                    showLikeHint(getContext().getString(ResourceIds.String.msg_like_comment_reply));
                    break;
                case 13://圈子 回复
                    bindPost(data.replyPostInfo);
                    bindComment(data.commentInfo, null);
                    content.setCompoundDrawables(null, null, null, null);
                    setTextOrHide(content, data.replyInfo.getText());
                    break;
                case 14://评论的回复点赞
                    showLikeHint(getContext().getString(ResourceIds.String.msg_like_comment_reply));
                    bindComment(data.commentInfo, data.replyInfo);
                    bindPost(data.replyPostInfo);
                    break;
                case 15://帖子文字回复
                    bindPost(data.replyPostInfo);
                    showLikeHint(getContext().getString(ResourceIds.String.msg_like_post_reply));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the text through the classic emotion parser and shows the parsed result. The view is
     * hidden when the result is empty, so callers need not manage its visibility.
     */
    private void setTextOrHide(TextView textView, String text) {
        SpannableString in = new SpannableString(text);
        SpannableString emotionsForPost = EmotionManager.getInstance().parseEmotions(
                EmotionType.EMOTION_CLASSIC_TYPE, getContext(), in, textView);
        if (TextUtils.isEmpty(emotionsForPost)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(emotionsForPost);
        }
    }

    /**
     * Fills the reply strip from the reply post, where a video thumbnail takes precedence over
     * pictures. content shows the reply post's text and opens its link on click.
     */
    private void bindPostImages(final MessageItem.ContentInfo postInfo) {
        if (postInfo == null) {
            return;
        }

        content.setCompoundDrawables(null, null, null, null);
        setTextOrHide(content, data.replyPostInfo.getText());
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("");
                CoreInterface.getFactory().getPageRouter().routTo(getContext(), postInfo.getLinkInfo());
            }
        });
        if (!TextUtils.isEmpty(postInfo.getVideoImg())) {
            replyImages.setVisibility(View.VISIBLE);
            // Only the last slot shows the video thumbnail; the other three are INVISIBLE rather
            // than GONE so they still take up their space in the strip.
            replyImg1.setVisibility(View.INVISIBLE);
            replyImg2.setVisibility(View.INVISIBLE);
            replyImg3.setVisibility(View.INVISIBLE);
            replyImg4.setVisibility(View.VISIBLE);
            replyVideoCover.setVisibility(View.VISIBLE);
            // The cover background is a quarter of the row after both side margins and three 11dp
            // gaps. For example, a 1080 px screen with 45 px margins and 11dp = 33 px gives (1080
            // - 90 - 99) / 4 = 222 px under integer division.
            replyVideoCoverBg.getLayoutParams().width = (DensityUtils2.getScreenWidth(getContext())
                    - getContext().getResources().getDimensionPixelOffset(ResourceIds.Dimen.common_creator_lr_margin) * 2
                    - DensityUtils2.dpToPx(getContext(), 11) * 3) / 4;
            replyMoreCover.setVisibility(View.GONE);
            replyImg4.loadImage(postInfo.getVideoImg(), MessageCard.this);
            replyImg4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoreInterface.getFactory().getPageRouter().routTo(getContext(), postInfo.getLinkInfo());
                    CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("");
                }
            });
        } else {
            // Pictures fill the slots from replyImg4 backwards: picture 0 goes in replyImg4,
            // picture 1 in replyImg3 and so on, and unused leading slots are INVISIBLE. With more
            // than four pictures only the first four are shown and the more cover appears over the
            // strip.
            switch (postInfo.getPics().size()) {
                // With no pictures and no video the whole strip stays hidden.
                case 0:
                    replyImages.setVisibility(View.GONE);
                    break;
                case 1:
                    replyImages.setVisibility(View.VISIBLE);
                    replyVideoCover.setVisibility(View.GONE);
                    replyMoreCover.setVisibility(View.GONE);
                    loadImageAt(replyImg4, 0, postInfo.getPics().get(0));
                    replyImg1.setVisibility(View.INVISIBLE);
                    replyImg2.setVisibility(View.INVISIBLE);
                    replyImg3.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    replyImages.setVisibility(View.VISIBLE);
                    replyVideoCover.setVisibility(View.GONE);
                    replyMoreCover.setVisibility(View.GONE);
                    loadImageAt(replyImg4, 0, postInfo.getPics().get(0));
                    loadImageAt(replyImg3, 1, postInfo.getPics().get(1));
                    replyImg1.setVisibility(View.INVISIBLE);
                    replyImg2.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    replyImages.setVisibility(View.VISIBLE);
                    replyVideoCover.setVisibility(View.GONE);
                    replyMoreCover.setVisibility(View.GONE);
                    loadImageAt(replyImg4, 0, postInfo.getPics().get(0));
                    loadImageAt(replyImg3, 1, postInfo.getPics().get(1));
                    loadImageAt(replyImg2, 2, postInfo.getPics().get(2));
                    replyImg1.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    replyImages.setVisibility(View.VISIBLE);
                    replyVideoCover.setVisibility(View.GONE);
                    replyMoreCover.setVisibility(View.GONE);
                    loadImageAt(replyImg4, 0, postInfo.getPics().get(0));
                    loadImageAt(replyImg3, 1, postInfo.getPics().get(1));
                    loadImageAt(replyImg2, 2, postInfo.getPics().get(2));
                    loadImageAt(replyImg1, 3, postInfo.getPics().get(3));
                    break;
                default:
                    replyImages.setVisibility(View.VISIBLE);
                    replyVideoCover.setVisibility(View.GONE);
                    replyMoreCover.setVisibility(View.VISIBLE);
                    loadImageAt(replyImg4, 0, postInfo.getPics().get(0));
                    loadImageAt(replyImg3, 1, postInfo.getPics().get(1));
                    loadImageAt(replyImg2, 2, postInfo.getPics().get(2));
                    loadImageAt(replyImg1, 3, postInfo.getPics().get(3));
                    break;
            }
        }
    }

    /**
     * Shows one strip slot and loads the URL cropped to fill it. A click opens the viewer at
     * index, which is the picture's position in the list rather than the slot's, so replyImg1
     * opens picture 3.
     */
    private void loadImageAt(RoundImageView replyImg1, final int index, String url) {
        replyImg1.setVisibility(View.VISIBLE);
        replyImg1.loadImage(url, this);
        replyImg1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        replyImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageViewer(index);
            }
        });
    }

    /**
     * Passes the whole picture list of data.replyPostInfo and the starting index to the shot
     * viewer page, with app info hidden. The list is read when the click happens, from the item
     * bound at that time.
     */
    private void openImageViewer(int index) {
        Bundle bundle = new Bundle();
        String[] strings = new String[data.replyPostInfo.getPics().size()];
        bundle.putStringArray("shot_image_list", data.replyPostInfo.getPics().toArray(strings));
        bundle.putInt("shot_image_index", index);
        bundle.putBoolean("showappinfo", false);
        RoutInfo info = new RoutInfo(PageId.SHOT_VIEW_ACTIVITY);
        info.setBundle(bundle);
        CoreInterface.getFactory().getPageRouter().routTo(getActivity(), info);
    }

    /**
     * Shows the given like text in content with a 15dp support icon on its left and 6dp of padding
     * between them.
     */
    private void showLikeHint(String liked) {
        content.setVisibility(View.VISIBLE);
        content.setText(liked);
        Drawable drawable = getContext().getResources().getDrawable(ResourceIds.Drawable2.support_btn);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here; without
        // them the icon would not appear.
        drawable.setBounds(0, 0, DensityUtils2.dpToPx(getContext(), 15), DensityUtils2.dpToPx(getContext(), 15));
        content.setCompoundDrawables(drawable, null, null, null);
        content.setCompoundDrawablePadding(DensityUtils2.dpToPx(getContext(), 6));
    }

    /**
     * Shows the comment in the quote area, led by the reply when the reply has text. Without
     * comment text it returns early, and commentContent stays hidden from the reset in onBindView.
     */
    private void bindComment(final MessageItem.ContentInfo comment, final MessageItem.ContentInfo reply) {
        if (comment == null || TextUtils.isEmpty(comment.getText())) {
            return;
        }
        commentContent.setVisibility(View.VISIBLE);
        // The frame background on postContent is applied only when a comment is shown; onBindView
        // clears it for every other case.
        postContent.setBackground(DrawableHelper.getDrawable(getContext(), ResourceIds.Drawable2.msg_post_bg));
        // User names are joined to their text with no separator. A comment by A saying hi gives
        // Ahi. Adding a reply by B saying ok gives Bok //Ahi, and a nameless reply gives ok //Ahi.
        String text = "";
        if (!TextUtils.isEmpty(comment.getUserName())) {
            text += comment.getUserName() + "";
        }
        text += comment.getText();
        if (reply != null && !TextUtils.isEmpty(reply.getText())) {
            String quotedText = " //" + text;
            if (TextUtils.isEmpty(reply.getUserName())) {
                text = reply.getText() + quotedText;
            } else {
                text = reply.getUserName() + "" + reply.getText() + " //" + text;
            }
        }
        setTextOrHide(commentContent, text);
        commentContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("");
                // The click opens the bound item's comment link and falls back to the article
                // link. It reads data.commentInfo, which every caller in this class passes as
                // comment.
                if (data.commentInfo.getLinkInfo() != null) {
                    CoreInterface.getFactory().getPageRouter().routTo(getContext(), data.commentInfo.getLinkInfo());
                } else if (data.articleInfo != null) {
                    CoreInterface.getFactory().getPageRouter().routTo(getContext(), data.articleInfo.getLinkInfo());
                }
            }
        });
    }

    private void bindPost(final MessageItem.ContentInfo post) {
        if (post != null) {
            postContent.setVisibility(View.VISIBLE);
            // A video thumbnail wins over pictures and shows the video cover. Otherwise the cover
            // is hidden and the icon comes from the first picture or a type-specific drawable.
            if (!TextUtils.isEmpty(post.getVideoImg())) {
                postIcon.loadImage(post.getVideoImg(), this);
                postVideoCover.setVisibility(View.VISIBLE);
            } else {
                postVideoCover.setVisibility(View.GONE);
                if (Utility.ListUtil.isEmpty(post.getPics())) {
                    // Types 9 to 11 use the feed icon and types 5, 7, 13, 14 and 15 the reply-post
                    // icon. Every other type, such as 4 and 6, gets the post icon.
                    if (data.msgType >= 9 && data.msgType <= 11) {
                        postIcon.setImageResource(ResourceIds.Drawable2.msg_center_feed_icon);
                    } else {
                        if (data.msgType == 15 ||//帖子文字回复
                                data.msgType == 13 ||//圈子回复
                                data.msgType == 7 ||//帖子评论点赞
                                data.msgType == 5 ||//帖子评论
                                data.msgType == 14) {//评论的回复点赞
                            postIcon.setImageResource(ResourceIds.Drawable2.message_center_reply_post_icon);
                        } else {
                            postIcon.setImageResource(ResourceIds.Drawable2.msg_center_post_icon);
                        }

                    }
                } else {
                    if (data.msgType >= 9 && data.msgType <= 11) {
                        // Same type rules as the branch above, but the chosen drawable is passed
                        // together with the first picture's URL.
                        postIcon.loadImage(ResourceIds.Drawable2.msg_center_feed_icon, post.getPics().get(0), MessageCard.this);
                    } else {
                        if (data.msgType == 15 ||//帖子文字回复
                                data.msgType == 13 ||//圈子回复
                                data.msgType == 7 ||//帖子评论点赞
                                data.msgType == 5 ||//帖子评论
                                data.msgType == 14) {//评论的回复点赞
                            postIcon.loadImage(ResourceIds.Drawable2.message_center_reply_post_icon, post.getPics().get(0), MessageCard.this);
                        } else {
                            postIcon.loadImage(ResourceIds.Drawable2.msg_center_post_icon, post.getPics().get(0), MessageCard.this);
                        }

                    }
                }
            }
            // A post without text hides the title; with text, setTextOrHide can still hide it if
            // the parsed result comes out empty.
            if (!TextUtils.isEmpty(post.getText())) {
                postName.setVisibility(View.VISIBLE);
                setTextOrHide(postName, post.getText());
            } else {
                postName.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(post.getUserName())) {
                postUserName.setVisibility(View.VISIBLE);
                postUserName.setText("@" + post.getUserName());
            } else {
                postUserName.setVisibility(View.GONE);
            }

            postContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("");
                    CoreInterface.getFactory().getPageRouter().routTo(getContext(), post.getLinkInfo());
                }
            });
        } else {
            postContent.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a delete request carrying this message's id to the message_delete_url from
     * MessageCenterUrls. The callback parses its result as JSON. An error_no equal to the string 0
     * removes the card, refreshes the empty state and shows the success toast. Any other code, or
     * a body that does not parse, shows the failure toast.
     */
    private void deleteMessage() {
        NetRequest request = new NetRequest.HttpRequestBuilder().addQueryParam("message_id", data.msgId)
                .setUrl(MessageCenterUrls.getInstance(getContext()).getUrl("message_delete_url")).build();
        CoreInterface.getFactory().getNetManager().sendRequest(request, new TransferCallback() {
            @Override
            public void onStatus(int errorCode, String errorMessage) {

            }

            @Override
            public void onError(int statusCode, String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object != null) {
                        if (TextUtils.equals(object.optString("error_no"), "0")) {
                            // Removal uses the position captured at the last bind, so it must
                            // still belong to this item when the response arrives.
                            getAdapter().remove(position);

                            // The empty-state refresh runs only when the adapter's container is a
                            // MessageContainerFragment.
                            if (getAdapter().getContainer() instanceof MessageContainerFragment) {
                                ((MessageContainerFragment) getAdapter().getContainer()).updateEmptyState();
                            }
                            Utility.ThemeAttrHelper.showToast(getContext(), ResourceIds.String.delete_success_toast,
                                    false);
                            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("");
                        } else {
                            Utility.ThemeAttrHelper.showToast(getContext(), ResourceIds.String.delete_failed_toast,
                                    false);
                        }
                    } else {
                        Utility.ThemeAttrHelper.showToast(getContext(), ResourceIds.String.delete_failed_toast,
                                false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.ThemeAttrHelper.showToast(getContext(), ResourceIds.String.delete_failed_toast,
                            false);
                }
            }
        });
    }

    /**
     * The button labelled cancel only dismisses the dialog, and the one labelled confirm_ok calls
     * deleteMessage. Nothing is sent unless the user picks the latter.
     */
    private void showDeleteDialog() {
        new CommonDialog.Builder(getActivity()).setMessage(ResourceIds.String.mc_delete_dialog_msg)
                .setPositiveButton(ResourceIds.String.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(ResourceIds.String.confirm_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteMessage();
            }
        }).build().show();
    }

    @Override
    protected void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        refreshByType();
    }

    /**
     * Splits both times into 364-day periods counted from the epoch, each 31,449,600,000 ms, and
     * shows the year only when they fall in different periods. For example, now at 63,000,000,000
     * is period 2 and a message at 62,000,000,000 is period 1, so yyyy-MM-dd HH:mm is used.
     * Formatting uses the default time zone.
     */
    private String formatTime(long time) {
        if (System.currentTimeMillis() / ((long) 364 * 24 * 3600 * 1000) != time / ((long) 364 * 24 * 3600 * 1000)) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time);
        }
        return new SimpleDateFormat("MM-dd HH:mm").format(time);
    }

    @Override
    protected int type() {
        return 17006;
    }
}
