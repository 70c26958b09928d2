/*
 * Holds one skill's introduction as parsed by SkillIntroRequestor.parseData: name, image,
 * description, an ordered list of guide lines, an optional app record and a statement flag. The
 * parser sets each field once, and callers then read them through the getters.
 */
package com.baidu.sowhat.plugin.intro;

import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

import java.util.ArrayList;
import java.util.List;

public class SkillIntroInfo {

    private String image;
    private String name;
    private String desc;
    /**
     * Starts empty rather than null and has no setter; the parser appends to the list returned by
     * getGuide, so readers get that same list.
     */
    private List<String> guide = new ArrayList<>();
    private SrvAppInfo appInfo;
    // 是否已有技能声明
    private boolean haveStatement;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<String> getGuide() {
        return guide;
    }

    public SrvAppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(SrvAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public boolean isHaveStatement() {
        return haveStatement;
    }

    public void setHaveStatement(boolean haveStatement) {
        this.haveStatement = haveStatement;
    }
}
