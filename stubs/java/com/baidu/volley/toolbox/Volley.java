// Stand-in for the maker's copy of the Volley HTTP library: makes a request queue.
package com.baidu.volley.toolbox;

import android.content.Context;

import com.baidu.volley.RequestQueue;

public final class Volley {
    private Volley() {
    }

    /**
     * Unlike Volley, which starts the queue here, this queue starts on its first add.
     */
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
