/*
 * Card for one followed app: it shows the app's name, summary and icon and a follow button bound
 * to the item. A tap opens the app detail page with the app info in a bundle; a long press asks
 * for confirmation and then removeItem asks FocusManager to change the follow state. On success
 * the matching entry is removed from the adapter's data list, the list is redrawn and a
 * FavoriteListFragment container refreshes its empty state. onResume resyncs the follow button and
 * the first attach records a statistic.
 */
package com.baidu.appsearch.personalcenter.card;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.core.view.RoundCornerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.personalcenter.container.FavoriteListFragment;
import com.baidu.appsearch.ui.FocusActionView;
import com.baidu.sowhat.comment.FocusManager;
import com.baidu.sowhat.community.ThemeItem;
import com.baidu.sumeru.sso.plus.ResourceIds;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class FocusCardCreator extends AbsCardstoreCardCreator {

    private TextView titleView;
    private TextView descView;
    private FocusActionView actionView;
    private View rootView;
    private RoundCornerImageView icon;
    private int position;

    @Override
    protected int layout() {
        return ResourceIds.Layout2.focus_item_layout;
    }

    @Override
    protected void onCreateView(View view) {
        icon = (RoundCornerImageView) view.findViewById(ResourceIds.ViewIds.focusItemIcon);
        titleView = view.findViewById(ResourceIds.ViewIds.focusItemTitle);
        descView = view.findViewById(ResourceIds.ViewIds.focusItemDecs);
        actionView = view.findViewById(ResourceIds.ViewIds.focusItemAction);
        rootView = view;
    }

    @Override
    public void onBindView(final CommonItemInfo info, final int position) {
        // Position from the latest bind.
        this.position = position;
        // The cast holds because the factory stores ThemeItem.parse output for datatype 17005,
        // this card's type.
        ThemeItem item = (ThemeItem) info.getItemData();
        titleView.setText(item.getAppInfo().getSname());
        actionView.setActivity(getActivity());
        actionView.bindData(item);

        // Clearing the text matters because a reused card would otherwise keep the previous item's
        // summary.
        if (!TextUtils.isEmpty(item.getSummary())) {
            descView.setText(item.getSummary());
        } else {
            descView.setText("");
        }
        icon.loadImage(ResourceIds.Drawable2.tempicon, item.getAppInfo().getIconUrl(), this);

        // Listeners are replaced on each bind, so they always act on the item from the latest
        // bind.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                RoutInfo routInfo = new RoutInfo(PageId.APP_DETAIL);
                Bundle bundle = new Bundle();
                // The detail page receives the app info as a Serializable under the key extra_app.
                bundle.putSerializable("extra_app", item.getAppInfo());
                routInfo.setBundle(bundle);
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), routInfo);
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A new dialog is built on every long press; the negative button's handler is
                // empty.
                new CommonDialog.Builder(getActivity())
                        .setTitle(ResourceIds.String.dialog_title)
                        .setMessage(ResourceIds.String.focus_item_cancel)
                        .setPositiveButton(ResourceIds.String.confirm_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeItem(item);
                            }
                        })
                        .setNegativeButton(ResourceIds.String.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButtonStyle(2).build().show();
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire.
                return true;
            }
        });
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                // Only ever sets the button to followed; tapping it never clears the state.
                actionView.setFocused(true);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the follow button each time the card resumes so it matches the current state.
        actionView.syncStatus();
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        // Recorded once when the card's view first attaches, not on every bind.
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("20070701");
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> arrays = new SparseArray<>();
        arrays.append(-1, DividerStyle.NONE);
        return arrays;
    }

    private void removeItem(ThemeItem item) {
        SrvAppInfo info = item.getAppInfo();
        // Passes the app's type and package id with the item's type; the failure callback is
        // empty, so the card stays in the list.
        FocusManager.getInstance(getContext()).changeFocus(info.getType(), info.getPackageid(), item.getType(), new FocusManager.ActionCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(getContext(), ResourceIds.String.focus_item_concel, Toast.LENGTH_SHORT).show();
                // 移除这一个数据
                for (int i = 0; i < getAdapter().getData().size(); i++) {
                    Object entry = getAdapter().getData().get(i);
                    // Matches by identity, so only the exact object bound to this card is removed;
                    // an equal copy would not match.
                    if (entry instanceof CommonItemInfo && ((CommonItemInfo) entry).getItemData() == item) {
                        getAdapter().getData().remove(i);
                        // Stopping at the first match means the index shift caused by the removal
                        // never affects the loop.
                        break;
                    }
                }
                // Runs even when no entry matched, redrawing the whole list.
                getAdapter().notifyDataSetChanged();
                // 子页面刷新一下空布局
                if (getAdapter().getContainer() instanceof FavoriteListFragment) {
                    ((FavoriteListFragment) getAdapter().getContainer()).refreshEmptyState();
                }
            }

            @Override
            public void onFailure() {

            }
        }, false);


    }

    @Override
    protected int type() {
        // Same number the factory maps to ThemeItem data and to this creator.
        return 17005;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }
}
