/*
 * Binds a video item into a card for a two-column staggered grid. It sizes the cover from the
 * screen width and the video's height ratio, fills in the title, source and ad badge, and wires
 * clicks to statistics and to the video detail page. A favorite toggle keeps its state in the
 * favorited flag and the favoriteCount field. setupFavorite seeds that state from the server value
 * and the local cache, a login callback changes it on click, and onResume re-syncs it from the
 * local cache after a pause.
 */
package com.baidu.appsearch.cardstore;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.appdetail.infos.VideoFeedListItemInfo;
import com.baidu.appsearch.cardstore.caller.LoginCaller;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.cardstore.views.video.VideoDetailLauncher;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.account.OnLoginListener;
import com.baidu.appsearch.coreservice.interfaces.account.PassportInfo;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.ui.CircleImageView;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.RoundImageView;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class VideoCardCreator extends AbsCardstoreCardCreator {

    private RoundImageView coverImage;
    private TextView adIconText;
    private CircleImageView sourceIcon;
    private TextView sourceNameView;
    private TextView titleView;
    private TextView favoriteCountView;
    private ImageView favoriteIcon;
    private VideoFeedListItemInfo videoItem;
    /**
     * Working count for the toggle; setupFavorite seeds it from the server value, and toggles and
     * onResume move it by one.
     */
    private long favoriteCount;
    private boolean favoriteToggled;
    private View favoriteLayout;
    /**
     * Whether the item is shown as favorited; it drives the icon, the direction of count changes
     * and the status written to the cache.
     */
    private boolean favorited;
    /**
     * Set by onPause and never cleared, so every later onResume re-checks the local cache.
     */
    private boolean paused;
    private View itemView;
    /**
     * Index of the bound item, reported with click and attach statistics.
     */
    private int position;

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.staggerd_grid_video_card_layout;
    }

    @Override
    protected int type() {
        return 9007;
    }

    @Override
    protected void onCreateView(View contentView) {
        coverImage = (RoundImageView) contentView.findViewById(CardStoreResources.Ids.video_cover);
        adIconText = (TextView) contentView.findViewById(CardStoreResources.Ids.ad_icon_text);
        sourceIcon = (CircleImageView) contentView.findViewById(CardStoreResources.Ids.video_source_icon);
        sourceNameView = (TextView) contentView.findViewById(CardStoreResources.Ids.video_source_name);
        titleView = (TextView) contentView.findViewById(CardStoreResources.Ids.video_title);
        favoriteLayout = contentView.findViewById(CardStoreResources.Ids.video_favorie_layout);
        favoriteCountView = (TextView) contentView.findViewById(CardStoreResources.Ids.favorite_video_count);
        favoriteIcon = (ImageView) contentView.findViewById(CardStoreResources.Ids.favorite_video_default_img);
        itemView = contentView;
    }

    @Override
    public void onBindView(CommonItemInfo itemInfo, int index) {

        position = index;
        // The item data must be a VideoFeedListItemInfo; any other type throws ClassCastException
        // here.
        videoItem = (VideoFeedListItemInfo) itemInfo.getItemData();
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) coverImage.getLayoutParams();

        // Column width is the screen width minus both outer margins and both item margins, plus
        // 2dp, then halved. Example: a 1080px screen with 30px outer and 10px item margins at
        // density 3 gives 1080-60-20+6 = 1006, halved to 503px.
        int width = DensityUtils2.getScreenWidth(getContext()) -
                getContext().getResources().getDimensionPixelOffset(CardStoreResources.Dimen.staggered_gird_left_margin) * 2
                - getContext().getResources().getDimensionPixelOffset(CardStoreResources.Dimen.staggered_grid_item_margin_x) * 2
                + Utility.DisplayUtil.dip2px(getContext(), 2.0f);
        int actualWidth = width/2 ;
        lp.width = actualWidth;
        // A positive ratio scales height from width, e.g. 1.5 × 503 = 754 after truncation; zero
        // or a negative ratio gives a square cover.
        if (videoItem.getVideoInfo().heightRatio > 0.0f) {
            lp.height = (int)(videoItem.getVideoInfo().heightRatio * lp.width)  ;
        } else {
            lp.height = lp.width;
        }
        coverImage.loadImage(videoItem.getVideoInfo().coverUrl, this);

        if (videoItem.getVideoInfo().isAd) {
            adIconText.setVisibility(View.VISIBLE);
        } else {
            adIconText.setVisibility(View.GONE);
        }

        // Listeners are re-created on each bind, but they read the videoItem and position fields
        // at click time, so they act on the most recently bound item.
        sourceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("900085", videoItem.getVideoInfo().reportParam, videoItem.getVideoInfo().videoId);
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("900084", videoItem.getVideoInfo().reportParam, videoItem.getVideoInfo().videoId,String.valueOf(position));

                // With a jump target, a Bundle is created and attached if absent, and the video
                // info is stored under "key_video" in its toString form before the page router
                // navigates. Without a target, VideoDetailLauncher opens the detail page directly.
                if (videoItem.videoDetailJump != null) {
                    Bundle bundle = (Bundle) videoItem.videoDetailJump.getBundle();
                    if (bundle == null) {
                        bundle = new Bundle();
                        videoItem.videoDetailJump.setBundle(bundle);
                    }
                    bundle.putString("key_video", videoItem.getVideoInfo().toString());
                    CoreInterface.getFactory().getPageRouter().routTo(getContext(), videoItem.videoDetailJump);
                } else {
                    VideoDetailLauncher.launch(getContext(),videoItem.getAppInfo(), videoItem, "", false);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        if (!TextUtils.isEmpty(videoItem.getVideoInfo().sourceIconUrl)) {
            ImageLoader2.getInstance().load(videoItem.getVideoInfo().sourceIconUrl, sourceIcon);
        }
        // The title is parsed as HTML, so markup in it is rendered instead of shown as text.
        titleView.setText(Html.fromHtml(videoItem.getVideoInfo().title));
        sourceNameView.setText(videoItem.getVideoInfo().sourceName);
        ConstraintLayout.LayoutParams titleParam = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
        // Keeps the title 18dp narrower than the cover, e.g. 503 - 54 = 449px at density 3.
        titleParam.width = lp.width - DensityUtils2.dipToPx(getContext(), 18.0f);
        setupFavorite();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (paused) {
            // A nonzero cache result counts as favorited locally. When that disagrees with the
            // flag, the flag flips and the count moves by one, e.g. favorited at 10 becomes not
            // favorited at 9. An empty video id skips the adjustment.
            long localCount = LoginCaller.isItemInLocalCaches(videoItem.getVideoInfo().videoId, "video", 1);
            boolean currentLocal = localCount != 0;
            if (!TextUtils.isEmpty(videoItem.getVideoInfo().videoId) && favorited != currentLocal) {
                if (favorited) {
                    favoriteCount--;
                    favorited = false;
                } else {
                    favoriteCount++;
                    favorited = true;
                }
            }
            // The item flag, count text and icon are refreshed even when nothing flipped, and no
            // animation plays here.
            videoItem.getVideoInfo().isFavorite = favorited;
            favoriteCountView.setText(Utility.NumberUtil.formatCount(favoriteCount));
            updateFavoriteState(favorited, false);
        }

    }

    private void setupFavorite() {
        // The field takes the server count before the local cache may raise the item's own count,
        // so the two can differ after this method.
        favoriteCount = videoItem.getVideoInfo().favoriteCount;
        long localCount = LoginCaller.isItemInLocalCaches(videoItem.getVideoInfo().videoId, "video", 1);
        // The display shows the larger of the server count and the cache value, e.g. server 5 and
        // cache 7 shows 7.
        if (localCount > videoItem.getVideoInfo().favoriteCount) {
            videoItem.getVideoInfo().favoriteCount = localCount;
        }
        favoriteCountView.setText(Utility.NumberUtil.formatCount(videoItem.getVideoInfo().favoriteCount));
        // When logged in, either the server flag or a nonzero cache value marks the item
        // favorited; when logged out, only the cache decides.
        if (LoginCaller.isLogin()) {
            favorited = !videoItem.getVideoInfo().isFavorite && localCount == 0 ? false : true;
        } else {
            favorited = localCount == 0 ? false : true;
        }
        updateFavoriteState(favorited, false);
        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                // The toggle runs only in the login callback, so the empty logout and failure
                // callbacks leave the state unchanged.
                CoreInterface.getFactory().getPassportManager().login(new OnLoginListener() {
                    @Override
                    public void login(PassportInfo info) {
                        // Copies the field back into the item first, so the toggle starts from the
                        // field value and not from a cache-raised count.
                        videoItem.getVideoInfo().favoriteCount = favoriteCount;
                        favoriteToggled = !favoriteToggled;
                        int type;
                        // Unfavoriting decrements both counts and reports type 2; favoriting
                        // increments them and reports type 1.
                        if (favorited) {
                            favorited = false;
                            videoItem.getVideoInfo().favoriteCount--;
                            favoriteCount--;
                            type = 2;
                        } else {
                            favorited = true;
                            videoItem.getVideoInfo().favoriteCount++;
                            favoriteCount++;
                            type = 1;
                        }

                        // Persists the new status and count to the local cache, which
                        // setupFavorite and onResume read later.
                        LoginCaller.setItemLocalCacheStatus(getActivity(),
                                1,
                                videoItem.getVideoInfo().videoId,
                                "video",
                                favorited,
                                videoItem.getVideoInfo().favoriteCount,
                                videoItem.getVideoInfo().reportParam);

                        // Passing favorited as playAnim means the pulse plays only when the item
                        // becomes favorited.
                        updateFavoriteState(favorited, favorited);
                        videoItem.getVideoInfo().isFavorite = favorited;
                        favoriteCountView.setText(Utility.NumberUtil.formatCount(videoItem.getVideoInfo().favoriteCount));

                        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                                "901003",
                                String.valueOf(type),
                                getAdapter().mPageUnionKey);
                    }

                    @Override
                    public void logout(PassportInfo info) {
                    }

                    @Override
                    public void onFailed() {
                    }
                });
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }


    private void updateFavoriteState(boolean favorite, boolean playAnim) {
        // Swaps the icon background and the count color between the normal and pressed resources.
        if (!favorite) {
            favoriteIcon.setBackground(getContext().getResources().getDrawable(CardStoreResources.DividerResources.video_favorite_normal));
            favoriteCountView.setTextColor(getContext().getResources().getColor(CardStoreResources.Colors.video_favorite_normal));
        } else {
            favoriteIcon.setBackground(getContext().getResources().getDrawable(CardStoreResources.DividerResources.video_favorite_pressed));
            favoriteCountView.setTextColor(getContext().getResources().getColor(CardStoreResources.Colors.video_favorite_pressed));

            // Scales the icon 1 → 1.3 → 1 on both axes over 500ms with an accelerating
            // interpolator of factor 3.
            if (playAnim) {
                AnimatorSet set = new AnimatorSet();
                ObjectAnimator scaleXAni = ObjectAnimator.ofFloat(favoriteIcon, "ScaleX", 1f, 1.3f, 1f);
                ObjectAnimator scaleYAni = ObjectAnimator.ofFloat(favoriteIcon, "ScaleY", 1f, 1.3f, 1f);
                set.playTogether(scaleXAni, scaleYAni);
                set.setDuration(500).setInterpolator(new AccelerateInterpolator(3f));
                set.start();
            }
        }
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        // Reads videoItem, so it relies on onBindView having run first; it logs the report param,
        // video id and position.
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("900083",
                videoItem.getVideoInfo().reportParam,
                videoItem.getVideoInfo().videoId,String.valueOf(position));
    }
}
