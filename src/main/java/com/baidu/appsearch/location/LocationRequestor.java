/*
 * Builds a POST request to the configured "get_loc_string_url" address, sending coordinates,
 * access-point info, product and address as set by the caller. It copies the location in the reply
 * into the LocationInfo object given through setListener. The setters must be called before the
 * request runs, because getRequestParams reads the fields at that point.
 */
package com.baidu.appsearch.location;

import android.content.Context;

import com.baidu.appsearch.requestor.BaseRequestor;
import com.baidu.appsearch.requestor.WebRequestTask;
import com.baidu.appsearch.util.serverconfig.ServerUrlConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取地理位置信息的网络请求类
 *
 */
public class LocationRequestor extends BaseRequestor {

    public void setApInfo(final String apInfo) {
        this.apInfo = apInfo;
    }

    public void setProduct(final String product) {
        this.product = product;
    }

    public void setCoordinates(final String coordinates) {
        this.coordinates = coordinates;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public void setListener(final AppActionSource.LocationInfo listener) {
        this.listener = listener;
    }

    private String apInfo;
    private String product;
    private String coordinates;
    private String address;

    private AppActionSource.LocationInfo listener;

    /**
     * The request type is fixed to POST at construction.
     */
    public LocationRequestor(final Context context) {
        super(context, ServerUrlConfig.getInstance(context).getUrl("get_loc_string_url"));
        setRequestType(WebRequestTask.RequestType.POST);
    }

    @Override
    protected HashMap<String, String> getRequestParams() {

        // Fields that were never set are put under their keys as null values.
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("coor", coordinates);
        params.put("apinfo", apInfo);
        params.put("prod", product);
        params.put("addr", address);

        return params;

    }

    @Override
    protected void parseData(JSONObject content) throws JSONException, Exception {
        // A null content, or a reply without a "data" object, leaves the listener unchanged.
        if (content == null) {
            return;
        }

        try {
            JSONObject data = content.optJSONObject("data");
            if (data == null) {
                return;
            }

            // optString returns "" for a missing key, so an absent detail, city or province
            // becomes an empty string.
            String detail = data.optString("detail");
            String city = data.optString("city");
            String province = data.optString("province");

            String longitude = "";
            String latitude = "";

            // The point object carries x as longitude and y as latitude. Without it, both stay "".
            JSONObject point = data.optJSONObject("point");
            if (point != null) {
                longitude = point.optString("x");
                latitude = point.optString("y");
            }

            String time = data.optString("time");

            // Text fields are set first. Double.valueOf and Long.valueOf throw on "" or
            // non-numeric text, and the catch below then ends parsing silently with the earlier
            // setters already applied. Example: a reply with no "point" sets detail, city and
            // province, then stops at longitude.
            if (listener != null) {
                listener.setDetail(detail);
                listener.setCity(city);
                listener.setProvince(province);
                listener.setLongitude(Double.valueOf(longitude));
                listener.setLatitude(Double.valueOf(latitude));
                listener.setTime(Long.valueOf(time));
            }

        } catch (Exception e) {
        }
    }
}
