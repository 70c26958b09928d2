package com.baidu.appsearch.cardstore.appdetail.container;

/**
 * 详情页中游戏礼包列表的container，按ListInfo中的dataurl请求礼包卡片。
 */
public class GameGiftContinaer extends AppDetailLoadingContainer {
}
