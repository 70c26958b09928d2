package com.baidu.appsearch.distribute.cardfactory;

import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.GlobalRecycledViewPool;
import com.baidu.appsearch.core.card.base.ICardFactory;
import com.baidu.appsearch.distribute.cards.ArticleSourceCardCreator;
import com.baidu.appsearch.distribute.cards.BannerGuideCardCreator;
import com.baidu.appsearch.distribute.cards.DownloadArticleCardCreator;
import com.baidu.appsearch.distribute.cards.TodayAppDownloadCardCreator;
import com.baidu.appsearch.distribute.cards.WebViewCardCreator;
import com.baidu.appsearch.distribute.data.AppItemData;
import com.baidu.appsearch.distribute.data.DownloadToastData;
import com.baidu.appsearch.distribute.data.HtmlContentData;
import com.baidu.appsearch.distribute.data.ImageListData;
import com.baidu.appsearch.distribute.data.JumpContentData;
import com.baidu.appsearch.module.CommonItemInfo;

import org.json.JSONObject;

/**
 * 分发页的card：按datatype解析数据并创建对应的card
 */
public class DistributeCardFactory implements ICardFactory {

    @Override
    public String getFactoryName() {
        return "DistributeCardFactory";
    }

    @Override
    public void initMaxRecycledViews() {
        // Each of these view types keeps at most one recycled view in the shared pool. The numbers
        // are the same ones handled in getCreatorByViewType.
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5014, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5015, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5016, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5033, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(9009, 1);
    }

    @Override
    public CommonItemInfo parseItemFromJson(JSONObject jsonObject, String tag) {
        // A missing or non-numeric "datatype" becomes -1, which hits the default branch, so the
        // method returns null.
        int dataType = jsonObject.optInt("datatype", -1);
        Object itemData = null;
        switch (dataType) {
            case 5014:
                itemData = HtmlContentData.fromJson(jsonObject);
                break;
            case 5015:
                itemData = JumpContentData.fromJson(jsonObject);
                break;
            case 5016:
            // 5016 and 5033 parse into the same AppItemData but get different creators in
            // getCreatorByViewType.
            case 5033:
                itemData = AppItemData.fromJson(jsonObject);
                break;
            case 5023:
                itemData = DownloadToastData.fromJson(jsonObject);
                break;
            case 9009:
                itemData = ImageListData.fromJson(jsonObject);
                break;
            default:
                break;
        }
        // An unknown type, or a fromJson that returns null, drops the item: the caller gets null
        // instead of an empty card.
        if (itemData == null) {
            return null;
        }
        // The datatype is passed to CommonItemInfo unchanged. It must stay equal to a case below
        // for the item to have a card.
        CommonItemInfo commonItemInfo = new CommonItemInfo(dataType);
        commonItemInfo.setItemData(itemData);
        return commonItemInfo;
    }

    @Override
    public BaseCardCreator getCreatorByViewType(int viewType) {
        // Every call builds a new creator. Any type not listed returns null.
        switch (viewType) {
            case 5014:
                return new WebViewCardCreator();
            case 5015:
                return new ArticleSourceCardCreator();
            case 5016:
                return new DownloadArticleCardCreator();
            case 5033:
                return new TodayAppDownloadCardCreator();
            case 9009:
                return new BannerGuideCardCreator();
            // 下载中心、应用更新列表的card（条目在本地构造，不经过json解析）
            case 5109:
                return new com.baidu.appsearch.downloadcard.DownloadHeaderCard();
            case 5110:
                return new com.baidu.appsearch.downloadcard.DownloadingCardCreator();
            case 5111:
                return new com.baidu.appsearch.downloadcard.DownloadedFileCardCreator();
            case 11004:
                return new com.baidu.appsearch.myapp.card.DownloadingCard();
            case 11006:
                return new com.baidu.appsearch.myapp.card.UninstalledAppCard();
            case 11010:
                return new com.baidu.appsearch.myapp.card.UpdateAppCard();
            default:
                return null;
        }
    }
}
