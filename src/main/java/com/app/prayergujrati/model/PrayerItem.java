/*
 * Holds one prayer row as read by PrayerDatabase; every field but favorite is fixed at
 * construction.
 */
package com.app.prayergujrati.model;

/** One prayer row; favorite is "1" for a favorite and "0" otherwise. */
public class PrayerItem {

    private final int id;
    private final String title, description, content, mp3;
    private String favorite;

    public PrayerItem(int id, String title, String description, String content, String mp3,
                      String favorite) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.content = content;
        this.mp3 = mp3;
        this.favorite = favorite;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getMp3() {
        return mp3;
    }

    /**
     * Returns the column text as read, such as "1" or "0", not a boolean.
     */
    public String getFavorite() {
        return favorite;
    }

    /**
     * Changes only this object; the stored flag changes through PrayerDatabase.updateFavorite.
     */
    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }
}
