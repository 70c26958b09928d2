/*
 * A requestor for the personal_tag endpoint that either reads tags or writes a selection, chosen
 * by actionType: 1, the initial value, means get, and setSelectedTags switches it to 2, which
 * means set. The mode picks the URL suffix, the HTTP method and whether request parameters are
 * sent, and parseData fills the tag list from the response.
 */
package com.baidu.appsearch.personaltag;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.requestor.BaseRequestor;
import com.baidu.appsearch.requestor.WebRequestTask;
import com.baidu.appsearch.util.serverconfig.ServerUrlConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalTagRequestor extends BaseRequestor {
    private List<String> selectedTags;
    /**
     * Replaced whole rather than changed in place, and volatile, so a reader sees either the old
     * list or the new one; it starts empty, so getTags never returns null.
     */
    private volatile List<String> tags = new ArrayList<>();
    private int actionType = 1;

    public PersonalTagRequestor(Context mContext) {
        super(mContext, ServerUrlConfig.getUrlByKey("personal_tag"));
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        // Only set mode sends parameters, with the selection joined by commas: [a, b, c] gives
        // tags=a,b,c, and a null or empty selection sends an empty tags value.
        if (actionType == 2) {
            HashMap<String, String> param = new HashMap<String, String>();
            String paramValue = "";
            if(selectedTags != null) {
                for (int i = 0; i < selectedTags.size(); i++) {
                    paramValue += selectedTags.get(i);
                    if (i < selectedTags.size() - 1) {
                        paramValue += ",";
                    }
                }
            }
            param.put("tags", paramValue);
            return param;
        }
        return null;
    }

    @Override
    protected synchronized void parseData(JSONObject json) throws JSONException, Exception {
        JSONArray array = json.optJSONArray("data");
        // A missing or empty data array leaves the previous list in place. Blank entries are
        // skipped and not counted, and collection stops once 15 tags are kept.
        if (array != null && array.length() > 0) {
            List<String> tagList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                String tag = array.optString(i);
                if (!TextUtils.isEmpty(tag)) {
                    tagList.add(tag);
                    if (tagList.size() >= 15) {
                        break;
                    }
                }
            }
            tags = tagList;
        }
    }

    @Override
    protected String getRequestUrl() {
        String result = super.getRequestUrl();
        // The mode fixes both the actiontype suffix and the method: get for reads, POST for set.
        if (actionType == 1) {
            result += "&actiontype=get";
            setRequestType(WebRequestTask.RequestType.GET);
        } else {
            result += "&actiontype=set";
            setRequestType(WebRequestTask.RequestType.POST);
        }
        return  result;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setSelectedTags(List<String> tags) {
        actionType = 2;
        selectedTags = tags;
    }
}
