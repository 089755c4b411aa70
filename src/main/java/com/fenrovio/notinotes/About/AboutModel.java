/*
 * Holds one row of the About list: an id, a drawable resource id for the icon, an int clickable
 * flag, and title and subtitle text, all set once in the constructor and exposed only through
 * getters.
 */
package com.fenrovio.notinotes.About;

public class AboutModel {

    /**
     * Activity_About passes 1 in clickable for rows meant to respond to taps and 0 for purely
     * informational rows.
     */
    int id, icon, clickable;
    String title, subtitle;

    public AboutModel(int id, int icon, int clickable, String title, String subtitle) {
        this.id = id;
        this.icon = icon;
        this.clickable = clickable;
        this.title = title;
        this.subtitle = subtitle;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public int getClickable() {
        return clickable;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

}
