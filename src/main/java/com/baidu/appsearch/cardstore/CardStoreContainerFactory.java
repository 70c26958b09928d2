/*
 * Maps each integer container type code to two things: a JSON parser that builds the container's
 * data object, and the container class that shows it. A caller first runs parseInfoFromJson on a
 * JSON block. That method reads "type", parses the matching data and returns a ContainerInfo
 * holding both. getContainerByType later switches on that stored type and creates a new container
 * instance. Both switches list the same 38 codes, so every info this factory parses has a
 * container here, and any other code yields null from either method. Several codes share one
 * parser, such as ListInfo or MultiTabListInfo, and differ only in the container they get.
 */
package com.baidu.appsearch.cardstore;

import com.baidu.appsearch.cardstore.appdetail.container.AppDetailAppInfo;
import com.baidu.appsearch.cardstore.appdetail.container.AppDetailBottomContainer;
import com.baidu.appsearch.cardstore.appdetail.container.AppDetailCoordinatorContainer;
import com.baidu.appsearch.cardstore.appdetail.container.AppDetailData;
import com.baidu.appsearch.cardstore.appdetail.container.AppDetailGroupInfo;
import com.baidu.appsearch.cardstore.appdetail.container.AppDetailListInfo;
import com.baidu.appsearch.cardstore.appdetail.container.AppDetailLoadingContainer;
import com.baidu.appsearch.cardstore.appdetail.container.CommentReplyContainer;
import com.baidu.appsearch.cardstore.appdetail.container.AppDetailGroupContainer;
import com.baidu.appsearch.cardstore.appdetail.container.DetailContainerInfo;
import com.baidu.appsearch.cardstore.appdetail.container.DetailPageContainer;
import com.baidu.appsearch.cardstore.appdetail.container.GameGiftContinaer;
import com.baidu.appsearch.cardstore.appdetail.container.GameSubscribeContainer;
import com.baidu.appsearch.cardstore.appdetail.container.DetailLoadingContainer;
import com.baidu.appsearch.cardstore.appdetail.container.GameSubscribeData;
import com.baidu.appsearch.cardstore.appdetail.container.SlideCloseContainer;
import com.baidu.appsearch.cardstore.appdetail.infos.ItemListInfo;
import com.baidu.appsearch.cardstore.commoncontainers.CommonListContainer;
import com.baidu.appsearch.cardstore.commoncontainers.EditTitleBarContainer;
import com.baidu.appsearch.cardstore.commoncontainers.FrameGroupContainer;
import com.baidu.appsearch.cardstore.commoncontainers.LinearGroupContainer;
import com.baidu.appsearch.cardstore.commoncontainers.MultiTabListContainer;
import com.baidu.appsearch.cardstore.commoncontainers.PostAppListInfo;
import com.baidu.appsearch.cardstore.commoncontainers.RankTabFragment;
import com.baidu.appsearch.cardstore.commoncontainers.FollowInfosContainer;
import com.baidu.appsearch.cardstore.commoncontainers.StaggeredGridContainer;
import com.baidu.appsearch.cardstore.commoncontainers.SubscribeListContainer;
import com.baidu.appsearch.cardstore.commoncontainers.InstallListContainer;
import com.baidu.appsearch.cardstore.commoncontainers.NestedLoadingContainer;
import com.baidu.appsearch.cardstore.commoncontainers.RankListContainer;
import com.baidu.appsearch.cardstore.commoncontainers.TabListContainer;
import com.baidu.appsearch.cardstore.commoncontainers.RelativeGroupContainer;
import com.baidu.appsearch.cardstore.commoncontainers.CachedListContainer;
import com.baidu.appsearch.cardstore.commoncontainers.VideoDetailContainer;
import com.baidu.appsearch.cardstore.commoncontainers.VideoListContainer;
import com.baidu.appsearch.core.container.base.BaseContainer;
import com.baidu.appsearch.core.container.base.ContainerInfo;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.core.container.base.ContainerFactory;
import com.baidu.appsearch.core.container.info.GroupContainerInfo;
import com.baidu.appsearch.core.container.info.ListInfo;
import com.baidu.appsearch.core.container.info.MultiTabListInfo;
import com.baidu.sowhat.item.CommunityInfo;
import com.baidu.sowhat.community.RankListInfo;
import com.baidu.sowhat.community.GroupWrapper;
import com.baidu.sowhat.groupdetail.AttentionRecommendContainer;
import com.baidu.sowhat.groupdetail.DetailGroupContainer;
import com.baidu.sowhat.groupdetail.DetailPagerContainer;
import com.baidu.sowhat.groupdetail.DetailStateContainer;
import com.baidu.sowhat.groupdetail.GroupDetailHeaderContainer;
import com.baidu.sowhat.groupdetail.GroupDetailListContainer;
import com.baidu.sowhat.groupdetail.GroupLoadContainer;
import com.baidu.sowhat.groupdetail.MultiTabContainer;
import com.baidu.sowhat.groupdetail.PluginTabContainer;
import com.baidu.sowhat.groupdetail.PostButtonContainer;
import com.baidu.sowhat.groupdetail.ThemeHeaderContainer;
import com.baidu.sowhat.community.PluginTabInfo;
import com.baidu.sowhat.community.ThemeInfoWrapper;
import com.baidu.sowhat.community.LinkCard;

import org.json.JSONObject;

/**
 * card plugin的container factory
 */
public class CardStoreContainerFactory implements ContainerFactory {

    /**
     * Only the type of containerInfo is read here; this method does not pass the info's data
     * object to the new container.
     */
    @Override
    public Containerable getContainerByType(ContainerInfo containerInfo) {
        // Stays null when no case matches, so an unknown type code returns null instead of
        // throwing, and callers must check the result.
        BaseContainer container = null;
        // Every call builds a new instance; nothing is cached or shared between containers of the
        // same type.
        switch (containerInfo.getType()) {
            // Codes 1001 to 1005 are the common containers. In parseInfoFromJson, 1001 gets
            // ListInfo data, 1002 gets MultiTabListInfo, and 1003 to 1005 share
            // GroupContainerInfo, so only the type code decides which of the three group
            // containers is built.
            case 1001:
                container = new CommonListContainer();
                break;
            case 1002:
                container = new MultiTabListContainer();
                break;
            case 1003:
                container = new LinearGroupContainer();
                break;

            case 1004:
                container = new FrameGroupContainer();
                break;

            case 1005:
                container = new RelativeGroupContainer();
                break;
            // 2019 and 2020 are the two loading containers of the detail page, fed by
            // AppDetailGroupInfo and AppDetailListInfo respectively.
            case 2019:
                container = new DetailLoadingContainer();
                break;
            case 2020:
                container = new AppDetailLoadingContainer();
                break;
            case 2023:
                container = new AppDetailBottomContainer();
                break;
            case 2025:
                container = new SlideCloseContainer();
                break;
            case 2028:
                container = new CommentReplyContainer();
                break;
            case 2029:
                container = new AppDetailGroupContainer();
                break;
            case 2030:
                container = new GameGiftContinaer();
                break;
            case 2031:
                container = new GameSubscribeContainer();
                break;
            // 2033 is the only code whose info carries null data, since parseInfoFromJson skips
            // parsing for it, so EditTitleBarContainer is handed an info whose data is null.
            case 2033:
                container = new EditTitleBarContainer();
                break;
            case 2034:
                container = new SubscribeListContainer();
                break;
            case 2037:
                container = new InstallListContainer();
                break;
            case 2038:
                container = new VideoDetailContainer();
                break;
            case 2040:
                container = new NestedLoadingContainer();
                break;
            // 2044, 2045, 21005, 28001 and 28010 all receive MultiTabListInfo data, so these
            // different container classes share one parsed shape.
            case 2044:
                container = new TabListContainer();
                break;
            case 2045:
                container = new RankTabFragment();
                break;
            case 2046:
                container = new RankListContainer();
                break;
            case 2047:
                container = new StaggeredGridContainer();
                break;
            case 2048:
                container = new AppDetailCoordinatorContainer();
                break;
            case 2049:
                container = new DetailPageContainer();
                break;
            case 2050:
                container = new PluginTabContainer();
                break;
            // Codes from 21004 upward map to containers from the groupdetail and commoncontainers
            // packages. Some of their parsers come from the community and item packages
            // (GroupWrapper, ThemeInfoWrapper, RankListInfo, LinkCard, CommunityInfo); the rest
            // reuse ListInfo, MultiTabListInfo and AppDetailGroupInfo.
            case 21004:
                container = new GroupDetailHeaderContainer();
                break;
            case 21005:
                container = new MultiTabContainer();
                break;
            case 22000:
                container = new VideoListContainer();
                break;
            case 26001:
                container = new ThemeHeaderContainer();
                break;
            case 26003:
                container = new CachedListContainer();
                break;
            case 28000:
                container = new GroupDetailListContainer();
                break;
            case 28001:
                container = new DetailPagerContainer();
                break;
            case 28002:
                container = new GroupLoadContainer();
                break;
            case 28003:
                container = new DetailStateContainer();
                break;
            case 28006:
                container = new PostButtonContainer();
                break;
            case 28007:
                container = new DetailGroupContainer();
                break;
            case 28009:
                container = new AttentionRecommendContainer();
                break;
            case 28010:
                container = new FollowInfosContainer();
                break;
        }
        // Returned as the Containerable interface; null for unlisted codes such as 1006 or -1.
        return container;
    }

    /**
     * Returns null on an unknown type or on a failed parse; otherwise returns a new ContainerInfo
     * pairing the code with its parsed data.
     */
    @Override
    public ContainerInfo parseInfoFromJson(JSONObject json) {
        // A missing "type", or one JSONObject cannot read as a number, becomes -1. No case matches
        // -1, so the default branch returns null.
        int type = json.optInt("type", -1);

        // Stays null only for 2033; every other listed case either fills it or returns early.
        Object data = null;

        switch (type) {
            // Each case follows the same pattern: run the parser for that code and return null for
            // the whole block if it yields null. A bad payload therefore drops the container
            // instead of producing one with empty data. For example, for type 1001 a null from
            // ListInfo.parseFromJson makes this method return null, and no ContainerInfo is built.
            case 1001:
                data = ListInfo.parseFromJson(json);
                if (data == null) {
                    return null;
                }
                break;
            case 1002:
                data = MultiTabListInfo.parseFromJson(json);
                if (data == null) {
                    return null;
                }
                break;
            // 1003, 1004 and 1005 parse identically; the stored type alone later decides which
            // group container getContainerByType builds.
            case 1003:
                data = GroupContainerInfo.parseFromJson(json);
                if (data == null) {
                    return null;
                }
                break;
            case 1004:
                data = GroupContainerInfo.parseFromJson(json);
                if (data == null) {
                    return null;
                }
                break;
            case 1005:
                data = GroupContainerInfo.parseFromJson(json);
                if (data == null) {
                    return null;
                }
                break;
            // 2019, 2049, 28002 and 28003 all reuse AppDetailGroupInfo.parseGroupInfo but get
            // different containers.
            case 2019:
                data = AppDetailGroupInfo.parseGroupInfo(json);
                if (data == null) {
                    return null;
                }
                break;
            case 2020:
                data = AppDetailListInfo.parseListInfo(json);
                if (data == null) {
                    return null;
                }
                break;
            // 2023, 2029, 2031, 2040 and 2050 each use a parser found under no other code:
            // AppDetailData, AppDetailAppInfo, GameSubscribeData, ItemListInfo and PluginTabInfo.
            case 2023:
                data = AppDetailData.parse(json);
                if (data == null) {
                    return null;
                }
                break;
            // 2025 and 2048 share DetailContainerInfo.fromJson.
            case 2025:
                data = DetailContainerInfo.fromJson(json);
                if (data == null) {
                    return null;
                }
                break;
            // ListInfo.parseFromJson serves the most codes: 1001, 2028, 2030, 2034, 2046, 2047,
            // 22000, 26003 and 28009.
            case 2028:
                data = ListInfo.parseFromJson(json);
                if (data == null) {
                    return null;
                }
                break;
            case 2029:
                data = AppDetailAppInfo.parseAppInfo(json);
                if (data == null) {
                    return null;
                }
                break;
            case 2030:
                data = ListInfo.parseFromJson(json);
                if (data == null) {
                    return null;
                }
                break;
            case 2031:
                data = GameSubscribeData.fromJson(json);
                if (null == data) {
                    return null;
                }
                break;
            // No parser runs for 2033, so the returned info has a null data object and all other
            // fields of the JSON are ignored.
            case 2033:
                break;
            case 2034:
                data = ListInfo.parseFromJson(json);
                if (null == data) {
                    return null;
                }
                break;
            // 2037 and 2038 both parse PostAppListInfo, though one maps to InstallListContainer
            // and the other to VideoDetailContainer.
            case 2037:
                data = PostAppListInfo.fromJson(json);
                if (null == data) {
                    return null;
                }
                break;
            case 2038:
                data = PostAppListInfo.fromJson(json);
                if (null == data) {
                    return null;
                }
                break;
            case 2040:
                data = ItemListInfo.fromJson(json);
                if (null == data) {
                    return null;
                }
                break;
            case 2044:
                data = MultiTabListInfo.parseFromJson(json);
                if (null == data) {
                    return null;
                }
                break;
            case 2045:
                data = MultiTabListInfo.parseFromJson(json);
                if (null == data) {
                    return null;
                }
                break;
            case 2046:
                data = ListInfo.parseFromJson(json);
                if (null == data) {
                    return null;
                }
                break;
            case 2047:
                data = ListInfo.parseFromJson(json);
                if (data == null) {
                    return null;
                }
                break;
            case 2048:
                data = DetailContainerInfo.fromJson(json);
                if (data == null) {
                    return null;
                }
                break;
            case 2049:
                data = AppDetailGroupInfo.parseGroupInfo(json);
                if (data == null) {
                    return null;
                }
                break;
            case 2050:
                data = PluginTabInfo.fromJson(json);
                if (data == null) {
                    return null;
                }
                break;
            case 21004:
                data = GroupWrapper.parse(json);
                if (data == null) {
                    return null;
                }
                break;
            case 21005:
                data = MultiTabListInfo.parseFromJson(json);
                if (data == null) {
                    return null;
                }
                break;
            case 22000:
                data = ListInfo.parseFromJson(json);
                if (null == data) {
                    return null;
                }
                break;
            case 26001:
                data = ThemeInfoWrapper.fromJson(json);
                if (null == data) {
                    return null;
                }
                break;
            case 26003:
                data = ListInfo.parseFromJson(json);
                if (null == data) {
                    return null;
                }
                break;
            // 28000 pairs RankListInfo with GroupDetailListContainer, while 2046's
            // RankListContainer gets plain ListInfo.
            case 28000:
                data = RankListInfo.parse(json);
                if (data == null) {
                    return null;
                }
                break;
            case 28001:
                data = MultiTabListInfo.parseFromJson(json);
                if (null == data) {
                    return null;
                }
                break;
            case 28002:
                data = AppDetailGroupInfo.parseGroupInfo(json);
                if (data == null) {
                    return null;
                }
                break;
            case 28003:
                data = AppDetailGroupInfo.parseGroupInfo(json);
                if (data == null) {
                    return null;
                }
                break;
            case 28006:
                data = LinkCard.parse(json);
                if (data == null) {
                    return null;
                }
                break;
            case 28007:
                data = CommunityInfo.parse(json);
                if (data == null) {
                    return null;
                }
                break;
            case 28009:
                data = ListInfo.parseFromJson(json);
                if (null == data) {
                    return null;
                }
                break;
            case 28010:
                data = MultiTabListInfo.parseFromJson(json);
                if (data == null) {
                    return null;
                }
                break;
            // Any code outside the 38 listed, including the -1 fallback for a missing type, ends
            // here with null.
            default:
                return null;
        }

        // The type set here is what getContainerByType later switches on, so it must be the code
        // whose parser produced data.
        ContainerInfo containerInfo = new ContainerInfo();
        containerInfo.setType(type);
        containerInfo.setData(data);
        return containerInfo;
    }

    @Override
    public String getFactoryName() {
        // Fixed name; CardStoreFactoryProvider uses it as the wrapper's expire description when
        // not in plugin mode.
        return "CardStoreContainerFactory";
    }
}
