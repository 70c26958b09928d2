/*
 * Shows a city chooser line whose text names the currently resolved city or prompts the user to
 * choose one; tapping it opens the city sort screen. The text is set on each bind and set again in
 * onResume, so a city picked in that screen appears when the card resumes. Visibility follows the
 * bound data's show flag.
 */
package com.baidu.appsearch.cards;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.module.CityCardInfo;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.o2o.CitySortActivity;
import com.baidu.appsearch.util.AppUpdateNotifier;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class CityO2oCardCreator extends AbsCardstoreCardCreator {

    private TextView cityView;
    private CityCardInfo cityData;

    public CityO2oCardCreator() {
        super();
    }

    @Override
    protected int layout() {
        return AppResources.Layout2.city_o2o;
    }

    @Override
    protected void onCreateView(View view) {
        cityView = (TextView) view.findViewById(AppResources.Id.city_current);
    }

    @Override
    public void onBindView(CommonItemInfo cardInfo, int pagerPosition) {
        // The cast has no type or null check, so the item data must be a CityCardInfo.
        cityData = (CityCardInfo) cardInfo.getItemData();

        // 更新当前城市提示
        updateCityText();

        cityView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                CitySortActivity.start(getContext());
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // Visibility is set in both branches so a recycled view does not keep the state of an
        // earlier item.
        if (cityData.show) {
            cityView.setVisibility(View.VISIBLE);
        } else {
            cityView.setVisibility(View.GONE);
        }
    }

    private void updateCityText() {
        String city = AppUpdateNotifier.resolveCurrentCity(getContext(), true);
        // A null or empty city falls back to the choose-city prompt; both strings pass through
        // Html.fromHtml, so markup in the resources is rendered.
        if (city == null || TextUtils.isEmpty(city)) {
            cityView.setText(Html.fromHtml(getContext().getResources().getString(AppResources.String.city_choose_city)));
        } else {
            cityView.setText(Html.fromHtml(getContext().getResources().getString(AppResources.String.city_current_city, city)));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Relies on cityView from onCreateView; the city is resolved again each time the host
        // resumes.
        updateCityText();
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }

    @Override
    protected int type() {
        return 354;
    }

}
