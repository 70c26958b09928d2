/*
 * Renders one comment as a list card: avatar, name, relative or dated time, emotion-parsed text,
 * optional picture, read-only star rating, a like button and up to two reply previews.
 * onCreateView looks up the child views once and computes the picture width budget. onBindView
 * fills them from a CommonCommentInfo and wires click handlers that all act on that same comment
 * object. Likes, reply refreshes and deletions run through CommentPluginHelper callbacks, and each
 * one returns early when the activity is gone or finishing. A like changes the model only after
 * the server reports state 0, and showDeleteDialog must store pendingComment before the shared
 * deleteCallback can act.
 */
package com.baidu.sowhat.card;

import android.animation.Animator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.baidu.appsearch.AppResources;
import android.animation.AnimatorListenerAdapter;
import com.baidu.appsearch.broadcast.DeleteCommentEvent;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.views.VerticalCenterImageSpan;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.CircleImageView;
import com.baidu.appsearch.util.Utility.ThemeAttrHelper;
import com.baidu.appsearch.util.Utility.Validator;
import com.baidu.sowhat.comment.CommentPluginHelper;
import com.baidu.sowhat.community.CommentImage;
import com.baidu.sowhat.emotion.core.EmotionManager;
import com.baidu.sowhat.emotion.core.EmotionType;
import com.baidu.sowhat.item.CommonCommentInfo;
import com.baidu.sowhat.item.ReplyData;
import com.baidu.sowhat.view.StarRatingBar;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View references are looked up once in onCreateView and reused by every later onBindView, so a
 * bind sets each visibility and listener in both branches rather than relying on the layout
 * defaults.
 */
public class CommentCard extends BaseCardCreator {
    private LottieAnimationView commentLikeAnim;
    private CircleImageView avatar;
    private TextView username;
    private TextView commentTime;
    private TextView content;
    private View contentLayout;
    private RelativeLayout supportLayout;
    private TextView commentLike;
    private View relayList;
    private TextView replyOne;
    private TextView replyTwo;
    private TextView lookReply;
    /**
     * Replaced on every formatTime call with a formatter for whichever pattern that call picks.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Used when the comment falls in a different 364-day bucket than now; the short pattern below
     * drops the year for the same bucket.
     */
    private String fullDatePattern = "yyyy-MM-dd HH:mm";
    private String shortDatePattern = "MM-dd HH:mm";
    /**
     * Holds a color resource id resolved from a theme attribute, not a color value; it is passed
     * to getColor whenever the like is shown as not given.
     */
    private int actionTextColor;
    private StarRatingBar ratingBar;
    /**
     * The comment from the most recent bind; here it is read only for the star score.
     */
    private CommonCommentInfo commentData;
    private RecyclerImageView picView;
    private View outline;
    /**
     * Pixel width available to the picture, set in onCreateView and divided into thirds by
     * sizePicView.
     */
    private int contentWidth;
    private int picSpacing;
    private View rootView;
    /**
     * Set by showDeleteDialog and read by deleteCallback, because that callback is a single shared
     * instance that receives only the server result, not the comment.
     */
    private CommonCommentInfo pendingComment;

    @Override
    protected int layout() {
        return AppResources.Layout2.common_comment_layout;
    }

    @Override
    protected int type() {
        return 18005;
    }

    @Override
    protected void onCreateView(View view) {
        rootView = view;
        avatar = (CircleImageView) view.findViewById(AppResources.Id.portrait);
        username = (TextView) view.findViewById(AppResources.Id.username);
        commentTime = (TextView) view.findViewById(AppResources.Id.comment_time);
        content = (TextView) view.findViewById(AppResources.Id.content);
        contentLayout = view.findViewById(AppResources.Id.content_layout);
        supportLayout = (RelativeLayout) view.findViewById(AppResources.Id.support_layout);
        commentLike = (TextView) view.findViewById(AppResources.Id.comment_like);
        commentLikeAnim = (LottieAnimationView) view.findViewById(AppResources.Id.comment_like_img);
        relayList = view.findViewById(AppResources.Id.relay_list);
        replyOne = (TextView) view.findViewById(AppResources.Id.reply_one);
        replyTwo = (TextView) view.findViewById(AppResources.Id.reply_two);
        lookReply = (TextView) view.findViewById(AppResources.Id.look_reply);
        // This is a resource id, so it is later resolved with getColor rather than used directly
        // as a color.
        actionTextColor = ThemeAttrHelper.getAttrResId(getContext(), AppResources.Attr.custom_attr_card_action_text_color);
        ratingBar = (StarRatingBar) view.findViewById(AppResources.Id.app_ratingbar);

        picView = (RecyclerImageView) view.findViewById(AppResources.Id.picview);
        outline = view.findViewById(AppResources.Id.outline);

        // Four dp between grid cells, for example 12 px at density 3.
        picSpacing = ThemeAttrHelper.dip2px(getContext(), 4f);
        // Screen width minus both side margins and two spacings; for example 1080 - 2 * 48 - 2 *
        // 12 = 960 px.
        contentWidth = ThemeAttrHelper.getScreenWidth(getContext()) - (int) getContext().getResources().
                getDimension(CardStoreResources.Dimen.common_creator_lr_margin) * 2  - picSpacing * 2;
    }


    @Override
    public void onBindView(CommonItemInfo info, int index) {
        // The item data must be a CommonCommentInfo, or the cast throws ClassCastException; the
        // final local is captured by every listener set below.
        final CommonCommentInfo comment = (CommonCommentInfo) info.getItemData();
        commentData = comment;
        if (!TextUtils.isEmpty(comment.getUserIcon())) {
            ImageLoader2.getInstance().load(Uri.parse(comment.getUserIcon()), avatar);
        }
        username.setText(comment.getUserName());
        // Comment time arrives in seconds and formatTime expects milliseconds, so 1700000000
        // becomes 1700000000000.
        commentTime.setText(formatTime(comment.getCommentTime() * 1000L));
        SpannableString spannableString = new SpannableString(comment.getContent());
        spannableString = EmotionManager.getInstance().parseEmotions(EmotionType.EMOTION_CLASSIC_TYPE,
                getContext(), spannableString, content);
        // An empty result hides the text view so the card shows no blank text line.
        if (TextUtils.isEmpty(spannableString)) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            content.setText(spannableString);
        }
        // The composition loads asynchronously on every bind; the progress set below picks the
        // static frame, 1 for the finished liked pose and 0 for the unliked one, without playing
        // anything.
        loadLikeAnimation(commentLikeAnim, AppResources.ConfigIds.post_like);
        if (comment.isSupported()) {
            commentLikeAnim.setProgress(1);
            commentLike.setTextColor(getContext().getResources().getColor(AppResources.Color2.post_liked_text_color));
        } else {
            commentLikeAnim.setProgress(0);
            commentLike.setTextColor(getContext().getResources().getColor(actionTextColor));
        }
        // Both the count text and the animation toggle the same comment object captured at bind
        // time.
        commentLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike(comment);
            }
        });
        commentLikeAnim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike(comment);
            }
        });
        commentLike.setText(Validator.formatCount(comment.getSupportNum()));
        // The reply list must be non-null here; an empty list hides the whole reply block.
        if (!comment.getReplyList().isEmpty()) {
            relayList.setVisibility(View.VISIBLE);
            showReplies(comment.getReplyList(), comment.getReplyCount());
        } else {
            relayList.setVisibility(View.GONE);
        }

        if (comment.getPicThumb() != null) {
            picView.setVisibility(View.VISIBLE);
            // A picture type of "1" marks a GIF, which loads the original image so it can animate,
            // while other types load the thumbnail; a tap always opens the original URL.
            boolean isGif = TextUtils.equals(comment.getPicType(), "1");
            CommentImage commentImage = isGif ? comment.getPicOrigin() :
                    comment.getPicThumb();

            // The view is sized before loading so the placeholder already takes the final space.
            sizePicView(isGif, commentImage, picView);
            picView.loadImage(commentImage.getUrl(), this);
            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImage(TextUtils.equals(comment.getPicType(), "1"),
                            comment.getPicOrigin().getUrl());
                }
            });
            outline.setVisibility(View.GONE);
        } else {
            picView.setVisibility(View.GONE);
            outline.setVisibility(View.GONE);
        }

        relayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The source tag gets an "@reply" suffix; when the detail page returns a JSON
                // object with a "result" member, refreshComment reloads the replies and like state
                // that may have changed there.
                CommentPluginHelper.openCommentDetail(getContext(), comment.getTopicId(),
                        comment.getReplyId(),comment.getSource() + "@reply",
                        comment.getScore(),new CommentPluginHelper.ResultCallback() {
                    @Override
                    public void onResult2(String result) {
                        if (result != null) {
                            try {
                                // The detail page may return after this activity has finished, so
                                // nothing is touched in that case.
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                JSONObject resultObj = new JSONObject(result).
                                        optJSONObject("result");
                                if (resultObj == null) {
                                    return;
                                }
                                refreshComment(comment, comment.getTopicId(), comment.getReplyId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }
        });

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relayList.performClick(); //打开评论详情页
            }
        });

        // Only the author's own comment gets the long-press delete dialog. Other comments clear
        // the listener, so a recycled view does not keep it from an earlier bind.
        if (comment.isSelf()) {
            contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog(comment);
                    // Returning true consumes the long press so no click follows the dialog.
                    return true;
                }
            });
        } else {
            contentLayout.setOnLongClickListener(null);
        }
        // A positive score shows a disabled, display-only rating bar and removes the like row's
        // top margin; without a score the bar is gone and an 8 dp top margin keeps the like row
        // spaced from the content.
        if (commentData.getScore() > 0) {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(commentData.getScore());
            ratingBar.setEnabled(false);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                    supportLayout.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            supportLayout.setLayoutParams(lp);
        } else {
            ratingBar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                    supportLayout.getLayoutParams();
            lp.setMargins(0, ThemeAttrHelper.dip2px(getContext(), 8.0f), 0, 0);
            supportLayout.setLayoutParams(lp);
        }
    }

    /**
     * Fetches the comment again and copies its replies, liked flag and like count into the given
     * comment, then redraws those views; 0 and 2 are passed to getReplyList, and showReplies shows
     * two rows at most anyway.
     */
    public void refreshComment(final CommonCommentInfo comment, String topicId, String replyId) {
        CommentPluginHelper.getReplyList(getContext(), topicId, replyId, 0, 2,
                new CommentPluginHelper.ResultCallback() {
                    @Override
                    public void onResult2(String result) {
                        // An empty or null result, a finished activity, a missing "result" object
                        // or a failed parse all leave the card unchanged.
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        try {
                            JSONObject resultObj = new JSONObject(result).optJSONObject("result");
                            if (resultObj == null) {
                                return;
                            }
                            final CommonCommentInfo updated = CommonCommentInfo.parse(resultObj);
                            if (updated == null) {
                                return;
                            }
                            // The model is updated before the UI is posted, so a toggleLike that
                            // runs right after already sends the fresh liked state.
                            comment.setReplyList(updated.getReplyList());
                            comment.setSupported(updated.isSupported());
                            comment.setSupportNum(updated.getSupportNum());
                            // Views are changed only on the main thread, so the redraw is posted
                            // with runOnUiThread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showReplies(updated.getReplyList(), updated.getReplyCount());
                                    if (updated.isSupported()) {
                                        commentLikeAnim.setProgress(1);
                                        // The count is shown here with String.valueOf, while
                                        // onBindView and updateLikeState show it with
                                        // Validator.formatCount.
                                        commentLike.setText(String.valueOf(updated.getSupportNum()));
                                        commentLike.setTextColor(getContext().getResources().
                                                getColor(AppResources.Color2.post_liked_text_color));
                                    } else {
                                        commentLikeAnim.setProgress(0);
                                        commentLike.setText(String.valueOf(updated.getSupportNum()));
                                        commentLike.setTextColor(getContext().getResources().
                                                getColor(actionTextColor));
                                    }
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Fills at most two reply rows, skipping entries without a user name or content. Rows not
     * filled by valid replies are hidden.
     */
    private void showReplies(List<ReplyData> replyList, int replyCount) {
        // Counts the valid replies placed so far; it also decides which row the next valid reply
        // fills.
        int index = 0;
        for (int i = 0; i < replyList.size(); i++) {
            if (index < 2) {
                ReplyData data = replyList.get(i);
                if (data == null || data.getUserName() == null || data.getContent() == null) {
                    continue;
                }
                if (index == 0) {
                    bindReply(data, replyOne);
                    replyOne.setVisibility(View.VISIBLE);
                } else if (index == 1) {
                    bindReply(data, replyTwo);
                    replyTwo.setVisibility(View.VISIBLE);
                }
                index++;
            } else {
                break;
            }
        }

        // One valid reply hides the second row and the "all replies" link. With none, both rows
        // are hidden. With two, both rows stay visible. Example: a list of [null, A, B, C] with
        // replyCount 5 puts A and B in the rows and shows the link with 5.
        if (index == 1) {
            replyTwo.setVisibility(View.GONE);
            lookReply.setVisibility(View.GONE);
        } else {
            if (index == 0) {
                replyOne.setVisibility(View.GONE);
                replyTwo.setVisibility(View.GONE);
            }
            // The link appears only when the total exceeds the two rows shown, even if no valid
            // reply was found.
            if (replyCount > 2) {
                lookReply.setVisibility(View.VISIBLE);
                lookReply.setText(getContext().getResources().getString(AppResources.String.reply_all
                        , replyCount));
            } else {
                lookReply.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds "name: content" for one reply row, plus a tappable picture marker when the reply has
     * a picture URL.
     */
    private void bindReply(final ReplyData data, TextView textView) {
        String content = data.getUserName() + ": " + data.getContent();
        if (data.getPicOrigin() != null && !TextUtils.isEmpty(data.getPicOrigin().getUrl())) {
            // Appends five characters: the "1" that the icon span covers and the four-character
            // link text.
            content += "1" + "查看图片";
        }
        SpannableString spannableString = new SpannableString(content);
        spannableString = EmotionManager.getInstance().parseEmotions(EmotionType.EMOTION_CLASSIC_TYPE,
                getContext(), spannableString, textView);

        // The bold span covers the user name plus the colon after it; for the name "Ann" that is
        // characters 0 to 4.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                0,
                data.getUserName().length() + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Spans go on only when the five marker characters were added, i.e. the picture URL is not
        // empty.
        if (data.getPicOrigin() != null && !TextUtils.isEmpty(data.getPicOrigin().getUrl())) {
            final VerticalCenterImageSpan imageSpan = new VerticalCenterImageSpan(getContext(),
                    AppResources.Drawable2.comment_richtext_icon_view_pic);
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    openImage(TextUtils.equals(data.getPicType(), "1"),
                            data.getPicOrigin().getUrl());
                }
            };
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4B78B2"));
            // The "1" is drawn as the view-picture icon, the click span covers the icon and the
            // link text, and the color span tints only the four text characters.
            spannableString.setSpan(imageSpan, spannableString.length() - 5,
                    spannableString.length() - 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(clickSpan, spannableString.length() - 5,
                    spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(colorSpan, spannableString.length() - 4,
                    spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the picture
        // link would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Opens the image viewer page with a one-item image list that starts at index 0.
     */
    private void openImage(boolean isGif, String imgUrl) {
        RoutInfo routInfo = new RoutInfo(PageId.SHOT_VIEW_ACTIVITY);
        Bundle bundle = new Bundle();
        bundle.putInt("shot_image_index", 0);
        bundle.putBoolean("is_gif", isGif);
        String[] array = new String[] {imgUrl};
        bundle.putStringArray("shot_image_list", array);
        routInfo.setBundle(bundle);
        CoreInterface.getFactory().getPageRouter().routTo(getActivity(), routInfo);
    }

    /**
     * Asks for confirmation, then requests deletion of this comment's topic and reply ids; the
     * result goes to deleteCallback, which reads pendingComment.
     */
    private void showDeleteDialog(final CommonCommentInfo comment) {
        pendingComment = comment;
        new CommonDialog.Builder(getActivity()).
                setMessage(AppResources.String.delete_comment_msg).
                setPositiveButton(AppResources.String.search_history_delete,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CommentPluginHelper.deleteComment(getContext(), comment.getTopicId(),
                                        comment.getReplyId(), deleteCallback);
                            }
                        }).
                setNegativeButton(AppResources.String.dialog_cancel, new DialogInterface.
                        OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).
                build().show();
    }


    /**
     * Reports the deletion result. State 0 inside the "result" object counts as success and
     * broadcasts the delete action with the reply and topic ids, so listeners can remove the
     * comment; this card does not remove its own view.
     */
    private CommentPluginHelper.ResultCallback deleteCallback = new CommentPluginHelper.
            ResultCallback() {
        @Override
        public void onResult2(String result) {
            // Without a comment recorded by showDeleteDialog there are no ids to broadcast, so the
            // result is ignored.
            if (pendingComment == null) {
                return;
            }
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // An empty result, a non-zero state, a missing "result" object and malformed JSON all
            // show the failure toast.
            if (TextUtils.isEmpty(result)) {
                ThemeAttrHelper.showToast(getContext(), AppResources.String.delete_failed_toast, false);
                return;
            }
            try {
                JSONObject resultObj = new JSONObject(result).
                        optJSONObject("result");
                if (resultObj != null && resultObj.optInt("state") == 0) {
                    DeleteCommentEvent event = new DeleteCommentEvent();
                    event.replyId = pendingComment.getReplyId();
                    event.topicId = pendingComment.getTopicId();
                    EventManager.getInstance(getContext()).sendActionWithExtras(
                            "com.baidu.sowhat.delete.trend.comment", event.getBundle());

                    ThemeAttrHelper.showToast(getContext(), AppResources.String.delete_success_toast, false);
                } else {
                    ThemeAttrHelper.showToast(getContext(), AppResources.String.delete_failed_toast, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ThemeAttrHelper.showToast(getContext(), AppResources.String.delete_failed_toast, false);
            }

        }
    };

    /**
     * Today's times become relative text: 2 h 10 min ago gives 2 hours, 90 s ago gives 1 minute,
     * 40 s ago gives 40 seconds, and under one second gives the "just now" text.
     */
    private String formatTime(long timeMills) {
        if (DateUtils.isToday(timeMills)) {
            long distance = System.currentTimeMillis() - timeMills;
            long time = distance / 3600000;
            if (time == 0) {
                time = distance / 60000;
                if (time == 0) {
                    time = distance / 1000;
                    if (time == 0) {
                        return "刚刚";
                    }
                    return String.valueOf(time) + "秒前";
                }
                return String.valueOf(time) + "分钟前";
            }
            return String.valueOf(time) + "小时前";
        } else {
            // Earlier days compare epoch milliseconds divided into 364-day buckets; a different
            // bucket uses the pattern with the year, the same bucket uses month and day only.
            if ((System.currentTimeMillis() / (3600000L * 24 * 364)) != (timeMills
                    / (3600000L * 24 * 364))) {
                dateFormat = new SimpleDateFormat(fullDatePattern);
                return dateFormat.format(timeMills);
            }
            dateFormat = new SimpleDateFormat(shortDatePattern);
            return dateFormat.format(timeMills);
        }
    }

    /**
     * Loads the like animation from a raw resource and attaches it to the view once loading
     * finishes; a null view or a thrown exception leaves the view without a composition.
     */
    private void loadLikeAnimation(final LottieAnimationView imageView, int id) {
        if (imageView == null) {
            return;
        }
        try {
            LottieComposition.Factory.fromRawFile(getContext(), id, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(@Nullable LottieComposition composition) {
                    if (composition != null) {
                        imageView.setComposition(composition);
                        // Looping is off so a like plays once and stops on the liked frame.
                        imageView.loop(false);
                    }
                }
            });
        } catch (Exception e) {
            // 动画加载失败时忽略
        }
    }

    /**
     * Logs the intended new state, sends the like or unlike request, and on success flips the
     * model and views, then logs again.
     */
    private void toggleLike(final CommonCommentInfo comment) {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", comment.getSource() + "@comment");
        // Logs the state the tap is asking for, which is the opposite of the current one.
        map.put("is_like", (!comment.isSupported()) + "");
        CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache
                ("20080109", map);
        // The current liked flag is sent with the request; the model is not touched until the
        // server confirms.
        CommentPluginHelper.getInstance(getContext())
                .likeComment(getContext(), comment.getTopicId(), comment.getReplyId(),
                        comment.isSupported(), new CommentPluginHelper.ResultCallback() {
                    @Override
                    public void onResult2(String result) {
                        // A null result changes nothing.
                        if (result == null) {
                            return;
                        }
                        try {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            JSONObject resultObj = new JSONObject(result).
                                    optJSONObject("result");
                            // Only state 0 counts as success; any other state or a missing
                            // "result" object shows the failure toast.
                            if (resultObj != null && resultObj.optInt("state") == 0) {
                                // 变更 supported, supportNum, 变更 UI
                                updateLikeState(comment);
                                // This second event is logged after updateLikeState, so "is_like"
                                // holds the new state.
                                HashMap<String, String> map = new HashMap<>();
                                map.put("from", comment.getSource() + "@comment");
                                map.put("is_like", comment.isSupported() + "");
                                CoreInterface.getFactory().getUEStatisticProcesser().
                                        addValueJsonUEStatisticCache("20080102",
                                                map);
                            } else {
                                ThemeAttrHelper.showToast(getContext(), "点赞失败", false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                });
    }


    /**
     * Flips the liked flag and adjusts the count by one, then redraws: a liked comment with 12
     * likes becomes unliked with 11, and an unliked one plays the animation and goes from 12 to
     * 13.
     */
    protected void updateLikeState(CommonCommentInfo itemData) {
        int supportNum = itemData.getSupportNum();
        if (itemData.isSupported()) {
            // Cancelling first stops a like animation that may still be running before the view
            // resets to the empty frame.
            commentLikeAnim.cancelAnimation();
            commentLikeAnim.setProgress(0);
            supportNum--;
            commentLike.setTextColor(getContext().getResources().getColor
                    (actionTextColor));

        } else {
            commentLikeAnim.playAnimation();
            // The view is disabled while the animation plays so taps on it cannot start another
            // request until it ends.
            commentLikeAnim.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    commentLikeAnim.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    commentLikeAnim.setEnabled(true);
                }
            });
            supportNum++;
            commentLike.setTextColor(getContext().getResources().getColor(AppResources.
                    Color2.post_liked_text_color));
        }
        itemData.setSupported(!itemData.isSupported());
        itemData.setSupportNum(supportNum);
        commentLike.setText(Validator.formatCount(itemData.getSupportNum()));
    }

    /**
     * Sets the picture view size and gives the outline view the same size. GIFs keep their own
     * size, capped per side. Other images span two grid cells plus one gap on their longer side
     * and keep their aspect ratio on the other side.
     */
    private void sizePicView(boolean isGif, CommentImage commentImage, RecyclerImageView picView) {
        int width = 0;
        int height = 0;
        if (isGif) {
            // GIF 图片宽高均不超过 comment_gif_pic_max_size
            width = (int) Math.min(commentImage.getWidth(), getContext().getResources().
                    getDimensionPixelSize(AppResources.Dimen.comment_gif_pic_max_size));
            height = (int) Math.min(commentImage.getHeight(),
                    getContext().getResources().
                            getDimensionPixelSize(AppResources.Dimen.comment_gif_pic_max_size));
        } else {
            // With contentWidth 960 and spacing 12, a cell is 320 px and the long side is 2 * 320
            // + 12 = 652.
            int singleWidth = contentWidth / 3;
            // Taller images fix the height; for example 600x800 gives height 652 and width about
            // 652 * 600 / 800 = 489, and unknown sizes fall back to a 9:11 width-to-height ratio.
            if (commentImage.getHeight() > commentImage.getWidth()) {
                height = singleWidth * 2 + picSpacing;
                if (commentImage.getWidth() == 0 || commentImage.getHeight() == 0) {
                    width = height * 9 / 11;
                } else {
                    width = (int) (height * commentImage.getWidth()
                            / commentImage.getHeight());
                }
            } else {
                // Wide and square images fix the width; an unknown size falls back to a 5:7 height
                // ratio, so a width of 652 gives a height of 465.
                width = singleWidth * 2 + picSpacing;
                if (commentImage.getWidth() == 0 || commentImage.getHeight() == 0) {
                    height = width * 5 / 7;
                } else {
                    height = (int) (width * commentImage.getHeight() / commentImage.
                            getWidth());
                }
            }
        }

        // Negative sizes from bad image data fall back to a 50 dp square.
        if (width < 0 || height < 0) {
            width = ThemeAttrHelper.dip2px(getContext(), 50.0f);
            height = ThemeAttrHelper.dip2px(getContext(), 50.0f);
        }
        // The same params object is given to both views so the outline matches the picture
        // exactly.
        ViewGroup.LayoutParams params = picView.getLayoutParams();
        params.width = width;
        params.height = height;
        picView.setLayoutParams(params);
        outline.setLayoutParams(params);

    }
}
