/*
 * Renders one reply row under a comment from a UserCommentInfo. onCreateView caches the row's
 * views and turns the bottom line into a dashed line. onBindView skips items whose data is not a
 * UserCommentInfo and passes the item's position to bindData. bindData picks a label and colouring
 * for developer, own or other users' replies, highlights the whole text when the position matches
 * the info's replyIndex, formats the date and loads the portrait. The card registers no listeners;
 * everything it draws comes from the info passed in.
 */
package com.baidu.appsearch.cardstore.appdetail;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.appdetail.infos.UserCommentInfo;
import com.baidu.appsearch.cardstore.caller.LoginCaller;
import com.baidu.appsearch.cardstore.caller.PortraitCallBack;
import com.baidu.appsearch.cardstore.util.PassportUtils;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommentReplyCard extends AbsCardstoreCardCreator {

    /**
     * Set in onCreateView and written by every bindData call; binding before creation would fail.
     */
    CommentReplyHolder holder;

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.comment_reply_item;
    }

    @Override
    protected void onCreateView(View view) {
        holder = new CommentReplyHolder();
        holder.root = view;
        holder.portrait = (ImageView) view.findViewById(CardStoreResources.Ids.comment_reply_usr_portrait);
        holder.userName = (TextView) view.findViewById(CardStoreResources.Ids.comment_reply_usr_name);
        holder.phoneName = (TextView) view.findViewById(CardStoreResources.Ids.phone_name);
        holder.time = (TextView) view.findViewById(CardStoreResources.Ids.time);
        holder.content = (TextView) view.findViewById(CardStoreResources.Ids.content);
        holder.bottomLine = view.findViewById(CardStoreResources.Ids.bottom_line);
        Utility.ThemeAttrHelper.setupDashLine(holder.bottomLine);
    }

    @Override
    public void onBindView(CommonItemInfo info, int i) {
        // Items of another type return early, so the row keeps whatever the previous bind drew.
        if(!(info.getItemData() instanceof  UserCommentInfo)){
            return;
        }
        UserCommentInfo userCommentInfo = (UserCommentInfo) info.getItemData();
        bindData(userCommentInfo, i);
    }

    /**
     * The index is the list position from onBindView and is compared only with info.replyIndex to
     * decide the highlight.
     */
    public void bindData(final UserCommentInfo info, int index) {

        boolean isSelected;

        // For example, replyIndex 2 highlights only the row bound at position 2.
        if (info.replyIndex == index) {
            isSelected = true;
        } else {
            isSelected = false;
        }

        // Hidden by default; only the other-user branch shows it again.
        holder.phoneName.setVisibility(View.GONE);

        SpannableString content;
        if (info.isDeveloper) {
            //开发者回复
            String devStr = getContext().getString(CardStoreResources.Strings.comment_reply_bydev);
            holder.userName.setText(devStr);

            content = new SpannableString(info.content);
            // Selected developer replies colour the whole content. Otherwise only the first
            // devStr.length() + 1 characters are coloured, or the whole content if it is
            // shorter.
            if (isSelected) {
                content.setSpan(new ForegroundColorSpan(
                                getContext().getResources().getColor(CardStoreResources.Colors.comment_reply_selected)),
                        0, content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                content.setSpan(new ForegroundColorSpan(
                                getContext().getResources().getColor(CardStoreResources.Colors.comment_reply_green)),
                        0, Math.min(devStr.length() + 1, content.length()), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        } else if (info.isReplied || TextUtils.equals(info.selfUid, info.userId)) {
            //自己的回复
            String myStr = getContext().getString(CardStoreResources.Strings.comment_reply_mine);
            // A reply counts as the user's own if isReplied is set or selfUid equals userId.
            // TextUtils.equals also treats two null ids as equal.
            holder.userName.setText(myStr);
            content = new SpannableString(info.content);
            if (isSelected) {
                content.setSpan(new ForegroundColorSpan(
                                getContext().getResources().getColor(CardStoreResources.Colors.comment_reply_selected)),
                        0, content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        } else {
            //普通用户回复
            String userName = info.machine;

            // For other users, the name view shows userName and the phone view shows the cleaned
            // machine name. A null machine name, or one that cleans to empty, shows the unknown
            // label.
            if(userName == null || TextUtils.isEmpty(Utility.Validator.cleanText(userName))){
                userName = getContext().getString(CardStoreResources.Strings.comment_unknown);
            }

            holder.userName.setText(info.userName);
            holder.phoneName.setText(userName);
            holder.phoneName.setVisibility(View.VISIBLE);

            content = new SpannableString(info.content);
            if (isSelected) {
                content.setSpan(new ForegroundColorSpan(
                                getContext().getResources().getColor(CardStoreResources.Colors.comment_reply_selected)),
                        0, content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        holder.content.setText(content);

        String strTime = "";

        try {
            // Same seconds-to-milliseconds conversion as the comment card, but date only.
            // Unparsable or null input gives an empty time.
            long tempTime = Long.parseLong(info.createTime);

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.getDefault());
            Date curDate = new Date(tempTime * 1000L);
            strTime = formatter.format(curDate);
        } catch (NumberFormatException e) {
            strTime = "";
        }
        holder.time.setText(strTime);

        // Padding and the bottom line are reset on every bind so a reused row drops any earlier
        // changes.
        holder.root.setPadding(0, 0, 0, 0);

        holder.bottomLine.setVisibility(View.VISIBLE);

        holder.portrait.setImageResource(CardStoreResources.DividerResources.default_usre_icon);
        // Own replies fetch the logged-in user's portrait while isHidden is false, store the URL
        // and set isHidden, so later binds load the stored URL. A logged-out user gets the
        // logged-out icon, and a failed fetch keeps the default icon.
        if (info.isReplied || TextUtils.equals(info.selfUid, info.userId)) {
            if (LoginCaller.isLogin()) {
                if (!info.isHidden) {
                    if (PassportUtils.parsePassport(LoginCaller.getAccountInfo()) != null) {
                        LoginCaller.getPortrait(new PortraitCallBack() {
                            @Override
                            public void onSuccess(String portraitUrl) {
                                info.userIcon = portraitUrl;
                                ImageLoader2.getInstance().load(info.userIcon, holder.portrait);
                                info.isHidden = true;
                            }

                            @Override
                            public void onFailed(String errorMsg, Integer errorCode, Bundle data) {

                            }
                        });
                    }
                } else {
                    ImageLoader2.getInstance().load(info.userIcon, holder.portrait);
                }
            } else {
                holder.portrait.setImageResource(CardStoreResources.DividerResources.detail_comment_portrait_unlogin);
            }
        } else {
            // Other replies load userIcon, or show the logged-out icon when it is empty.
            if (TextUtils.isEmpty(info.userIcon)) {
                holder.portrait.setImageResource(CardStoreResources.DividerResources.detail_comment_portrait_unlogin);
            } else {
                ImageLoader2.getInstance().load(info.userIcon, holder.portrait);
            }
        }
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }

    @Override
    protected int type() {
        return 5063;
    }

    /**
     * View cache filled once in onCreateView.
     */
    public static final class CommentReplyHolder {
        View root;
        ImageView portrait;
        TextView userName;
        TextView phoneName;
        TextView time;
        TextView content;
        View bottomLine;
    }
}
