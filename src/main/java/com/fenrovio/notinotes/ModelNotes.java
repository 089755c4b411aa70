/*
 * Plain holder for one note: the constructor sets all five fields, only pinned and enabled can
 * change afterwards, and id, title and description are read through getters alone.
 */
package com.fenrovio.notinotes;

/**
 * Holds one note of the home list, as read from DatabaseClass; id is the database id.
 */
public class ModelNotes {

    int id;
    /**
     * Booleans here, while the tests read the same flags back from the database as 0 and 1.
     */
    boolean pinned, enabled;
    String title, description;

    public ModelNotes(int id, boolean pinned, boolean enabled, String title, String description) {
        this.id = id;
        this.pinned = pinned;
        this.enabled = enabled;
        this.title = title;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

}
