/*
 * Binds a CommentBundle into an app comment card with four parts: a horizontal list of comments, a
 * text shown instead when there are none, a button whose text and click action follow the passport
 * login state, and a rating summary with a five-row distribution. Tapping the title area or the
 * button builds a DetailCommentInfo, encodes it as JSON and routes to a tab page; only the button
 * passes showDialog true. A login started from the button fetches the user's own score through
 * loadMyScore, stores it on a GroupDetailContainer when the adapter's container is one, refreshes
 * the hint and then opens the page.
 */
package com.baidu.sowhat.card;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.core.container.base.ContainerInfo;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.account.OnLoginListener;
import com.baidu.appsearch.coreservice.interfaces.account.PassportInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.ui.CircleImageView;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.MyAppScoreRequestor;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.util.serverconfig.ServerUrlConfig;
import com.baidu.sowhat.comment.CommentPluginHelper;
import com.baidu.sowhat.groupdetail.DetailCommentInfo;
import com.baidu.sowhat.groupdetail.DetailCommentInfoParser;
import com.baidu.sowhat.groupdetail.GroupDetailContainer;
import com.baidu.sowhat.item.CommentBundle;
import com.baidu.sowhat.item.CommonCommentInfo;
import com.baidu.sowhat.emotion.core.EmotionManager;
import com.baidu.sowhat.emotion.core.EmotionType;
import com.baidu.sowhat.view.StarRatingBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用评论卡片，包含评论盒子和应用评论分数及分布，该卡片用于展示app的评论信息
 */
public class CommentIntroduceCard extends AbsCardstoreCardCreator {

    /**
     * 评论列表Recyclerview
     */
    private RecyclerView commentList;
    /**
     * 无评论提示文字
     */
    private TextView emptyView;
    /**
     * 点评文字
     */
    private TextView loginButton;
    /**
     * Single adapter for commentList; each onBindView replaces its list with that bind's comments.
     */
    private CommentAdapter adapter;

    /**
     * 总评分StarRatingBar
     */
    private StarRatingBar ratingBar;
    /**
     * 分数文字
     */
    private TextView scoreText;
    /**
     * 评分组件StarRatingbar
     */
    private List<StarRatingBar> starBars;
    /**
     * Progress bars paired by index with starBars, one per distribution row.
     */
    private List<ProgressBar> progressBars;
    /**
     * 评分和分布布局
     */
    private LinearLayout distributionLayout;
    /**
     * 评论卡片数据结构,包含评论信息和app信息
     */
    private CommentBundle cardData;
    /**
     * 整个title
     */
    private View titleArea;

    /**
     * 整个评分分布布局
     */
    private Group distributionGroup;


    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.comment_introduce_card_layout;
    }

    @Override
    protected void onCreateView(View rootView) {

        commentList = (RecyclerView) rootView.findViewById(CardStoreResources.Ids.comment_introduce_recyclerview);
        emptyView = (TextView) rootView.findViewById(CardStoreResources.Ids.comment_introduce_empty);
        loginButton = (TextView) rootView.findViewById(CardStoreResources.Ids.login_btn);

        // Comments scroll sideways; the decoration below gives the outermost items the wider list
        // margin.
        commentList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new CommentAdapter();
        commentList.setAdapter(adapter);
        commentList.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first item gets listMargin on its left and itemMargin on its right, and the
                // last item gets the reverse. Middle items get itemMargin on both sides. With a
                // single comment, position 0 takes the first branch, so its right edge gets
                // itemMargin.
                int itemMargin = view.getContext().getResources().getDimensionPixelSize(CardStoreResources.Dimen.appdetail_item_margin);
                int listMargin = view.getContext().getResources().getDimensionPixelSize(CardStoreResources.Dimen.appdetail_list_margin);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = listMargin;
                    outRect.right = itemMargin;
                } else if (parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1) {
                    outRect.left = itemMargin;
                    outRect.right = listMargin;
                } else {
                    outRect.right = itemMargin;
                    outRect.left = itemMargin;
                }
            }
        });

        ratingBar = (StarRatingBar) rootView.findViewById(CardStoreResources.Ids.app_ratingbar);
        scoreText = (TextView) rootView.findViewById(CardStoreResources.Ids.rating_score_text);
        distributionLayout = (LinearLayout) rootView.findViewById(CardStoreResources.Ids.rating_score_distribution);
        titleArea = rootView.findViewById(CardStoreResources.Ids.title_area);
        distributionGroup = (Group) rootView.findViewById(CardStoreResources.Ids.score_distribution_view);
        initRatingViews();
    }

    /**
     * Inflates five distribution rows into distributionLayout, adding a 6dp top margin to every
     * row after the first. It stores each row's star bar and progress bar at the same index. It
     * needs distributionLayout, so onCreateView calls it last.
     */
    private void initRatingViews() {
        starBars = new ArrayList<>(5);
        progressBars = new ArrayList<>(5);

        for (int j = 0; j < 5; j++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (j > 0) {
                params.setMargins(0, DensityUtils2.dip2px(getContext(), 6.0f), 0,
                        0);
            }

            View view = LayoutInflater.from(getContext()).inflate(CardStoreResources.Layout2.app_detail_rating_distribution_item, null, false);
            distributionLayout.addView(view, params);
            StarRatingBar starBar = (StarRatingBar) view.findViewById(CardStoreResources.Ids.app_detail_rating_bar);
            ProgressBar progressBar = (ProgressBar) view.findViewById(CardStoreResources.Ids.app_detail_rating_progressbar);
            starBars.add(starBar);
            progressBars.add(progressBar);

        }
    }


    @Override
    public void onBindView(CommonItemInfo cardInfo, int position) {

        cardData = (CommentBundle) cardInfo.getItemData();
        // The adapter keeps the bundle's list reference. A null or empty list makes getItemCount
        // zero, and the empty text then replaces the list.
        adapter.setComments(cardData.comments);
        if (cardData.comments == null || cardData.comments.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            commentList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            commentList.setVisibility(View.VISIBLE);
        }

        updateLoginHint();

        // The listener follows the login state at bind time. A logged-in user opens the comment
        // page with the dialog. Otherwise the click starts a login, and only a successful login
        // swaps in the direct-open listener and calls loadMyScore, which opens the page itself.
        // The failed-login and logout callbacks do nothing.
        if (CoreInterface.getFactory().getPassportManager().isLogin()) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCommentPage(true);
                }
            });
        } else {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoreInterface.getFactory().getPassportManager().login(new OnLoginListener() {
                        @Override
                        public void onFailed() {
                        }

                        @Override
                        public void login(PassportInfo passportInfo) {
                            loginButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openCommentPage(true);
                                }
                            });
                            loadMyScore();
                        }

                        @Override
                        public void logout(PassportInfo passportInfo) {
                        }
                    });
                }
            });
        }

        // Tapping the title opens the same page without the dialog.
        titleArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentPage(false);
            }
        });
        // Without scoreInfo the whole score and distribution group is hidden; showScore makes it
        // visible again on a later bind that has one.
        if (cardData.scoreInfo != null) {
            showScore();
        } else {
            distributionGroup.setVisibility(View.GONE);
        }

    }


    /**
     * 展示分数和分数分布
     */
    private void showScore() {
        distributionGroup.setVisibility(View.VISIBLE);
        // Halves displayScore and keeps two decimals of a tenth of it: 87 becomes 43.5, round(435)
        // is 435, and 435/100f gives 4.35. That value feeds both the text and the star bar.
        float score = cardData.scoreInfo.displayScore / 2f;
        score = Math.round(score * 10) / 100f;

        // 缩小小数位的文字
        SpannableString ss = new SpannableString(getContext().getString(CardStoreResources.Strings.app_detail_score, score));
        // Shrinks the last two characters of the formatted score to 0.375 of the text size.
        ss.setSpan(new RelativeSizeSpan(0.375f),
                ss.length() - 2, ss.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        scoreText.setText(ss);

        ratingBar.setRating(score);
        // Row i shows 5 - i stars with the rounded percentage of scoreDistribution[4 - i] in
        // scoreTotal, so the top row is five stars; 30 of 120 sets its bar to 25.
        // scoreDistribution needs at least five entries.
        for (int i = 0; i < 5; i++) {
            int reverseI = 5 - i - 1;
            long progress = Math.round(cardData.scoreInfo.scoreDistribution[reverseI] * 100.00 / cardData.scoreInfo.scoreTotal);
            starBars.get(i).setNumStars(reverseI + 1);
            progressBars.get(i).setProgress((int) progress);
        }
    }

    /**
     * 根据用户登录状态更新文案
     */
    private void updateLoginHint() {
        // Chooses among three texts: a login prompt, a modify hint when the container returns a
        // non-null getUserScore(), and a plain comment hint otherwise.
        if (CoreInterface.getFactory().getPassportManager().isLogin()) {
            // The user score read here is the one loadMyScore stores after a login from the
            // button, so the text switches once that request succeeds.
            if (getAdapter().getContainer() instanceof GroupDetailContainer && ((GroupDetailContainer) getAdapter().getContainer()).getUserScore() != null) {
                loginButton.setText(CardStoreResources.Strings.content_comment_modify_hint);
            } else {
                loginButton.setText(CardStoreResources.Strings.content_detail_comment_hint);
            }
        } else {
            loginButton.setText(CardStoreResources.Strings.content_comment_login_hint);
        }
    }

    @Override
    protected void onGetFocus() {
        super.onGetFocus();
        // Refreshes the button text each time the card regains focus, so the text follows login
        // changes that happened while the card was out of focus.
        updateLoginHint();
    }

    /**
     * 打开评论页
     */
    private void openCommentPage(boolean showDialog) {

        // Builds the route to PageId.COMMON_TAB_ACTIVITY. The DetailCommentInfo carries the
        // bundle's scoreInfo and appInfo and the showDialog flag. It carries the stored user score
        // only when the container is a GroupDetailContainer.
        RoutInfo info = new RoutInfo(PageId.COMMON_TAB_ACTIVITY);

        Bundle extras = new Bundle();
        DetailCommentInfo commentInfo = new DetailCommentInfo();
        commentInfo.scoreCard = cardData.scoreInfo;
        commentInfo.showDialog = showDialog;
        commentInfo.appInfo = cardData.appInfo;
        if (getAdapter().getContainer() instanceof GroupDetailContainer) {
            commentInfo.myComment = ((GroupDetailContainer) getAdapter().getContainer()).getUserScore();
        }
        ContainerInfo containerInfo = new ContainerInfo();
        // The info JSON wraps the encoded DetailCommentInfo with the container type 2021 under
        // "type" and containerInfo.mFrom under "f". It is passed as the "info_json" string extra.
        JSONObject dataJson = DetailCommentInfoParser.toJson(commentInfo);
        containerInfo.setData(dataJson);
        containerInfo.setType(2021);
        JSONObject infoJson = new JSONObject();
        try {
            infoJson.put("type", containerInfo.getType());
            infoJson.put("data", dataJson);
            infoJson.put("f", containerInfo.mFrom);
            extras.putString("info_json", infoJson.toString());

        } catch (Exception e) {
            // If building the JSON throws, the stack trace is printed and the page is still
            // opened, but the bundle has no "info_json" extra.
            e.printStackTrace();
        }
        info.setBundle(extras);
        CoreInterface.getFactory().getPageRouter().routTo(getContext(), info);
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        // Records statistic key 8000024 when the card's view is first attached to the window.
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("8000024");
    }

    @Override
    protected int type() {
        return 9010;
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> dividerStyles = new SparseArray<IDividerStyle>();
        dividerStyles.put(-1, DividerStyle.NONE);
        return dividerStyles;
    }

    /**
     * Holds the views of one comment item; the root view also takes the item's click.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder {
        /**
         * 用户名
         */
        private TextView userName;
        /**
         * 用户头像
         */
        private CircleImageView userIcon;
        /**
         * 评论内容
         */
        private TextView contentText;
        private RecyclerImageView lookMoreIcon;
        /**
         * 评分 StarRatingBar
         */
        private StarRatingBar ratingBar;
        /**
         * 点击进去
         */
        private View rootView;

        CommentViewHolder(View rootView) {
            super(rootView);
            // Items are inflated with a null parent, so the layout's own size attributes are not
            // applied. Fixed width and height from dimens are set here instead.
            rootView.setLayoutParams(new ViewGroup.LayoutParams(getContext().getResources().getDimensionPixelOffset(CardStoreResources.Dimen.appdetail_comment_list_width)
                    , getContext().getResources().getDimensionPixelOffset(CardStoreResources.Dimen.appdetail_comment_list_height)));
            userName = (TextView) rootView.findViewById(CardStoreResources.Ids.comment_user_name);
            userIcon = (CircleImageView) rootView.findViewById(CardStoreResources.Ids.comment_user_icon);
            contentText = (TextView) rootView.findViewById(CardStoreResources.Ids.comment_user_content);
            lookMoreIcon = (RecyclerImageView) rootView.findViewById(CardStoreResources.Ids.lookmore);
            ratingBar = (StarRatingBar) rootView.findViewById(CardStoreResources.Ids.comment_user_ratingbar);
            this.rootView = rootView;
        }
    }

    /**
     * Raw-typed adapter over the current comment list; it creates CommentViewHolder items and
     * hands binding to bindItem.
     */
    private class CommentAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private List<CommonCommentInfo> comments;

        CommentAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((CommentViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so no items show before the first bind or when the
            // bundle has no comments.
            if (comments != null) {
                return comments.size();
            }
            return 0;
        }

        /**
         * Stores the caller's list reference as is.
         */
        public void setComments(List<CommonCommentInfo> comments) {
            this.comments = comments;
        }

        public CommentViewHolder createItemHolder(ViewGroup parent, int viewType) {

            return new CommentViewHolder(inflater.inflate(CardStoreResources.Layout2.comment_introduce_card_item, null, false));

        }

        public void bindItem(final CommentViewHolder holder, int position) {

            // getItemCount returns comments.size(), so position is already below the size and the
            // modulo leaves it unchanged. This method is never reached with an empty list.
            final CommonCommentInfo comment = comments.get(position % comments.size());


            // Text comments go through the classic emotion parser before display. Comments without
            // text show a fixed placeholder and the look-more icon instead.
            if (!TextUtils.isEmpty(comment.getContent())) {
                SpannableString spannableString = new SpannableString(comment.getContent());
                spannableString = EmotionManager.getInstance().parseEmotions(EmotionType.EMOTION_CLASSIC_TYPE, getContext(),
                        spannableString, holder.contentText);
                holder.contentText.setText(spannableString);
                holder.lookMoreIcon.setVisibility(View.GONE);
            } else {
                holder.contentText.setText("\u67e5\u770b\u56fe\u7247");
                holder.lookMoreIcon.setVisibility(View.VISIBLE);
            }


            // Shortens the user name with a limit of 14.
            holder.userName.setText(Utility.Validator.limitLength(comment.getUserName(), 14));

            // The placeholder avatar is set before loading, so a recycled holder does not keep
            // showing the previous comment's icon while the new one loads.
            holder.userIcon.setImageResource(CardStoreResources.DividerResources.circle_tempicon);
            ImageLoader2.getInstance().load(comment.getUserIcon(), holder.userIcon);

            holder.ratingBar.setRating(comment.getScore());
            // A tap records statistic key 8000026 and opens the comment detail for this topic and
            // reply. It tags the source with "@reply" and passes the comment's score.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("8000026");
                    CommentPluginHelper.openCommentDetail(CommentIntroduceCard.this.getContext(), comment.getTopicId(), comment.getReplyId(),
                            comment.getSource() + "@reply", comment.getScore(), new CommentPluginHelper.ResultCallback() {
                                @Override
                                public void onResult2(String resultJson) {

                                    // The result is parsed only while the host activity exists and
                                    // is not finishing. A missing "result" object returns early
                                    // and a parse error is printed; no branch acts on the result
                                    // otherwise.
                                    if (resultJson != null && getActivity() != null && !getActivity().isFinishing()) {

                                        try {
                                            JSONObject result = new JSONObject(resultJson);
                                            if (result.optJSONObject("result") == null) {
                                                return;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            });
                }
            });
        }
    }


    /**
     * Fetches the logged-in user's score for this app by package id and thread id, and does
     * nothing when the user is not logged in. Both success and failure end by opening the comment
     * page with the dialog, so a login from the button always leads to the page.
     */
    private void loadMyScore() {
        if (CoreInterface.getFactory().getPassportManager().isLogin()) {
            final MyAppScoreRequestor scoreRequestor = new MyAppScoreRequestor(
                    getContext(), ServerUrlConfig.getUrlByKey("get_my_app_score"));
            scoreRequestor.setPackageId(cardData.appInfo.getPackageid());
            scoreRequestor.setThreadId(cardData.appInfo.getThreadId());
            scoreRequestor.request(new AbstractRequestor.OnRequestListener() {
                @Override
                public void onSuccess(AbstractRequestor requestor) {
                    // A non-null score is stored on the GroupDetailContainer. updateLoginHint is
                    // posted to commentList so the button text is refreshed through the view's
                    // message queue on the UI thread.
                    if (scoreRequestor.getMyScore() != null && getAdapter().getContainer() instanceof GroupDetailContainer) {
                        ((GroupDetailContainer) getAdapter().getContainer()).setUserScore(scoreRequestor.getMyScore());
                        commentList.post(new Runnable() {
                            @Override
                            public void run() {
                                updateLoginHint();
                            }
                        });


                    }
                    openCommentPage(true);
                }

                @Override
                public void onFailed(AbstractRequestor requestor, int errCode) {
                    openCommentPage(true);
                }
            });
        }
    }


}
