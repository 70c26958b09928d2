/*
 * Turns one JSON list item into typed item data, and supplies the card creator and recycling cap
 * for each integer type code. parseItemFromJson reads the item's "datatype", picks a parser for
 * that code and wraps the parsed object in a CommonItemInfo that carries the same code.
 * getCreatorByViewType maps an integer to a newly built BaseCardCreator, using the same codes as
 * the parser switch. initMaxRecycledViews writes per-type limits into the GlobalRecycledViewPool
 * singleton, and getFactoryName reports this factory's registration string. None of the methods
 * keep state in this class, so each call works only from its arguments, except that
 * initMaxRecycledViews changes the shared pool.
 */
package com.baidu.appsearch.cardstore;

import com.baidu.appsearch.cardstore.appdetail.AppDetailContentCardCreator;
import com.baidu.appsearch.cardstore.appdetail.AppDetailRecommendVideoCreator;
import com.baidu.appsearch.cardstore.appdetail.CommentNormalCard;
import com.baidu.appsearch.cardstore.appdetail.DetailIntroCreator;
import com.baidu.appsearch.cardstore.appdetail.DetailSimpleEntranceCreator;
import com.baidu.appsearch.cardstore.appdetail.FeedVideoCreator;
import com.baidu.appsearch.cardstore.appdetail.GiftCardCreator;
import com.baidu.appsearch.cardstore.appdetail.TodayCardCreator;
import com.baidu.appsearch.cardstore.appdetail.AppShellCardCreator;
import com.baidu.appsearch.cardstore.appdetail.DetailTitleCreator;
import com.baidu.appsearch.cardstore.appdetail.CommentReplyCard;
import com.baidu.appsearch.cardstore.appdetail.VideoCategoryCardCreator;
import com.baidu.appsearch.cardstore.appdetail.WonderfulCardCreator;
import com.baidu.appsearch.cardstore.appdetail.container.AppDetailData;
import com.baidu.appsearch.cardstore.appdetail.infos.AppDetailExtraInfo;
import com.baidu.appsearch.cardstore.appdetail.infos.BannerItemInfo;
import com.baidu.appsearch.cardstore.appdetail.infos.CategoryInfo;
import com.baidu.appsearch.cardstore.appdetail.infos.CommentInfo;
import com.baidu.appsearch.cardstore.appdetail.infos.ContentSimpleEntranceInfo;
import com.baidu.appsearch.cardstore.appdetail.infos.TitleCountInfo;
import com.baidu.appsearch.cardstore.appdetail.infos.TitleImageInfo;
import com.baidu.appsearch.cardstore.appdetail.infos.DataUrlInfo;
import com.baidu.appsearch.cardstore.appdetail.infos.GameEntryInfo;
import com.baidu.appsearch.cardstore.appdetail.infos.UserCommentInfo;
import com.baidu.appsearch.cardstore.appdetail.infos.VideoFeedListItemInfo;
import com.baidu.appsearch.cardstore.cards.AppDetailBottomCardCreator;
import com.baidu.appsearch.cardstore.cards.AppItemCard;
import com.baidu.appsearch.cardstore.cards.AppItemSourceCardCreator;
import com.baidu.appsearch.cardstore.cards.AppListItemCreator;
import com.baidu.appsearch.cardstore.cards.AppMultiImgCardCreator;
import com.baidu.appsearch.cardstore.cards.AppTopicCardCreator;
import com.baidu.appsearch.cardstore.cards.BroadAppImageCardCreator;
import com.baidu.appsearch.cardstore.cards.EmptyCardCreator;
import com.baidu.appsearch.cardstore.cards.FeedVideoCard;
import com.baidu.appsearch.cardstore.cards.HighdownGuideCardCreator;
import com.baidu.appsearch.cardstore.cards.SpecialGiftCardCreator;
import com.baidu.appsearch.cardstore.cards.ManualBriefCardCreator;
import com.baidu.appsearch.cardstore.cards.MiniProgramCardCreator;
import com.baidu.appsearch.cardstore.cards.MiniProgramItemCardCreator;
import com.baidu.appsearch.cardstore.cards.OperateCardCreator;
import com.baidu.appsearch.cardstore.cards.RecommendCardCreator;
import com.baidu.appsearch.cardstore.cards.SearchRecommendCardCreator;
import com.baidu.appsearch.cardstore.cards.SearchResultCardCreator;
import com.baidu.appsearch.cardstore.cards.SingleImageCardCreator;
import com.baidu.appsearch.cardstore.cards.SingleVideoCardCreator;
import com.baidu.appsearch.cardstore.cards.SubscribeCardCreator;
import com.baidu.appsearch.cardstore.cards.ThemeCardCreator;
import com.baidu.appsearch.cardstore.cards.GameGiftCardCreator;
import com.baidu.appsearch.cardstore.cards.TopicCardCreator;
import com.baidu.appsearch.cardstore.cards.TopicCardHeader;
import com.baidu.appsearch.cardstore.cards.TopicCardNewCreator;
import com.baidu.appsearch.cardstore.cards.TopicGuideCard;
import com.baidu.appsearch.cardstore.cards.TopicRecommendAppsCard;
import com.baidu.appsearch.cardstore.cards.TitleEntryCardCreator;
import com.baidu.appsearch.cardstore.cards.SearchHuanfanCardCreator;
import com.baidu.appsearch.cardstore.cards.TipTitleCardCreator;
import com.baidu.appsearch.cardstore.cards.MySubscribeCardCreator;
import com.baidu.appsearch.cardstore.cards.VerticalTopicAppCard;
import com.baidu.appsearch.cardstore.cards.VerticalTopicCard;
import com.baidu.appsearch.cardstore.cards.VideoListCard;
import com.baidu.appsearch.cardstore.cards.VideoRecommendCardCreator;
import com.baidu.appsearch.cardstore.model.AppGroupData;
import com.baidu.appsearch.cardstore.model.AppGroupInfo;
import com.baidu.appsearch.cardstore.model.AppItemInfo;
import com.baidu.appsearch.cardstore.model.AppJumpCard;
import com.baidu.appsearch.cardstore.model.AppListCard;
import com.baidu.appsearch.cardstore.model.AppListCard2;
import com.baidu.appsearch.cardstore.model.AppItemParser;
import com.baidu.appsearch.cardstore.model.DetailBackgroundCard;
import com.baidu.appsearch.cardstore.model.DetailGroupData;
import com.baidu.appsearch.cardstore.model.HeadlineItem;
import com.baidu.appsearch.cardstore.model.ImageListItem;
import com.baidu.appsearch.cardstore.model.ImageTextList;
import com.baidu.appsearch.cardstore.model.MarsAppCard;
import com.baidu.appsearch.cardstore.model.RandomCardList;
import com.baidu.appsearch.cardstore.model.RecommendGroup;
import com.baidu.appsearch.cardstore.model.RecommendListInfo;
import com.baidu.appsearch.cardstore.model.ResourceErrorInfo;
import com.baidu.appsearch.cardstore.model.ScreenshotCard;
import com.baidu.appsearch.cardstore.model.SingleAppItem;
import com.baidu.appsearch.cardstore.model.SubscribeCard;
import com.baidu.appsearch.cardstore.model.TitleContent;
import com.baidu.appsearch.cardstore.model.TitledListCard;
import com.baidu.appsearch.cardstore.model.TopicCardItem;
import com.baidu.appsearch.cardstore.model.TopicGroupData;
import com.baidu.appsearch.cardstore.model.TopicHeaderItem;
import com.baidu.appsearch.cardstore.model.TopicInfo;
import com.baidu.appsearch.cardstore.model.TopicLinkItem;
import com.baidu.appsearch.cardstore.model.TipItem;
import com.baidu.appsearch.cardstore.model.DocInfo;
import com.baidu.appsearch.cardstore.model.DescriptionItem;
import com.baidu.appsearch.cardstore.model.OrderItem;
import com.baidu.appsearch.cardstore.model.VideoCard;
import com.baidu.appsearch.cardstore.model.VideoDetailInfo;
import com.baidu.appsearch.cardstore.model.VideoGroupData;
import com.baidu.appsearch.cardstore.model.VideoStatusCard;
import com.baidu.appsearch.cardstore.novel.NovelCardCreator;
import com.baidu.appsearch.cardstore.novel.NovelItem;
import com.baidu.appsearch.cardstore.novel.NovelListCardCreator;
import com.baidu.appsearch.cardstore.novel.NovelListInfo;
import com.baidu.appsearch.cards.GiftRecommendCreator;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.GlobalRecycledViewPool;
import com.baidu.appsearch.core.card.base.ICardFactory;
import com.baidu.appsearch.gift.AppGiftItemCreator;
import com.baidu.appsearch.gift.GiftInfo;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.module.TopHotInfo;
import com.baidu.sowhat.card.image.AppGameImgCard;
import com.baidu.sowhat.article.ArticleItem;
import com.baidu.sowhat.card.FeedSmallVideoCard;
import com.baidu.sowhat.card.MiniProgramTagCreator;
import com.baidu.sowhat.card.NovelSingleCardCreator;
import com.baidu.sowhat.card.RecommendVideoCard;
import com.baidu.sowhat.card.SearchNovelCard;
import com.baidu.sowhat.card.SpecialSchemaArticleCreator;
import com.baidu.sowhat.card.ToppingCard;
import com.baidu.sowhat.card.SingleTitleCard;
import com.baidu.sowhat.community.ListCard;
import com.baidu.sowhat.community.MiniProgramList;
import com.baidu.sowhat.community.MixedFeed;
import com.baidu.sowhat.community.SingleMiniProgram;
import com.baidu.sowhat.community.TrendsFeedItem;
import com.baidu.sowhat.community.TitleStyle;
import com.baidu.sowhat.community.VideoArticle;
import com.baidu.sowhat.community.VideoTrendsInfo;
import com.baidu.sowhat.item.ArticleItemData;

import org.json.JSONObject;

/**
 * Maps card data types to their item parsers and view creators.
 */
public class CardStoreCardFactory implements ICardFactory {
    /**
     * The name returned by getFactoryName. Any lookup keyed on the factory name uses this exact
     * string, which is not the class name, so changing it changes how the factory is found.
     */
    public static final String FACTORY_NAME = "CardStoreCardIDsFactory";

    /**
     * Parsing has two steps. The switch picks one static parser by the item's "datatype" code.
     * Then a non-null result is wrapped together with that code. Most parsers receive the whole
     * item object, and some also receive tabId. Codes 26 and 16011 parse only the nested
     * "itemdata" object. An unknown or missing code, or a parser that yields null, makes the
     * method return null instead of an empty wrapper.
     */
    @Override
    public CommonItemInfo parseItemFromJson(JSONObject object, String tabId) {
        // With optInt, a missing or non-numeric "datatype" becomes -1. No case matches -1, so such
        // an item falls to the default branch and the method returns null.
        int datatype = object.optInt("datatype", -1);
        // Stays null unless a case assigns it, and that null is what the check after the switch
        // tests to decide between a wrapper and null.
        Object itemData = null;
        // Several codes share a parser, for example 5120/5123/9007, 5089/9006, 5032/9008,
        // 13000/13003, 12002/12003, and the fall-through pairs further down. The data model is
        // then the same, and only the code stored in CommonItemInfo tells these items apart when a
        // card is chosen.
        switch (datatype) {
            case 1:
                // The tab id is passed on only to the parsers that take it (codes 1, 86, 5031,
                // 5032, 5051, 5054, 5122, 5148, 9008, 11013, 12001). Other parsers never see it.
                itemData = AppItemParser.parse(object, tabId);
                break;
            case 26:
                // Unlike most cases, this one hands the parser only the nested "itemdata" object.
                // If that key is absent, optJSONObject yields null and the outcome depends on how
                // TopHotInfo.parseFromJson treats null.
                itemData = TopHotInfo.parseFromJson(object.optJSONObject("itemdata"));
                break;
            case 86:
                // Code 86 uses the source-aware variant parseWithSource with the tab id. Codes
                // 5089 and 9006 call the plain AppItemInfo.parse with the object alone, so the
                // same model class is filled two different ways.
                itemData = AppItemInfo.parseWithSource(object, tabId);
                break;
            case 336:
                itemData = GiftInfo.parse(object);
                break;
            case 360:
                itemData = DocInfo.parse(object);
                break;
            case 604:
                itemData = DescriptionItem.parse(object);
                break;
            case 605:
                itemData = OrderItem.parse(object);
                break;
            case 1001:
                itemData = DataUrlInfo.parseFromJson(object);
                break;
            case 5031:
                // TopicGroupData for code 5031 is paired with EmptyCardCreator in
                // getCreatorByViewType. So this item is parsed as data, but the creator for its
                // code is the empty one.
                itemData = TopicGroupData.parse(object, tabId);
                break;
            case 5032:
                itemData = TopicCardItem.parse(object, tabId);
                break;
            case 5037:
                itemData = TitleStyle.parse(object);
                break;
            case 5040:
                itemData = TopicInfo.parse(object);
                break;
            case 5051:
                itemData = TopicHeaderItem.parse(object, tabId);
                break;
            case 5052:
                itemData = SingleAppItem.parse(object);
                break;
            case 5054:
                itemData = TopicLinkItem.parse(object, tabId);
                break;
            case 5056:
                itemData = GameEntryInfo.parseFromJson(object);
                break;
            case 5065:
                itemData = AppJumpCard.parse(object);
                break;
            case 5061:
                itemData = CommentInfo.parseFromJson(object);
                break;
            case 5063:
                itemData = UserCommentInfo.parseFromJson(object);
                break;
            case 5070:
                itemData = AppDetailExtraInfo.parseFromJson(object);
                break;
            case 5072:
                itemData = ContentSimpleEntranceInfo.parseFromJson(object);
                break;
            case 5073:
                itemData = BannerItemInfo.parseFromJson(object);
                break;
            case 5074:
                itemData = RandomCardList.parse(object);
                break;
            case 5075:
                itemData = TitleImageInfo.parseFromJson(object);
                break;
            case 5086:
                itemData = ImageTextList.parse(object);
                break;
            case 5087:
                itemData = TitleContent.parse(object);
                break;
            case 5089:
                itemData = AppItemInfo.parse(object);
                break;
            case 5120:
                // VideoFeedListItemInfo.parse serves codes 5120, 5123 and 9007.
                // getCreatorByViewType maps those three codes to FeedVideoCreator, FeedVideoCard
                // and VideoCardCreator, so the same parsed model is drawn by a different card for
                // each code.
                itemData = VideoFeedListItemInfo.parse(object);
                break;
            case 5115:
                // Codes 5115, 5122 and 5124 parse group data here, and each of them is paired with
                // EmptyCardCreator in getCreatorByViewType.
                itemData = DetailGroupData.parse(object);
                break;
            case 5116:
                itemData = VideoDetailInfo.parse(object);
                break;
            case 5117:
                itemData = MarsAppCard.parse(object);
                break;
            case 5121:
                itemData = RecommendGroup.parse(object);
                break;
            case 5122:
                itemData = VideoGroupData.parse(object, tabId);
                break;
            case 5123:
                itemData = VideoFeedListItemInfo.parse(object);
                break;
            case 5124:
                itemData = AppGroupData.parse(object);
                break;
            case 5143:
                itemData = SubscribeCard.parse(object);
                break;
            case 5148:
                itemData = ResourceErrorInfo.parse(object, tabId);
                break;
            case 5163:
                itemData = HeadlineItem.parse(object);
                break;
            case 9003:
                itemData = AppGroupInfo.parse(object);
                break;
            case 9006:
                // Same parser call as code 5089. The two codes differ only in the creator chosen
                // later: ManualBriefCardCreator for 5089 and AppItemCard for 9006.
                itemData = AppItemInfo.parse(object);
                break;
            case 9007:
                itemData = VideoFeedListItemInfo.parse(object);
                break;
            case 9008:
                // Same parser and tab id as code 5032. The creator is TopicCardNewCreator here,
                // where 5032 uses TopicCardCreator.
                itemData = TopicCardItem.parse(object, tabId);
                break;
            case 9011:
                itemData = ListCard.parse(object);
                break;
            case 9013:
                itemData = TitleCountInfo.parseFromJson(object);
                break;
            case 9018:
                itemData = CategoryInfo.parseFromJson(object);
                break;
            case 11001:
                itemData = DetailBackgroundCard.parse(object);
                break;
            case 11002:
                itemData = ScreenshotCard.parse(object);
                break;
            case 11003:
                itemData = VideoStatusCard.parse(object);
                break;
            case 11005:
                itemData = AppListCard2.parse(object);
                break;
            case 11007:
                itemData = ArticleItem.parse(object);
                break;
            case 11008:
                itemData = VideoCard.parse(object);
                break;
            case 11009:
                itemData = AppListCard.parse(object);
                break;
            case 11011:
                itemData = TitledListCard.parse(object);
                break;
            case 11013:
                itemData = TipItem.parse(object, tabId);
                break;
            case 13000:
                // NovelItem.parse is used for both 13000 and 13003, which are drawn by
                // NovelCardCreator and SearchNovelCard respectively.
                itemData = NovelItem.parse(object);
                break;
            case 13001:
                itemData = NovelListInfo.parse(object);
                break;
            case 13002:
                itemData = TrendsFeedItem.fromJson(object);
                break;
            case 13003:
                itemData = NovelItem.parse(object);
                break;
            case 12000:
                itemData = VideoTrendsInfo.fromJson(object);
                break;
            case 12001:
                // Written with its full name because the simple name VideoListCard is imported
                // from the cards package and is used as the creator for code 5116.
                itemData = com.baidu.appsearch.cardstore.model.VideoListCard.parse(object, tabId);
                break;
            case 12002:
                // Codes 12002 and 12003 produce the same VideoArticle model. They are shown by
                // FeedSmallVideoCard and RecommendVideoCard respectively.
                itemData = VideoArticle.parseVideoArticle(object);
                break;
            case 12003:
                itemData = VideoArticle.parseVideoArticle(object);
                break;
            case 15001:
                itemData = RecommendListInfo.parse(object);
                break;
            case 15002:
                itemData = MiniProgramList.fromJson(object);
                break;
            case 15003:
                itemData = SingleMiniProgram.fromJson(object);
                break;
            case 16014:
                itemData = ImageListItem.parse(object);
                break;
            case 16015:
                itemData = ArticleItemData.fromJson(object);
                break;
            case 16016:
                itemData = AppDetailData.parse(object);
                break;
            case 18007:
                itemData = MixedFeed.parse(object);
                break;
            case 18008:
                // The parsers from here down are named by their full package paths rather than
                // through imports, so each case line says which package it depends on.
                itemData = com.baidu.sowhat.item.ReplyPostCardJson.parseJson(object);
                break;
            case 5055:
                itemData = com.baidu.sowhat.item.CommentScoreParser.parse(object);
                break;
            case 9010:
                itemData = com.baidu.sowhat.item.CommentBundle.parse(object);
                break;
            case 11014:
                itemData = com.baidu.sowhat.community.AppRecommendData.fromJson(object);
                break;
            case 11017:
                itemData = com.baidu.sowhat.community.AppTagInfo.fromJson(object);
                break;
            case 11018:
            // 11018 falls through to 11019's parser. The two codes share EmptyResultData but get
            // different cards: SearchEmptyCard and FootCardCreator.
            case 11019:
                itemData = com.baidu.sowhat.item.EmptyResultData.fromJson(object);
                break;
            case 11020:
                itemData = com.baidu.sowhat.item.SearchItemData.fromJson(object);
                break;
            case 16000:
                itemData = com.baidu.appsearch.distribute.data.ImageListData.fromJson(object);
                break;
            case 16001:
                itemData = com.baidu.sowhat.community.ThemeItem.parse(object);
                break;
            case 16002:
                itemData = com.baidu.sowhat.community.TopicListData.fromJson(object);
                break;
            case 16006:
                itemData = com.baidu.sowhat.community.ItemTitleInfo.fromJson(object);
                break;
            case 16011:
                // the video of a video trend's page: the item's itemdata is the video (VideoTrendsInfo)
                if (object.optJSONObject("itemdata") != null) {
                    // Only the nested "itemdata" object is handed to VideoItemData. When that key
                    // is missing, the guard skips the call, itemData stays null and the method
                    // returns null for the item.
                    itemData = com.baidu.sowhat.item.VideoItemData.fromJson(object.optJSONObject("itemdata"));
                }
                break;
            case 16012:
            // 16012 falls through to the same RichTextInfo parser as 16013. The creators differ:
            // AppRichTextCreator and MultiAppRichTextCreator.
            case 16013:
                itemData = com.baidu.sowhat.community.RichTextInfo.fromJson(object);
                break;
            case 18001:
                itemData = com.baidu.sowhat.item.TitleInfo.parse(object);
                break;
            case 18002:
                itemData = com.baidu.sowhat.item.TopicGroupInfo.parse(object);
                break;
            case 18003:
            // 18003 and 18011 share TextImagesPostInfo. Their cards are PostTextOrImagesCreator2
            // and PostTopicCard.
            case 18011:
                itemData = com.baidu.sowhat.community.TextImagesPostInfo.fromJson(object);
                break;
            case 18004:
            // 18004 and 18010 share VideoPostInfo. Their cards are PostVideoCreator and
            // ReplyTopicCard.
            case 18010:
                itemData = com.baidu.sowhat.community.VideoPostInfo.fromJson(object);
                break;
            case 18005:
                itemData = com.baidu.sowhat.item.CommonCommentInfo.parse(object);
                break;
            case 18009:
                itemData = com.baidu.sowhat.item.TopicFeed.parse(object);
                break;
            case 18012:
                itemData = com.baidu.sowhat.item.FeedItem.parse(object);
                break;
            // Codes not listed here are left as null, and that includes codes that do have a
            // creator below, such as 11015 or 18006. This method therefore never builds an item
            // for those codes.
            default: break;
        }
        // Wraps only a non-null parse result. For example, an item with "datatype": 5086 goes
        // through ImageTextList.parse, and a non-null result becomes a CommonItemInfo built with
        // 5086 that holds that list.
        if (itemData != null) {
            CommonItemInfo commonItemInfo = new CommonItemInfo(datatype);
            commonItemInfo.setItemData(itemData);
            return commonItemInfo;
        }
        // Reached for unknown codes and for parsers that returned null, so callers must handle a
        // null item.
        return null;

    }

    /**
     * Returns a newly constructed creator on every call and caches nothing here, so two calls with
     * the same code give two distinct instances. A code with no case returns null. Most codes
     * match the datatype codes of parseItemFromJson, and six codes (11015, 11016, 16003, 16008,
     * 16009, 18006) have a creator here but no parser there.
     */
    @Override
    public BaseCardCreator getCreatorByViewType(int viewType) {
        switch (viewType) {
            case 1:
                return new AppListItemCreator();
            case 26:
                // Code 26, like 336, gets a creator but has no entry in initMaxRecycledViews, so
                // its recycling limit is left to whatever the pool otherwise applies.
                return new GiftRecommendCreator();
            case 86:
                return new AppItemSourceCardCreator();
            case 336:
                return new AppGiftItemCreator();
            case 360:
                return new SearchHuanfanCardCreator();
            case 604:
                return new TipTitleCardCreator();
            case 605:
                return new MySubscribeCardCreator();
            case 5031:
                // EmptyCardCreator is returned for four codes: 5031 here, and 5124, 5115 and 5122
                // below. Each call still builds a new instance.
                return new EmptyCardCreator();
            case 5032:
                return new TopicCardCreator();
            case 5037:
                return new SingleTitleCard();
            case 5040:
                return new TopicRecommendAppsCard();
            case 5051:
                return new TopicCardHeader();
            case 5052:
                return new VerticalTopicAppCard();
            case 5054:
                return new TopicGuideCard();
            case 5056:
                return new DetailTitleCreator();
            case 5065:
                return new BroadAppImageCardCreator();
            case 5061:
                return new CommentNormalCard();
            case 5070:
                return new DetailIntroCreator();
            case 5072:
                return new DetailSimpleEntranceCreator();
            case 5063:
                return new CommentReplyCard();
            case 5073:
                return new AppDetailContentCardCreator();
            case 5075:
                return new WonderfulCardCreator();
            case 5074:
                return new TodayCardCreator();
            case 5086:
                return new SpecialGiftCardCreator();
            case 5087:
                return new GameGiftCardCreator();
            case 5089:
                return new ManualBriefCardCreator();
            case 1001:
                return new AppShellCardCreator();
            case 5116:
                return new VideoListCard();
            case 5117:
                return new RecommendCardCreator();
            case 5123:
                // 5123 and 5120 share one data parser but get different creators: FeedVideoCard
                // here and FeedVideoCreator on the next case.
                return new FeedVideoCard();
            case 5120:
                return new FeedVideoCreator();
            case 5124:
                return new EmptyCardCreator();
            case 5115:
                return new EmptyCardCreator();
            case 5122:
                return new EmptyCardCreator();
            case 5121:
                return new SearchRecommendCardCreator();
            case 9003:
                return new VerticalTopicCard();
            case 9006:
                return new AppItemCard();
            case 9007:
                // Written unqualified, and no import names a VideoCardCreator, so by Java's name
                // rules this resolves to the class in this file's own package. It is not the cards
                // or sowhat classes with the same simple name used for codes 11008 and 12000.
                return new VideoCardCreator();
            case 9008:
                return new TopicCardNewCreator();
            case 9018:
                return new VideoCategoryCardCreator();
            case 5143:
                return new SubscribeCardCreator();
            case 5148:
                return new HighdownGuideCardCreator();
            case 5163:
                return new MiniProgramItemCardCreator();
            case 9011:
                return new AppDetailRecommendVideoCreator();
            case 9013:
                return new GiftCardCreator();
            case 11001:
                return new SingleImageCardCreator();
            case 11002:
                return new AppMultiImgCardCreator();
            case 11003:
                return new SingleVideoCardCreator();
            case 11005:
                return new AppTopicCardCreator();
            case 11007:
                return new AppGameImgCard();
            case 11008:
                // Fully qualified to pick the cards-package VideoCardCreator over the same-package
                // class used for code 9007.
                return new com.baidu.appsearch.cardstore.cards.VideoCardCreator();
            case 11009:
                return new SearchResultCardCreator();
            case 11011:
                return new ThemeCardCreator();
            case 11013:
                return new TitleEntryCardCreator();
            case 11015:
                // Codes 11015 and 11016 have creators here but no parser branch in
                // parseItemFromJson, and no recycling limit in initMaxRecycledViews.
                return new com.baidu.sowhat.card.SearchHistoryCard();
            case 11016:
                return new com.baidu.appsearch.hotword.HotWordListCreator();
            case 13000:
                return new NovelCardCreator();
            case 13001:
                return new NovelListCardCreator();
            case 13002:
                return new NovelSingleCardCreator();
            case 13003:
                return new SearchNovelCard();
            case 12000:
                // The third class named VideoCardCreator in this switch, this one from the sowhat
                // card package. Code 12000's data is parsed by VideoTrendsInfo.fromJson.
                return new com.baidu.sowhat.card.VideoCardCreator();
            case 12001:
                return new VideoRecommendCardCreator();
            case 12002:
                return new FeedSmallVideoCard();
            case 12003:
                return new RecommendVideoCard();
            case 16014:
                return new OperateCardCreator();
            case 16015:
                return new SpecialSchemaArticleCreator();
            case 16016:
                return new AppDetailBottomCardCreator();
            case 15001:
                // The imported cards-package MiniProgramCardCreator is used for 15001. Code 15002
                // further down uses the sowhat class with the same simple name, written with its
                // full path.
                return new MiniProgramCardCreator();

            case 18007:
                return new ToppingCard();
            case 18008:
                return new com.baidu.sowhat.card.ReplyPostCreator();
            case 18006:
                // 18006 and 16003 appear only in this switch. parseItemFromJson has no branch for
                // either code and returns null for them.
                return new com.baidu.sowhat.card.PostDetailCreator();
            case 16003:
                return new com.baidu.sowhat.cards.TitleCard();
            case 15002:
                return new com.baidu.sowhat.card.MiniProgramCardCreator();
            case 15003:
                return new MiniProgramTagCreator();
            case 5055:
                return new com.baidu.sowhat.card.AppRatingCard();
            case 9010:
                return new com.baidu.sowhat.card.CommentIntroduceCard();
            case 11014:
                return new com.baidu.sowhat.cards.SingleAppCard();
            case 11017:
                return new com.baidu.sowhat.card.GameResultCard();
            case 11018:
                // Same data model as 11019, but an empty-result item gets SearchEmptyCard and
                // 11019 gets FootCardCreator.
                return new com.baidu.sowhat.card.SearchEmptyCard();
            case 11019:
                return new com.baidu.sowhat.card.FootCardCreator();
            case 11020:
                return new com.baidu.sowhat.card.SearchResultTitleCreator();
            case 16000:
                return new com.baidu.sowhat.card.CompactCardCreator();
            case 16001:
                // The sowhat TopicCardCreator, fully qualified because the simple name
                // TopicCardCreator is imported from the cards package for code 5032.
                return new com.baidu.sowhat.cards.TopicCardCreator();
            case 16002:
                return new com.baidu.sowhat.cards.RelativeTopicCard();
            case 16006:
                return new com.baidu.sowhat.cards.TrendsFromCardCreator();
            case 16011:
                // The sowhat SingleVideoCardCreator, kept apart by its full name from the imported
                // cards-package class used for code 11003.
                return new com.baidu.sowhat.cards.SingleVideoCardCreator();
            case 16008:
                // 16008 and 16009 have creators but no parser case, so parseItemFromJson returns
                // null for those codes.
                return new com.baidu.sowhat.cards.TrendsRetryCardCreator();
            case 16009:
                return new com.baidu.sowhat.cards.CommentEmptyCard();
            case 16012:
                return new com.baidu.sowhat.card.AppRichTextCreator();
            case 16013:
                return new com.baidu.sowhat.card.MultiAppRichTextCreator();
            case 18001:
                return new com.baidu.sowhat.card.GroupTitleCard();
            case 18002:
                return new com.baidu.sowhat.card.GroupCategoryCard();
            case 18003:
                // 18003 and 18011 carry the same TextImagesPostInfo data. 18003 gets
                // PostTextOrImagesCreator2 here, and 18011 gets PostTopicCard.
                return new com.baidu.sowhat.card.PostTextOrImagesCreator2();
            case 18004:
                // 18004 and 18010 carry the same VideoPostInfo data, drawn by PostVideoCreator
                // here and by ReplyTopicCard at 18010.
                return new com.baidu.sowhat.card.PostVideoCreator();
            case 18005:
                return new com.baidu.sowhat.card.CommentCard();
            case 18009:
                return new com.baidu.sowhat.card.FollowGroupCardCreator();
            case 18010:
                return new com.baidu.sowhat.card.ReplyTopicCard();
            case 18011:
                return new com.baidu.sowhat.card.PostTopicCard();
            case 18012:
                return new com.baidu.sowhat.card.DynamicCommentCard();

            // Null for any code not listed, so callers have to check for it before using a
            // creator.
            default: return null;
        }
    }

    /**
     * Writes a per-type limit into the shared GlobalRecycledViewPool singleton: first argument the
     * type code, second the count. The codes match those of getCreatorByViewType. Only the codes
     * listed are set, and a later call for the same code would replace the earlier value. Most
     * types get 1. The larger values are 10 for 5123, 5 for codes 1, 5052 and 5116, 4 for 5032 and
     * 9008, and 3 for 5051.
     */
    @Override
    public void initMaxRecycledViews() {
        // Code 1 (AppListItemCreator) is given 5, one of the higher limits, where most types get
        // 1.
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(1, 5);
        // The group of small codes sets 86, 360, 604 and 605 to 1 each. Code 26 and code 336 get
        // no call here.
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(86, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(360, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(604, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(605, 1);

        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5031, 1);
        // Code 5032 (TopicCardCreator) gets 4, and the later line for 9008 (TopicCardNewCreator)
        // gets the same 4.
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5032, 4);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5037, 1);

        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5040, 1);
        // Topic header cards (5051) are held up to 3, and vertical topic app cards (5052, next
        // line) up to 5.
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5051, 3);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5052, 5);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5054, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5056, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5061, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5065, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5070, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5072, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5063, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5075, 1);

        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5073, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5074, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5086, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5087, 1);

        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5089, 1);

        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(1001, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5115, 1);
        // Code 5116 (VideoListCard) is held up to 5.
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5116, 5);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5117, 1);
        // 5123 (FeedVideoCard) gets the largest limit in this method, 10. 5120 below gets only 1,
        // though both codes carry the same parsed data.
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5123, 10);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5120,1);

        // The three codes grouped here and 5115 above each get a limit of 1. Three of them (5124,
        // 5122, 5115) use EmptyCardCreator, and 5121 uses SearchRecommendCardCreator.
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5124,1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5122,1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5121,1);


        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(9003, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(9006, 1);
        // 9008 gets 4, matching 5032. The other 9xxx codes set here get 1.
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(9008, 4);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(9018, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(9007, 1);

        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5143, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5148, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(5163, 1);

        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(9011, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(9013, 1);

        // Each of the 11xxx codes set here gets 1. 11008 is set further down with the 12xxx group,
        // and 11014 through 11020 get no call.
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(11001, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(11002, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(11003, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(11005, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(11007, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(11009, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(11011, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(11013, 1);

        // Novel (13000–13003) and 12xxx video codes are each limited to 1.
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(13000, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(13001, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(13002, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(13003, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(12000, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(12001, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(12002, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(12003, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(11008, 1);

        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(16014, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(16015, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(16016, 1);

        // Only 18007 among the 18xxx codes is set here. The others, and the 16xxx codes other than
        // 16014–16016, keep whatever limit the pool otherwise uses.
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(18007, 1);

        // The last group sets the three 15xxx codes to 1 each.
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(15001, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(15002, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(15003, 1);
    }

    /**
     * Returns the constant FACTORY_NAME, so the reported name is the same on every call.
     */
    @Override
    public String getFactoryName() {
        return FACTORY_NAME;
    }
}
