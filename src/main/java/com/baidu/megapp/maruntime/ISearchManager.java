/*
 * Declares one host call that starts a web search for a code string.
 */
package com.baidu.megapp.maruntime;

public interface ISearchManager {
    void webSearch(String code, String width);
}
