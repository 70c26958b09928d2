/*
 * Keeps all of AppRichTextCreator's web and app-row behaviour and changes only the type value and
 * the layout resource.
 */
package com.baidu.sowhat.card;

import com.baidu.appsearch.AppResources.Layout2;

/**
 * 多段应用推广正文
 */
public class MultiAppRichTextCreator extends AppRichTextCreator {
    @Override
    protected int type() {
        return 16013;
    }

    @Override
    protected int layout() {
        return Layout2.card_multi_app_rich_text;
    }
}
