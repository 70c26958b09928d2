package com.baidu.gptplugin.gptstatistics.stat;

import com.baidu.gptplugin.stat.StatListener;

/**
 * 空实现类
 *
 */
public class EmptyStatCallback implements StatListener {

}
