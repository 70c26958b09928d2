package com.baidu.appsearch.coreservice.interfaces.pagejump;

import android.support.annotation.Keep;

import com.baidu.appsearch.annotation.util.JsonHandler;
import com.baidu.appsearch.annotation.util.Parse;
import com.baidu.appsearch.annotation.util.ParseCheck;
import com.baidu.appsearch.annotation.util.ParseField;
import com.baidu.appsearch.annotation.util.ParseHandler;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

@Keep
@Parse(name = "RoutInfo")
public final class RoutInfo implements Serializable {

    public static final int FLAG_IS_ROUT_FROM_PLUGIN = 1;

    @ParseField(key = "updatehint")
    private String mUpdateHint;

    @ParseField(key = "url")
    private String mUrl;

    /**
     * Boxed Boolean, so setCheckDomin(null) is allowed and isCheckDomin can then return null.
     */
    private Boolean bCheckDomin = false;

    private String mExtraName;

    private byte[] mExtraValue;

    /**
     * never parse
     */
    private transient Object mBundle;
    /**
     * never parse
     */
    private transient HashMap<String, Object> mAccessoryData;

    /**
     * The bundle is kept as a JSON string because mBundle is transient and is lost when the object
     * is serialized.
     */
    private String mBundleJsonStr;

    /**
     * never parse
     */
    public Object mTabInfo;

    /**
     * 要跳转到的PageId
     */
    @ParseField(key = "type")
    private int mPageId;

    private String mFParam;

    @ParseField(key = "adv_item")
    private String mAdvParam;

    /**
     * 标题
     */
    @ParseField(key = "title")
    private String mTitle;

    /**
     * Public and not parsed, so it only survives Java serialization, not the JSON round trip.
     */
    public boolean isNeedSetNewTask;

    @ParseField(key = "filter_type")
    private int mFilterType;

    @ParseField(key = "versioncode")
    private int mVersionCode;

    /**
     *  标示事件是否是从外部直接来到到主容器的
     */
    private boolean mFromBack;

    /**
     * 标示是否添加FLAGS  目前加入用来判断是否是插件页面的跳转
     */
    private int mFlag;

    public RoutInfo() {
    }

    public RoutInfo(int pageId) {
        mPageId = pageId;
    }

    public RoutInfo(int pageId, int flag) {
        mPageId = pageId;
        mFlag = flag;
    }

    /**
     * 存放附加数据使用
     *
     */
    public HashMap<String, Object> getAccessoryData() {

        // The map is created lazily on first access; it is transient, so it is null again after
        // deserialization until the next call.
        if (mAccessoryData == null) {
            mAccessoryData = new HashMap<>();
        }

        return mAccessoryData;
    }

    /**
     * @return the mPageId
     */
    public int getPageId() {
        return mPageId;
    }

    /**
     * set mPageId
     */
    public void setPageId(int id) {
        mPageId = id;
    }

    /**
     * @return the mFParam
     */
    public String getFParam() {
        return mFParam;
    }

    /**
     * @param fParam the fParam to set
     */
    public void setFParam(String fParam) {
        mFParam = fParam;
    }

    /**
     * @return the mAdvParam
     */
    public String getAdvParam() {
        return mAdvParam;
    }

    /**
     * @param advParam the advParam to set
     */
    public void setAdvParam(String advParam) {
        mAdvParam = advParam;
    }

    /**
     * @return the mTitle
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * @return filter type to down grade specific version up grade
     */
    public int getFilterType() {
        return mFilterType;
    }

    /**
     * @param filterType the filtertype to set to down grade specific version up
     *                   grade
     */
    public void setFilterType(int filterType) {
        mFilterType = filterType;
    }

    /**
     * @return the mUrl
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * @param mUrl the web url
     */
    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    /**
     * @return the bCheckDomin
     */
    public Boolean isCheckDomin() {
        return bCheckDomin;
    }

    /**
     * @param bCheckDomin the bCheckDomin to set
     */
    public void setCheckDomin(Boolean bCheckDomin) {
        this.bCheckDomin = bCheckDomin;
    }

    /**
     * 跳转携带参数 外部模块 不能识别 只能传递给相应的页面进行数据解析
     */
    public Object getBundle() {
        return mBundle;
    }

    /**
     * 跳转携带参数 外部模块 不能识别 只能传递给相应的页面进行数据解析
     */
    public void setBundle(Object bundle) {
        mBundle = bundle;
    }

    /**
     * tab信息
     */
    public Object getmTabInfo() {
        return mTabInfo;
    }

    /**
     * 设置tab信息
     */
    public void setmTabInfo(Object tabInfo) {
        mTabInfo = tabInfo;
    }

    /**
     * @return the mVersionCode
     */
    public int getVersionCode() {
        return mVersionCode;
    }

    /**
     * @param versionCode the mVersionCode to set
     */
    public void setVersionCode(int versionCode) {
        mVersionCode = versionCode;
    }

    /**
     * @return the updateHint
     */
    public String getUpdateHint() {
        return mUpdateHint;
    }

    /**
     * @param updateHint the updateHint to set
     */
    public void setUpdateHint(String updateHint) {
        mUpdateHint = updateHint;
    }

    public String getExtraName() {
        return mExtraName;
    }

    public void setExtraName(String extraName) {
        this.mExtraName = extraName;
    }

    public byte[] getExtraValue() {
        return mExtraValue;
    }

    public void setExtraValue(byte[] extraValue) {
        this.mExtraValue = extraValue;
    }

    public String getBundleJsonStr() {
        return mBundleJsonStr;
    }

    public void setBundleJsonStr(String bundleJsonStr) {
        this.mBundleJsonStr = bundleJsonStr;
    }

    /**
     * 标示事件是否是从外部直接来到到主容器的
     */
    public boolean isFromBack() {
        return mFromBack;
    }

    /**
     * 判断是否带有指定的标签
     */
    public boolean hasFlag(int flag) {
        // The test uses > 0, so a flag of Integer.MIN_VALUE would never read as set; combined
        // flags match if any one bit is set.
        return (flag & mFlag) > 0;
    }

    /**
     *  向flag中添加标签
     */
    public void addFlag(long flag) {
        // Takes a long, but the compound assignment narrows it into the int mFlag, so bits above
        // 31 are dropped.
        mFlag |= flag;
    }

    /**
     * 标示事件是否是从外部直接来到到主容器的
     */
    public void setFromBack(boolean fromBack) {
        mFromBack = fromBack;
    }

    @ParseHandler
    public void parseHandler(JSONObject json) {
        // 特殊字段处理
        JSONObject bundle = json.optJSONObject("bundle");
        if (bundle != null) {
            // Only an object-valued "bundle" is kept; a missing or non-object value leaves the
            // earlier string unchanged.
            setBundleJsonStr(bundle.toString());
        }
    }

    @ParseCheck
    public boolean parseCheck() {
        // Any page id of 0 or more passes, including UNKNOWN and PLACEHOLDER_JUMP.
        return mPageId >= 0;
    }

    @JsonHandler
    public void jsonHandler(JSONObject json) {

        try {
            // With no bundle string, the "bundle" key is left out.
            if (getBundleJsonStr() != null) {
                json.put("bundle", new JSONObject(getBundleJsonStr()));
            }
        } catch (Throwable throwable) {
            // Throws the original exception, even a checked one such as JSONException, without
            // wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows the original exception without wrapping it, even if it is checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
