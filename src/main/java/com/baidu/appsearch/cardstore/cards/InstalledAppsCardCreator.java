/*
 * Renders a collapsible card of installed apps from an ArrayList of AppItemInfo. The collapsed
 * head shows up to three icons and an optional more arrow. Tapping the head toggles the body and
 * logs which way it went. The body shows one app through an embedded SearchWeakenedAppItemCard,
 * created once and registered as a combination creator. For two or more apps it uses a horizontal
 * scroll row whose item views are reused when the count matches. Each row item loads its icon and
 * name, opens the app detail page on tap and gets a fresh AppDownloadController2.
 */
package com.baidu.appsearch.cardstore.cards;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources.DividerResources;
import com.baidu.appsearch.cardstore.CardStoreResources.Ids;
import com.baidu.appsearch.cardstore.CardStoreResources.Layout2;
import com.baidu.appsearch.cardstore.CardStoreResources.Strings;
import com.baidu.appsearch.cardstore.model.AppItemInfo;
import com.baidu.appsearch.core.card.base.ConbinativeCardCreator;
import com.baidu.appsearch.core.cardstore.version.IVersionLimit;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.download.AppDownloadController2;
import com.baidu.appsearch.download.EllipseDownloadView;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.SubHorizontalScrollView;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;

public class InstalledAppsCardCreator extends ConbinativeCardCreator
        implements IVersionLimit {

    /**
     * View references filled once by onCreateView and passed to bindInstalledApps as its holder.
     */
    public static class InstalledAppsViews {
        public RelativeLayout layoutHead;
        public LinearLayout installedAppIcons;
        public ImageView installedAppMore;
        public TextView installedMoreText;

        public RelativeLayout layoutBody;
        public LinearLayout appList;
        public SubHorizontalScrollView scrollView;

        public LinearLayout oneAppView;
    }

    /**
     * One holder per creator, so onCreateView must run before any bind.
     */
    InstalledAppsViews views = new InstalledAppsViews();

    @Override
    protected void onCreateView(View view) {
        views.layoutHead = (RelativeLayout) view.findViewById(Ids.layout_head);
        views.installedAppIcons = (LinearLayout) view.findViewById(Ids.installed_app_icons);
        views.installedAppMore = (ImageView) view.findViewById(Ids.installed_app_more);
        views.installedMoreText = (TextView) view.findViewById(Ids.installed_more);
        views.layoutBody = (RelativeLayout) view.findViewById(Ids.layout_body);
        views.appList = (LinearLayout) view.findViewById(Ids.app_list);
        views.scrollView = (SubHorizontalScrollView) view.findViewById(Ids.scrollview);
        views.oneAppView =  (LinearLayout) view.findViewById(Ids.one_app_view);
    }

    @Override
    public void onBindView(CommonItemInfo itemInfo, int position) {
        // The item data must be an ArrayList of AppItemInfo. Any other type fails the unchecked
        // cast in bindInstalledApps with a ClassCastException.
        bindInstalledApps(views, itemInfo.getItemData(), ImageLoader2.getInstance(), getContext());
    }

    @Override
    protected int layout() {
        return Layout2.search_result_weaken_installed_card;
    }

    //绑定安装信息
    protected void bindInstalledApps(final InstalledAppsViews holder,
            Object data, ImageLoader2 loader, final Context context) {

        @SuppressWarnings("unchecked")
        final ArrayList<AppItemInfo> items = (ArrayList<AppItemInfo>) data;
        int size = items.size();
        // An empty list returns before any view is touched, so the card keeps whatever an earlier
        // bind showed.
        if (size < 1) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);

        LinearLayout icons = holder.installedAppIcons;
        // The icon strip is rebuilt on every bind with at most three icons. For example, five
        // items give three icons.
        icons.removeAllViews();
        //显示3个应用
        for (int i = 0; i < items.size() && i < 3; i++) {
            ImageView icon = (ImageView) inflater.inflate(
                    Layout2.search_result_weaken_installed_head_app_item,
                    holder.installedAppIcons, false);
            // The placeholder is set first, then the loader replaces it only when the icon URL is
            // non-empty.
            icon.setImageResource(DividerResources.tempicon);
            final AppItemInfo item = items.get(i);
            if (!TextUtils.isEmpty(item.getAppInfo().getIconUrl())) {
                loader.load(item.getAppInfo().getIconUrl(), icon);
            }
            icons.addView(icon);
        }

        //如果应用大于3
        if (items.size() > 3) {
            // With more than three items, the arrow is made visible only when the label currently
            // holds that literal text. In any other case its visibility is left as it was.
            if (holder.installedMoreText.getText().equals("展开")) {
                holder.installedAppMore.setVisibility(View.VISIBLE);
            }
        } else {
            holder.installedAppMore.setVisibility(View.GONE);
        }

        //点击头部事件
        holder.layoutHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                // Toggles on the body's current visibility. A hidden body expands: the body is
                // shown, the arrow and icon strip are hidden, and the label switches to the
                // collapse text with an up drawable. A visible body collapses back.
                if (holder.layoutBody.getVisibility() != View.VISIBLE) {

                    //显示body
                    holder.layoutBody.setVisibility(View.VISIBLE);
                    //隐藏更多
                    holder.installedAppMore.setVisibility(View.GONE);
                    //隐藏list
                    holder.installedAppIcons.setVisibility(View.GONE);
                    holder.installedMoreText.setText(
                            Strings.search_result_weaken_installed_collapse);
                    Drawable expandUp = context.getResources()
                            .getDrawable(DividerResources.expand_more_up);
                    // setCompoundDrawables doesn't size the drawable itself, so the bounds are set
                    // to its minimum size first, or it won't draw.
                    expandUp.setBounds(0, 0, expandUp.getMinimumWidth(),
                            expandUp.getMinimumHeight());
                    holder.installedMoreText
                            .setCompoundDrawables(null, null, expandUp, null);

                    // Expanding logs value "0" under this key, and collapsing logs "1" under the
                    // same key.
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueListUEStatisticCache("013023", "0");

                } else {
                    //隐藏body
                    holder.layoutBody.setVisibility(View.GONE);
                    //显示更多
                    if (items.size() > 3) {
                        // Uses the items list captured at bind time, with the same rule as the
                        // head: the arrow shows only for more than three apps.
                        holder.installedAppMore.setVisibility(View.VISIBLE);
                    } else {
                        holder.installedAppMore.setVisibility(View.GONE);
                    }
                    //显示list
                    holder.installedAppIcons.setVisibility(View.VISIBLE);
                    holder.installedMoreText.setText(
                            Strings.search_result_weaken_installed_more);
                    Drawable expandDown = context.getResources()
                            .getDrawable(DividerResources.expand_more_down);
                    expandDown.setBounds(0, 0,
                            expandDown.getMinimumWidth(),
                            expandDown.getMinimumHeight());
                    holder.installedMoreText
                            .setCompoundDrawables(null, null, expandDown, null);

                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueListUEStatisticCache("013023", "1");
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        //body
        boolean needsNewViews = false;

        //只有一个应用的时候
        if (items.size() == 1) {

            // A single app uses the embedded card view and hides the horizontal scroll row.
            holder.oneAppView.setVisibility(View.VISIBLE);
            holder.scrollView.setVisibility(View.GONE);

            LinearLayout oneAppView = holder.oneAppView;

            //新建一个搜索创建者
            if (singleAppCreator == null) {
                // Created and attached only on the first single-app bind. Later single-app binds
                // reuse it and only rebind data.
                singleAppCreator = new SearchWeakenedAppItemCard();
                oneAppView.addView(createSubCreaterView(singleAppCreator, LayoutInflater.from(context),
                        oneAppView));
                addConbinationCreator(singleAppCreator);
            }

            // Always bound as position 0 with a CommonItemInfo of type 0.
            CommonItemInfo info = new CommonItemInfo(0);
            info.setItemData(items.get(0));
            singleAppCreator.onBindView(info, 0);

        } else {

            // Two or more apps use the scroll row and hide the single-app view.
            holder.scrollView.setVisibility(View.VISIBLE);
            holder.oneAppView.setVisibility(View.GONE);

            LinearLayout apps = holder.appList;
            // Reuses the existing children when their count equals the item count. For example, 4
            // children and 4 items are rebound in place, while 4 children and 5 items are cleared
            // and 5 are inflated. A null appList skips the whole loop.
            if (apps != null && apps.getChildCount() != items.size()) {
                apps.removeAllViews();
                needsNewViews = true;
            }

            for (int i = 0; i < items.size() && apps != null; i++) {
                View itemView = null;

                if (needsNewViews) {
                    itemView = inflater.inflate(Layout2.
                            search_result_weaken_installed_app_item, holder.appList, false);
                    apps.addView(itemView);
                } else {
                    itemView = apps.getChildAt(i);
                }

                // Reused children are bound by index, so child i always shows items.get(i).
                bindAppItem(context, itemView, items.get(i), loader);
            }

        }

    }

    private void bindAppItem(Context context, View itemView, final AppItemInfo appItem,
            ImageLoader2 loader) {

        // Any null argument skips binding, and the view keeps its earlier content.
        if (context == null || itemView == null || appItem == null || loader == null) {
            return;
        }

        //app icon
        ImageView icon = (ImageView) itemView.findViewById(Ids.app_icon);
        // Placeholder first, replaced by the loader only when the icon URL is non-empty.
        icon.setImageResource(DividerResources.tempicon);
        if (!TextUtils.isEmpty(appItem.getAppInfo().getIconUrl())) {
            loader.load(appItem.getAppInfo().getIconUrl(), icon);
        }
        // The icon and the name both open the same detail page for this item.
        icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                openAppDetail(appItem);
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        //app name
        TextView appName = (TextView) itemView.findViewById(Ids.app_name);
        // An empty short name leaves the TextView's current text unchanged.
        if (!TextUtils.isEmpty(appItem.getAppInfo().getSname())) {
            appName.setText(appItem.getAppInfo().getSname());
        }
        appName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                openAppDetail(appItem);
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        //download progress
        EllipseDownloadView progress = (EllipseDownloadView)
                itemView.findViewById(Ids.app_download_progress);
        // A new controller is created on every bind and linked to this item's progress view, icon
        // and activity.
        AppDownloadController2 dController = new
                AppDownloadController2(progress);

        // The download view is tagged with this bind's AppItemInfo, and its enabled state is reset
        // to true each time.
        dController.getDownloadView().setTag(appItem);
        dController.getDownloadView().setEnabled(true);
        dController.setDownloadStatus(appItem.getAppInfo());
        dController.setIconView(icon, getActivity());

    }

    private void openAppDetail(AppItemInfo appItem) {
        // Routes to the app detail page, passing the item's app info as a Serializable under
        // "extra_app".
        RoutInfo routInfo = new RoutInfo(PageId.APP_DETAIL);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_app", appItem.getAppInfo());
        routInfo.setBundle(bundle);

        CoreInterface.getFactory().getPageRouter().routTo(getActivity(), routInfo);
    }

    /**
     * Created lazily on the first single-app bind and kept for the creator's lifetime.
     */
    private SearchWeakenedAppItemCard singleAppCreator;

    @Override
    protected int type() {
        return 86;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 1;
    }
}
