/*
 * Lazily created singleton that turns a DownloadButtonType into a new controller for a given view
 * and attaches that controller to the view. createDownloadButton maps nine of the twelve types to
 * a controller class. AppMissionDownloadButton, FloatAppDownloadButton and DetailPageDownlodButton
 * have no case and yield null, as does a null view.
 */
package com.baidu.appsearch.downloadbutton;

import android.support.annotation.Keep;

import com.baidu.appsearch.download.AbsDownloadView;
import com.baidu.appsearch.download.AppDownloadController;
import com.baidu.appsearch.download.AppDownloadController2;
import com.baidu.appsearch.download.HorizontalDownloadController;
import com.baidu.appsearch.games.download.GameOrderDownloadStatus;

/**
 * 此处作为工厂方法存在，会根据不同的按钮类型生产出不同的按钮对象<br>
 * 
 */
@Keep
public final class DownloadButtonFactory {
    /**
     * 不同的按钮类型<br>
     */
    @Keep
    public enum DownloadButtonType {
        /** 带圆形进度条的通用应用按钮 */
        CommonAppDownloadButton,
        /** 没有圆形进度条的通用应用按钮 */
        CommonDownloadButtonNoProgress,
        /** 礼包按钮  */
        GiftGetDownloadButton,
        /** 应用任务按钮 */
        AppMissionDownloadButton,
        /** 悬浮窗按钮 */
        FloatAppDownloadButton,
        /** 通用的椭圆按钮 */
        CommonEllipseDownloadButton,
        /** 没有进度条的椭圆按钮 */
        EllipseDownloadNoProgressButton,
        /** 蓝色底，白色字符的椭圆按钮 */
        BlueEllipseDownloadButton,
        /** 白色底的椭圆按钮 */
        WhiteEllipseDownloadButton,
        /** App Detail 页面专用按钮 */
        DetailPageDownlodButton,
        /** 横向下载按钮 */
        CommonHorizontalDownloadLayout,
        /** 游戏预约提醒按钮 */
        GameOrderRemindButton;
    }

    private static DownloadButtonFactory mFactory = null;

    private DownloadButtonFactory() {
    }

    /**
     * 单例模式
     * 
     * @return 单例对象
     */
    public static DownloadButtonFactory getInstance() {
        // The instance is made on the first call and reused by every later call.
        if (mFactory == null) {
            mFactory = new DownloadButtonFactory();
        }
        return mFactory;
    }

    /**
     * 
     * @param type
     *            按钮类型 {@link DownloadButtonType}<br>
     * @param view
     *            下载按钮所在的View
     * @return 下载按钮控制器，view为空或类型不支持时返回null
     */
    public AppDownloadController createDownloadButton(DownloadButtonType type,
            AbsDownloadView view) {
        // A null view returns before the switch, so nothing is created or attached.
        if (view == null) {
            return null;
        }
        AppDownloadController controller = null;
        // A null type throws a NullPointerException at this switch. Some enum names map to classes
        // with other names, such as CommonEllipseDownloadButton to a plain AppDownloadController2
        // and WhiteEllipseDownloadButton to NewGameDownloadButton.
        switch (type) {
            case CommonAppDownloadButton:
                controller = new CommonAppDownloadButton(view);
                break;
            case CommonDownloadButtonNoProgress:
                controller = new CommonDownloadButtonNoProgress(view);
                break;
            case GiftGetDownloadButton:
                controller = new GiftDownloadButton(view);
                break;
            case CommonEllipseDownloadButton:
                controller = new AppDownloadController2(view);
                break;
            case EllipseDownloadNoProgressButton:
                controller = new DefaultDownloadButton(view);
                break;
            case BlueEllipseDownloadButton:
                controller = new BlueEllipseDownloadButton(view);
                break;
            case WhiteEllipseDownloadButton:
                controller = new NewGameDownloadButton(view);
                break;
            case CommonHorizontalDownloadLayout :
                controller = new HorizontalDownloadController(view);
                break;
            case GameOrderRemindButton:
                controller = new GameOrderDownloadStatus(view);
                break;
        }
        // Unsupported types leave controller null, so they return null without calling
        // setDownloadController.
        if (controller != null) {
            view.setDownloadController(controller);
        }
        return controller;
    }
}
