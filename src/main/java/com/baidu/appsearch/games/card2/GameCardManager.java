/*
 * Holds one lazily created, process-wide instance with a public list of entries, a current entry
 * and a listener. The two nested interfaces declare no methods. clear() empties the fields and
 * drops the instance, so the next getInstance() builds a fresh one.
 */
package com.baidu.appsearch.games.card2;

import java.util.ArrayList;
import java.util.List;

public final class GameCardManager {

    public static interface GameCardEntry {

    }

    public static interface GameCardListener {

    }

    private static final String TAG = "a";
    private static GameCardManager sInstance = null;

    private GameCardManager() {

    }

    public List<GameCardEntry> items = new ArrayList<>();
    public GameCardEntry currentItem;

    public GameCardListener listener;

    public static GameCardManager getInstance() {
        if (sInstance == null) {
            sInstance = new GameCardManager();
        }
        return sInstance;
    }

    public void clear() {
        // The body runs only while an instance exists. Code that kept the old reference will see
        // its fields emptied.
        if (sInstance != null) {
            listener = null;
            currentItem = null;
            items.clear();
            sInstance = null;
        }
    }
}
