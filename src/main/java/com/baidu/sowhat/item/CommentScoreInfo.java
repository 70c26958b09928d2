/*
 * Holds an app's comment score summary and a five-bucket star distribution. CommentScoreParser
 * fills the plain fields first, then calls parseDistribution, which also sums the buckets. It then
 * checks isValid to decide whether the result is kept. writeDistribution emits the buckets under
 * the same keys they are read from.
 */
package com.baidu.sowhat.item;

import com.baidu.appsearch.annotation.util.JsonHandler;
import com.baidu.appsearch.annotation.util.Parse;
import com.baidu.appsearch.annotation.util.ParseCheck;
import com.baidu.appsearch.annotation.util.ParseField;
import com.baidu.appsearch.annotation.util.ParseHandler;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * comment score info
 */
@Parse(name = "CommentScoreInfo")
public class CommentScoreInfo implements Serializable {

    @ParseField(key = "package")
    public String packageName;

    @ParseField(key = "display_score")
    public int displayScore;

    @ParseField(key = "package_id")
    public String packageId;

    @ParseField(key = "comment_num")
    public int commentNum;

    /**
     * Index 0 holds the count read from key "1", and index 4 the count from key "5".
     */
    public int[] scoreDistribution = new int[5];
    public int scoreTotal;


    public CommentScoreInfo() {

    }

    @ParseHandler
    public void parseDistribution(JSONObject data) {
        // Absent keys count as 0, so {"1":2,"5":9} gives [2,0,0,0,9] with a total of 11. Without
        // the object, the array and total keep their previous values.
        JSONObject item = data.optJSONObject("score_distribution");
        if (item != null) {
            scoreTotal = 0;
            for (int i = 1; i <= 5; ++i) {
                int j = i - 1;
                scoreDistribution[j] = item.optInt(String.valueOf(i));
                scoreTotal += scoreDistribution[j];
            }
        }
    }

    @JsonHandler
    public void writeDistribution(JSONObject dest) {
        JSONObject distribution = new JSONObject();
        try {
            for (int i = 0; i < scoreDistribution.length; ++i) {
                distribution.put(String.valueOf(i + 1), scoreDistribution[i]);
            }
            dest.put("score_distribution", distribution);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @ParseCheck
    public boolean isValid() {
        // Requires more than 10 ratings: a total of 10 is rejected and 11 passes. If no
        // distribution was read, the total stays 0 and the info is rejected.
        return scoreTotal > 10;
    }
}
