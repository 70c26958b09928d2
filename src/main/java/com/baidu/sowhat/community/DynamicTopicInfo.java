/*
 * Holds the four string fields of a dynamic topic entry, each bound by a ParseField annotation to
 * its prefetch_ JSON key.
 */
package com.baidu.sowhat.community;

import com.baidu.appsearch.annotation.util.Parse;
import com.baidu.appsearch.annotation.util.ParseField;

@Parse(name = "MyDynamicTopicInfo")
public class DynamicTopicInfo  {
    @ParseField(key = "prefetch_icon")
    public String icon;

    @ParseField(key = "prefetch_title")
    public String title;

    @ParseField(key = "prefetch_decs")
    public String description;

    @ParseField(key = "prefetch_number")
    public String number;


}
