/*
 * Uses a placeholder card of type 1001 to fetch a card list from the item's data URL, then splices
 * the returned cards into the adapter where the placeholder was. onBindView builds the
 * CardListRequestor and onFirstViewAttachedToWindow sends the request. The requestor is created
 * only once per creator instance, so a later bind with a different URL reuses the first one. When
 * the adapter's factory is a PluginableCardFactorySnap, the requestor is given that factory and
 * its plugin version. No divider is drawn after the shell, including when it is the last card.
 */
package com.baidu.appsearch.cardstore.appdetail;

import android.util.SparseArray;
import android.view.View;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.appdetail.infos.DataUrlInfo;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.requestor.CardListRequestor;
import com.baidu.appsearch.core.card.base.ICardFactory;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.cardframework.PluginableCardFactorySnap;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;

import java.util.List;

/**
 * 外壳占位卡片：请求卡片数据后用返回的卡片替换自身
 *
 */
public class AppShellCardCreator extends AbsCardstoreCardCreator {

    /**
     * Created lazily in onBindView and dereferenced in onFirstViewAttachedToWindow, so a bind has
     * to happen before the first attach.
     */
    private CardListRequestor shellRequestor;

    private View rootView;

    @Override
    protected void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
    }

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.app_shell_creator;
    }

    @Override
    protected void onCreateView(View view) {
        rootView = view;
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        DataUrlInfo dataUrlInfo = (DataUrlInfo) commonItemInfo.getItemData();
        if (shellRequestor == null) {
            // Only the first bind's dataUrl is used; the null check skips this block on every
            // later bind.
            shellRequestor = new CardListRequestor(getContext(), dataUrlInfo.dataUrl);

            ICardFactory iCardFactory = getAdapter().getCardFactory();
            if (iCardFactory instanceof PluginableCardFactorySnap) {
                PluginableCardFactorySnap plugCardFactory = (PluginableCardFactorySnap) iCardFactory;
                shellRequestor.setCardFactory(plugCardFactory);
                shellRequestor.setVersion(plugCardFactory.getCardPluginVersion());
            }
        }
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> dividerStyleSparseArray = new SparseArray<>();
        dividerStyleSparseArray.append(-1, DividerStyle.NONE);
        return dividerStyleSparseArray;
    }

    @Override
    protected IDividerStyle dividerAtLastPositionVertical() {
        return DividerStyle.NONE;
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        // Prevents a second request while one is still in flight.
        if (shellRequestor.isRequesting()) {
            return;
        }
        shellRequestor.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor abstractRequestor) {
                CardListRequestor requestor = (CardListRequestor) abstractRequestor;
                List<CommonItemInfo> dataList = requestor.getDataList();
                List<CommonItemInfo> currentDataList = getAdapter().getData();
                // Stays -1 if no shell card is found in the adapter's list.
                int removePosition = -1;

                //  找到外壳卡片所在的位置
                for (int position = 0; position < currentDataList.size(); position++) {
                    // Type 1001 is this card's own type, so the first shell card in the list is
                    // the one that gets replaced. If none is found, the response is dropped.
                    if (currentDataList.get(position).getType() == 1001) {
                        removePosition = position;
                        break;
                    }
                }
                if (removePosition < 0) {
                    return;
                }
                //  先把占位卡删了
                currentDataList.remove(removePosition);
                //  再把返回的新卡加进去
                if (dataList != null && dataList.size() > 0) {
                    //  避免外壳是最后一张卡片导致的IndexOfBounds
                    if (removePosition < currentDataList.size()) {
                        // Example: with 5 items and the shell at index 2, removal leaves 4 items
                        // and the new cards go in at index 2. With the shell last at index 4,
                        // removal leaves 4 items, so the else branch appends instead.
                        currentDataList.addAll(removePosition, dataList);
                    } else {
                        currentDataList.addAll(dataList);
                    }
                }
                // Runs even when the response list is null or empty; in that case the placeholder
                // is simply removed.
                getAdapter().notifyDataSetChanged();
            }

            // On failure nothing changes, so the placeholder card stays in the list and no retry
            // is made here.
            @Override
            public void onFailed(AbstractRequestor abstractRequestor, int i) {

            }
        });
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 1;
    }

    @Override
    protected int type() {
        // The same value onSuccess scans for when locating the card to replace.
        return 1001;
    }
}
