/*
 * Abstract card creator that must also state its required interface version.
 */
package com.baidu.appsearch.core.cardstore.version;

import android.support.annotation.Keep;

import com.baidu.appsearch.core.card.base.BaseCardCreator;

@Keep
public abstract class AbsCardstoreCardCreator extends BaseCardCreator implements IVersionLimit {
}
