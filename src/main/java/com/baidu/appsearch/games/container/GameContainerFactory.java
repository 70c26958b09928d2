/*
 * Maps container type codes to container classes and builds their info from JSON. Types 24000 and
 * 24001 both carry a ListInfo parsed from the same object and become the strategies and recommend
 * containers. Any other type, a missing type, or a ListInfo that fails to parse yields null from
 * both methods.
 */
package com.baidu.appsearch.games.container;

import com.baidu.appsearch.core.container.base.BaseContainer;
import com.baidu.appsearch.core.container.base.ContainerFactory;
import com.baidu.appsearch.core.container.base.ContainerInfo;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.core.container.info.ListInfo;

import org.json.JSONObject;

public class GameContainerFactory implements ContainerFactory {

    @Override
    public Containerable getContainerByType(ContainerInfo info) {
        // Stays null for types other than 24000 and 24001.
        BaseContainer container = null;
        switch (info.getType()) {
            case 24000:
                container = new GameStrategiesContainer();
                break;
            case 24001:
                container = new GameRecommendContainer();
                break;
            default:
                break;
        }
        return container;
    }

    @Override
    public ContainerInfo parseInfoFromJson(JSONObject jsonObject) {
        // A missing "type" reads as -1, which takes the default branch and returns null.
        int type = jsonObject.optInt("type", -1);
        ContainerInfo info = null;
        ListInfo data = null;
        switch (type) {
            case 24000:
                data = ListInfo.parseFromJson(jsonObject);
                if (data == null) {
                    return info;
                }
                break;
            case 24001:
                data = ListInfo.parseFromJson(jsonObject);
                if (data == null) {
                    return info;
                }
                break;
            default:
                return info;
        }

        // Reached only with a recognised type and a non-null ListInfo.
        info = new ContainerInfo();
        info.setType(type);
        info.setData(data);
        return info;
    }

    @Override
    public String getFactoryName() {
        return "GameModuleContainerFactory";
    }

}
