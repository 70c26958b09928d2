/*
 * Builds a card that plays an app's video in place above an app row, and implements ActiveAble so
 * the container's ActiveManager can start and stop its playback through activate and deactivate.
 * onCreateView creates a FeedVideoCard controller. The controller either borrows the player of a
 * VideoListContainer or gets a new VideoPlayManager, and ownsVideoPlayer records which. onBindView
 * stores the position, item data and app info, which the shared clickListener and the attach and
 * detach callbacks read later. Attach registers the card with the ActiveManager under that
 * position and detach removes it. The focus, stop, activate and deactivate callbacks forward to
 * the controller's resume, pause, hide, autoPlay and stop methods.
 */
package com.baidu.appsearch.cardstore.cards;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.model.VideoStatusCard;
import com.baidu.appsearch.cardstore.commoncontainers.VideoListContainer;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.core.container.container.ActiveManager;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.video.core.VideoPlayManager;
import com.baidu.sowhat.card.FeedVideoCard;
import com.baidu.sowhat.view.StarRatingBar;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;

public class SingleVideoCardCreator extends AbsCardstoreCardCreator implements ActiveManager.ActiveAble {
    private View rootView;
    private RecyclerImageView iconImage;
    private TextView nameText;
    private ImageView labelImage;
    private TextView briefText;
    private TextView scoreText;
    private TextView adIconText;
    private StarRatingBar ratingBar;
    /**
     * Drives the video area; it is created once per view in onCreateView and reused across binds.
     */
    private FeedVideoCard videoController;
    /**
     * True when this card created its own VideoPlayManager, false when it borrows the
     * VideoListContainer's player.
     */
    private boolean ownsVideoPlayer;
    /**
     * Adapter position from the last bind. It is also the key used to add this card to the
     * ActiveManager and to remove it, so attach and detach need to see the same value.
     */
    private int position;
    private float aspectRatio = 9F / 16F;
    /**
     * The last bound item and its app, read later by clickListener and bindAppInfo.
     */
    private VideoStatusCard itemData;
    private SrvAppInfo appInfo;
    /**
     * A single listener shared by the app row and the video controller's external click, so both
     * areas open the same page.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            XrayTraceInstrument.enterViewOnClick(this, v);
            Rect location;
            RoutInfo routInfo;
            // Status tag 3 opens the order-detail page; any other tag opens the app-detail page.
            if (itemData.statusTag == 3) {
                routInfo = new RoutInfo(PageId.GAME_ORDER_DETAIL);
            } else {
                routInfo = new RoutInfo(PageId.APP_DETAIL);
            }
            location = new Rect();
            // The clicked view's visible screen rectangle goes into the bundle as anim_location,
            // next to the app info under extra_app.
            v.getGlobalVisibleRect(location);
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_app", appInfo);
            bundle.putParcelable("anim_location", location);
            routInfo.setBundle(bundle);
            CoreInterface.getFactory().getPageRouter().routTo(getActivity(), routInfo);
            // Each click builds a new map holding only tag, package id and from parameter, without
            // the name and pos fields of the impression map.
            HashMap<String, String> statMap = new HashMap<>();
            statMap.put("tag", String.valueOf(itemData.statusTag));
            statMap.put("pid", itemData.getApp().getPackageid());
            statMap.put("f", itemData.getApp().getFromParam());
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueJsonUEStatisticCache
                            ("20040106", statMap);
            XrayTraceInstrument.exitViewOnClick();
        }
    };

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.app_single_video_card_layout;
    }

    @Override
    protected void onCreateView(View rootView) {
        this.rootView = rootView;
        adIconText = (TextView) rootView.findViewById(CardStoreResources.Ids.ad_icon_text);
        // When the adapter's container is a VideoListContainer, the controller uses that
        // container's player. Otherwise, including when there is no adapter, the card gets its own
        // player bound to the activity.
        if (getAdapter() != null && getAdapter().getContainer() instanceof VideoListContainer) {
            VideoListContainer ct = (VideoListContainer) getAdapter().getContainer();
            videoController = new FeedVideoCard(this.rootView, ct.getVideoPlayer());
            ownsVideoPlayer = false;
        } else {
            videoController = new FeedVideoCard(this.rootView, new VideoPlayManager(getActivity()));
            ownsVideoPlayer = true;
        }
        // The controller's views are initialised before the app-row lookups; onBindView needs
        // both.
        videoController.initViews();

        initViews(rootView);
    }

    private void initViews(View rootView) {
        iconImage = (RecyclerImageView) rootView.findViewById(CardStoreResources.Ids.app_icon);
        nameText = (TextView) rootView.findViewById(CardStoreResources.Ids.app_name);
        labelImage = (ImageView) rootView.findViewById(CardStoreResources.Ids.app_label);
        briefText = (TextView) rootView.findViewById(CardStoreResources.Ids.app_breif);
        scoreText = (TextView) rootView.findViewById(CardStoreResources.Ids.app_score);
        ratingBar = (StarRatingBar) rootView.findViewById(CardStoreResources.Ids.app_ratingbar);
    }

    /**
     * Registers the card under the last bound position, if there is a manager, then stops and
     * mutes the controller before the base class handles the attach.
     */
    @Override
    protected void onViewAttachedToWindow() {
        if (getActiveManager() != null) {
            getActiveManager().addActiveAbleMember(this, position);
        }
        videoController.stopAndMute();
        super.onViewAttachedToWindow();
    }

    @Override
    public void onBindView(final CommonItemInfo commonItemInfo, int position) {
        this.position = position;
        // Casts to VideoStatusCard, and later casts the video info to VideoInfo2, so data of any
        // other type throws ClassCastException.
        this.itemData = (VideoStatusCard)
                commonItemInfo.getItemData();
        appInfo = itemData.getApp();
        // The ad badge is shown only when the video info is flagged as an ad; otherwise it is GONE
        // and takes no space.
        if (itemData.getVideoInfo().isAd) {
            adIconText.setVisibility(View.VISIBLE);
        } else {
            adIconText.setVisibility(View.GONE);
        }

        // The app row is filled only when an app is present; otherwise its views keep whatever a
        // previous bind left in them.
        if (appInfo != null) {
            bindAppInfo();
        }
        // The impression fields are card type, status tag, package id, from parameter and
        // position, recorded under the impression event key.
        final HashMap<String, String> statMap = new HashMap<>();
        statMap.put("name", String.valueOf(commonItemInfo.getType()));
        statMap.put("tag", String.valueOf(itemData.statusTag));
        statMap.put("pid", itemData.getApp().getPackageid());
        statMap.put("f", itemData.getApp().getFromParam());
        statMap.put("pos", String.valueOf(position));
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addValueJsonUEStatisticCache("20040105", statMap);
        rootView.findViewById(CardStoreResources.Ids.app_layout).setOnClickListener(clickListener);
        // Clicks on the video area go to the same listener as the app row.
        videoController.setExternalClickListener(clickListener);
        videoController.setShowDuration(false);
        // The ActiveManager passed here is null when the card has no adapter or the adapter has no
        // container.
        videoController.bind((com.baidu.appsearch.cardstore.views.video.VideoInfo2) itemData.getVideoInfo(), position, getActiveManager(), this);
        videoController.applyForegroundRadius(6);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * After the base stop, tells the controller the card is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        videoController.onHidden();
    }

    /**
     * Called only when appInfo is not null.
     */
    private void bindAppInfo() {
        iconImage.loadImage(appInfo.getIconUrl(), this);
        nameText.setText(appInfo.getSname());


        // Uses the short manual brief, or the full brief when the short one is null or empty.
        String briefStr = appInfo.getManualShortBrief();

        if (TextUtils.isEmpty(briefStr)) {
            briefStr = appInfo.getManualBrief();
        }
        briefText.setText(briefStr);
        TextPaint paint = scoreText.getPaint();

        // The colour starts as the action colour; a non-zero score switches it to the title
        // colour.
        int id = Utility.ThemeAttrHelper.getAttrResourceId(getContext(),
                CardStoreResources.Attrs.custom_attr_card_action_text_color);
        // A zero score shows the no-score text at 12sp, not bold, with an empty star bar.
        if (appInfo.getScore() == 0) {
            paint.setFakeBoldText(false);
            scoreText.setText(CardStoreResources.Strings.app_no_score);
            scoreText.setTextSize(12);
            ratingBar.setRating(0);
        } else {
            id = Utility.ThemeAttrHelper.getAttrResourceId(getContext(),
                    CardStoreResources.Attrs.custom_attr_card_title_text_color);
            paint.setFakeBoldText(true);
            // Halves the raw score, rounds it and divides by ten. A raw score of 93 gives
            // round(46.5) = 47, which is shown as 4.7 and sets the rating bar.
            int score = Math.round(appInfo.getScore() / 2.0F);
            float result = score / 10.0F;
            String text = getContext()
                    .getString(CardStoreResources.Strings.app_detail_score, result);
            SpannableString spannableString = new SpannableString(text);
            // Draws the last two characters of the formatted text at 0.375 of 24sp (9sp); setSpan
            // throws if the text has fewer than two characters.
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.375f);
            spannableString.setSpan(sizeSpan, text.length() - 2, text.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            scoreText.setText(spannableString);
            scoreText.setTextSize(24);
            ratingBar.setRating(result);
        }
        scoreText.setTextColor(getContext().getResources().getColor(id));

        // Reset to VISIBLE first, because an earlier bind of this recycled view may have hidden
        // the label.
        labelImage.setVisibility(View.VISIBLE);

        // Status 3 shows the order tag. Otherwise a matching update key on the installed copy
        // shows the update tag, status 1 shows the new-game tag, and any other case hides the
        // label.
        if (itemData.statusTag == 3) {
            labelImage.setImageResource(CardStoreResources.DividerResources.order_tag);
        } else {
            // A null result means the app is not installed, so the update tag is skipped.
            InstalledAppInfo installAppInfo = CoreInterface.getFactory().getAppManager()
                    .getInstalledAppByPackageName(appInfo.getPackageName());

            if (installAppInfo != null && installAppInfo.getUpdateInfo() != null
                    && TextUtils.equals(installAppInfo.getUpdateInfo().getKey(), appInfo.getKey())) {

                labelImage.setImageResource(CardStoreResources.DividerResources.update_tag);
            } else if (itemData.statusTag == 1) {
                labelImage.setImageResource(CardStoreResources.DividerResources.newgame_tag);
            } else {
                labelImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes the card by position only, so the position must not change between attach and
     * detach; then hides the loading indicator before the base detach.
     */
    @Override
    protected void onViewDetachedFromWindow() {
        if (getActiveManager() != null) {
            getActiveManager().removeActiveAbleMember(position);
        }
        videoController.hideLoading();
        super.onViewDetachedFromWindow();
    }

    /**
     * Called by the ActiveManager through ActiveAble; starts playback automatically.
     */
    @Override
    public void activate() {
        videoController.autoPlay();
    }

    /**
     * The counterpart of activate; stops the card's video.
     */
    @Override
    public void deactivate() {
        videoController.stopCard();
    }

    /**
     * Returns null when there is no adapter or the adapter has no container; every caller here
     * checks for null or passes the value straight on.
     */
    private ActiveManager getActiveManager() {
        if (getAdapter() != null && getAdapter().getContainer() != null) {
            return getAdapter().getContainer().getActiveManager();
        }
        return null;
    }

    /**
     * Gives the root view through the ActiveAble interface.
     */
    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Gaining focus resumes the video after the base handling, and losing focus pauses it.
     */
    @Override
    protected void onGetFocus() {
        super.onGetFocus();
        videoController.resumeCard();
    }

    @Override
    protected void onLostFocus() {
        super.onLostFocus();
        videoController.pauseCard();
    }

    @Override
    public int getRequiredInterfaceVersion() {
        // The version this creator reports as required, unlike the 0 of the image card.
        return 7;
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> dividers = new SparseArray<>();
        // Holds one entry, under key -1, that selects DEE1E7_MARGIN13DP_HEIGHT0_5DP as the divider
        // toward the next card.
        dividers.append(-1,
                DividerStyle.DEE1E7_MARGIN13DP_HEIGHT0_5DP);
        return dividers;
    }

    @Override
    protected int type() {
        return 11003;
    }
}
