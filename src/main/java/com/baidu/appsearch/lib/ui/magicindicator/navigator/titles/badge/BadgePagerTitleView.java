package com.baidu.appsearch.lib.ui.magicindicator.navigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.appsearch.lib.ui.magicindicator.anchor.Anchor;
import com.baidu.appsearch.lib.ui.magicindicator.anchor.AnchorOffset;
import com.baidu.appsearch.lib.ui.magicindicator.navigator.base.TitleView;

/**
 * 带角标的标题：包住一个标题，按x、y两条规则把角标放在标题上
 */
public class BadgePagerTitleView extends FrameLayout implements TitleView {
    /**
     * Kept as a TitleView; it becomes a child only when it is also a View.
     */
    private TitleView innerPagerTitleView;
    private View badgeView;
    private AnchorOffset xBadgeRule;
    private AnchorOffset yBadgeRule;
    /** 选中后自动隐藏角标 */
    private boolean autoCancelBadge = true;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    /**
     * Passing the same instance does nothing. The new title goes in at index 0, below the badge.
     */
    public void setInnerPagerTitleView(TitleView innerPagerTitleView) {
        if (this.innerPagerTitleView == innerPagerTitleView) {
            return;
        }
        if (this.innerPagerTitleView instanceof View) {
            removeView((View) this.innerPagerTitleView);
        }
        this.innerPagerTitleView = innerPagerTitleView;
        if (innerPagerTitleView instanceof View) {
            addView((View) innerPagerTitleView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public TitleView getInnerPagerTitleView() {
        return innerPagerTitleView;
    }

    /**
     * Null removes the badge. A new badge is added last, so it draws above the title.
     */
    public void setBadgeView(View badgeView) {
        if (this.badgeView == badgeView) {
            return;
        }
        if (this.badgeView != null) {
            removeView(this.badgeView);
        }
        this.badgeView = badgeView;
        if (badgeView != null) {
            addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public View getBadgeView() {
        return badgeView;
    }

    public void setXBadgeRule(AnchorOffset xBadgeRule) {
        this.xBadgeRule = xBadgeRule;
    }

    public void setYBadgeRule(AnchorOffset yBadgeRule) {
        this.yBadgeRule = yBadgeRule;
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
        this.autoCancelBadge = autoCancelBadge;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout lays the children out first. The badge is then moved from there to the
        // rule's anchor plus its offset.
        super.onLayout(changed, left, top, right, bottom);
        if (!(innerPagerTitleView instanceof View) || badgeView == null) {
            return;
        }
        View inner = (View) innerPagerTitleView;
        // A null rule leaves that axis where FrameLayout placed the badge.
        if (xBadgeRule != null) {
            int x = anchorPosition(inner, xBadgeRule.getAnchor()) + xBadgeRule.getOffset();
            // offsetLeftAndRight takes a delta, so the current left is subtracted: a target of 50
            // and a left of 10 shift it by 40.
            badgeView.offsetLeftAndRight(x - badgeView.getLeft());
        }
        if (yBadgeRule != null) {
            int y = anchorPosition(inner, yBadgeRule.getAnchor()) + yBadgeRule.getOffset();
            badgeView.offsetTopAndBottom(y - badgeView.getTop());
        }
    }

    private int anchorPosition(View inner, Anchor anchor) {
        switch (anchor) {
            case LEFT:
                return inner.getLeft();
            case TOP:
                return inner.getTop();
            case RIGHT:
                return inner.getRight();
            case BOTTOM:
                return inner.getBottom();
            case CONTENT_LEFT:
                // Content bounds are relative to the inner view, so its left or top is added.
                // CONTENT_RIGHT and CONTENT_BOTTOM do the same.
                return inner.getLeft() + innerPagerTitleView.getContentLeft();
            case CONTENT_TOP:
                return inner.getTop() + innerPagerTitleView.getContentTop();
            case CONTENT_RIGHT:
                return inner.getLeft() + innerPagerTitleView.getContentRight();
            case CONTENT_BOTTOM:
                return inner.getTop() + innerPagerTitleView.getContentBottom();
            case CENTER_X:
                return inner.getLeft() + inner.getWidth() / 2;
            case CENTER_Y:
                return inner.getTop() + inner.getHeight() / 2;
            case LEFT_EDGE_CENTER_X:
                // Edge anchors give the badge position that centers it on that edge: badge width
                // 20 on an edge at 100 gives 90.
                return inner.getLeft() - badgeView.getWidth() / 2;
            case TOP_EDGE_CENTER_Y:
                return inner.getTop() - badgeView.getHeight() / 2;
            case RIGHT_EDGE_CENTER_X:
                return inner.getRight() - badgeView.getWidth() / 2;
            case BOTTOM_EDGE_CENTER_Y:
            // Every anchor not matched above falls through to BOTTOM_EDGE_CENTER_Y.
            default:
                return inner.getBottom() - badgeView.getHeight() / 2;
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onSelected(index, totalCount);
        }
        // This drops the badge view itself; it must be set again to show a badge later.
        if (autoCancelBadge) {
            setBadgeView(null);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    @Override
    public int getContentLeft() {
        // The inner content bounds moved into this view's coordinates. Without an inner View, this
        // view's own getLeft is returned.
        return innerPagerTitleView instanceof View
                ? ((View) innerPagerTitleView).getLeft() + innerPagerTitleView.getContentLeft() : getLeft();
    }

    @Override
    public int getContentTop() {
        return innerPagerTitleView instanceof View
                ? ((View) innerPagerTitleView).getTop() + innerPagerTitleView.getContentTop() : getTop();
    }

    @Override
    public int getContentRight() {
        return innerPagerTitleView instanceof View
                ? ((View) innerPagerTitleView).getLeft() + innerPagerTitleView.getContentRight() : getRight();
    }

    @Override
    public int getContentBottom() {
        return innerPagerTitleView instanceof View
                ? ((View) innerPagerTitleView).getTop() + innerPagerTitleView.getContentBottom() : getBottom();
    }
}
