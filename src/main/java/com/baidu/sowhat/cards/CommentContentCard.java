/*
 * Shows one comment on a detail page from a TrendComment: avatar, name, time text, body, like
 * count and like icon. onBindView fills the views and sets the handlers. The arrow expands or
 * collapses the body, and the like icon asks for login before it toggles the like. The handlers
 * change the TrendComment itself (hidden, extra, liked, supportNum), so a later bind of the same
 * item shows the changed state. formatTime chooses between relative time and a dated form.
 */
package com.baidu.sowhat.cards;

import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.cardstore.caller.LoginCaller;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.account.OnLoginListener;
import com.baidu.appsearch.coreservice.interfaces.account.PassportInfo;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.sowhat.comment.CommentPluginHelper;
import com.baidu.sowhat.comment.TrendComment;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * 详情评论显示卡片
 */
public class CommentContentCard extends BaseCardCreator {

    /**
     * Patterns handed to SimpleDateFormat by formatTime: the full one for times outside the
     * current 364-day period, the short one for times inside it.
     */
    private String fullDateFormatPattern = "yyyy-MM-dd HH:mm";

    private String shortDateFormatPattern = "MM-dd HH:mm";

    private ImageView portraitView;

    private TextView usernameView;

    private TextView timeView;

    private TextView contentView;

    private ImageView moreArrow;

    private TextView likeCountView;

    private ImageView likeImage;

    private TextView addSubtractView;

    private View rootView;

    /**
     * Replaced by a new formatter on each formatTime call that does not take the relative branch.
     */
    private SimpleDateFormat dateFormat;

    @Override
    protected int layout() {
        return AppResources.Layout2.comment_content_layout;
    }

    @Override
    protected void onCreateView(View view) {
        rootView = view;
        portraitView = (ImageView) view.findViewById(AppResources.Id.portrait);
        usernameView = (TextView) view.findViewById(AppResources.Id.username);
        timeView = (TextView) view.findViewById(AppResources.Id.comment_time);
        contentView = (TextView) view.findViewById(AppResources.Id.content);
        likeCountView = (TextView) view.findViewById(AppResources.Id.comment_like);
        likeImage = (ImageView) view.findViewById(AppResources.Id.comment_like_img);
        addSubtractView = (TextView) view.findViewById(AppResources.Id.add_subtract);
        moreArrow = (ImageView) view.findViewById(AppResources.Id.more_arrow);
    }

    @Override
    public void onBindView(final CommonItemInfo commonItemInfo, int position) {
        final TrendComment comment = (TrendComment) commonItemInfo.getItemData();
        // 头像
        ImageLoader2.getInstance().load(comment.avatar, portraitView);
        // 用户名
        usernameView.setText(comment.userName);
        // 时间
        timeView.setText(formatTime(comment.time));
        // 回复内容
        contentView.setText(comment.text);
        // 赞
        if (comment.supportNum == 0) {
            // A zero count is hidden with INVISIBLE rather than GONE, so the count still takes up
            // its space in the layout.
            likeCountView.setVisibility(View.INVISIBLE);
        } else {
            likeCountView.setVisibility(View.VISIBLE);
            likeCountView.setText(String.valueOf(comment.supportNum));
        }
        if (comment.liked) {
            likeImage.setImageResource(AppResources.Drawable2.supported);
        } else {
            likeImage.setImageResource(AppResources.Drawable2.support_btn);
        }

        // 如果已经展开，则显示全部内容
        if (comment.hidden) {
            // comment.hidden true means the arrow has expanded the body: up to 10 lines, with the
            // arrow turned to 270 degrees.
            contentView.setMaxLines(10);
            moreArrow.setVisibility(View.VISIBLE);
            moreArrow.setRotation(270.0f);
        } else {
            contentView.setMaxLines(3);
            moreArrow.setRotation(90.0f);
            // The ellipsis check is posted because the TextView has no Layout until it has been
            // measured and laid out. If there is still none when the runnable runs, it returns and
            // leaves the arrow as it is.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    if (contentView.getLayout() == null) {
                        return;
                    }
                    // 计算隐藏的字数
                    int count = contentView.getLayout().getEllipsisCount(contentView.getLineCount() - 1);
                    if (count > 0) {
                        // The shortened copy drops the cut characters plus six more, then appends
                        // "...". For example, 120 characters with 40 cut keeps the first 74.
                        // Math.max keeps the end index at 0 or more for short text. The copy is
                        // kept in comment.extra for the collapse click.
                        comment.extra = comment.text.substring(0, Math.max(0, comment.text.length() - count - 6)) + "...";
                        contentView.setText(comment.extra);
                        moreArrow.setRotation(90.0f);
                        moreArrow.setVisibility(View.VISIBLE);
                    } else {
                        moreArrow.setVisibility(View.GONE);
                    }
                }
            });
        }

        moreArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // The toggle goes by the current line count. Three lines or fewer counts as
                // collapsed, so the full text is shown with up to 10 lines; more counts as
                // expanded, so the view returns to 3 lines showing comment.extra.
                if (contentView.getLineCount() <= 3) {
                    contentView.setText(comment.text);
                    contentView.setMaxLines(10);
                    moreArrow.setRotation(270.0f);
                    comment.hidden = true;
                } else {
                    comment.hidden = false;
                    contentView.setMaxLines(3);
                    contentView.setText(comment.extra);
                    moreArrow.setRotation(90.0f);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        likeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("0111525", "" + LoginCaller.isLogin());
                // The like is toggled only in the login callback. onFailed and logout do nothing,
                // so nothing changes when login does not succeed.
                CoreInterface.getFactory().getPassportManager().login(new OnLoginListener() {
                    @Override
                    public void onFailed() {

                    }

                    @Override
                    public void login(PassportInfo passportInfo) {
                        likeCountView.setVisibility(View.VISIBLE);
                        comment.liked = !comment.liked;
                        // Liking calls likeTrendComment, plays the "+1" animation, swaps the icon
                        // and adds one to supportNum. Unliking calls cancelLikeTrendComment and
                        // subtracts one, and hides the count once it falls to 0 (for example 1 →
                        // 0).
                        if (comment.liked) {
                            CommentPluginHelper.getInstance(getContext()).likeTrendComment(comment);
                            addSubtractView.setText("+1");
                            addSubtractView.setVisibility(View.VISIBLE);
                            addSubtractView.startAnimation(AnimationUtils.loadAnimation(getContext(), CardStoreResources.Anim.detail_comment_tag_add_one));
                            addSubtractView.setVisibility(View.INVISIBLE);
                            likeImage.setImageResource(AppResources.Drawable2.supported);
                            ++comment.supportNum;
                            likeCountView.setText(String.valueOf(comment.supportNum));
                        } else {
                            CommentPluginHelper.getInstance(getContext()).cancelLikeTrendComment(comment);
                            likeImage.setImageResource(AppResources.Drawable2.support_btn);
                            --comment.supportNum;
                            if (comment.supportNum > 0) {
                                likeCountView.setText(String.valueOf(comment.supportNum));
                            } else {
                                likeCountView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    @Override
                    public void logout(PassportInfo passportInfo) {

                    }
                });
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("id", comment.threadId);
                data.put("f", comment.forumId);
                data.put("type", "trends");
                // status is read right after login() returns: "0" if comment.liked is true at that
                // moment, "1" otherwise. Whether the callback's toggle has run by then depends on
                // when the passport manager calls back.
                data.put("status", comment.liked ? "0" : "1");
                CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20000305", data);
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // The long-press listener is set only for the user's own comments. It is cleared on
        // other binds, so a recycled view does not keep one from an earlier bind.
        if (comment.mine) {
            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CommentPluginHelper.showDeleteDialog(getActivity(), comment, rootView);
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
        } else {
            rootView.setOnLongClickListener(null);
        }
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> result = new SparseArray<IDividerStyle>();
        result.append(-1, DividerStyle.NONE);
        return result;
    }

    @Override
    protected int type() {
        return 16004;
    }

    /**
     * Times from today are shown relative, truncated to whole units. For example, 30 s ago gives
     * "30秒前", 90 s gives "1分钟前", 3.5 h gives "3小时前" and under 1 s gives "刚刚". Other times are
     * compared by 364-day periods counted from the epoch, not by calendar years: the same period
     * gives "MM-dd HH:mm", any other gives "yyyy-MM-dd HH:mm".
     */
    private String formatTime(long time) {
        if (DateUtils.isToday(time)) {
            long distance = System.currentTimeMillis() - time;
            long distanceHour = distance / (60l * 60l * 1000l);
            if (distanceHour == 0) {
                long distanceMinute = distance / (60l * 1000l);
                if (distanceMinute == 0) {
                    long distanceSecond = distance / 1000l;
                    if (distanceSecond == 0) {
                        return "刚刚";
                    }
                    return distanceSecond + "秒前";
                } else {
                    return distanceMinute + "分钟前";
                }
            } else {
                return distanceHour + "小时前";
            }
        } else if (System.currentTimeMillis() / (1000l * 60l * 60l * 24l * 364l) == time / (1000l * 60l * 60l * 24l * 364l)) {
            dateFormat = new SimpleDateFormat(shortDateFormatPattern);
            // The long is boxed here, and DateFormat.format(Object) accepts a Number as
            // milliseconds since the epoch.
            return dateFormat.format(time);
        } else {
            dateFormat = new SimpleDateFormat(fullDateFormatPattern);
            return dateFormat.format(time);
        }
    }

}
