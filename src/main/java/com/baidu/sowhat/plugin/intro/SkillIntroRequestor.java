/*
 * Fetches a skill's introduction from the URL configured under "skill_intro", sending the plugin
 * package name and skill name as request parameters, and turns the reply's "data" object into a
 * SkillIntroInfo. BaseRequestor drives the request, calling getRequestParams to build it and
 * parseData on the JSON reply. getIntro returns the result afterwards and is null until a reply
 * with a "data" object has been parsed.
 */
package com.baidu.sowhat.plugin.intro;

import android.content.Context;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.requestor.BaseRequestor;
import com.baidu.appsearch.util.ClientUpdateConfigURL;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkillIntroRequestor extends BaseRequestor {

    private String pluginPackageName;
    private String skillName;
    private SkillIntroInfo intro;

    public SkillIntroRequestor(Context context, String pluginPackageName, String skillName) {
        super(context, ClientUpdateConfigURL.getInstance(context).getUrl("skill_intro"));
        this.pluginPackageName = pluginPackageName;
        this.skillName = skillName;
    }

    public SkillIntroInfo getIntro() {
        return intro;
    }

    @Override
    protected void parseData(JSONObject root) throws Exception {
        // A reply without a "data" object leaves intro untouched, so getIntro stays null if no
        // earlier parse succeeded.
        JSONObject dataObject = root.optJSONObject("data");
        if (dataObject == null) {
            return;
        }

        SkillIntroInfo info = new SkillIntroInfo();
        info.setName(dataObject.optString("name"));
        info.setImage(dataObject.optString("image"));
        info.setDesc(dataObject.optString("desc"));
        // optString returns an empty string for missing fields. The flag is true only for the
        // integer 1; a missing or different value gives false.
        info.setHaveStatement(dataObject.optInt("isHaveStatement") == 1);

        JSONArray guideArray = dataObject.optJSONArray("guide");
        if(guideArray != null){
            long length = guideArray.length();
            // Guide lines keep the array's order; a missing array leaves the list empty.
            for(int i=0; i<length; i++){
                info.getGuide().add(guideArray.optString(i));
            }
        }

        JSONObject appInfoObject = dataObject.optJSONObject("appInfo");
        if(appInfoObject != null){
            SrvAppInfo apiApp = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(null, appInfoObject);
            info.setAppInfo(apiApp);
        }
        // 解析完成后才对外可见
        intro = info;
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pluginpackagename", pluginPackageName);
        params.put("skillname", skillName);

        return params;
    }

}
