/*
 * Models the video header of a detail page as a list of VideoDetailItem entries, each showing a
 * video, a background image, up to three screenshots or simple app info. parse builds one item per
 * element of a "content" array, or one item from the JSON itself. Each item's constructor picks
 * its type from the keys present, and the group parsers set style and appData afterwards.
 */
package com.baidu.appsearch.cardstore.model;

import android.text.TextUtils;

import com.baidu.appsearch.cardstore.util.DensityUtils;
import com.baidu.appsearch.cardstore.views.video.VideoInfo;
import com.baidu.appsearch.video.ui.PlayUiState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoDetailInfo implements Serializable {

    public TopicHeaderItem appData;

    public static final int STYLE_1 = 1;
    public static final int STYLE_2 = 2;

    public static final int STYLE_DEFAULT = 3;
    /**
     * Starts at STYLE_DEFAULT; VideoGroupData sets STYLE_1, and DetailGroupData sets STYLE_2 when
     * a recommendation group follows.
     */
    public int style = STYLE_DEFAULT;
    public boolean expanded = false; // 是否展开简介
    public int displayMode = 1;

    private List<VideoDetailItem> items;

    public static VideoDetailInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        VideoDetailInfo info = new VideoDetailInfo();

        JSONArray contentObj = json.optJSONArray("content");
        if (contentObj != null) {
            for (int i = 0; i < contentObj.length(); ++i) {
                JSONObject itemJson = contentObj.optJSONObject(i);
                // Never returns null for non-null input; a null array element still yields an
                // item, whose constructor returns early and leaves every field at its default.
                info.addItem(new VideoDetailItem(itemJson));
            }
        } else {
            info.addItem(new VideoDetailItem(json));
        }
        return info;
    }

    public List<VideoDetailItem> getItems() {
        return items;
    }

    public void addItem(VideoDetailItem item) {
        if (this.items == null) {
            this.items = new ArrayList<VideoDetailItem>();
        }
        this.items.add(item);
    }


    @Override
    public boolean equals(Object o) {
        // Equality needs Object.equals, that is the same instance, plus equal styles; hashCode
        // keeps Object's value, which stays consistent with that.
        boolean sameBase = super.equals(o);
        if (!sameBase) {
            return false;
        }
        boolean sameStyle = false;
        if ((o != null) && (o instanceof VideoDetailInfo)) {
            VideoDetailInfo other = (VideoDetailInfo)o;
            sameStyle = (other.style == this.style);
        }
        return sameBase && sameStyle;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public static class VideoDetailItem implements Serializable {

        public static final int ITEM_TYPE_VIDEO = 0;
        public static final int ITEM_TYPE_BACKGROUND = 1;
        public static final int ITEM_TYPE_SCREENSHOT = 2;
        public static final int ITEM_TYPE_SIMPLE_INFO = 3;

        public AppItemInfo appInfo;
        public VideoInfo videoData;
        public int itemType;

        public String background;
        public String backgroundHd;
        public List<String> screenshots;
        public List<String> screenshotsHd;

        public String packageId;

        public boolean selected = false;
        public boolean visible = true;

        /**
         * The initial value is copied from DensityUtils.configFlag when the item is created, so
         * later changes to that flag do not reach existing items.
         */
        private boolean enabled = DensityUtils.configFlag;

        private PlayUiState videoState;

        /**
         * With null JSON the constructor returns at once, so itemType keeps its default 0, which
         * equals ITEM_TYPE_VIDEO, while videoData stays null.
         */
        public VideoDetailItem(JSONObject json) {
            if (json == null) {
                return;
            }

            appInfo = AppItemInfo.parse(json.optJSONObject("appinfo"));
            if (appInfo != null) {
                packageId = appInfo.getAppInfo().getPackageid();
                appInfo.setMarsUrl("");
            }
            videoData = VideoInfo.parse(json);

            // Type precedence: a parsable video wins, then a non-empty "detail_background", then
            // any "screenshots" array, even an empty one. Only when none of these is present is
            // the item simple info.
            if (videoData != null) {
                itemType = ITEM_TYPE_VIDEO;
            } else {
                background = json.optString("detail_background");
                backgroundHd = json.optString("detail_background_hd");

                if(!TextUtils.isEmpty(background)) {
                    itemType = ITEM_TYPE_BACKGROUND;
                    if(TextUtils.isEmpty(backgroundHd)) {
                        // Without an HD variant the normal background URL is reused, so
                        // backgroundHd is never empty for a background item.
                        backgroundHd = background;
                    }
                } else {

                    JSONArray arrayScreenshot = json.optJSONArray("screenshots");
                    JSONArray arrayScreenshotHd = json.optJSONArray("screenshots_hd");

                    if (arrayScreenshot != null) {
                        screenshots = new ArrayList<String>(arrayScreenshot.length());
                        if(arrayScreenshotHd != null) {
                            screenshotsHd = new ArrayList<String>(arrayScreenshotHd.length());
                        } else {
                            screenshotsHd = new ArrayList<String>(arrayScreenshot.length());
                        }

                        // Empty URLs are skipped and the loop stops once three are kept: for ["a",
                        // "", "b", "c", "d"] it keeps a, b and c. HD URLs are read at the same
                        // source index, so "b" pairs with screenshots_hd[2].
                        for (int i = 0; i < arrayScreenshot.length() && screenshots.size() != 3; ++i) {
                            String url = arrayScreenshot.optString(i);

                            if (!TextUtils.isEmpty(url)) {
                               String hdurl = null;
                                if(arrayScreenshotHd != null) {
                                    hdurl = arrayScreenshotHd.optString(i);
                                }

                                // A missing or empty HD entry, including an index past the end of
                                // the HD array, makes addScreenshot reuse the normal URL, so both
                                // lists stay the same length.
                                addScreenshot(url, hdurl);
                            }
                        }
                        itemType = ITEM_TYPE_SCREENSHOT;
                    } else {
                        itemType = ITEM_TYPE_SIMPLE_INFO;
                    }
                }
            }
        }

        /**
         * Creates either list on first use, so it also works on items that were built without a
         * screenshots array.
         */
        public void addScreenshot(String url, String hdurl) {
            if (screenshots == null) {
                screenshots = new ArrayList<String>();
            }

            if(screenshotsHd == null) {
                screenshotsHd = new ArrayList<String>();
            }

            if(TextUtils.isEmpty(hdurl)) {
                hdurl = url;
            }

            screenshots.add(url);
            screenshotsHd.add(hdurl);
        }

        public boolean isEnabled() {
            return this.enabled;
        }

        public void setEnabled(boolean status) {
            this.enabled = status;
        }


        /**
         * Created lazily on the first call and then reused, so every caller gets the same state
         * object for this item.
         */
        public PlayUiState getVideoState() {
            if (videoState == null) {
                videoState = new PlayUiState();
            }
            return videoState;
        }

        /**
         * Returns a fresh array copy, or null when no HD screenshot list was ever created.
         */
        public String[] getHdScreenshots() {
            if(screenshotsHd == null) {
                return null;
            }
            return screenshotsHd.toArray(new String[screenshotsHd.size()]);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }



}
