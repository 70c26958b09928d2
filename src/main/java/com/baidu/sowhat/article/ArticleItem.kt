/*
 * Turns a JSON object into an ArticleItem by reading its "itemdata" child, filling the shared
 * article fields through ArticleBase.fillFromJson and then appending image strings. Parsing
 * returns null when the input or "itemdata" is missing, or when the filled title is empty.
 */
package com.baidu.sowhat.article

import android.text.TextUtils
import com.baidu.sowhat.community.ArticleBase
import com.baidu.sowhat.item.Labeled
import org.json.JSONArray
import org.json.JSONObject

class ArticleItem : ArticleBase(), Labeled {

    /**
     * Filled only by loadImages, in array order.
     */
    val images: MutableList<String> = ArrayList()

    override fun getLabel(): String {
        return articleId
    }

    companion object {
        // Items without a title are discarded.
        @JvmStatic
        fun parse(json: JSONObject?): ArticleItem? {
            if (json == null) {
                return null
            }
            val itemData = json.optJSONObject("itemdata") ?: return null
            val item = ArticleItem()
            ArticleBase.fillFromJson(item, itemData)
            loadImages(item, itemData.optJSONArray("imgs"))
            // The title is checked after fillFromJson, so an untitled item is built and then
            // dropped.
            return if (TextUtils.isEmpty(item.title)) {
                null
            } else item
        }

        private fun loadImages(item: ArticleItem, array: JSONArray?) {
            if (array == null || array.length() <= 0) {
                return
            }
            val length = array.length()
            for (i in 0 until length) {
                // Each entry is added as its string form, with no filtering or deduplication.
                val img = array.optString(i)
                item.images.add(img)
            }
        }
    }
}
