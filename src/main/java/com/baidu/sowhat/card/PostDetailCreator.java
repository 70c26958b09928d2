/*
 * A background card for the post detail page, built on the text/images post card. It hides the
 * feedback view and shows the post time, an attribute link, an image grid for image posts and a
 * like button. Tapping an image opens the shot viewer with all image URLs and the post's metadata.
 * Tapping like requires login: a logged-out user's tap logs an event and starts login. Both paths
 * end in updateLikeState, which flips the button background before delegating to the parent.
 * initSubViews must run before bindExtraData, because it creates the adapter and finds the views
 * that bindExtraData uses.
 */
package com.baidu.sowhat.card;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.AppDetailShotViewActivity;
import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.account.OnLoginListener;
import com.baidu.appsearch.coreservice.interfaces.account.PassportInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.base.PostDetailFragment;
import com.baidu.sowhat.community.AlbumImage;
import com.baidu.sowhat.community.PostItem;
import com.baidu.sowhat.community.TextImagesPostInfo;
import com.baidu.sowhat.community.VideoPostInfo;
import com.baidu.sowhat.view.GridSpacingDecoration;
import com.baidu.sowhat.view.PostImageAdapter;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;

/**
 * 帖子详情页背景卡片
 */
public class PostDetailCreator extends PostTextOrImagesCreator {
    private RecyclerView imageList;
    private PostImageAdapter imageAdapter;
    /**
     * Kept across binds so it is replaced only when the column count changes. This prevents
     * spacing decorations from stacking on the list.
     */
    private GridSpacingDecoration imageDecoration;
    private View likeButton;
    private TextView timeView;

    @Override
    protected int layout() {
        return AppResources.Layout2.post_detail_creator_layout;
    }

    @Override
    public void initSubViews(View view) {
        imageList = (RecyclerView) view.findViewById(AppResources.Id.content_rich_media);

        imageAdapter = new PostImageAdapter(getContext());
        imageList.setAdapter(imageAdapter);

        likeButton = view.findViewById(AppResources.Id.like_btn_view);
        timeView = (TextView) view.findViewById(AppResources.Id.user_post_time);

        // Clears the inherited item click listener for this card.
        itemClickListener = null;
    }

    @Override
    public void bindExtraData(final PostItem postItem, int position) {
        feedbackView.setVisibility(View.GONE);
        // Time is shown only when non-empty.
        if (!TextUtils.isEmpty(postItem.getContent().commentTime)) {
            timeView.setText(postItem.getContent().commentTime);
            timeView.setVisibility(View.VISIBLE);
        }

        // An empty attribute hides the text. Otherwise the text is shown and clicking it routes,
        // preferring the fragment's jump info.
        if (TextUtils.isEmpty(postItem.getContent().getAttr())) {
            contentAttrText.setVisibility(View.GONE);
        } else {
            contentAttrText.setVisibility(View.VISIBLE);
            contentAttrText.setText(postItem.getContent().getAttr());
            contentAttrText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XrayTraceInstrument.enterViewOnClick(this, view);
                    RoutInfo routInfo = postItem.getContent().getJumpInfo();
                    if (getAdapter().getContainer() instanceof PostDetailFragment) {
                        // Inside PostDetailFragment, the route comes from
                        // getJumpInfo(). If that returns null, the post's own route is
                        // used instead.
                        routInfo = ((PostDetailFragment) getAdapter().getContainer()).getJumpInfo();
                    }
                    if (routInfo == null) {
                        routInfo = postItem.getContent().getJumpInfo();
                    }
                    // Routes with the chosen RoutInfo. When the fragment's value is null, that is
                    // the post's own jump info.
                    CoreInterface.getFactory().getPageRouter().routTo(getActivity(), routInfo);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }

        if (postItem instanceof TextImagesPostInfo) {
            final TextImagesPostInfo imagesInfo = (TextImagesPostInfo) postItem;
            // Non-image posts and image posts with zero images hide the grid.
            int imageCount = imagesInfo.getImages().size();

            if (imageCount == 0) {
                imageList.setVisibility(View.GONE);
            } else {
                imageList.setVisibility(View.VISIBLE);

                int colCount;
                // Four images get a 2x2 grid, five or more get 3 columns, and 1 to 3 images get
                // one column each. For example, 2 gives 2 columns and 7 gives 3.
                if (imageCount == 4) {
                    colCount = 2;
                } else if (imageCount > 3) {
                    colCount = 3;
                } else {
                    colCount = imageCount;
                }

                int space = Utility.themeAttrHelper.dp(getContext(), 4f);

                imageList.setLayoutManager(new GridLayoutManager(getContext(), colCount));

                imageAdapter.setItems(imagesInfo.getImages());

                // A decoration built for another column count is removed, so the next step adds
                // one that matches colCount.
                if (imageDecoration != null && imageDecoration.spanCount != colCount) {
                    imageList.removeItemDecoration(imageDecoration);
                    imageDecoration = null;
                }

                if (imageDecoration == null) {
                    imageDecoration = new GridSpacingDecoration(colCount, space, false);
                    imageList.addItemDecoration(imageDecoration);
                }

                // Collects every image URL in order, so the viewer can page through all of them
                // from the tapped index.
                final String[] urls = new String[imageCount];
                for (int i = 0;i < imageCount;i ++) {
                    AlbumImage albumImage = imagesInfo.getImages().get(i);
                    urls[i] = albumImage.url;
                }

                imageAdapter.setOnItemClickListener(new PostImageAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        RoutInfo routInfo = new RoutInfo(PageId.SHOT_VIEW_ACTIVITY);
                        Bundle routBundle = new Bundle();
                        routBundle.putInt("shot_image_index", index);
                        routBundle.putStringArray("shot_image_list", urls);
                        // A lone image wider than the screen is flagged as a long image for the
                        // viewer.
                        if (urls.length == 1 && imagesInfo.getImages().get(index).width > Utility.themeAttrHelper.screenWidth(getContext())) {
                            routBundle.putBoolean("is_long_image", true);
                        }
                        // Passes the comment count, meta id, comment route, post detail text and
                        // share route to the viewer.
                        AppDetailShotViewActivity.ShotData shotData = new AppDetailShotViewActivity.ShotData();
                        shotData.commentCount = imagesInfo.getContent().getCommentCount();
                        shotData.collectionId = imagesInfo.getMetaId();
                        shotData.commentRoute = imagesInfo.commentJump;
                        shotData.descriptions = new String[] { imagesInfo.getContent().getDetail() };
                        shotData.shareInfo = imagesInfo.getShareJump();
                        routBundle.putSerializable("shot_data_list", shotData);
                        routInfo.setBundle(routBundle);
                        CoreInterface.getFactory().getPageRouter().routTo(getActivity(), routInfo);
                    }
                });
            }
        } else {
            imageList.setVisibility(View.GONE);
        }

        // The pressed background appears only when the post is liked and the user is logged in. A
        // logged-out user always sees the normal background.
        if (postItem.getContent().isLiked() && CoreInterface.getFactory().getPassportManager().isLogin()) {
            likeButton.setBackgroundResource(AppResources.Drawable2.post_detail_like_pressed_bg);
        } else {
            likeButton.setBackgroundResource(AppResources.Drawable2.post_detail_like_normal_bg);
        }
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                // A logged-in user toggles the like right away. Otherwise an event is logged and
                // login starts.
                if (CoreInterface.getFactory().getPassportManager().isLogin()) {
                    updateLikeState(postItem, true);
                } else {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("postId", item.getContent().getCommentId());
                    map.put("groupId", item.getContent().getCommunityId());
                    // The type is "image" only for image posts that have at least one image,
                    // "video" for video posts, and "text" for everything else. It is logged as
                    // "post@<type>".
                    String type = "text";
                    if (item instanceof TextImagesPostInfo) {
                        if (((TextImagesPostInfo) item).getImages().size() > 0) {
                            type = "image";
                        }
                    } else if (item instanceof VideoPostInfo) {
                        type = "video";
                    }

                    map.put("type", "post@" + type);
                    map.put("from", item.getFrom());
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20080110", map);
                    CoreInterface.getFactory().getPassportManager().login(new OnLoginListener() {

                        // A successful login then applies the like. Failure and logout do nothing.
                        @Override
                        public void login(PassportInfo passportInfo) {
                            updateLikeState(postItem, true);
                        }

                        @Override
                        public void onFailed() {

                        }

                        @Override
                        public void logout(PassportInfo passportInfo) {
                        }
                    });
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * The background is chosen from the state before the parent flips it. A liked post switches to
     * normal and an unliked post switches to pressed, and then the parent updates the state.
     */
    @Override
    protected void updateLikeState(PostItem postItem, boolean animate) {
        if (postItem.getContent().isLiked()) {
            likeButton.setBackgroundResource(AppResources.Drawable2.post_detail_like_normal_bg);
        } else {
            likeButton.setBackgroundResource(AppResources.Drawable2.post_detail_like_pressed_bg);
        }
        super.updateLikeState(postItem, animate);
    }

    /**
     * Defers to the parent's required interface version.
     */
    @Override
    public int getRequiredInterfaceVersion() {
        return super.getRequiredInterfaceVersion();
    }

    @Override
    protected int type() {
        // Type id of this card.
        return 18006;
    }
}
