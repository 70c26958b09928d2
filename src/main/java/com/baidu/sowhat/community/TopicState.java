/*
 * A serializable holder for a topic's enabled and visible flags and its SuggestionInfo content.
 * Both flags default to false and the content defaults to null until they are set.
 */
package com.baidu.sowhat.community;

import com.baidu.appsearch.hotword.SuggestionInfo;

import java.io.Serializable;

public class TopicState implements Serializable {

    private boolean enabled;
    private boolean visible;
    /**
     * Serializing a TopicState also writes this object.
     */
    private SuggestionInfo content;

    public SuggestionInfo getContent() {
        return content;
    }

    public void setContent(SuggestionInfo content) {
        this.content = content;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
