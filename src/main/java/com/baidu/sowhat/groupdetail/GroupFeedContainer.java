package com.baidu.sowhat.groupdetail;

import com.baidu.appsearch.cardstore.commoncontainers.CommonListContainer;

/**
 * 圈子动态列表：按列表地址分页加载圈子里的帖子卡片
 */
public class GroupFeedContainer extends CommonListContainer {
}
