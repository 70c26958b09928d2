package com.baidu.appsearch.core.container.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.appsearch.ThemeManager;
import com.baidu.appsearch.util.ObjectRecycler;

import java.util.List;

/**
 * 容器组件的顶层接口.它属于一个控制组件,负责与Android系统进行连接和交互,提供Activity和Fragment的生命周期
 */
@Keep
public interface Containerable extends ThemeManager.ThemeChangeListener, ObjectRecycler.Recyclable {
    /**
     * 创建容器之后调用,保存当前容器的参数
     * @param info 产生容器所需要的固定参数
     * @return Pair<List<Containerable>, List<ContainerInfo>>  返回子容器和子容器参数
     */
    Pair<List<Containerable>, List<ContainerInfo>> onCreate(ContainerInfo info);

    /**
     * 加载布局
     * @param activity 容器所在的Activity
     * @param fragment 容器所在的Fragment
     * @param parent   容器所在的ViewGroup
     * @param savedInstanceState   容器布局恢复数据
     * @return 容器的布局View
     */
    View onCreateView(FragmentActivity activity,
            Fragment fragment, ViewGroup parent, Bundle savedInstanceState);

    /**
     * 加载布局
     * @param savedInstanceState 容器布局恢复数据
     * @return 容器的布局View
     */
    View onCreateView(Bundle savedInstanceState);

    /**
     * Activity进行的回调,进行页面交互使用
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的数据
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 页面恢复时调用
     */
    void onResume();

    /**
     * 页面暂停时调用
     */
    void onPause();

    /**
     * 页面停止时调用
     */
    void onStop();

    /**
     * 布局销毁时调用
     */
    void onDestroyView();

    /**
     * 当容器所在的Activity 失去焦点时调用
     */
    void onLostFocus();

    /**
     * 当容器所在的Activity 获取焦点时调用
     */
    void onGetFocus();

    /**
     * 当容器所在的Activity onSaveInstanceState时被调用
     * @param outState 保存状态的Bundle
     */
    void onSaveInstanceState(Bundle outState);

    /**
     * 当返回键被点击时产生的回调
     */
    boolean onBackPressed();

    /**
     * Android 配置发生改变时被回调
     */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * 设置容器的参数
     * @param bundle 容器参数
     */
    void setBundle(Bundle bundle);

    /**
     * viewpager 中容器可见状态发生变化
     */
    void onViewPagerDragVisible(boolean visibile);
    /**
     * 主题变化的回调
     */
    @Override
    void onThemeChanged();
    /**
     * 设置依赖关系
     * @param list 当前容器的所有父子容器
     */
    void setDependency(List<Containerable> list);
    /**
     * 获取用于页面统计的起点
     * @return 用于页面统计的起点
     */
    String getPageStatisticKey();

    /**
     * 初始化数据
     */
    void onInitData();
}
