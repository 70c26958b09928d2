/*
 * Broadcast event carrying a game index under the "game_index" bundle key; one constructor takes
 * the index directly and the other rebuilds it from a received bundle.
 */
package com.baidu.appsearch.cardstore.asevent;

import android.os.Bundle;

import com.baidu.appsearch.broadcast.Event;

public class DetailToGameTabEvent implements Event {
    public int gameIndex;

    public DetailToGameTabEvent(int index) {
        gameIndex = index;
    }

    @Override
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("game_index", gameIndex);
        return bundle;
    }

    public DetailToGameTabEvent(Bundle from) {
        // A null bundle leaves the index at 0.
        if (from == null) {
            return;
        }

        gameIndex = from.getInt("game_index");
    }

    @Override
    public String getAction() {
        return "com.baidu.appsearch.detail.to.game.tab";
    }
}
