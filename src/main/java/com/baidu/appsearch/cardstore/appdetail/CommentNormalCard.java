/*
 * Renders one app-detail comment card from a CommentInfo and keeps it in step with comment events
 * passed through EventManager. onCreateView caches the card's views in a holder. onBindView stores
 * the item's CommentInfo in a field and hands it to bindData, which shows one of three states: an
 * empty placeholder, a truncated brief text, or the full comment with name, score, time, like
 * state and portrait. A like tap only sends an action. Three listeners, registered just while the
 * view is attached, react to like results, added replies and data changes by mutating the shared
 * commentInfo and redrawing. onCreateView must run before any bind, because every path writes
 * through holder.
 */
package com.baidu.appsearch.cardstore.appdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.appdetail.infos.CommentInfo;
import com.baidu.appsearch.cardstore.caller.LoginCaller;
import com.baidu.appsearch.cardstore.caller.PortraitCallBack;
import com.baidu.appsearch.cardstore.util.PassportUtils;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommentNormalCard extends AbsCardstoreCardCreator {

    /**
     * Built in onCreateView; bindData, the show helpers and all three listeners write through it,
     * so it must exist before the first bind or event.
     */
    private CommentNormalHolder holder;

    /**
     * Set by onBindView and swapped by dataChangeListener; the listeners match incoming events
     * against it and change its counters in place before rebinding.
     */
    private CommentInfo commentInfo;

    /**
     * Handles like results for this card's comment only, filtering by commentId. Success plays the
     * "+1" animation, bumps the count, marks the comment liked and rebinds. Failure shows a toast,
     * and a duplicate-like failure also marks the comment liked without changing the count.
     */
    private EventListener likeResultListener = new EventListener() {
        @Override
        public void onEvent(String eventID, Bundle b) {

            if(TextUtils.equals(eventID, "com.baidu.appsearch.cardstore.appdetail.comment.like.result")){
                if(TextUtils.equals(commentInfo.commentId, b.getString("commentId"))){
                    if(b.getBoolean("result")){
                        holder.addSubtract.setText("+1");
                        holder.addSubtract.setVisibility(View.VISIBLE);
                        holder.addSubtract.startAnimation(AnimationUtils.loadAnimation(getContext(), CardStoreResources.Anim.detail_comment_tag_add_one));
                        holder.addSubtract.setVisibility(View.INVISIBLE);
                        // The count and flag change before bindData so the redraw shows the new
                        // number and the liked state, which disables the like text and removes its
                        // click listener.
                        commentInfo.likeCount++;
                        commentInfo.isLiked = true;
                        bindData(commentInfo);
                    }else {
                        // The generic failure text is used unless the failure is a duplicate, in
                        // which case the server's errMsg wins, or the duplicate string if errMsg
                        // is empty.
                        String message = getContext().getString(CardStoreResources.Strings.comment_like_fail);
                        if(b.getBoolean("errDuplicate")){
                            commentInfo.isLiked = true;
                            bindData(commentInfo);
                            message = b.getString("errMsg");
                            if (TextUtils.isEmpty(message)) {
                                message = getContext().getString(CardStoreResources.Strings.comment_like_duplicate);
                            }
                        }

                        Utility.ThemeAttrHelper.showToast(getActivity(), message, false);
                    }
                }
            }
        }

    };

    /**
     * Swaps in a CommentInfo sent for the same versionName, but only while the current comment is
     * type 1 or type 4 (the placeholder). The like and reply state built up on this card is copied
     * onto the replacement so it is not lost.
     */
    private EventListener dataChangeListener = new EventListener() {
        @Override
        public void onEvent(String eventID, Bundle b) {
            if (TextUtils.equals(eventID, "com.baidu.appsearch.cardstore.appdetail.comment.data.change")
                    && b.getSerializable("CommentNormalInfo") != null
                    && TextUtils.equals(b.getString("versionName"), commentInfo.versionName)
                    ) {
                CommentInfo replace = (CommentInfo) b.getSerializable("CommentNormalInfo");

                if (commentInfo.commentType == 1
                        || commentInfo.commentType == 4) {
                    // Without these copies, a replacement would reset a like made through
                    // likeResultListener and any replies counted by replyAddListener.
                    replace.likeCount = commentInfo.likeCount;
                    replace.isLiked = commentInfo.isLiked;
                    replace.replyCount = commentInfo.replyCount;
                    commentInfo = replace;
                    bindData(commentInfo);
                }
            }
        }
    };

    /**
     * Counts a reply added to this comment and updates the reply text directly without a full
     * rebind. For example, 998 becomes 999 and shows "999", while 999 becomes 1000 and shows the
     * fixed "more" string. Only the text changes; visibility stays as bindData left it.
     */
    private EventListener replyAddListener = new EventListener() {
        @Override
        public void onEvent(String eventID, Bundle b) {
            if (TextUtils.equals(eventID, "com.baidu.appsearch.cardstore.appdetail.comment.add.item")
                    && TextUtils.equals("reply", b.getString("type"))
                    && TextUtils.equals(b.getString("commentId"), commentInfo.commentId)
                    ) {
                commentInfo.replyCount++;
                if (commentInfo.replyCount < 1000){
                    holder.replyText.setText(String.valueOf(commentInfo.replyCount));
                }else {
                    holder.replyText.setText(getContext().getString(CardStoreResources.Strings.comment_reply_count_more));
                }
            }
        }
    };

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.comment_normal_layout;
    }

    /**
     * Looks up every view once per created card; bindData and the listeners reuse these
     * references.
     */
    @Override
    protected void onCreateView(View view) {
        holder = new CommentNormalHolder();
        holder.root = view;
        holder.username = (TextView) view.findViewById(CardStoreResources.Ids.username);
        holder.phoneName = (TextView) view.findViewById(CardStoreResources.Ids.phone_name);
        holder.portrait = (ImageView) view.findViewById(CardStoreResources.Ids.usr_portrait);
        holder.time = (TextView) view.findViewById(CardStoreResources.Ids.time);
        holder.content = (TextView) view.findViewById(CardStoreResources.Ids.content);
        holder.likeText = (TextView) view.findViewById(CardStoreResources.Ids.comment_like);
        holder.replyText = (TextView) view.findViewById(CardStoreResources.Ids.comment_reply);
        // Kept as a plain View because the code only sets its visibility, background and click
        // listener.
        holder.likeImg = view.findViewById(CardStoreResources.Ids.comment_like_img);
        holder.replyImg = (ImageView) view.findViewById(CardStoreResources.Ids.comment_reply_img);
        holder.addSubtract = (TextView) view.findViewById(CardStoreResources.Ids.add_subtract);
        holder.commentItem = view.findViewById(CardStoreResources.Ids.comment_item);
        holder.commentEmpty = view.findViewById(CardStoreResources.Ids.comment_empty);
        holder.versionText = (TextView) view.findViewById(CardStoreResources.Ids.comment_version);
        holder.manualBriefContent = (TextView) view.findViewById(CardStoreResources.Ids.manual_brief_content);
        holder.scoreBar = (RatingBar) view.findViewById(CardStoreResources.Ids.comment_score);
    }

    @Override
    public void onBindView(CommonItemInfo info, int i) {
        // Cast without a type check, so the item data has to be a CommentInfo.
        commentInfo = (CommentInfo) info.getItemData();
        bindData(commentInfo);
    }

    /**
     * Puts one listener on both the like text and the like image. A click records a statistic
     * carrying the login state, then sends the comment id and threadId (as groupId) as a like
     * action. Local state changes only when the result comes back through likeResultListener.
     */
    private void setLikeClickListener(final CommentInfo info){
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("0111525", "" + LoginCaller.isLogin());
                Bundle bundle = new Bundle();
                bundle.putString("commentId", info.commentId);
                bundle.putString("groupId", info.threadId);
                EventManager.getInstance(getContext()).sendActionWithExtras("com.baidu.appsearch.cardstore.appdetail.comment.like", bundle);
                XrayTraceInstrument.exitViewOnClick();
            }
        };
        holder.likeText.setOnClickListener(onClickListener);
        holder.likeImg.setOnClickListener(onClickListener);
    }

    /**
     * Listeners are attached only while the view is on screen; the detach method removes the same
     * instances under the same event names, so both methods must change together.
     */
    @Override
    protected void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        EventManager.getInstance(getContext()).registerListener("com.baidu.appsearch.cardstore.appdetail.comment.like.result", likeResultListener);
        EventManager.getInstance(getContext()).registerListener("com.baidu.appsearch.cardstore.appdetail.comment.add.item", replyAddListener);
        EventManager.getInstance(getContext()).registerListener("com.baidu.appsearch.cardstore.appdetail.comment.data.change", dataChangeListener);
    }

    @Override
    protected void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        EventManager.getInstance(getContext()).unregisterListener("com.baidu.appsearch.cardstore.appdetail.comment.like.result", likeResultListener);
        EventManager.getInstance(getContext()).unregisterListener("com.baidu.appsearch.cardstore.appdetail.comment.add.item", replyAddListener);
        EventManager.getInstance(getContext()).unregisterListener("com.baidu.appsearch.cardstore.appdetail.comment.data.change", dataChangeListener);
    }

    /**
     * Picks the liked or unliked background for the like image.
     */
    private void setSupportBackground(View btn, boolean isSupported){
        if (isSupported) {
            btn.setBackgroundResource(CardStoreResources.DividerResources.supported);
        } else {
            btn.setBackgroundResource(CardStoreResources.DividerResources.support_btn);
        }
    }

    /**
     * The order of checks matters. Type 4 always shows the placeholder. Type 0 shows the brief
     * text only when content is non-empty, so type 0 with empty content falls through to the full
     * comment, as do all other types.
     */
    public void bindData(final CommentInfo info) {

        if (info.commentType == 4) {
            showEmptyComment();
            return;
        }

        if (info.commentType == 0
                && !TextUtils.isEmpty(info.content)) {
            showBriefContent();
            return;
        }

        // The brief and empty views are hidden here because a reused view may still show a state
        // from an earlier bind.
        holder.manualBriefContent.setVisibility(View.GONE);

        holder.commentEmpty.setVisibility(View.GONE);

        holder.commentItem.setVisibility(View.VISIBLE);

        // 评论名称显示
        if (info.commentType == 1) {
            // Type 1 shows a fixed self-sent label in place of the user name.
            holder.username.setText(CardStoreResources.Strings.detail_comment_self_send);
        } else {
            holder.username.setText(info.userName);
        }

        // The machine name is cleaned before the empty check, so text that cleans to nothing shows
        // the unknown label. The view is hidden straight afterwards.
        if(TextUtils.isEmpty(Utility.Validator.cleanText(info.machine))){
            holder.phoneName.setText(getContext().getString(CardStoreResources.Strings.comment_unknown));
        }else {
            holder.phoneName.setText(Utility.Validator.cleanText(info.machine));
        }

        holder.phoneName.setVisibility(View.GONE);

        // A score of 0 hides the rating bar; any other value is passed to setRating as is.
        if(info.score == 0){
            //不显示评分
            holder.scoreBar.setVisibility(View.GONE);
        }else {
            holder.scoreBar.setVisibility(View.VISIBLE);
            holder.scoreBar.setRating(info.score);
        }

        String strTime = "";

        // createTime is read as seconds since the epoch and multiplied by 1000 for Date. A
        // non-numeric or null value makes Long.parseLong throw NumberFormatException and leaves
        // the time empty.
        try {
            long tempTime = Long.parseLong(info.createTime);

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault());
            Date curDate = new Date(tempTime * 1000L);
            strTime = formatter.format(curDate);
        } catch (NumberFormatException e) {
            strTime = "";
        }
        holder.time.setText(strTime);

        holder.content.setText(Utility.Validator.formatContent(info.content));

        // The reply arrow and dashed line appear only for type 3 or isCurrent 2; the like controls
        // below use the opposite condition, so a card shows one or the other.
        if (info.commentType != 3
                && info.isCurrent != 2) {
            holder.root.findViewById(CardStoreResources.Ids.reply_arrow).setVisibility(View.INVISIBLE);
            holder.root.findViewById(CardStoreResources.Ids.reply_dash).setVisibility(View.INVISIBLE);
        } else {
            View replyDash = holder.root.findViewById(CardStoreResources.Ids.reply_dash);
            replyDash.setVisibility(View.VISIBLE);
            Utility.ThemeAttrHelper.setupDashLine(replyDash);
            holder.root.findViewById(CardStoreResources.Ids.reply_arrow).setVisibility(View.VISIBLE);
        }

        if (info.commentType != 3
                && info.isCurrent != 2) {

            holder.likeText.setVisibility(View.VISIBLE);
            holder.likeImg.setVisibility(View.VISIBLE);

            // Counts above 999 are capped with a "+" suffix. For example, 1234 is shown as 999
            // with "+", while 999 is shown as 999 with no suffix.
            if (info.isLiked) {
                holder.likeText.setText(getContext().getResources().getString(CardStoreResources.Strings.comment_liked_format,
                        info.likeCount > 999 ? 999 : info.likeCount,
                        info.likeCount > 999 ? "+" : ""));
                holder.likeText.setEnabled(false);
                holder.likeText.setTextColor(getContext().getResources().getColor(CardStoreResources.Colors.video_favorite_pressed));
                setSupportBackground(holder.likeImg, true);
                holder.likeText.setOnClickListener(null);
            } else {
                // Unliked state: the text is enabled again, greyed and given a fresh click
                // listener bound to this info.
                holder.likeText.setEnabled(true);
                holder.likeText.setText(getContext().getResources().getString(CardStoreResources.Strings.comment_like_format,
                        info.likeCount > 999 ? 999 : info.likeCount,
                        info.likeCount > 999 ? "+" : ""));
                holder.likeText.setTextColor(getContext().getResources().getColor(CardStoreResources.Colors.common_subtitle_color));
                setSupportBackground(holder.likeImg, false);
                setLikeClickListener(info);
            }
        } else {
            holder.likeText.setVisibility(View.GONE);
            holder.likeImg.setVisibility(View.GONE);
        }

        // This card always hides the reply count and icon; replyAddListener updates the text but
        // does not show it.
        holder.replyText.setVisibility(View.GONE);
        holder.replyImg.setVisibility(View.GONE);

        // The default icon is set first so a reused view never keeps a previous portrait while an
        // async load is in progress.
        holder.portrait.setImageResource(CardStoreResources.DividerResources.default_usre_icon);
        // For the user's own comment (type 1), a logged-out user gets the logged-out icon.
        // Otherwise, while isTop is false, the portrait URL is fetched and stored on the info, and
        // isTop is set, so later binds load the stored URL directly. A failed fetch leaves the
        // default icon.
        if (info.commentType == 1) {
            if (!LoginCaller.isLogin()) {
                holder.portrait.setImageResource(CardStoreResources.DividerResources.detail_comment_portrait_unlogin);
            } else {
                if (!info.isTop) {
                    if (PassportUtils.parsePassport(LoginCaller.getAccountInfo()) != null) {
                        LoginCaller.getPortrait(new PortraitCallBack() {
                            @Override
                            public void onSuccess(String portraitUrl) {
                                info.userIcon = portraitUrl;
                                ImageLoader2.getInstance().load(info.userIcon, holder.portrait);
                                info.isTop = true;
                            }

                            @Override
                            public void onFailed(String errorMsg, Integer errorCode, Bundle data) {

                            }
                        });
                    }
                } else {
                    ImageLoader2.getInstance().load(info.userIcon, holder.portrait);
                }
            }

        } else {
            // Other users' comments load userIcon, or show the logged-out icon when the URL is
            // empty.
            if (TextUtils.isEmpty(info.userIcon)) {
                holder.portrait.setImageResource(CardStoreResources.DividerResources.detail_comment_portrait_unlogin);
            } else {
                ImageLoader2.getInstance().load(info.userIcon, holder.portrait);
            }
        }
    }

    /**
     * Reads content from the commentInfo field rather than from bindData's argument and cuts it to
     * 36 through PassportUtils.truncateText.
     */
    private void showBriefContent(){
        holder.commentEmpty.setVisibility(View.GONE);
        holder.commentItem.setVisibility(View.GONE);
        holder.manualBriefContent.setVisibility(View.VISIBLE);
        holder.manualBriefContent.setText(PassportUtils.truncateText(commentInfo.content, 36));
    }

    /**
     * Shows only the placeholder. When the user is logged out, it adds 70dp of top padding,
     * converted to pixels.
     */
    private void showEmptyComment(){

        holder.commentEmpty.setVisibility(View.VISIBLE);
        holder.commentItem.setVisibility(View.GONE);
        holder.manualBriefContent.setVisibility(View.GONE);

        if (!LoginCaller.isLogin()) {
        	holder.commentEmpty.setPadding(0, Utility.ThemeAttrHelper.dipToPx(getContext(), 70f), 0, 0);
        }
    }

    /**
     * Plain view cache, filled once in onCreateView and read by every bind and listener.
     */
    private final class CommentNormalHolder {
        View root;
        TextView username;
        TextView phoneName;
        ImageView portrait;
        TextView time;
        TextView content;
        TextView replyText;
        TextView likeText;
        View likeImg;
        ImageView replyImg;
        TextView addSubtract;
        View commentItem;
        View commentEmpty;
        TextView versionText;
        TextView manualBriefContent;
        RatingBar scoreBar;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 1;
    }

    @Override
    protected int type() {
        return 5061;
    }
}
