package com.baidu.appsearch.cardstore.appdetail.infos;

import java.io.Serializable;

/**
 * 不含数据的信息
 *
 */
public class EmptyInfo implements Serializable {

}
