/*
 * Base for app cards that carry one parsed app and an integer status tag. Subclasses fill both in
 * their own parse methods, and parseAppInfo turns a JSON object into a SrvAppInfo through the core
 * factory, returning null for null input.
 */
package com.baidu.appsearch.cardstore.model;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class BaseAppCard implements Serializable {
    public SrvAppInfo app;
    public int statusTag;
    protected static SrvAppInfo parseAppInfo(JSONObject jAppInfo) {
        if (jAppInfo == null) {
            return null;
        }
        return CoreInterface.getFactory()
                .getCommonTools().parseSrvAppInfo(null, jAppInfo);
    }
}
