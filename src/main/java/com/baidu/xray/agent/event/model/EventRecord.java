/*
 * Common contract: each record gives a positional JSON array and a text description.
 */
package com.baidu.xray.agent.event.model;

import org.json.JSONArray;

/**
 * 记录类接口, 所有的事件记录类需要实现该接口.
 */
public interface EventRecord {
    JSONArray toJsonArray();

    String describe();
}
