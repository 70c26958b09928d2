/*
 * Lets a type expose a text label through a single getter.
 */
package com.baidu.sowhat.item;

public interface Labeled {
    String getLabel();
}
