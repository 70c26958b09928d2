/*
 * Turns a numeric container type into two things: a model parsed from JSON, wrapped in a
 * ContainerInfo, and a newly constructed container object. parseInfoFromJson reads the "type"
 * field, picks the parser for that type, and wraps the parsed model together with the type.
 * getContainerByType switches on the same type to instantiate the container. Both switches cover
 * the same thirty-one type codes, so adding a type means adding a case to each. No state is kept
 * between calls, and an unrecognised type yields null from either method.
 */
package com.baidu.appsearch.distribute.container;

import com.baidu.appsearch.cardstore.appdetail.container.DetailContainerInfo;
import com.baidu.appsearch.cardstore.commoncontainers.MultiTabListContainer;
import com.baidu.appsearch.core.container.base.BaseContainer;
import com.baidu.appsearch.core.container.base.ContainerInfo;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.core.container.base.ContainerFactory;
import com.baidu.appsearch.core.container.info.GroupContainerInfo;
import com.baidu.appsearch.core.container.info.ListInfo;
import com.baidu.appsearch.core.container.info.MultiTabListInfo;
import com.baidu.appsearch.distribute.appupdate.AppDetailTopCard;
import com.baidu.appsearch.distribute.appupdate.ArticleDetailFragment;
import com.baidu.sowhat.groupdetail.CommentListContainer;
import com.baidu.appsearch.distribute.appupdate.GameSubscribeHeader;
import com.baidu.appsearch.distribute.appupdate.HighDownloadRecommendCard;
import com.baidu.appsearch.distribute.appupdate.HyperlinkContainer;
import com.baidu.appsearch.distribute.appupdate.SearchTitleBarFragment;
import com.baidu.appsearch.distribute.appupdate.SearchTitlebarHeader;
import com.baidu.appsearch.distribute.appupdate.SubTabTitlebarFragment;
import com.baidu.appsearch.distribute.appupdate.TopicDetailContainer;
import com.baidu.appsearch.distribute.appupdate.TodayDedupContainer;
import com.baidu.appsearch.distribute.appupdate.TodayDetailFragment;
import com.baidu.appsearch.distribute.appupdate.UpdateNotifyContainer;
import com.baidu.appsearch.distribute.model.AppDetailExtra;
import com.baidu.sowhat.groupdetail.DetailCommentInfo;
import com.baidu.appsearch.distribute.model.GameInfo;
import com.baidu.appsearch.distribute.model.HighDownloadContainerInfo;
import com.baidu.appsearch.distribute.model.HyperlinkContainerInfo;
import com.baidu.appsearch.distribute.model.BusinessInfo;
import com.baidu.appsearch.distribute.model.SubtitleListInfo;
import com.baidu.appsearch.distribute.model.TitleBarInfo;
import com.baidu.appsearch.distribute.model.TitleInfo;
import com.baidu.appsearch.distribute.model.VideoListInfo;
import com.baidu.appsearch.download2.DownloadListContainer;
import com.baidu.appsearch.myapp.MyAppFragment;
import com.baidu.appsearch.myapp.MyAppRecyclerContainer;
import com.baidu.appsearch.myapp.UpdatableAppContainer;
import com.baidu.appsearch.searchresult.MiddleSearchPage;
import com.baidu.appsearch.searchresult.SearchListContainer;
import com.baidu.appsearch.searchresult.SearchResultTabPage;
import com.baidu.appsearch.searchresult.SearchTotalContainer;
import com.baidu.appsearch.search.container.SearchTotalHorizontalContainer;
import com.baidu.appsearch.searchresult.SearchWebViewContainer;
import com.baidu.appsearch.searchresult.ThemedSearchContainer;
import com.baidu.appsearch.searchword.AuthLinkInfo;
import com.baidu.appsearch.searchword.SearchBoxInfo;
import com.baidu.appsearch.searchword.SearchWordInfo;
import com.baidu.sowhat.community.ArticleListInfo;
import com.baidu.sowhat.community.HighlightComment;
import com.baidu.sowhat.community.PostArgs;
import com.baidu.sowhat.groupdetail.GroupDetailContainer;
import com.baidu.sowhat.groupdetail.GroupDetailInfo;
import com.baidu.sowhat.groupdetail.GroupFeedContainer;
import com.baidu.sowhat.groupdetail.GroupFeedInfo;
import com.baidu.sowhat.base.PostDetailFragment;
import com.baidu.sowhat.base.ReplyPostDetailFragment;
import com.baidu.sowhat.base.TrendsFragment;
import com.baidu.sowhat.base.VideoReplyPostFragment;

import org.json.JSONObject;

/**
 * Maps container types to their container implementations and parses their data from JSON.
 */
public class DistributeContainerFactory implements ContainerFactory {

    /**
     * Builds a new container for the type carried by info. info must be non-null, because
     * getType() is called on it without a check. Each call constructs a fresh instance, so two
     * calls for the same type return distinct objects.
     */
    @Override
    public Containerable getContainerByType(ContainerInfo info) {
        // Declared as BaseContainer so every branch can assign its concrete subclass, and the
        // single return at the end hands it back as Containerable.
        BaseContainer containerObject;

        // The type codes here must stay in step with the cases of parseInfoFromJson. For example,
        // an info built there with type 2042 reaches the MultiTabListContainer branch here.
        switch (info.getType()) {
            case 2001:
                containerObject = new SearchTitlebarHeader();
                break;
            case 2003:
                containerObject = new HighDownloadRecommendCard();
                break;
            case 2004:
                containerObject = new SubTabTitlebarFragment();
                break;
            case 2006:
                containerObject = new ArticleDetailFragment();
                break;
            case 2007:
                containerObject = new TodayDetailFragment();
                break;
            case 2008:
                containerObject = new TopicDetailContainer();
                break;
            case 2011:
                containerObject = new SearchTitleBarFragment();
                break;
            case 2015:
                containerObject = new SearchTotalHorizontalContainer();
                break;
            case 2018:
                containerObject = new TodayDedupContainer();
                break;
            case 2021:
                containerObject = new CommentListContainer();
                break;
            case 2022:
                containerObject = new AppDetailTopCard();
                break;
            case 2024:
                containerObject = new GroupDetailContainer();
                break;
            case 2027:
                containerObject = new GroupFeedContainer();
                break;
            case 2032:
                containerObject = new GameSubscribeHeader();
                break;
            case 2042:
                containerObject = new MultiTabListContainer();
                break;
            case 2043:
                containerObject = new HyperlinkContainer();
                break;
            case 21000:
                containerObject = new MyAppFragment();
                break;
            case 21001:
                containerObject = new UpdatableAppContainer();
                break;
            case 21002:
                containerObject = new MyAppRecyclerContainer();
                break;
            case 21003:
                containerObject = new UpdateNotifyContainer();
                break;
            case 21006:
                containerObject = new DownloadListContainer();
                break;
            case 26000:
                containerObject = new TrendsFragment();
                break;
            // Types 26500 to 26504 all create classes from the searchresult package.
            case 26500:
                containerObject = new SearchResultTabPage();
                break;
            case 26501:
                containerObject = new SearchWebViewContainer();
                break;
            case 26502:
                containerObject = new SearchTotalContainer();
                break;
            case 26503:
                containerObject = new SearchListContainer();
                break;
            case 26504:
                containerObject = new MiddleSearchPage();
                break;
            case 28004:
                containerObject = new PostDetailFragment();
                break;
            case 28005:
                containerObject = new ThemedSearchContainer();
                break;
            case 28008:
                containerObject = new ReplyPostDetailFragment();
                break;
            case 28011:
                containerObject = new VideoReplyPostFragment();
                break;
            // A code without a case leaves the result null, including a type that
            // parseInfoFromJson would also reject. Callers therefore get null rather than an
            // exception and have to check for it.
            default:
                containerObject = null;
                break;
        }

        return containerObject;
    }

    /**
     * Reads the "type" field and hands the whole JSON object, not a sub-object, to the model
     * parser chosen for that type, then wraps the result in a ContainerInfo. json must be
     * non-null. Returns null when the type is unknown or when the chosen parser returns null, so a
     * null result does not say which of the two happened.
     */
    @Override
    public ContainerInfo parseInfoFromJson(JSONObject json) {
        // optInt falls back to -1 when "type" is missing or cannot be read as a number. -1 matches
        // no case, so it lands in the default branch and returns null. For example, {"type": 2003}
        // selects HighDownloadContainerInfo, while {} returns null.
        int type = json.optInt("type", -1);
        // Holds whichever model the selected parser produced. Its class differs per type, so it is
        // kept as Object and stored that way on the ContainerInfo.
        Object dataObject;
        switch (type) {
            // Every case follows one pattern: parse, return null at once if parsing yielded
            // nothing, otherwise break to the shared wrapping code below. A null data object
            // therefore never reaches a ContainerInfo.
            case 2001:
                dataObject = BusinessInfo.fromJson(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 2003:
                dataObject = HighDownloadContainerInfo.fromJson(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 2004:
                dataObject = TitleBarInfo.fromJson(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 2006:
                // ListInfo.parseFromJson serves seven types: 2006, 2018, 21000, 21001, 21002,
                // 21006 and 26500. The type stored in the result, not the class of the data, is
                // what later tells them apart.
                dataObject = ListInfo.parseFromJson(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 2007:
                dataObject = VideoListInfo.fromJson(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 2008:
                dataObject = SubtitleListInfo.fromJson(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 2011:
                dataObject = TitleInfo.fromJson(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 2015:
                // SearchWordInfo.create is shared by 2015, 26502 and 26503, so those three types
                // carry data of the same class and differ only in the container they map to.
                dataObject = SearchWordInfo.create(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 2018:
                dataObject = ListInfo.parseFromJson(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 2021:
                dataObject = DetailCommentInfo.parseFromJson(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 2022:
                dataObject = AppDetailExtra.fromJson(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 2024:
                dataObject = GroupDetailInfo.parseFromJson(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 2027:
                dataObject = GroupFeedInfo.parseFromJson(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 2032:
                dataObject = GameInfo.fromJson(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 2042:
                dataObject = MultiTabListInfo.parseFromJson(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 2043:
                dataObject = HyperlinkContainerInfo.fromJson(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 21000:
                dataObject = ListInfo.parseFromJson(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 21001:
                dataObject = ListInfo.parseFromJson(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 21002:
                dataObject = ListInfo.parseFromJson(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 21003:
                dataObject = GroupContainerInfo.parseFromJson(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 21006:
                dataObject = ListInfo.parseFromJson(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 26000:
                dataObject = ArticleListInfo.parseFromJson(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 26500:
                dataObject = ListInfo.parseFromJson(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 26501:
                dataObject = AuthLinkInfo.create(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 26502:
                dataObject = SearchWordInfo.create(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 26503:
                dataObject = SearchWordInfo.create(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 26504:
                dataObject = SearchBoxInfo.create(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 28004:
                dataObject = PostArgs.fromJson(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 28005:
                dataObject = DetailContainerInfo.fromJson(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 28008:
                // 28008 and 28011 both parse into HighlightComment. They differ only in the
                // fragment that getContainerByType chooses, ReplyPostDetailFragment or
                // VideoReplyPostFragment.
                dataObject = HighlightComment.fromJson(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            case 28011:
                dataObject = HighlightComment.fromJson(json);
                if (dataObject == null) {
                    return null;
                }
                break;
            // Unknown types return before any ContainerInfo is created, matching the null default
            // of getContainerByType.
            default:
                return null;
        }
        // Reached only after a case has produced non-null data.
        ContainerInfo info = new ContainerInfo();
        // The type read from the JSON is copied onto the info so that getContainerByType can later
        // pick the container for it.
        info.setType(type);
        // The parsed model is stored as is, without conversion.
        info.setData(dataObject);
        return info;
    }

    /**
     * Returns a fixed name for this factory, independent of any input, as the ContainerFactory
     * interface requires.
     */
    @Override
    public String getFactoryName() {
        return "DistributeContainerFactory";
    }
}
