/*
 * Abstract base card for a community post that shows the author's avatar and name, emotion-parsed
 * text, an optional dislike popup and an animated like button. onCreateView finds the shared views
 * and then calls initSubViews so a subclass can find its own. onBindView fills the shared views,
 * reconciles the like state with login and a local like cache, and calls bindExtraData last.
 * Tapping like toggles the state through updateLikeState, logging the user in first when needed.
 * Tapping the card routes to the post's link with the current like state. onGetFocus re-syncs the
 * like state when the cache and the item disagree. Every listener reads the shared item field at
 * click time rather than a captured copy.
 */
package com.baidu.sowhat.card;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.baidu.appsearch.AppResources;
import android.animation.AnimatorListenerAdapter;
import com.baidu.appsearch.appdistribute.caller.LoginHelper;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.account.OnLoginListener;
import com.baidu.appsearch.coreservice.interfaces.account.PassportInfo;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.CircleImageView;
import com.baidu.appsearch.util.Utility.ImageUrlChecker;
import com.baidu.appsearch.util.Utility.ThemeAttrHelper;
import com.baidu.sowhat.community.AlbumImage;
import com.baidu.sowhat.community.PostItem;
import com.baidu.sowhat.community.TextImagesPostInfo;
import com.baidu.sowhat.community.VideoPostInfo;
import com.baidu.sowhat.emotion.core.EmotionManager;
import com.baidu.sowhat.emotion.core.EmotionType;
import com.baidu.sowhat.feedback.FeedbackHelper;
import com.baidu.sowhat.feedback.LeftRightFeedbackPopup;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;
import java.util.List;

public abstract class PostTextOrImagesCreator extends AbsCardstoreCardCreator {
    protected CircleImageView avatar;
    protected TextView postTimeText;
    protected TextView userNameText;
    protected View feedbackView;
    private LottieAnimationView likeIcon;
    private TextView likeCountText;
    protected TextView contentText;
    protected TextView contentAttrText;
    /**
     * Built lazily on the first bind and reused afterwards; it reads the item field when clicked,
     * so it always acts on the post bound last.
     */
    protected View.OnClickListener loginClickListener;

    /**
     * Holds a color resource id resolved from a theme attribute, not a color; each use passes it
     * through getColor.
     */
    private int defaultTextColor;
    /**
     * Last bound post, shared by the like, login and card click listeners and by onGetFocus.
     */
    protected PostItem item;
    private View rootView;

    @Override
    protected int type() {
        return 0;
    }

    @Override
    protected int layout() {
        return AppResources.Layout2.post_text_or_images_creator_layout;
    }

    @Override
    protected void onCreateView(View view) {
        rootView = view;
        avatar = (CircleImageView) view.findViewById(AppResources.Id.user_icon);
        postTimeText = (TextView) view.findViewById(AppResources.Id.user_post_time);
        userNameText = (TextView) view.findViewById(AppResources.Id.user_name);
        feedbackView = view.findViewById(AppResources.Id.feed_common_action_feedback);
        contentText = (TextView) view.findViewById(AppResources.Id.content_text);
        contentAttrText = (TextView) view.findViewById(AppResources.Id.content_attr);
        likeIcon = (LottieAnimationView) view.findViewById(AppResources.Id.like_icon);
        likeCountText = (TextView) view.findViewById(AppResources.Id.like_count);
        // Subclass views are looked up after the shared ones, so initSubViews can rely on the
        // shared fields being set.
        initSubViews(view);
        defaultTextColor = ThemeAttrHelper.getAttrResId(getContext(),
                AppResources.Attr.custom_attr_card_action_text_color);
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }

    /**
     * Setting this no-op listener makes the avatar, name and time views clickable, so taps on them
     * are consumed and never reach the root view's itemClickListener.
     */
    protected View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            XrayTraceInstrument.enterViewOnClick(this, v);
            XrayTraceInstrument.exitViewOnClick();
        }
    };

    @Override
    public void onBindView(final CommonItemInfo commonItemInfo, final int position) {
        // Unchecked cast: the item data must be a PostItem or a subclass of it.
        item = (PostItem) commonItemInfo.getItemData();
        avatar.setImageUrl(ThemeAttrHelper.getAttrResId(getContext(), AppResources.Attr.custom_attr_round_occupied_bg),
                item.getUserInfo().getIcon(), this);
        userNameText.setText(item.getUserInfo().getName());
        avatar.setOnClickListener(emptyClickListener);
        userNameText.setOnClickListener(emptyClickListener);
        postTimeText.setOnClickListener(emptyClickListener);
        SpannableString textStr = new SpannableString(item.getContent().getDetail());
        // The text is parsed for classic-type emotions. An empty result hides the text view (GONE)
        // instead of leaving an empty line.
        SpannableString spannableString = EmotionManager.getInstance().
                parseEmotions(EmotionType.EMOTION_CLASSIC_TYPE, getContext(), textStr, contentText);
        if (TextUtils.isEmpty(spannableString)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(spannableString);
        }
        // The dislike entry is shown only for items flagged as feedback. Otherwise it is made
        // INVISIBLE, which keeps its space so the header layout does not shift.
        if (item.isFeedback()) {
            feedbackView.setVisibility(View.VISIBLE);
            feedbackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    LeftRightFeedbackPopup feedbackPopup =
                            new LeftRightFeedbackPopup(getActivity(), v,
                                    AppResources.Layout2.post_feedback_popup_view);
                    // The popup reports the dislike against the post's comment id and source,
                    // under the kind "post".
                    FeedbackHelper.showPopup(getActivity(), feedbackPopup, null,
                            item.getContent().getCommentId(), item.getFrom(), "post", new FeedbackHelper.FeedbackCallback() {
                                @Override
                                public void onDislikeConfirmed() {
                                    // The removal is posted to the recycler view, so the adapter
                                    // changes after the current callback has finished. It removes
                                    // the bound item, since rows above may have moved since bind.
                                    getRecyclerView().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            getAdapter().remove(commonItemInfo.getItemData());
                                        }
                                    });
                                }
                            });
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        } else {
            // INVISIBLE also disables clicks, so a listener left over from a previous bind has no
            // effect.
            feedbackView.setVisibility(View.INVISIBLE);
        }
        // The Lottie composition is requested again on every bind and arrives asynchronously.
        loadLikeAnimation(likeIcon, AppResources.ConfigIds.post_like);
        // 初始化状态（喜欢，未喜欢）
        boolean localCached = LoginHelper.isItemInLocalCaches(item.getContent().getServerId()
                , "post", 3) != 0;
        boolean isLiked = false;
        // && binds tighter than ||, so the test reads (not liked on the item and not cached) or
        // logged out. A logged-out user always sees the unliked state, even when the server said
        // liked. A logged-in user sees liked if either source says so.
        if (!item.getContent().isLiked() && !localCached || !CoreInterface.getFactory()
                .getPassportManager().isLogin()) {
            item.getContent().setLiked(false);
            likeIcon.setProgress(0f);
            likeCountText.setTextColor(getContext().getResources()
                    .getColor(defaultTextColor));
        } else {
            isLiked = true;
            likeIcon.setProgress(1f);
            likeCountText.setTextColor(getContext().getResources()
                    .getColor(AppResources.Color2.post_liked_text_color));
            item.getContent().setLiked(true);
            // A liked post with a count of 0 is shown as 1, so the number agrees with the
            // highlighted icon.
            if (item.getContent().getLikeCount() == 0) {
                item.getContent().setLikeCount(1);
            }
        }
        likeCountText.setText(ImageUrlChecker.formatCount(item.getContent().getLikeCount()));
        // The resolved state is written back to the cache without syncing. This keeps the cache
        // equal to what is shown, which onGetFocus later compares against.
        LoginHelper.setItemLocalCacheStatusWithoutSync(3
                , item.getContent().getServerId(), "post",
                isLiked, item.getContent().getLikeCount(), item.getFrom());
        // Created once per creator instance; later binds only reattach it to likeIcon.
        if (loginClickListener == null) {
            loginClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    if (CoreInterface.getFactory().getPassportManager().isLogin()) {
                        // A logged-in tap toggles at once, with animation, logging and cache sync.
                        updateLikeState(item, true);
                    } else {
                        // A logged-out tap first logs statistic "20080110" describing the post,
                        // then starts login. The like is toggled only if login succeeds.
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("postId", item.getContent().getCommentId());
                        params.put("groupId", item.getContent().getCommunityId());
                        String feedType = "text";
                        // Only a text-and-images post with at least one image counts as "image".
                        // Such a post with no images stays "text". The type is sent with a "post@"
                        // prefix.
                        if (item instanceof TextImagesPostInfo) {
                            List<AlbumImage> images = ((TextImagesPostInfo) item).getImages();
                            if (images.size() > 0) {
                                feedType = "image";
                            }
                        } else if (item instanceof VideoPostInfo) {
                            feedType = "video";
                        }
                        params.put("type", "post@" + feedType);
                        params.put("from", item.getFrom());
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addValueJsonUEStatisticCache("20080110",
                                        params);

                        CoreInterface.getFactory()
                                .getPassportManager().login(
                                new OnLoginListener() {
                                    @Override
                                    public void onFailed() {

                                    }

                                    @Override
                                    public void login(PassportInfo info) {
                                        // On successful login the like toggles with animation.
                                        // onFailed and logout do nothing, so a failed or cancelled
                                        // login leaves the like untouched.
                                        updateLikeState(item, true);
                                    }

                                    @Override
                                    public void logout(PassportInfo info) {
                                    }
                                });
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            };
        }
        likeIcon.setOnClickListener(loginClickListener);
        // bindExtraData runs after every shared listener is set, so a subclass can replace any of
        // them.
        rootView.setOnClickListener(itemClickListener);
        bindExtraData(item, position);
    }

    /**
     * A null view is ignored. The composition loads asynchronously and is set to play once. Any
     * exception thrown while starting the load is swallowed, which leaves the icon without an
     * animation.
     */
    private void loadLikeAnimation(final LottieAnimationView animationView, int likeConfigId) {
        if (animationView == null) {
            return;
        }
        try {
            LottieComposition.Factory.fromRawFile(getContext(), likeConfigId, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(@Nullable LottieComposition composition) {
                    if (composition != null) {
                        animationView.setComposition(composition);
                        animationView.loop(false);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    // 用来更新喜欢的按钮是否可点击，数字
    protected void updateLikeState(PostItem item, boolean needPlayAnim) {
        // When logged out, only the icon is reset to its unliked frame. The item's flag, its count
        // and the count text stay as they are.
        if (!CoreInterface.getFactory().getPassportManager().isLogin()) {
            likeIcon.cancelAnimation();
            likeIcon.setProgress(0f);
            return;
        }
        // The count moves by one against the current state: a liked post with 5 likes becomes
        // unliked with 4, and an unliked post with 5 becomes liked with 6.
        long count = item.getContent().getLikeCount();
        boolean isLiked;
        if (item.getContent().isLiked()) {
            likeIcon.cancelAnimation();
            likeIcon.setProgress(0f);
            likeCountText.setTextColor(getContext().getResources().getColor(defaultTextColor));
            count--;
            isLiked = false;
        } else {
            if (needPlayAnim) {
                likeIcon.playAnimation();
                // A listener is added on each animated like. It disables the icon while the
                // animation plays, so taps during playback cannot toggle again.
                likeIcon.addAnimatorListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        likeIcon.setEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        likeIcon.setEnabled(true);
                    }
                });
            } else {
                // Without animation, the icon jumps straight to its final liked frame.
                likeIcon.cancelAnimation();
                likeIcon.setProgress(1f);
            }
            likeCountText.setTextColor(getContext().getResources()
                    .getColor(AppResources.Color2.post_liked_text_color));
            count++;
            isLiked = true;
        }
        // The flag is flipped only after both branches, so the isLiked local already holds the new
        // state.
        item.getContent().setLiked(!item.getContent().isLiked());
        item.getContent().setLikeCount(count);
        // needPlayAnim is true only for user taps, so only taps log statistic "20080102" and
        // persist with sync. The silent re-sync from onGetFocus only updates the view and the
        // item.
        if (needPlayAnim) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("from", item.getFrom() + "@post");
            params.put("is_like", item.getContent().isLiked() + "");
            CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache(
                    "20080102", params);
            LoginHelper.setItemLocalCacheStatus(getActivity(), 3,
                    item.getContent().getServerId(),
                    "post", isLiked, count, item.getFrom());
        }
        likeCountText.setText(ImageUrlChecker.formatCount(item.getContent().getLikeCount()));
    }

    @Override
    protected void onGetFocus() {
        super.onGetFocus();
        // The item field must already be bound. When the item's liked flag differs from the cache,
        // for example after another page changed the cache, the state toggles silently without
        // animation.
        boolean localCached = LoginHelper.isItemInLocalCaches(item.getContent().getServerId()
                , "post", 3) != 0;
        if (item.getContent().isLiked() != localCached) {
            updateLikeState(item, false);
        }
    }

    /**
     * With no link nothing happens. A post still under approval shows a toast instead of opening.
     * Otherwise the card routes to the link and logs statistic "20090202".
     */
    protected View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            XrayTraceInstrument.enterViewOnClick(this, v);
            if (item.getLinkInfo() == null) {
                XrayTraceInstrument.exitViewOnClick();
                return;
            }
            if (item.isApproving()) {
                ThemeAttrHelper.showToast(getContext(),
                        getContext().getResources().getString(AppResources.String.post_is_approving),
                        true);
                XrayTraceInstrument.exitViewOnClick();
                return;
            }
            // A missing bundle is created and stored back into the link info, so the extras below
            // travel with the routed link.
            Bundle bundle = (Bundle) item.getLinkInfo().getBundle();
            if (bundle == null) {
                bundle = new Bundle();
                item.getLinkInfo().setBundle(bundle);
            }
            // The opened page receives the current like flag and count, so it starts in the same
            // state as the card.
            bundle.putBoolean("isLike", item.getContent().isLiked());
            bundle.putLong("likeCount", item.getContent().getLikeCount());
            bundle.putBoolean("isFromComment", false);
            CoreInterface.getFactory().getPageRouter().routTo(getActivity(), item.getLinkInfo());
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("postId", item.getContent().getCommentId());
            params.put("groupId", item.getContent().getCommunityId());


            String feedType = "text";
            if (item instanceof TextImagesPostInfo) {
                List<AlbumImage> images = ((TextImagesPostInfo) item).getImages();
                if (images.size() > 0) {
                    feedType = "image";
                }
            } else if (item instanceof VideoPostInfo) {
                feedType = "video";
            }
            // Unlike the login statistic, the type has no "post@" prefix here, and the source goes
            // under key "f" instead of "from".
            params.put("type", feedType);
            params.put("f", item.getFrom());
            CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache(
                    "20090202", params);
            XrayTraceInstrument.exitViewOnClick();
        }
    };

    /**
     * 初始化子View
     */
    public abstract void initSubViews(View itemView);


    /**
     * 给子view绑定数据
     */
    public abstract void bindExtraData(PostItem item, int pos);

}
