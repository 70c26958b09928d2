/*
 * Shows a paged card list built on VideoListContainer, with a login-tips header that is visible
 * only on page type 1 and only while logged out. A login listener toggles that header as the
 * account state changes; it is registered in onCreateView and removed in onDestroyView. On resume
 * with items already shown, the first page is reloaded as load type 2 with client cache off.
 * handleResult replaces the list rather than appending to it, then turns the client cache back on.
 */
package com.baidu.appsearch.personalcenter.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreModule;
import com.baidu.appsearch.cardstore.commoncontainers.VideoListContainer;
import com.baidu.appsearch.cardstore.divider.BottomDividerDecoration;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.coreservice.interfaces.account.OnLoginListener;
import com.baidu.appsearch.coreservice.interfaces.account.PassportInfo;
import com.baidu.appsearch.login.LoginManager;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.personalcenter.PersonalInfoManager;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.ContainerRequestor;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;

public class FavoriteListFragment extends VideoListContainer {

    private View loginTipsView;

    /**
     * A successful login hides the header, while a failed login or a logout shows it.
     */
    private OnLoginListener loginListener = new OnLoginListener() {
        @Override
        public void onFailed() {
            setLoginTipsVisible(false);
        }

        @Override
        public void login(PassportInfo user) {
            setLoginTipsVisible(true);
        }

        @Override
        public void logout(PassportInfo user) {
            setLoginTipsVisible(false);
        }
    };

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        View view = super.onCreateView(savedInstanceState);
        LoginManager.getInstance(getContext()).addLoginListener(loginListener);
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        loginTipsView = LayoutInflater.from(getContext()).inflate(
                com.baidu.sumeru.sso.plus.ResourceIds.Layout2.prise_login_tips_item,
                mRecyclerView.getHeaderContainer(),
                false);
        loginTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                PersonalInfoManager.getInstance(getContext()).logout4();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        ((TextView) loginTipsView.findViewById(com.baidu.sumeru.sso.plus.ResourceIds.ViewIds.login_tips))
                .setText(Html.fromHtml(
                        getContext().getResources().getString(
                                com.baidu.sumeru.sso.plus.ResourceIds.String.favorite_login_tips_item_label)));
        mRecyclerView.addHeaderView(loginTipsView);
        // Hidden first because setLoginTipsVisible returns early for page types other than 1,
        // which leaves the header gone there.
        loginTipsView.setVisibility(View.GONE);
        setLoginTipsVisible(PersonalInfoManager.getInstance(getContext()).isLoggedIn());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when the adapter already holds items, so an empty or missing list triggers no
        // refresh here.
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
            if (loadMoreView != null) {
                loadMoreView.setState(0);
            }
            requestor.enableClientcache(false);
            // Set to -1 so that the increment in handleResult brings it to 0 once the refreshed
            // page arrives.
            pageIndex = -1;
            loadData(2);
        }
    }

    @Override
    protected void handleResult(int type, ArrayList<CommonItemInfo> itemlist, AbstractRequestor r) {
        // Load type 2 is the resume refresh, and it replaces the current items wholesale: a
        // refreshed list of 5 arriving after 12 shown leaves 5.
        if (type == 2) {
            adapter.getData().clear();
            adapter.getData().addAll(itemlist);
            adapter.notifyDataSetChanged();
            pageIndex++;
            refreshEmptyState();
        } else {
            super.handleResult(type, itemlist, r);
        }
        // Re-enabled for every result type, undoing the switch-off made in onResume before the
        // refresh.
        requestor.enableClientcache(true);
    }

    @Override
    protected void initRequestor(Context context) {

        // The data URL gets an f parameter carrying listInfo.mFrom. The page type is passed on
        // only when listInfo is a PageListInfo.
        requestor = new ContainerRequestor(context,
                Utility.UrlUtility.addParam(listInfo.mDataUrl, "f=" + listInfo.mFrom));

        if (listInfo instanceof PageListInfo) {
            ((ContainerRequestor) requestor).setPageType(((PageListInfo) listInfo).getPageType());
        }

        // Starts with no client cache, a forced refresh and main-thread callbacks turned off.
        requestor.mClientCache = null;
        requestor.setUseMainThreadCallback(false);
        requestor.setForceRefresh(true);
        requestor.enableClientcache(false);
    }

    @Override
    protected RecyclerView.ItemDecoration createFirstDivider() {
        // Returns null, meaning no first divider, when listInfo is missing or its flag is off.
        if (listInfo != null && listInfo.mHasFirstPositionDivider) {
            return new BottomDividerDecoration(CardStoreModule.getAppContext(), DividerStyle.F6F7F9_10DP);
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoginManager.getInstance(getContext()).removeLoginListener(loginListener);
    }

    /**
     * Casts listInfo to PageListInfo to read the page type. The argument is whether the user is
     * logged in, so true hides the header.
     */
    private void setLoginTipsVisible(boolean loginEd) {
        // the login tips are only shown on pages of type 1
        if (((PageListInfo) listInfo).getPageType() != 1) {
            return;
        }

        if (loginEd) {
            loginTipsView.setVisibility(View.GONE);
        } else {
            loginTipsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshEmptyState() {
        // Fewer than 4 items marks the footer as the end. With 3 items the footer ends but the
        // empty view stays hidden, since that needs 0.
        if (getAdapter().getData().size() < 4) {
            loadMoreView.setTheEnd();
        }
        if (getAdapter().getData().size() == 0) {
            loadingView.onEmpty();
        }
    }
}
