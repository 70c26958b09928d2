/*
 * Lets the user move game categories between a subscribed grid and an unsubscribed grid, then save
 * the subscribed set. onCreate builds both grids and fetches the lists, and onSuccess fills the
 * adapters and snapshots the subscribed entries. A tap appends the item to the other adapter.
 * After a delay, a bitmap copy of the cell flies through a window overlay while the source grid
 * animates the gap closed. The saving flag is shared by the move and save paths to block taps, and
 * back press compares the subscribed list with the snapshot to decide whether to offer saving.
 */
package com.baidu.appsearch.games.gamecategory;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.games.GameResources;
import com.baidu.appsearch.games.card.SubscribeInfo;
import com.baidu.appsearch.games.module.GameAppContext;
import com.baidu.appsearch.games.subscribe.CategorySubscribeAddRequestor;
import com.baidu.appsearch.games.subscribe.CategorySubscribeListRequestor;
import com.baidu.appsearch.games.ui.AnimGridView;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.lib.ui.loading.LoadingAndFailWidget;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.plugin.AbsPluginBaseActivity;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏和分类订阅列表的Activity
 */
@Instrumented
public class GameCategorySubscribeActivity extends AbsPluginBaseActivity implements
        AdapterView.OnItemClickListener, AbstractRequestor.OnRequestListener {
    private AnimGridView subscribeGrid;
    private AnimGridView unsubscribeGrid;
    private CategorySubscribeAdapter subscribeAdapter ;
    private CategorySubscribeAdapter unsubscribeAdapter;
    private TextView saveButton;

    private LoadingAndFailWidget loadingWidget;

    /**
     * True while a save request is pending or a card move is in flight. Cleared when a save fails,
     * when the fly animation ends, or when the delayed move task throws.
     */
    private boolean saving = false;
    /**
     * Stops onBackPressed from stacking a second confirm dialog. The dialog's dismiss listener
     * resets it.
     */
    private boolean dialogShowing = false;
    //用户原始选择的记录,用于返回时比较判断有无修改
    public List<SubscribeInfo.SubscribeItem> originalItems = new ArrayList<>();
    /**
     * Created lazily by getOverlayContainer and reused for every fly animation in this activity.
     */
    private LinearLayout overlayLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(GameResources.layout.game_category_subscribe);
        Utility.ThemeAttrHelper.applyTheme(this);
        initViews();
        // Runs after initViews because the request callbacks touch the loading widget and both
        // adapters.
        requestSubscribeList();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    private void requestSubscribeList(){
        CategorySubscribeListRequestor requestor = new CategorySubscribeListRequestor(
                getApplicationContext());
        requestor.request(this);
    }

    /**
     * Disables the button and sets saving, so taps on grid cells are ignored until the request
     * fails or the activity finishes.
     */
    private void saveSubscription() {
        CategorySubscribeAddRequestor requestor = new CategorySubscribeAddRequestor(
                getApplicationContext());
        saveButton.setText(GameResources.string.game_category_saving);
        saveButton.setEnabled(false);
        saving = true;
        // Sends whatever the subscribed adapter holds at this moment, including order.
        requestor.setSubscribed(subscribeAdapter.getItems());
        requestor.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor) {
                Utility.ThemeAttrHelper.showToast(getApplicationContext(),
                        GameResources.string.game_category_save_success, true);
                //发广播
                EventManager.getInstance(getApplicationContext()).sendAction(
                        "com.baidu.appsearch.game.category.subscribe");
                // Success ends the screen, so saving is never cleared on this path.
                finish();
            }
            @Override
            public void onFailed(AbstractRequestor requestor, int errCode) {
                // Failure restores the button and unblocks the grids so the user can edit or
                // retry.
                saving = false;
                saveButton.setText(GameResources.string.game_category_save);
                saveButton.setEnabled(true);
                Utility.ThemeAttrHelper.showToast(getApplicationContext(),
                        GameResources.string.game_category_save_error, true);
            }
        });
        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("060704");
    }

    private void initViews() {
        loadingWidget = (LoadingAndFailWidget) findViewById(GameResources.id.loading_fail_widget);
        // Same state 1 that the retry handler sets before requesting again. onSuccess switches it
        // to 0.
        loadingWidget.setState(1);

        subscribeGrid = (AnimGridView) findViewById(GameResources.id.subscribe_grid);
        subscribeGrid.setOnItemClickListener(this);
        subscribeAdapter = new CategorySubscribeAdapter();
        subscribeGrid.setAdapter(subscribeAdapter);

        unsubscribeGrid = (AnimGridView) findViewById(GameResources.id.unsubscribe_grid);
        unsubscribeGrid.setOnItemClickListener(this);
        unsubscribeAdapter = new CategorySubscribeAdapter();
        unsubscribeGrid.setAdapter(unsubscribeAdapter);

        saveButton = (TextView) findViewById(GameResources.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                saveSubscription();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    public void onSuccess(AbstractRequestor requestor) {
        loadingWidget.setState(0);
        final SubscribeInfo subscribeInfo = ((CategorySubscribeListRequestor) requestor)
                .getResult();
        // Copies the references into a separate list, because the adapter keeps subscribedList
        // itself and later moves mutate it. hasChanges needs this untouched snapshot.
        for (SubscribeInfo.SubscribeItem item : subscribeInfo.subscribedList) {
            originalItems.add(item);
        }
        subscribeAdapter.setItems(subscribeInfo.subscribedList);
        unsubscribeAdapter.setItems(subscribeInfo.unsubscribedList);
    }

    @Override
    public void onFailed(AbstractRequestor requestor, int errCode) {
        // The retry listener puts the widget back into state 1 and repeats the list request on the
        // same callbacks.
        loadingWidget.setFailState(errCode, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                loadingWidget.setState(1);
                requestSubscribeList();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        XrayTraceInstrument.enterAdapterViewOnItemClick(this, parent, view, position, id);
        // Ignores taps during a save or an earlier move. Otherwise two moves could overlap.
        if (saving) {
            XrayTraceInstrument.exitAdapterViewOnItemClick();
            return;
        }
        // Blocks further clicks until this move's animation ends and clears the flag. If the
        // delayed task throws, its catch block clears the flag.
        saving = true;
        final int parentId = parent.getId();
        final CategorySubscribeAdapter.ViewHolder viewHolder =
                (CategorySubscribeAdapter.ViewHolder) view.getTag();
        // The tapped grid is told apart by view id. The first branch moves an item out of the
        // subscribed grid, the second moves one into it.
        if (parentId == GameResources.id.subscribe_grid) {
            // Flips the tapped cell at once, before the adapter data changes.
            viewHolder.subscribeLayout.setVisibility(View.GONE);
            viewHolder.unsubscribeLayout.setVisibility(View.VISIBLE);
            SubscribeInfo.SubscribeItem item = ((CategorySubscribeAdapter)(parent.getAdapter()))
                    .getItemAt(position);
            // State 3 renders the appended copy in the target grid with both layouts invisible
            // until the fly animation ends and markLastState sets 1 or 2.
            item.state = 3;
            unsubscribeAdapter.addItem(item);
            // Runs 200 ms later, after the notify from addItem, and reads the target grid's last
            // visible child as the destination. Any exception clears saving so taps work again.
            parent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        ImageView dragView = createDragImage(view);
                        int[] fromLocation = new int[2];
                        view.getLocationInWindow(fromLocation);
                        int[] toLocation = new int[2];
                        // The child index is relative to the first visible cell. For example,
                        // first visible 4 and last visible 11 gives child 7, the cell that appears
                        // last on screen.
                        unsubscribeGrid.getChildAt(unsubscribeGrid.getLastVisiblePosition()
                                - unsubscribeGrid.getFirstVisiblePosition()).
                                getLocationInWindow(toLocation);
                        animateToGrid(dragView, fromLocation, toLocation, unsubscribeGrid);
                        // Passes the tapped position and the last index of the source adapter.
                        subscribeGrid.animateItemsTo(position, parent.getAdapter().getCount() - 1);
                    }catch (Exception e){
                        saving = false;
                    }

                }
            }, 200);
            // Records a statistics key for a move out of the subscribed grid. 060702 below is used
            // for the opposite move.
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addOnlyKeyUEStatisticCache("060703");
        } else if (parentId == GameResources.id.unsubscribe_grid) {
            viewHolder.unsubscribeLayout.setVisibility(View.GONE);
            viewHolder.subscribeLayout.setVisibility(View.VISIBLE);
            SubscribeInfo.SubscribeItem item = ((CategorySubscribeAdapter)(parent.getAdapter()))
                    .getItemAt(position);
            item.state = 3;
            subscribeAdapter.addItem(item);
            parent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        ImageView dragView = createDragImage(view);
                        int[] fromLocation = new int[2];
                        view.getLocationInWindow(fromLocation);
                        int[] toLocation = new int[2];
                        subscribeGrid.getChildAt(subscribeGrid.getLastVisiblePosition()
                                - subscribeGrid.getFirstVisiblePosition())
                                .getLocationInWindow(toLocation);
                        animateToGrid(dragView, fromLocation, toLocation, subscribeGrid);
                        unsubscribeGrid.animateItemsTo(position,
                                parent.getAdapter().getCount() - 1);
                    }catch (Exception e){
                        saving = false;
                    }
                }
            }, 200);
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addOnlyKeyUEStatisticCache("060702");
        }
        XrayTraceInstrument.exitAdapterViewOnItemClick();
    }

    private ImageView createDragImage(View view) {
        // Drops any stale cache, captures a fresh one, and copies it into a new bitmap before
        // turning caching off again.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap dragBitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView image = new ImageView(this);
        image.setImageBitmap(dragBitmap);
        return image;
    }

    private void animateToGrid(View dragView, int[] dragPosition,
                               int[] toPosition, final AnimGridView toGrid) {
        int[] location = new int[2];
        dragView.getLocationInWindow(location);
        // The copy is attached to the overlay at the location read just before. The animation then
        // moves it from there.
        final View clickView = placeView(getOverlayContainer(),dragView, location);

        // The offsets run from the tapped cell's window coordinates to the target cell's and last
        // 200 ms.
        TranslateAnimation animation = new TranslateAnimation(dragPosition[0],
                toPosition[0],dragPosition[1],toPosition[1]);
        animation.setDuration(200);
        final AnimationSet set = new AnimationSet(true);
        // Keeps the copy at the target position after the animation, until onAnimationEnd hides
        // it.
        set.setFillAfter(true);
        set.addAnimation(animation);
        clickView.startAnimation(set);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Keeps taps blocked for the whole flight, even though onItemClick already set the
                // flag.
                saving = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                CategorySubscribeAdapter adapter=(CategorySubscribeAdapter) toGrid.getAdapter();
                //把最后一项标记为目标列表对应的状态，然后notifyDataSetChanged()
                adapter.markLastState((toGrid.getId() == GameResources.id.subscribe_grid)
                        ?1:2);
                adapter.notifyDataSetChanged();
                clickView.clearAnimation();
                // The copy is hidden, not removed, so each move leaves one more GONE view in the
                // overlay.
                clickView.setVisibility(View.GONE);
                saving = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private ViewGroup getOverlayContainer() {
        // The overlay is added once, full size, on top of the decor view, so copies can fly
        // between the two grids.
        ViewGroup group = (ViewGroup)getWindow().getDecorView();
        if (overlayLayout == null) {
            overlayLayout = new LinearLayout(this);
            overlayLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            group.addView(overlayLayout);
        }
        return overlayLayout;
    }

    /**
     *放置View
     * @param group  放置View的容器
     * @param view   放置的View
     * @param location  View放置的位置坐标
     * */
    private View placeView(ViewGroup group, View view, int[] location) {
        int x = location[0];
        int y = location[1];
        // Position inside the overlay LinearLayout comes only from the left and top margins.
        group.addView(view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void onBackPressed() {
        // With no changes, back behaves normally. Otherwise a dialog offers to save or to leave
        // without saving.
        if(!hasChanges()){
            super.onBackPressed();
            return;
        }
        // A back press while the dialog is open is swallowed.
        if(dialogShowing){
            return;
        }
        final String msg = getResources().getString(GameResources.string.game_subscribe_dialog_msg);
        final String title = getResources().getString(GameResources.string.game_subscribe_dialog_title);
        CommonDialog dialog = new CommonDialog.Builder(GameAppContext.getAppContext(), this).setTitle(title).setMessage(msg)
                .setPositiveButton(GameResources.string.game_subscribe_dialog_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveSubscription();
                        dialog.dismiss();
                    }
                }).setNegativeButton(GameResources.string.game_subscribe_dialog_unsave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.dismiss();
                    }
                }).setPositiveButtonStyle(1).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        });
        dialog.show();
        dialogShowing = true;
    }

    private boolean hasChanges() {
        // Uses List.equals, so order matters. For example, snapshot [A,B] against current [B,A]
        // counts as a change, so a card moved out and back in, which lands at the end, reports a
        // change.
        return !subscribeAdapter.getItems().equals(originalItems);
    }

    @Override
    protected String getFpram() {
        return null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
