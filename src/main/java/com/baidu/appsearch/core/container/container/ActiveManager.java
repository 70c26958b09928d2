/*
 * Tracks activatable list items by their position in the displayed list and switches one of them
 * into the active state based on how much of each item's view is on screen. The listener from
 * getScrollChangeListener records the first visible position while the list moves. When scrolling
 * stops, it infers the direction and calls updateActive. updateActive walks the members in that
 * direction and activates the first one that is at least half visible, unless the current active
 * member is itself still at least half visible. lastActiveWarp is the shared record of the current
 * active member; removal of that member and reset both deactivate it before dropping it.
 */
package com.baidu.appsearch.core.container.container;

import android.graphics.Rect;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 激活管理类，其帮助追踪界面滚动的方向，并据此将界面上最优的可激活View激活
 */
@Keep
public class ActiveManager {
    /**
     * True until the first member is added after construction or reset; it gates the single posted
     * update that gives the list an initial active item.
     */
    private boolean firstAddMember = true;
    /**
     * Current active wrapper, or null. It is compared by identity against wrappers taken from
     * members.
     */
    private ActiveWrapper lastActiveWarp;
    private int mPosition;

    /**
     * Keyed by list position. Adding at a position that is already present replaces the wrapper
     * stored there.
     */
    private Map<Integer, ActiveWrapper> members = new HashMap<Integer, ActiveWrapper>();
    /**
     * Threshold in percent, inclusive: a view counts as activatable from 50 upward.
     */
    private static final int CAN_ACTIVE_MIN_PRECENT = 50;
    private static final int FULL_PRECENT = 100;

    /**
     * The listener owns its own direction tracker and first visible position. That position is
     * only refreshed for LinearLayoutManager (and subclasses); otherwise it stays at its last
     * value, starting at 0.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        ScrollTracker scrollTracker = new ScrollTracker();
        private int firstVisiblePosition;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Direction and activation are evaluated only when scrolling comes to rest, comparing
            // against the previous resting state rather than every frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // getChildAt(0) returns null for an empty list; the tracker then uses a top of 0.
                scrollTracker.update(recyclerView.getChildAt(0), firstVisiblePosition);

                // With no members there is nothing to choose, so the active state is left as it
                // is.
                if (!members.isEmpty()) {
                    updateActive(scrollTracker.isScrollingDown());
                }
            }

            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            }
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    public RecyclerView.OnScrollListener getScrollChangeListener() {
        return mOnScrollListener;
    }

    /**
     * 添加一个可激活View到激活集合中
     * 
     * @param member
     *            要添加到激活集合中的对象
     * @param position
     *            要添加到激活集合中的对象的位置（基于显示列表中）
     */
    public void addActiveAbleMember(ActiveAble member, int position) {
        // The member's view must be non-null here, because the first add posts a runnable on it.
        members.put(position, new ActiveWrapper(member));
        updateActiveIfFirstAdd(member.getView());
    }

    /**
     * 手动设置激活的View对象
     * 
     * @param position
     *            要设为激活的View的位置（基于显示列表中）
     */
    public void setCurrentActiveableMember(int position) {
        // Only records the new current member; it does not call activate. If the position holds no
        // member, current is null and the previous active member is still deactivated. Example: A
        // active, B at the position, gives A.deactivate() and B recorded.
        ActiveWrapper current = members.get(position);
        if (lastActiveWarp != null) {
            if (current != lastActiveWarp) {
                lastActiveWarp.member.deactivate();
                lastActiveWarp = current;
            }
        } else {
            lastActiveWarp = current;
        }
    }

    /**
     * 从激活集合中移除一个可激活View
     * 
     * @param position
     *            要移除的View的位置（基于RecyclerView的显示列表中）
     */
    public void removeActiveAbleMember(int position) {
        log("remove  " + position);
        // Only the active member is deactivated, and only when it is the wrapper removed here;
        // other members are just dropped from the map.
        ActiveWrapper oldWarp = members.remove(position);
        if (lastActiveWarp != null) {
            if (lastActiveWarp == oldWarp) {
                lastActiveWarp.member.deactivate();
                lastActiveWarp = null;
            }
        }
    }

    /**
     * 从激活集合中移除一个可激活View，并确保要移除的是特定View
     * 
     * @param position
     *            要移除的View的位置（基于RecyclerView的显示列表中）
     * @param member
     *            确保只有指定的View会被移除
     */
    public void removeActiveAbleMember(int position, ActiveAble member) {
        log("remove  " + position);
        // Removal happens only if the entry at this position wraps an equal member, so a call
        // whose member no longer occupies that position changes nothing.
        if (member != null && members.get(position) != null && member.equals(members.get(position).getMember())) {
            ActiveWrapper oldWarp = members.remove(position);
            if (lastActiveWarp != null) {
                if (lastActiveWarp == oldWarp) {
                    lastActiveWarp.member.deactivate();
                    lastActiveWarp = null;
                }
            }
        }
    }

    /**
     * 根据激活的可见百分比，更新激活的View，将可见率不低于50%的View激活
     * 
     * @param ascending
     *            以怎样的顺序开始查找
     */
    public void updateActive(final boolean ascending) {
        // 将存储的View的位置集额外转换成了List<Integer>就是为了便于排序
        List<Integer> list = new ArrayList<Integer>(members.keySet());
        // Ascending puts low positions first, which is used when scrolling down. Example: keys
        // {7,3,5} become 3,5,7 ascending and 7,5,3 descending.
        Collections.sort(list, new Comparator<Integer>() {
            @Override
            public int compare(Integer lsh, Integer rsh) {
                return compareIds(lsh, rsh);
            }

            public int compareIds(Integer lsh, Integer rsh) {
                return ascending ? lsh - rsh : rsh - lsh;
            }
        });
        ActiveWrapper activeWarp = null;
        // Every member's percent is refreshed, but only the first one in sort order reaching the
        // threshold is picked. Example: scrolling down with 3 at 40%, 5 at 80% and 7 at 100% picks
        // 5.
        for (int id : list) {
            ActiveWrapper member = members.get(id);
            member.setVisiblePercent(getVisibilityPercents(member.member.getView()));
            if (member.getVisiblePercent() >= CAN_ACTIVE_MIN_PRECENT && activeWarp == null) {
                activeWarp = member;
            }
        }
        // The current active member is re-measured so upateActiveWarp judges it on present
        // geometry.
        if (lastActiveWarp != null) {
            lastActiveWarp.setVisiblePercent(getVisibilityPercents(lastActiveWarp.member.getView()));
        }
        upateActiveWarp(activeWarp);
    }

    /**
     * 将当前可激活的warp对象替换为最新对象，并确保前一个可激活对象已被正确销毁
     * 
     * @param newActiveWarp
     *            最新可激活对象
     */
    private void upateActiveWarp(ActiveWrapper newActiveWarp) {
        // A still-visible active member wins over any new candidate, so a switch only happens once
        // it drops below 50%. If it drops and no candidate qualifies, nothing stays active.
        if (lastActiveWarp != null) {
            // 如果上一次的激活View可见率不低于50,则依然保持激活状态
            if (lastActiveWarp.getVisiblePercent() >= CAN_ACTIVE_MIN_PRECENT) {
                return;
            } else {
                lastActiveWarp.member.deactivate();
                lastActiveWarp = null;
            }
        }
        if (newActiveWarp != null) {
            newActiveWarp.member.activate();
            lastActiveWarp = newActiveWarp;
        }
    }

    private void updateActiveIfFirstAdd(View view) {
        if (firstAddMember) {
            // The update runs later on the view's message queue, so members added in the same
            // synchronous pass are already in the map when it sorts.
            view.post(new Runnable() {
                @Override
                public void run() {
                    updateActive(true);
                }
            });
            // Cleared right away so later adds do not post again until reset re-arms it.
            firstAddMember = false;
        }
    }

    /**
     * Deactivates the current member, forgets all members and re-arms the first-add update.
     */
    public void reset() {
        firstAddMember = true;
        if (lastActiveWarp != null) {
            lastActiveWarp.member.deactivate();
            lastActiveWarp = null;
        }
        members.clear();
    }

    /**
     * 计算一个View可见的百分比
     * 
     * @param view
     *            要计算百分比的对象
     * @return 其可见百分比（0-100）
     */
    private int getVisibilityPercents(View view) {
        Rect currentViewRect = new Rect();
        // The rect is in the view's own coordinates, so top above 0 means the upper part is
        // clipped.
        view.getLocalVisibleRect(currentViewRect);

        // Height of the whole view. Example: a 200px view whose local visible rect is
        // 50..200 gives height 200.
        int height = view.getHeight();

        if (currentViewRect.top > 0) {
            // With top clipped this gives (200-50)*100/200 = 75. The result is measured against
            // view.getHeight().
            return (height - currentViewRect.top) * FULL_PRECENT / height;
        } else if (currentViewRect.bottom > 0 && currentViewRect.bottom < height) {
            // Bottom clipped: example bottom 120 in a 200px view gives 60.
            return currentViewRect.bottom * FULL_PRECENT / height;
        } else if (view.getHeight() > 0) {
            // Covers views clipped on neither edge. Example: rect 0..200 in a 200px view gives
            // 100. A zero height returns 0 instead of dividing.
            return Math.abs(currentViewRect.bottom - currentViewRect.top) * FULL_PRECENT / height;
        }
        return 0;
    }

    /**
     * 被管理的可激活接口
     */
    public interface ActiveAble {
        /**
         * 使View被激活
         */
        void activate();

        /**
         * 使View被关闭
         */
        void deactivate();

        /**
         * 返回被管理的View
         */
        View getView();
    }

    /**
     * Pairs a member with its last measured visibility. Active-state comparisons use the wrapper's
     * identity, not the member's.
     */
    private class ActiveWrapper {
        ActiveWrapper(ActiveAble member) {
            this.member = member;
        }

        public int getVisiblePercent() {
            return visiblePercent;
        }

        public void setVisiblePercent(int visiblePercent) {
            this.visiblePercent = visiblePercent;
        }

        ActiveAble member;

        int visiblePercent;

        public ActiveAble getMember() {
            return member;
        }
    }

    /**
     * Infers direction from the first visible position, falling back to the first child's top
     * pixel when the position is unchanged. Example: position 4 twice with top −30 then −80 means
     * scrolling down; position 6 then 4 means scrolling up. An equal top keeps the previous
     * direction, which starts as down.
     */
    private class ScrollTracker {

        private int lastPosition;
        private int lastTop;
        private boolean scrollingDown = true;

        public boolean isScrollingDown() {
            return scrollingDown;
        }

        public void update(View firstChild, int position) {
            int top = (firstChild == null) ? 0 : firstChild.getTop();

            if (position == lastPosition) {
                // we're on the same item, check pixels
                if (top > lastTop) {
                    scrollingDown = false;
                } else if (top < lastTop) {
                    scrollingDown = true;
                } // ignore pixel-perfect scroll

            } else if (position < lastPosition) {
                scrollingDown = false;
            } else {
                scrollingDown = true;
            }

            // Stored as the baseline for the next comparison when scrolling stops.
            lastTop = top;
            lastPosition = position;
        }

    }

    private void log(String text) {
    }

}
