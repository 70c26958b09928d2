/*
 * Requests a paged list of cards and turns each JSON item into a CommonItemInfo. getRequestParams
 * adds login, paging and version parameters, and getRequestUrl fills placeholders in the URL just
 * before sending. parseData reads an optional theme config and then lets the base class pass each
 * item through parseItem. parseCommonItem files items with a negative type under
 * mAdditionalInfoList, where key -1 holds the paging info read by isHasNextPage; it also sets
 * aside one item of a configured special type and stamps the rest with mExf. readStreamCache and
 * writeStreamCache store the list as a count followed by serialized items.
 */
package com.baidu.appsearch.requestor;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.appsearch.core.card.base.CardFactoryWrapper;
import com.baidu.appsearch.core.card.base.ICardFactory;
import com.baidu.appsearch.module.BaseItemInfo;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.module.NextPageInfo;
import com.baidu.appsearch.module.ThemeConfig;
import com.baidu.appsearch.modulemng.UriRouter;
import com.baidu.appsearch.myapp.AppManager;
import com.baidu.appsearch.util.AppPreferences;
import com.baidu.appsearch.util.AppUtils;
import com.baidu.appsearch.util.RomInfo;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以CommonItemInfo为Item的列表数据
 */
public class CardListRequestor extends BaseListRequestor {

    /**
     * Sent as trans_param when non-empty.
     */
    public String transParam;

    /**
     * Searched with Arrays.binarySearch, so it must be sorted ascending for matches to be found.
     */
    private int[] specialTypes;
    /**
     * Holds the most recent special-type item parsed; volatile so readers on other threads see the
     * latest assignment.
     */
    public volatile CommonItemInfo specialItem;

    /**
     * When false, no factory is called, so parseCommonItem returns null for every item.
     */
    private boolean parseEnabled = true;
    public ThemeConfig themeConfig;
    /**
     * -1 means unset; only positive values are sent as ver.
     */
    private long version = -1;
    /** 每页条数，大于0时作为"rn"参数发出 */
    private int pageSize;
    /**
     * Per-instance parser; when it is null, the shared CardFactoryWrapper instance parses instead.
     */
    private ICardFactory cardFactory;

    @Override
    protected Object parseItem(JSONObject eachItem, String tag) throws JSONException, Exception {
        return parseCommonItem(eachItem, tag);
    }

    public CardListRequestor(Context cx, String url) {
        super(cx, url);
        // Starts with no next page; isHasNextPage prefers paging info once a response supplies it.
        mIsHasNextPage = false;
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        Uri uri = Uri.parse("moduleinterface://personalcenter/account/getBDUSS");
        // The login token is fetched through the URI router as a String and decrypted before it is
        // sent. Nothing is added when no token comes back.
        String bduss = UriRouter.getInstance().invokeTarget(uri, String.class);
        if (!TextUtils.isEmpty(bduss)) {
            params.put("bdussid",
                    AppUtils.AesStringUtils.decryptString(bduss, mContext));
        }
        if (!TextUtils.isEmpty(transParam)) {
            params.put("trans_param", transParam);
        }
        if (version > 0) {
            params.put("ver", String.valueOf(version));
        }
        if (pageSize > 0) {
            params.put("rn", String.valueOf(pageSize));
        }
        params.put("apk_ver", String.valueOf(AppPreferences.getInstance(mContext).getApkVersion()));
        return params;
    }

    @Override
    protected synchronized void parseData(JSONObject jsonData) throws JSONException, Exception {
        if (jsonData.has("themeconf")) {//parse themeconf from server
            // The theme config is parsed before the items. When the key is absent, the previous
            // themeConfig is left in place.
            themeConfig = ThemeConfig.parse(jsonData.optJSONObject("themeconf"));
        }
        super.parseData(jsonData);
    }

    /**
     * 默认通用数据结构的解析
     */
    protected CommonItemInfo parseCommonItem(JSONObject jsonObject, String tag) throws Exception {
        CommonItemInfo item = null;
        if (parseEnabled) {
            if (cardFactory != null) {
                item = cardFactory.parseItemFromJson(jsonObject, tag);
            } else {
                item = CardFactoryWrapper.getInstance()
                        .parseItemFromJson(jsonObject, tag);
            }
        }

        // Negative types are side data keyed by type rather than list items, and returning null
        // keeps them out of the list. For example, an item of type -1 holds the NextPageInfo that
        // getPagingInfo reads.
        if (item != null && item.getType() < 0) {
            mAdditionalInfoList.put(item.getType(), item.getItemData());
            return null;
        }

        // A special-type match replaces any earlier specialItem and is also kept out of the list.
        if (specialTypes != null && specialTypes.length > 0 && item != null
                && Arrays.binarySearch(specialTypes, item.getType()) >= 0) {
            specialItem = item;
            return null;
        }

        if (!TextUtils.isEmpty(mExf) && item != null && item.getItemData() instanceof BaseItemInfo) {
            ((BaseItemInfo) item.getItemData()).setExf(mExf);
        }
        return item;
    }

    @Override
    public boolean readStreamCache(InputStream input) {
        boolean result = false;
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(input);
            // The count written by writeStreamCache comes first. A count of 0 leaves the list
            // untouched but still reports success.
            int size = ois.readInt();
            if (size > 0) {
                if (mDataList == null) {
                    // Items are appended to any existing list rather than replacing it.
                    mDataList = new ArrayList<CommonItemInfo>();
                }
                for (int i = 0; i < size; i++) {
                    CommonItemInfo item = (CommonItemInfo) ois.readObject();
                    mDataList.add(item);
                }
            }
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public boolean writeStreamCache(OutputStream output) {
        boolean result = false;
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(output);
            if (mDataList != null && mDataList.size() > 0) {
                oos.writeInt(mDataList.size());
                for (int i = 0; i < mDataList.size(); i++) {
                    CommonItemInfo item = (CommonItemInfo) mDataList.get(i);
                    // Items that cannot be cached are written as an empty CommonItemInfo of type
                    // 0, which keeps the written count equal to the list size.
                    if (!item.canCacheData()) {
                        item = new CommonItemInfo(0);
                    }
                    oos.writeObject(item);
                }
            } else {
                oos.writeInt(0);
            }
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public boolean isHasNextPage() {
        // Server paging info, when present, takes precedence over mIsHasNextPage.
        NextPageInfo nextPageInfo = getPagingInfo();
        if (null != nextPageInfo) {
            return nextPageInfo.hasNextPage;
        }
        return mIsHasNextPage;
    }

    @Override
    public void setClientCache(JSONObject object, boolean hasNextPage) {
        // The caller's flag is ignored in favour of the value derived from paging info.
        super.setClientCache(object, isHasNextPage());
    }

    public NextPageInfo getPagingInfo() {
        // Key -1 is where parseCommonItem stores the item of type -1.
        Object pagingInfo = mAdditionalInfoList.get(-1);
        if (pagingInfo instanceof NextPageInfo) {
            return (NextPageInfo) pagingInfo;
        }
        return null;
    }

    @Override
    protected String getRequestUrl() {
        // Placeholders are replaced in mUrl itself, so after the first substitution later calls
        // find nothing left to replace.
        replaceUrlPlaceholders();
        return super.getRequestUrl();
    }

    @Override
    public void setRequestClientCache(int clientCache) {
        super.setRequestClientCache(clientCache);
    }

    /**
     * 请求发出前替换url中的占位符：已安装应用数量、手机空间比例、换机标记
     */
    private void replaceUrlPlaceholders() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        if (mUrl.contains("(@pkgnum)")) {
            String num = String.valueOf(AppManager.getInstance(mContext).getInstalledApps().size());
            mUrl = mUrl.replace("(@pkgnum)", num);
        }

        if (mUrl.contains("(@mobilespace)")) {
            // This is free space divided by total space as a float; 8 GB free of 32 GB gives
            // "0.25". Because the division is in floating point, a total of zero produces Infinity
            // or NaN rather than an exception.
            float mobileSpace = RomInfo.getFreeSpace() * 1.0F /
                    RomInfo.getTotalSpace();
            String spaceString = String.valueOf(mobileSpace);
            mUrl = mUrl.replace("(@mobilespace)", spaceString);
        }

        if (mUrl.contains("(@swapphoneflag)")) {
            String key = null;
            // Only URLs containing "softpage" get a key; for any other URL the placeholder stays
            // as it is.
            if (mUrl.contains("softpage")) {
                key = "swap_phone_softpage";
            }
            if (!TextUtils.isEmpty(key)) {
                // The flag is "1" when the card was not shown within the last 24 hours (86,400,000
                // ms), otherwise "0".
                boolean show =
                        !AppUtils.CardShowFrequency.isShownRecently(mContext, key, 24 * 3600 * 1000);
                String showFlag = show ? "1" : "0";
                mUrl = mUrl.replace("(@swapphoneflag)", showFlag);
            }
        }
    }

    public void setParseEnabled(boolean enabled) {
        parseEnabled = enabled;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    protected boolean useRawCache() {
        return false;
    }

    public void setCardFactory(ICardFactory cardFactory) {
        this.cardFactory = cardFactory;
    }
}
