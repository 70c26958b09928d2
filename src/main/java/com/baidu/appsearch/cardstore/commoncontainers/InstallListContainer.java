/*
 * Builds a video feed list whose requests can carry the names of installed apps and a list of
 * video ids, and which switches between a tagged and an untagged request URL. initRequestor
 * derives both URLs from listInfo.mDataUrl and adds the upload params. prepareRequest then picks
 * the URL for each request type. handleResult drops the tagged head item on a non-empty type 2
 * result, takes hasNextPage from the requestor, scrolls after a type 1 result and blanks the vid
 * list param. listInfo is cast to PostAppListInfo throughout, so this container only works with
 * that info type.
 */
package com.baidu.appsearch.cardstore.commoncontainers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.baidu.appsearch.cardstore.CardStoreModule;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.divider.BottomDividerDecoration;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.cardstore.requests.VideoListRequestor;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.util.RouteInfoParser;
import com.baidu.appsearch.util.Utility;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 有已安装应用上下行的猜你喜欢
 */
public class InstallListContainer extends VideoListContainer {
    // 附带单元tag的请求url
    private String tagRequestUrl;
    // 非tag请求的请求url
    private String requestUrl;

    private RoutInfo jumpRoute;

    private boolean needTag;

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void prepareRequest(int type) {
        super.prepareRequest(type);
        // Types 1 and 2 use the tagged URL and type 3 the plain one; any other type leaves the
        // requestor on whatever URL it already has.
        switch (type) {
            case 1:
            case 2:
                requestor.setRequestUrl(tagRequestUrl);
                break;
            case 3:
                requestor.setRequestUrl(requestUrl);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化请求类
     *
     * @param context 初始化上下文
     */
    @Override
    protected void initRequestor(Context context) {
        needTag = false;
        // With the flag, the tagged URL keeps it and the plain URL has the text removed by
        // replace, so "...?a=1&isneedtag=1" becomes "...?a=1&" before f=mFrom is added to each.
        if (listInfo.mDataUrl.contains("isneedtag=1")) {
            needTag = true;
            tagRequestUrl = Utility.UrlUtility.addParam(listInfo.mDataUrl, "f=" + listInfo.mFrom);

            requestUrl = listInfo.mDataUrl.replace("isneedtag=1", "");
            requestUrl = Utility.UrlUtility.addParam(requestUrl, "f=" + listInfo.mFrom);
        } else {
            // Without the flag both URLs are the same string, so prepareRequest switches between
            // identical values.
            requestUrl = Utility.UrlUtility.addParam(listInfo.mDataUrl, "f=" + listInfo.mFrom);
            tagRequestUrl = requestUrl;
        }
        // The requestor starts on the plain URL; prepareRequest swaps it before each load.
        requestor = new VideoListRequestor(context, requestUrl);
        requestor.setUseMainThreadCallback(false);
        requestor.setParseEnabled(true);

        if (((PostAppListInfo) listInfo).isPostAppList) {
            StringBuilder stringBuilder = new StringBuilder();
            ArrayList<String> list = CoreInterface.getFactory().getAppManager()
                    .getInstalledPnamesListToUp();


            // The cap is written back into listInfo, so a count of 10 with 4 installed apps sends
            // 4 names now and on every later init.
            if (((PostAppListInfo) listInfo).postAppCount > list.size()) {
                ((PostAppListInfo) listInfo).postAppCount = list.size();
            }

            // Each name is followed by a comma, so two apps give "a,b," with a trailing comma.
            for (int i = 0; i < ((PostAppListInfo) listInfo).postAppCount; i++) {
                stringBuilder.append(list.get(i)).append(",");
            }

            requestor.addRequestParam("install_list", stringBuilder.toString());
        }

        // 上行视频vid列表
        if (!TextUtils.isEmpty(((PostAppListInfo) listInfo).vidList)) {
            requestor.addRequestParam("extra_vid_list", ((PostAppListInfo) listInfo).vidList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void handleResult(int type, ArrayList<CommonItemInfo> data, AbstractRequestor requestor) {
        // 有新数据时重置当前的vidset，带tag时除去返回的头部
        if (type == 2) {
            // The head item is removed from the adapter's current list before super.handleResult
            // sees the new data, and only when the result is non-empty.
            if (!data.isEmpty()) {
                getActiveManager().reset();

                if (needTag) {
                    getAdapter().getData().remove(0);
                }
            }
        }
        if (this.requestor instanceof VideoListRequestor) {
            // hasNextPage is set here, before the base handling runs, so the base class sees the
            // requestor's answer for this page.
            hasNextPage = ((VideoListRequestor) this.requestor).replaceUrlPlaceholders();
        }
        super.handleResult(type, data, requestor);
        // 主动滑动到指定位置
        if (type == 1) {
            // The scroll needs a non-zero position below the result size; for position 3 with item
            // 200, bottom 8 and divider 2 px it scrolls 3 * 210 = 630 px.
            if (((PostAppListInfo) listInfo).scrollToPos != 0
                    && data.size() > ((PostAppListInfo) listInfo).scrollToPos) {
                mRecyclerView.scrollBy(0, ((PostAppListInfo) listInfo).scrollToPos
                        * (int) (getContext().getResources().getDimension(CardStoreResources.Dimen.video_feed_list_item)
                        + getContext().getResources().getDimension(CardStoreResources.Dimen.video_feed_list_item_bottom)
                        + getContext().getResources().getDimension(CardStoreResources.Dimen.video_feed_refresh_item_divid_width)));
            }

            // After a type 1 result the vid list is replaced by an empty value, so later requests
            // no longer carry the uploaded ids.
            this.requestor.addRequestParam("extra_vid_list", "");
        }
    }

    @Override
    public boolean onBackPressed() {
        try {
            // The launching intent may hold a route as JSON under "jump_finish"; any exception
            // skips routing but the normal back handling below still runs.
            String jumpfinish = getActivity().getIntent().getStringExtra("jump_finish");
            if (!TextUtils.isEmpty(jumpfinish)) {
                jumpRoute = RouteInfoParser.parseRouteInfo(new JSONObject(jumpfinish), "");
            }

            // jumpRoute is a field, so a route parsed on an earlier back press is used again even
            // if the extra is now empty.
            if (jumpRoute != null) {
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), jumpRoute);
            }
        } catch (Exception e) {
            // 跳出异常就直接返回刚才的界面好了
        }

        return super.onBackPressed();
    }

    @Override
    protected RecyclerView.ItemDecoration createFirstDivider() {
        // The first divider exists only when the list info asks for it; null means no decoration.
        if (listInfo.mHasFirstPositionDivider) {
            return new BottomDividerDecoration(CardStoreModule.getAppContext(),
                    DividerStyle.F6F7F9_10DP);
        } else {
            return null;
        }
    }
}
