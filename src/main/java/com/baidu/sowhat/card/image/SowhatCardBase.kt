/*
 * Base class for these cards. It reports the card root as the ViewProvider root, and
 * findCachedView keeps each id's findViewById result in a lazily created map, so each id is
 * searched only once while a root exists.
 */
package com.baidu.sowhat.card.image

import android.view.View
import app.view.ViewProvider
import com.baidu.appsearch.core.card.base.BaseCardCreator
import com.baidu.appsearch.core.cardstore.version.IVersionLimit

abstract class SowhatCardBase : BaseCardCreator(), ViewProvider, IVersionLimit {

    private var viewCache: HashMap<Int, View?>? = null

    override fun getRootView(): View? {
        return cardRootView
    }

    open fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            view = getRootView() ?: return null
            view = view.findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }
}
