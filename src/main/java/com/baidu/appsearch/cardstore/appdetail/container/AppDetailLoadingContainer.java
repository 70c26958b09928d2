/*
 * List container for detail page tabs that uses the default loading and failure widget, plus an
 * empty view keyed by the app name. createLoadingView builds the empty view, setDependency then
 * gives it the sname of an AppDetailGroupContainer dependency, and onResume records a statistic
 * with the list's title and source.
 */
package com.baidu.appsearch.cardstore.appdetail.container;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.baidu.appsearch.cardstore.commoncontainers.CommonListContainer;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.LoadingTrigger;
import com.baidu.sowhat.view.EmptyViewWidget;

import java.util.List;

public class AppDetailLoadingContainer extends CommonListContainer {

    /**
     * Created in createLoadingView and null until then; subclasses that do not create it leave it
     * null.
     */
    private EmptyViewWidget emptyViewWidget;

    public AppDetailLoadingContainer() {
        super();
    }

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        return super.onCreateView(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(listInfo != null){
            CoreInterface.getFactory().getUEStatisticProcesser()
                .addValueListUEStatisticCache("9000002",listInfo.mTitle, listInfo.mFrom);
        }
    }

    @Override
    public void setDependency(List<Containerable> dependency) {
        super.setDependency(dependency);
        // Only the first AppDetailGroupContainer is used, and its keyword is set only if
        // createLoadingView has already run.
        for(Containerable containerable : dependency){
            if(containerable instanceof AppDetailGroupContainer){
                if(emptyViewWidget != null){
                    emptyViewWidget.setKeyword(((AppDetailGroupContainer)containerable).getAppSname());
                }
                break;
            }
        }
    }
    @Override
    protected LoadingTrigger createLoadingView(Context context) {
        DefaultLoadingAndFailWidget loadingWidget = new DefaultLoadingAndFailWidget(context);
        // 设置没有数据时，显示的缺省视图
        emptyViewWidget = new EmptyViewWidget(rootView,"");
        loadingWidget.setEmptyViewWidget(emptyViewWidget);
        return loadingWidget;
    }
}
