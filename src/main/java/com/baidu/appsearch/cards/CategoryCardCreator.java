/*
 * Renders a category card: a heading row with title, icon and arrow image, plus a grid of
 * sub-category labels laid out by a CrossView. Views are looked up once in onCreateView and reused
 * by each onBindView call. That call reads a CategoryInfo from the item data, wires the row click
 * to the page router with that category's jump info, and hands the category's items to the shared
 * SubCategoryAdapter before asking the grid to relayout. The inner adapter builds each cell
 * through createSubItemView and fills it through bindSubItem, giving each cell its own router
 * click.
 */
package com.baidu.appsearch.cards;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CategoryInfo;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.CrossView;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.List;

public class CategoryCardCreator extends BaseCardCreator {
    View rootView;
    View categoryLayout;
    TextView categoryTitle;
    RecyclerImageView categoryIcon;
    RecyclerImageView categoryArrow;
    CrossView subCategoryView;
    CategoryInfo categoryInfo;
    /**
     * Created once per view holder in onCreateView and reused across binds; each bind only swaps
     * its item list.
     */
    SubCategoryAdapter subCategoryAdapter;

    @Override
    protected int layout() {
        return AppResources.Layout2.cate_detail_group_item;
    }

    @Override
    protected void onCreateView(View view) {
        rootView = view;
        categoryLayout = view.findViewById(AppResources.Id.main_category);
        categoryTitle = (TextView) view.findViewById(AppResources.Id.main_category_txt);
        categoryIcon = (RecyclerImageView) view.findViewById(AppResources.Id.main_category_icon);
        categoryArrow = (RecyclerImageView) view.findViewById(AppResources.Id.category_arrow);
        subCategoryView = (CrossView) view.findViewById(AppResources.Id.sub_category);
        subCategoryAdapter = new SubCategoryAdapter();

    }

    @Override
    public void onBindView(CommonItemInfo cardInfo, int pagerPosition) {
        // A null cardInfo, or item data of any other type, leaves every view as the previous bind
        // left it, including the old click listener and sub-items.
        if (cardInfo != null && cardInfo.getItemData() instanceof CategoryInfo){
            final CategoryInfo category = (CategoryInfo) cardInfo.getItemData();
            categoryInfo = category;
            // A new listener is set on each bind so a recycled row routes with the newly bound
            // category's jumpInfo, captured through the final local.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    CoreInterface.getFactory().getPageRouter().routTo(getContext(), category.jumpInfo);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            categoryTitle.setText(category.categoryName);
            // An empty icon URL skips the load, so the icon view keeps whatever image it already
            // had; the arrow below behaves the same way.
            if (!TextUtils.isEmpty(category.iconUrl)) {
                categoryIcon.loadImage(AppResources.Drawable2.common_image_default_transparent, category.iconUrl, this);
            }

            if (!TextUtils.isEmpty(category.arrowIconUrl)){
                categoryArrow.loadImage(AppResources.Color2.white,category.arrowIconUrl,this);
            }

            // Grid settings are applied again on every bind: cell size (-2, 0), at most 3 columns
            // and at most 5 lines.
            subCategoryView.setCellSize(-2, 0);
            subCategoryView.setLimitColumn(3);
            subCategoryView.setLimitLine(5);
            // The adapter must hold the new list before it is attached and relayout is requested,
            // because getCount and bindView read subItems directly.
            subCategoryAdapter.setSubItems(category.items);
            subCategoryView.setCrossViewAdapter(subCategoryAdapter);
            subCategoryView.requestRelayout();
        }
    }

    private class SubCategoryAdapter extends CrossView.CrossViewAdapter {
        List<CategoryInfo.CategoryItem> subItems;

        public void setSubItems(List<CategoryInfo.CategoryItem> subItems) {
            this.subItems = subItems;
        }
        @Override
        public int getCount() {
            // There is no null check, so setSubItems must have received a non-null list before the
            // grid asks for a count.
            return subItems.size();
        }

        @Override
        public View createView() {
            return createSubItemView();
        }

        @Override
        public View bindView(View convertView, int position) {
            // position indexes straight into subItems, so it must be below getCount().
            final CategoryInfo.CategoryItem item = subItems.get(position);
            bindSubItem(convertView, item);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    CoreInterface.getFactory().getPageRouter().routTo(getContext(), item.jumpInfo);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            return convertView;
        }
    }

    /**
     * Inflates without a parent view, so the layout_ attributes on the XML root are not applied;
     * the CrossView places the cell.
     */
    private View createSubItemView(){
        return LayoutInflater.from(subCategoryView.getContext()).inflate(
            AppResources.Layout2.cate_detail_sub_list_item, null);
    }

    /**
     * Only the sub-title text is set, and the same view it was given is returned.
     */
    private View bindSubItem(View convertView, CategoryInfo.CategoryItem item){
        TextView subTitle = (TextView)convertView.findViewById(AppResources.Id.sub_cate_txt);
            subTitle.setText(item.name);
            return convertView;
    }

    @Override
    protected int type() {
        return 5010;
    }
}
