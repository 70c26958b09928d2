/*
 * Moves values between annotated fields and a shared name-keyed map by reflection. Each
 * @ContainerField with enabled() true exports its value into the map under name(). Fields with
 * enabled() false are overwritten from the map, getting null when the name is absent. The scan
 * climbs the class hierarchy up to Object, then recurses into each child's data of a
 * GroupContainerInfo with the same map. An import therefore only sees exports from objects visited
 * earlier.
 */
package com.baidu.appsearch.cardstore.util;

import com.baidu.appsearch.core.container.base.ContainerField;
import com.baidu.appsearch.core.container.base.ContainerInfo;
import com.baidu.appsearch.core.container.info.GroupContainerInfo;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public final class ContainerFieldBinder {

    public static void bindFields(Object target, Map<String, Object> bindObjects) throws IllegalAccessException {
        Class<?> clazz = target.getClass();
        while (clazz != Object.class) {
            Field[] fields = clazz.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field aField = fields[i];
                ContainerField field = aField.getAnnotation(ContainerField.class);
                if (field != null) {
                    if (field.enabled()) {
                        bindObjects.put(field.name(), aField.get(target));
                    } else {
                        aField.set(target, bindObjects.get(field.name()));
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        if (target instanceof GroupContainerInfo) {
            List<ContainerInfo> containerInfos = ((GroupContainerInfo) target).mContainerInfos;
            for (ContainerInfo anInfo : containerInfos) {
                // Each child's data is bound after the group's own fields, so children can import
                // what the group exported.
                bindFields(anInfo.getData(), bindObjects);
            }
        }
    }
}
