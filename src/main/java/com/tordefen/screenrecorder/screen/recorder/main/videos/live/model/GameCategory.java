/*
 * Mutable bean for one category of the feed's strip, with an id, a display name and a sort order,
 * all filled through setters after the no-arg constructor.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.model;

/** A game category of the feed's strip; id 0 = all games. */
public class GameCategory {
    private long id;
    private String name;
    private int order;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
