/*
 * Binds an article item to a feed card that shows either one large image or three thumbnails, a
 * title that may gain a tag icon after an asynchronous load, the source and time, optional view
 * and comment counts, and an optional feedback control. onCreateView captures the action-row views
 * once, and onBindView fills them; image, title and card views are fetched through findCachedView,
 * which keeps the first lookup of each id against the card root. A click sets viewCountPending and
 * routes to the article, and the next onResume adds one to the displayed view count. Bind and
 * click statistics share one value map.
 */
package com.baidu.sowhat.card.image

import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.baidu.appsearch.cardstore.CardStoreResources
import com.baidu.appsearch.cardstore.divider.DividerStyle
import com.baidu.appsearch.core.card.base.IDividerStyle
import com.baidu.appsearch.coreservice.interfaces.CoreInterface
import com.baidu.appsearch.imageloaderframework.options.LoadCallback
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2
import com.baidu.appsearch.module.CommonItemInfo
import com.baidu.appsearch.ui.RoundImageView
import com.baidu.appsearch.util.Utility
import com.baidu.sowhat.article.ArticleItem
import com.baidu.sowhat.comment.CommentPluginHelper
import com.baidu.sowhat.feedback.FeedbackHelper
import com.baidu.sowhat.view.CenteredImageSpan

class AppGameImgCard : SowhatCardBase() {

    /**
     * Replaced on every onBindView; onResume, onFirstViewAttachedToWindow and the tag-icon
     * callback read it, so they must run after the first bind, or lateinit access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var info: ArticleItem

    /**
     * Assigned in onCreateView and dereferenced in onBindView and onResume, so onCreateView must
     * run first.
     */
    private lateinit var actionLayout: View
    private lateinit var sourceView: TextView
    private lateinit var newsTimeView: TextView
    private lateinit var feedbackView: View
    private lateinit var viewCountView: TextView
    private lateinit var commentCountView: TextView
    private lateinit var actionRightView: View

    // Set when the card is clicked, so the view count is bumped on resume
    private var viewCountPending: Boolean = false

    /**
     * This card's own id-to-view memo, separate from the private one in SowhatCardBase, which this
     * class's findCachedView override bypasses.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun getRequiredInterfaceVersion(): Int {
        return 0
    }

    override fun type(): Int {
        return 11007
    }

    override fun layout(): Int {
        return CardStoreResources.Layout2.app_game_img_card_layout
    }

    override fun onCreateView(convertView: View) {
        actionLayout = convertView.findViewById(CardStoreResources.Ids.feed_common_action_layout)
        actionRightView = convertView.findViewById(CardStoreResources.Ids.feed_common_action_right)
        sourceView = convertView.findViewById(CardStoreResources.Ids.feed_common_action_source)
        newsTimeView = convertView.findViewById(CardStoreResources.Ids.feed_common_action_newstime)
        feedbackView = convertView.findViewById(CardStoreResources.Ids.feed_common_action_feedback)
        viewCountView = convertView.findViewById(CardStoreResources.Ids.feed_common_action_view_count)
        commentCountView = convertView.findViewById(CardStoreResources.Ids.feed_common_action_comment_count)
    }

    override fun onBindView(commonItemInfo: CommonItemInfo, position: Int) {
        info = commonItemInfo.itemData as ArticleItem
        if (info == null) {
            return
        }

        // 有一张图
        if (info.images.size == 1) {
            // The single-image case shows only the large view and hides the three thumbnails,
            // because a reused view may still show them from an earlier three-image bind.
            val img1 = findCachedView(CardStoreResources.Ids.mIVImage) as RoundImageView
            img1.visibility = View.VISIBLE
            val img2 = findCachedView(CardStoreResources.Ids.mIVImage1) as RoundImageView
            img2.visibility = View.GONE
            val img3 = findCachedView(CardStoreResources.Ids.mIVImage2) as RoundImageView
            img3.visibility = View.GONE
            val img4 = findCachedView(CardStoreResources.Ids.mIVImage3) as RoundImageView
            img4.visibility = View.GONE

            val img = findCachedView(CardStoreResources.Ids.mIVImage) as RoundImageView
            img.loadImage(info.images[0], this)

            val layoutParams = actionLayout.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                    layoutParams.rightMargin, layoutParams.bottomMargin)
            actionLayout.layoutParams = layoutParams
        } else if (info.images.size > 2) {
            val img0 = findCachedView(CardStoreResources.Ids.mIVImage) as RoundImageView
            img0.visibility = View.GONE
            val img1 = findCachedView(CardStoreResources.Ids.mIVImage1) as RoundImageView
            img1.visibility = View.VISIBLE
            val img2 = findCachedView(CardStoreResources.Ids.mIVImage2) as RoundImageView
            img2.visibility = View.VISIBLE
            val img3 = findCachedView(CardStoreResources.Ids.mIVImage3) as RoundImageView
            img3.visibility = View.VISIBLE

            // Only indices 0 to 2 are loaded; with five images, images[3] and images[4] are never
            // shown.
            val firstImage = findCachedView(CardStoreResources.Ids.mIVImage1) as RoundImageView
            firstImage.loadImage(info.images[0], this)
            val secondImage = findCachedView(CardStoreResources.Ids.mIVImage2) as RoundImageView
            secondImage.loadImage(info.images[1], this)
            val thirdImage = findCachedView(CardStoreResources.Ids.mIVImage3) as RoundImageView
            thirdImage.loadImage(info.images[2], this)
        }

        //标题

        val title = findCachedView(CardStoreResources.Ids.mTVTitle) as TextView
        // The plain title is set first; loadTagIcon may replace it later with a spanned title that
        // starts with the icon.
        title.text = info.title
        // 加载标签
        loadTagIcon()

        sourceView.text = info.source
        newsTimeView.text = info.newsTime
        if (info.isCountGone) {
            actionRightView.visibility = View.GONE
            // The comment and view icons are looked up directly on cardRootView each time, not
            // through findCachedView.
            val commentView = cardRootView.findViewById<View>(CardStoreResources.Ids.feed_common_comment_view_icon)
            commentView.visibility = View.GONE
            val viewView = cardRootView.findViewById<View>(CardStoreResources.Ids.feed_common_action_view_icon)
            viewView.visibility = View.GONE

        } else {
            actionRightView.visibility = View.VISIBLE
            // formatCount takes a Long, so both counts are widened before formatting.
            commentCountView.text = Utility.Validator.formatCount(info.commentCount.toLong())
            viewCountView.text = Utility.Validator.formatCount(info.viewCount.toLong())
        }

        if (info.isFeedback) {
            // The feedback view's touch area is widened by 10dp, converted to pixels for this
            // context.
            Utility.ThemeAttrHelper.expandTouchArea(cardRootView as ViewGroup, feedbackView,
                    Utility.ThemeAttrHelper.dpToPx(context, 10f))
            feedbackView.visibility = View.VISIBLE
            val lp = viewCountView.layoutParams as ConstraintLayout.LayoutParams
            // The view count gets the end margin only while feedback is shown; the else branch
            // resets it to 0, so a reused view does not keep the old margin.
            lp.marginEnd = context.resources.getDimensionPixelOffset(CardStoreResources.Dimen.feed_common_action_marigin)

            feedbackView.setOnClickListener {
                FeedbackHelper.showPopupForView(activity, feedbackView, info.articleId,
                        info.advItem, info.articleTag, info.from,
                        object : FeedbackHelper.FeedbackCallback {
                            override fun onDislikeConfirmed() {
                                // The removal is posted to the RecyclerView, so it runs after this
                                // callback returns, and it uses the position captured at bind
                                // time.
                                recyclerView.post { adapter.remove(position) }
                            }
                        })
            }
        } else {
            feedbackView.visibility = View.GONE
            val lp = viewCountView.layoutParams as ConstraintLayout.LayoutParams
            lp.marginEnd = 0
        }

        // The same map is sent with the bind event and, after the click adds "f", with the click
        // event, so repeated clicks overwrite the same "f" entry.
        val values = HashMap<String, String>()
        values.put("id", info.articleId.toString())
        values.put("tag", info.tagUrl)
        values.put("pos", position.toString())
        CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache(
                "20040107", values)

        (findCachedView(CardStoreResources.Ids.mLLCard) as ConstraintLayout).setOnClickListener {
            // Read by onResume after the routed page returns; it is cleared only there.
            viewCountPending = true
            CoreInterface.getFactory().pageRouter.routTo(context, info.linkInfo)
            values.put("f", info.linkInfo.fParam)
            CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache(
                    "20040108", values)
        }
    }

    override fun onResume() {
        super.onResume()
        // The bump happens only once per click and only while counts are visible: a shown count of
        // 99 becomes 100. When isCountGone is true, the flag stays set.
        if (viewCountPending && info != null && !info.isCountGone) {
            info.viewCount = info.viewCount + 1
            viewCountView.text = Utility.Validator.formatCount(info.viewCount.toLong())
            viewCountPending = false
        }
    }

    override fun dividerWithNextCardVertical(): SparseArray<IDividerStyle> {
        // A new array is built on each call, holding two key-to-style pairs.
        val array = SparseArray<IDividerStyle>()
        array.append(-1, DividerStyle.DEE1E7_MARGIN13DP_HEIGHT0_5DP)
        array.append(11020, DividerStyle.F9F9FB_9DP)
        return array
    }

    /**
     * Clears the stored comment count for this article when the view first attaches; it reads
     * info, so a bind must come first.
     */
    override fun onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow()
        val commentPluginHelper = CommentPluginHelper.getInstance(context)
        commentPluginHelper.removeCount(info.articleId)
    }

    /**
     * Does nothing when tagUrl is null or empty. Otherwise the text is three spaces plus the title
     * plus one space, so the title "Foo" gives a 7-character string whose first character is later
     * replaced by the icon.
     */
    private fun loadTagIcon() {
        if (TextUtils.isEmpty(info.tagUrl)) {
            return
        }
        // The leading spaces leave room for the tag icon span
        val placeHolder = "   "
        val builder = "$placeHolder${info.title} "
        val htmlText = SpannableString(builder)
        // The article that was bound when the request started; the callback compares it with info
        // by identity.
        val boundInfo = info

        ImageLoader2.getInstance().load(context, info.tagUrl, object : LoadCallback {
            override fun onLoadStarted() {
                val title = findCachedView(CardStoreResources.Ids.mTVTitle) as TextView
                // While the icon loads, the title shows without the placeholder spaces.
                title.text = info.title
            }

            override fun onLoadCompleted(url: String, drawable: Drawable) {
                // A load that ends after the view was bound to another article leaves its title.
                if (boundInfo !== info) {
                    return
                }
                drawable.setBounds(0, 0, context.resources.getDimensionPixelOffset(
                        CardStoreResources.Dimen.feed_tag_width),
                        context.resources.getDimensionPixelOffset(CardStoreResources.Dimen.feed_tag_height))
                val span = CenteredImageSpan(drawable)
                // The span covers only index 0, one of the three leading spaces, so two spaces
                // stay between the icon and the title text.
                htmlText.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                val title = findCachedView(CardStoreResources.Ids.mTVTitle) as TextView
                title.text = htmlText
            }

            // On failure, the plain title set in onLoadStarted stays.
            override fun onLoadFailed() {}
        })
    }

    /**
     * The map is created on first use and hits return at once. On a miss, a null root returns null
     * without caching; otherwise the findViewById result is stored. A stored null looks the same
     * as a miss, so absent ids are searched again on each call, and the `as` casts in onBindView
     * throw on null.
     */
    override fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = java.util.HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            view = getRootView() ?: return null
            view = view.findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }
}
