/*
 * Reuses AppListItemCreator's behaviour unchanged, but inflates a different search-result layout
 * and reports required interface version 1.
 */
package com.baidu.appsearch.cardstore.cards;

import com.baidu.appsearch.cardstore.CardStoreResources;

public class SearchWeakenedAppItemCard extends AppListItemCreator {

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.search_result_weaken_installed_one_app_item;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 1;
    }

}
