package app.view

import android.view.View

/**
 * Supplies the root view that cached view lookups search in.
 */
interface ViewProvider {

    /**
     * Returns null when there is no root yet; cached lookups then find nothing.
     */
    fun getRootView(): View?
}
