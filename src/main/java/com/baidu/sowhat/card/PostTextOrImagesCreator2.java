/*
 * Shows a feed card for a text or image post. It adds a comment count and button, a share button,
 * a collapsible body text and an image grid to the base post card. onCreateView adds the extra
 * views, and initSubViews sets up the image RecyclerView. onBindView runs the base bind, then sets
 * the line limit after layout, wires the comment and share clicks and picks the title or time row.
 * bindExtraData fills the grid for TextImagesPostInfo items and routes image taps to the
 * screenshot viewer. Statistic records are added on comment, share and image clicks and on first
 * attach, with postId, groupId and the source field "f".
 */
package com.baidu.sowhat.card;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.AppDetailShotViewActivity;
import com.baidu.appsearch.AppResources.Id;
import com.baidu.appsearch.AppResources.Layout2;
import com.baidu.appsearch.AppResources.Strings;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.community.AlbumImage;
import com.baidu.sowhat.community.PostItem;
import com.baidu.sowhat.community.TextImagesPostInfo;
import com.baidu.sowhat.community.VideoPostInfo;
import com.baidu.sowhat.view.GridSpacingDecoration;
import com.baidu.sowhat.view.PostImageAdapter;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;
import java.util.List;

/**
 * 文字或者图片类型的帖子Feed卡片
 */
public class PostTextOrImagesCreator2 extends PostTextOrImagesCreator {
    protected View postRootLayout;      //FEED流卡片的根View
    protected TextView commentCount;
    protected View commentIcon;
    protected View shareButton;
    protected View shareContainer;
    protected View shareIcon;
    /**
     * The "more" indicator, shown only when the body text is cut short by the line limit set in
     * onBindView.
     */
    private View contentMoreView;
    private RecyclerView richMediaList;
    private PostImageAdapter richMediaAdapter;
    /**
     * Kept across binds so that the spacing decoration can be reused when the span count is
     * unchanged; adding a new one on every bind would stack the spacing.
     */
    private GridSpacingDecoration richMediaDecoration;

    @Override
    protected int type() {
        return 18003;
    }

    @Override
    protected int layout() {
        return Layout2.post_text_or_images_creator_layout;
    }

    @Override
    protected void onCreateView(View view) {
        // super runs first so the base views exist before the extra ones are looked up.
        super.onCreateView(view);
        postRootLayout = view.findViewById(Id.post_root_card_layout);
        shareButton = view.findViewById(Id.share_btn);
        commentIcon = view.findViewById(Id.comment_icon);
        commentCount = (TextView) view.findViewById(Id.comment_count);
        contentMoreView = view.findViewById(Id.content_more_view);
        shareIcon = view.findViewById(Id.share_icon);
        shareContainer = view.findViewById(Id.share);
    }

    @Override
    public void initSubViews(View rootView) {
        richMediaList = (RecyclerView) rootView.findViewById(Id.content_rich_media);
        // Nested scrolling is off so the image grid does not scroll on its own inside the feed
        // list.
        richMediaList.setNestedScrollingEnabled(false);
        richMediaAdapter = new PostImageAdapter(getContext());
        // The card itself is passed to the adapter as its visibility listener holder.
        richMediaAdapter.setVisibilityListenerHolder(this);
        richMediaList.setAdapter(richMediaAdapter);
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> dividerStyles = new SparseArray<>();
        dividerStyles.append(-1, DividerStyle.DEE1E7_MARGIN13DP_HEIGHT0_5DP);
        return dividerStyles;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }

    @Override
    public void onBindView(final CommonItemInfo itemInfo, int position) {
        super.onBindView(itemInfo, position);
        final PostItem postItem = (PostItem) itemInfo.getItemData();
        // The line count is only known after layout, so the check runs in a posted Runnable, and
        // nothing changes if layout is still null. With 5 lines and no images a text-image post
        // gets 6 max lines and the more view stays hidden. With 5 lines and images it is capped at
        // 3 and the more view is shown. With 3 lines or fewer the more view is hidden.
        contentText.post(new Runnable() {
            @Override
            public void run() {
                if (contentText.getLayout() != null) {
                    int lineCount = contentText.getLayout().getLineCount();
                    if (lineCount > 3) {
                        // 没有图片的图文帖子最多显示6行
                        if (postItem instanceof TextImagesPostInfo
                                && richMediaList.getVisibility() == View.GONE) {
                            contentText.setMaxLines(6);
                            if (lineCount > 6) {
                                contentMoreView.setVisibility(View.VISIBLE);
                            } else {
                                contentMoreView.setVisibility(View.GONE);
                            }
                        } else {
                            contentText.setMaxLines(3);
                            contentMoreView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        contentMoreView.setVisibility(View.GONE);
                    }
                }
            }
        });


        //设置评论数
        commentCount.setText(Utility.Validator.formatCount(postItem.getContent().getCommentCount()));
        // Without link info the tap does nothing. While the post is still approving it only shows
        // a toast. Otherwise it routes to the linked page and records a statistic.
        commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                if (postItem.getLinkInfo() == null) {
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                }
                if (postItem.isApproving()) {
                    Utility.themeAttrHelper.showToast(getContext(), getContext().getResources()
                            .getString(Strings.post_is_approving), true);
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                }

                // The route's own bundle is changed in place (one is attached when the route has
                // none), so the like state and comment flag travel with the route extras.
                Bundle bundle = (Bundle) postItem.getLinkInfo().getBundle();
                if (bundle == null) {
                    bundle = new Bundle();
                    postItem.getLinkInfo().setBundle(bundle);
                }
                // The like state and count are read at tap time, not at bind time.
                bundle.putBoolean("isLike", postItem.getContent().isLiked());
                bundle.putLong("likeCount", postItem.getContent().getLikeCount());
                //跳转评论列表，添加标识
                bundle.putBoolean("isFromComment", true);
                CoreInterface.getFactory().getPageRouter().routTo(
                        getActivity(), postItem.getLinkInfo());

                HashMap<String, String> params = new HashMap<>();
                params.put("postId", postItem.getContent().getCommentId());
                params.put("groupId", postItem.getContent().getCommunityId());
                // "image" needs a TextImagesPostInfo with at least one image, so an image post
                // with no images reports "text"; a VideoPostInfo reports "video".
                String type = "text";
                if (postItem instanceof TextImagesPostInfo) {
                    List<AlbumImage> images = ((TextImagesPostInfo) postItem).getImages();
                    if (images.size() > 0) {
                        type = "image";
                    }
                } else if (postItem instanceof VideoPostInfo) {
                    type = "video";
                }
                params.put("type", type);
                params.put("f", postItem.getFrom());
                params.put("click", "comment");
                CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache(
                        "20090202", params);
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // Share shows only when the post has a share jump and the share plugin is listed.
        // Otherwise the button is INVISIBLE, which keeps its space in the row.
        boolean hasShareComponent = CoreInterface.getFactory().getPluginManager()
                .isInPluginList("com.baidu.shareplugin");
        if (postItem.getShareJump() != null && hasShareComponent) {
            shareButton.setVisibility(View.VISIBLE);
            View.OnClickListener shareBtnClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    HashMap<String, String> param = new HashMap<>();
                    param.put("f", postItem.getFrom());
                    param.put("post_id", postItem.getContent().getCommentId());

                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueJsonUEStatisticCache("20000304",
                                    param);
                    CoreInterface.getFactory().getShareManager().share(getActivity(),
                            postItem.getShareJump());
                    XrayTraceInstrument.exitViewOnClick();
                }
            };
            // The container and the icon share one listener, so either target shares the post and
            // records the same statistic.
            shareContainer.setOnClickListener(shareBtnClick);
            shareIcon.setOnClickListener(shareBtnClick);
        } else {
            shareButton.setVisibility(View.INVISIBLE);
        }

        // With no title text, the title is hidden, the avatar is forced to a 36dp square and the
        // post time shows if present. With a title, the time is hidden and the title opens the
        // content's jump info when tapped.
        if (TextUtils.isEmpty(postItem.getContent().getAttr())) {
            // 不显示头衔，头像固定为36dp
            contentAttrText.setVisibility(View.GONE);
            int avatarSize = Utility.themeAttrHelper.dip2px(getContext(), 36f);
            avatar.getLayoutParams().width = avatarSize;
            avatar.getLayoutParams().height = avatarSize;

            if (!TextUtils.isEmpty(postItem.getContent().commentTime)) {
                postTimeText.setVisibility(View.VISIBLE);
                postTimeText.setText(postItem.getContent().commentTime);
            } else {
                postTimeText.setVisibility(View.GONE);
            }
        } else {
            postTimeText.setVisibility(View.GONE);
            contentAttrText.setVisibility(View.VISIBLE);
            contentAttrText.setText(postItem.getContent().getAttr());
            contentAttrText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    CoreInterface.getFactory().getPageRouter().routTo(
                            getActivity(), postItem.getContent().getJumpInfo());
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }
    }

    @Override
    public void bindExtraData(PostItem item, int position) {
        if (item instanceof TextImagesPostInfo) {
            final TextImagesPostInfo textImages = (TextImagesPostInfo) item;
            final int imageNums = textImages.getImages().size();
            // With no images the grid is hidden, and the line-limit check in onBindView then
            // allows up to 6 lines.
            if (imageNums == 0) {
                richMediaList.setVisibility(View.GONE);
            } else {
                richMediaList.setVisibility(View.VISIBLE);
                // The column count follows the image count: 1 to 3 images use that many columns, 4
                // images use 2 columns (a 2x2 grid), and 5 or more use 3. For example, 7 images
                // give 3 columns.
                int spanCount = imageNums;
                if (imageNums > 3) {
                    spanCount = 3;
                }
                if (imageNums == 4) {
                    spanCount = 2;
                }
                int spacingLength = Utility.themeAttrHelper.dip2px(getContext(), 4f);
                // A new GridLayoutManager is set on every bind, so the span count always matches
                // the current item.
                richMediaList.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
                richMediaAdapter.setItems(textImages.getImages());
                // The decoration holds its own span count, so it is replaced only when that count
                // changes.
                if (richMediaDecoration != null && richMediaDecoration.spanCount != spanCount) {
                    richMediaList.removeItemDecoration(richMediaDecoration);
                    richMediaDecoration = null;
                }
                if (richMediaDecoration == null) {
                    richMediaDecoration = new GridSpacingDecoration(spanCount, spacingLength, false);
                    richMediaList.addItemDecoration(richMediaDecoration);
                }

                // The URL array is built at bind time and captured by the click listener, so a tap
                // sends the URLs of this bind's images.
                final String shotImages[] = new String[imageNums];
                for (int i = 0; i < shotImages.length; i ++) {
                    shotImages[i] = textImages.getImages().get(i).url;
                }
                richMediaAdapter.setOnItemClickListener(new PostImageAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        RoutInfo routInfo = new RoutInfo(PageId.SHOT_VIEW_ACTIVITY);
                        Bundle bundle = new Bundle();
                        bundle.putInt("shot_image_index", position);
                        bundle.putStringArray("shot_image_list", shotImages);

                        // The long-image flag is set only for single-image posts whose stored
                        // image height is greater than the screen height.
                        if (shotImages.length == 1) {
                            AlbumImage albumImage = textImages.getImages().get(position);
                            //长图判断
                            if (albumImage.height > Utility.themeAttrHelper.getScreenHeight(getContext())) {
                                bundle.putBoolean("is_long_image", true);
                            }
                        }

                        //传递AppDetailShotViewActivity 显示 评论、喜欢、分享等信息所需要的数据对象
                        AppDetailShotViewActivity.ShotData shotData = new AppDetailShotViewActivity.ShotData();
                        shotData.commentCount = textImages.getContent().getCommentCount();
                        shotData.shareInfo = textImages.getShareJump();
                        shotData.isLike = textImages.getContent().isLiked();
                        shotData.likeCount = textImages.getContent().getLikeCount();
                        shotData.collectionId = textImages.getContent().getCommentId();
                        shotData.likeRoute = textImages.getLinkInfo();
                        // Likes and comments in the viewer both route through the post's own link
                        // info.
                        shotData.commentRoute = textImages.getLinkInfo();
                        // The viewer gets one description, the post's detail text, for every
                        // image.
                        shotData.descriptions = new String[]{textImages.getContent().getDetail()};
                        bundle.putSerializable("shot_data_list", shotData);

                        routInfo.setBundle(bundle);
                        CoreInterface.getFactory().getPageRouter()
                                .routTo(getActivity(), routInfo);

                        HashMap<String, String> params = new HashMap<>();
                        params.put("postId", textImages.getContent().getCommentId());
                        params.put("groupId", textImages.getContent().getCommunityId());
                        params.put("f", textImages.getFrom());
                        CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache(
                                "20090203", params);
                    }
                });
            }
        }
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();

        HashMap<String, String> params = new HashMap<>();
        // Uses the inherited item with the same type rule as the comment click: "image" only when
        // there is at least one image, "video" for video posts, otherwise "text".
        params.put("postId", item.getContent().getCommentId());
        params.put("groupId", item.getContent().getCommunityId());
        String type = "text";
        if (item instanceof TextImagesPostInfo) {
            List<AlbumImage> images = ((TextImagesPostInfo) item).getImages();
            if (images.size() > 0) {
                type = "image";
            }
        } else if (item instanceof VideoPostInfo) {
            type = "video";
        }
        params.put("type", type);
        params.put("f", item.getFrom());
        CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache(
                "20090201", params);
    }
}
