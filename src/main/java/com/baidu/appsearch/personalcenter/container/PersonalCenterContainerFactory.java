package com.baidu.appsearch.personalcenter.container;

import com.baidu.appsearch.core.container.base.BaseContainer;
import com.baidu.appsearch.core.container.base.ContainerFactory;
import com.baidu.appsearch.core.container.base.ContainerInfo;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.core.container.info.ListInfo;
import com.baidu.appsearch.core.container.info.MultiTabListInfo;
import com.baidu.appsearch.core.container.info.NestContainerInfo;
import com.baidu.sowhat.personalcenter.fragment.GroupRecommendFragment;
import com.baidu.sowhat.personalcenter.fragment.MessageContainerFragment;
import com.baidu.sowhat.personalcenter.fragment.PersonalTabFragment;

import org.json.JSONObject;

/**
 * Maps container types to containers for the personal center pages. The two switches must list the
 * same types, so a new type has to be added to both.
 */
public class PersonalCenterContainerFactory implements ContainerFactory {

    @Override
    public Containerable getContainerByType(ContainerInfo containerInfo) {
        int type = containerInfo.getType();
        BaseContainer baseContainer = null;
        // An unlisted type returns null, and so does 26004's absence from a JSON page.
        switch (type) {
            case 27002:
                baseContainer = new MessageContainerFragment();
                break;
            case 27003:
                baseContainer = new PersonalCenterContainer();
                break;
            case 27001:
                baseContainer = new FavoriteListFragment();
                break;
            case 27004:
                baseContainer = new PersonalTabFragment();
                break;
            case 26004:
                baseContainer = new GroupRecommendFragment();
                break;

        }
        return baseContainer;
    }

    @Override
    public ContainerInfo parseInfoFromJson(JSONObject jsonObject) {
        // A missing "type" reads as -1 and falls to the default branch, which returns null.
        int type = jsonObject.optInt("type", -1);
        NestContainerInfo containerInfo = null;
        switch (type) {
            case 27002:
                containerInfo = ListInfo.parseFromJson(jsonObject);
                if (containerInfo == null) {
                    return null;
                } else {
                    break;
                }
            case 27003:
                containerInfo = ListInfo.parseFromJson(jsonObject);
                if (containerInfo == null) {
                    return null;
                } else {
                    break;
                }
            case 27001:
                // 27001 is parsed by PageListInfo. 27004 uses the multi-tab parser, and the rest
                // use ListInfo.
                containerInfo = PageListInfo.fromJson(jsonObject);
                // A parser that returns null makes the whole result null, so a ContainerInfo is
                // only built from parsed data.
                if (containerInfo == null) {
                    return null;
                } else {
                    break;
                }
            case 27004:
                containerInfo = MultiTabListInfo.parseFromJson(jsonObject);
                if (containerInfo == null) {
                    return null;
                } else {
                    break;
                }
            case 26004:
                containerInfo = ListInfo.parseFromJson(jsonObject);
                if (containerInfo == null) {
                    return null;
                } else {
                    break;
                }
            default:
                return null;
        }
        // The wrapper keeps the original type, so getContainerByType can pick the matching
        // container from it later.
        ContainerInfo info = new ContainerInfo();
        info.setType(type);
        info.setData(containerInfo);
        return info;
    }

    @Override
    public String getFactoryName() {
        return "PersonCenterContainerFactory";
    }
}
