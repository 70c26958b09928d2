/*
 * Builds a DocParams from a params JSON object and returns null only for null input.
 */
package com.baidu.appsearch.hidownload.invoke;

import org.json.JSONException;
import org.json.JSONObject;

public class DocParams {
    public String docId;
    public boolean valid;
    public String fParam;
    public String landingStat;
    public String indirectStat;

    public static DocParams parse(JSONObject paramsJsonObject) {
        if (paramsJsonObject == null) {
            return null;
        }
        DocParams docParams = new DocParams();
        try {
            // getString throws JSONException on a missing key, which skips every later field.
            // Without docid, valid stays false; without fParam, the f override and both stat
            // fields stay null.
            docParams.docId = paramsJsonObject.getString("docid");
            docParams.valid = true;
            // 若存在 f 字段则优先使用
            docParams.fParam = paramsJsonObject.getString("fParam");
            docParams.fParam = paramsJsonObject.optString("f", docParams.fParam);
            docParams.landingStat = paramsJsonObject.getString("tjlanding");
            docParams.indirectStat = paramsJsonObject.getString("tjindirect");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return docParams;
    }
}
