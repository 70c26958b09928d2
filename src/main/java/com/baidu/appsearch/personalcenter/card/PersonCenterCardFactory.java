/*
 * Maps a datatype number to both a parser and a card creator for the personal center list.
 * parseItemFromJson reads datatype, runs the matching parser and wraps a non-null result in a
 * CommonItemInfo tagged with that number; getCreatorByViewType turns the same numbers into new
 * creator instances, whose type() values match. Both switches cover the same five numbers, and
 * initMaxRecycledViews caps the global pool at one spare view for each.
 */
package com.baidu.appsearch.personalcenter.card;

import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.GlobalRecycledViewPool;
import com.baidu.appsearch.core.card.base.ICardFactory;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.sowhat.cards.AttentionThemeCard;
import com.baidu.sowhat.item.PlaceholderInfo;
import com.baidu.sowhat.community.CommunityCard;
import com.baidu.sowhat.community.ThemeItem;
import com.baidu.sowhat.community.TopicTag;
import com.baidu.sowhat.personalcenter.adapter.MessageCard;
import com.baidu.sowhat.personalcenter.message.MessageItem;

import org.json.JSONObject;

public class PersonCenterCardFactory implements ICardFactory {
    @Override
    public CommonItemInfo parseItemFromJson(JSONObject object, String extraStat) {
        CommonItemInfo itemInfo = null;
        // A missing datatype gives -1, which no case matches, so null is returned.
        int type = object.optInt("datatype", -1);
        Object data = null;

        switch (type) {
            case 16010:
                data = CommunityCard.parse(object);
                break;
            case 17005:
                data = ThemeItem.parse(object); //关注模块的数据
                break;
            case 17006:
                data = MessageItem.parse(object); //消息列表模块的数据
                break;
            case 17008:
                data = PlaceholderInfo.create(object);
                break;
            case 17001:
                data = TopicTag.parseList(object);//小程序数据
                break;
            default:
                break;
        }

        // Unknown types and parsers returning null both yield null instead of an item.
        if (data != null) {
            itemInfo = new CommonItemInfo(type);
            itemInfo.setItemData(data);
        }
        return itemInfo;
    }

    @Override
    public BaseCardCreator getCreatorByViewType(int viewType) {
        BaseCardCreator creator = null;

        // A new creator per call; an unknown view type returns null.
        switch (viewType) {
            case 16010:
                creator = new AttentionThemeCard();
                break;
            case 17005:
                creator = new FocusCardCreator();
                break;
            case 17006:
                creator = new MessageCard();
                break;
            case 17008:
                creator = new MsgReadedDividerCardCreator();
                break;
            case 17001:
                creator = new AppletsCardCreator();
                break;
            default:
                break;
        }

        return creator;
    }


    @Override
    public void initMaxRecycledViews() {
        // At most one recycled view is kept per type, shared through the global pool.
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(16010, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(17001, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(17005, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(17006, 1);
        GlobalRecycledViewPool.getInstance().setMaxRecycledViews(17008, 1);
    }

    @Override
    public String getFactoryName() {
        return "PersonCenterCardIDsFactory";
    }
}
