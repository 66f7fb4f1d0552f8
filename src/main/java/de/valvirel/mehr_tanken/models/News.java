/*
 * Models a news entry returned by the API; after construction, only its read state can change.
 */
package de.valvirel.mehr_tanken.models;

import de.valvirel.mehr_tanken_common.storage.DateFormatter;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;

public class News extends ApiResponse {

    private String id, title, text, date;
    private boolean unread;

    /**
     * Null arguments become empty strings, so every getter returns a non-null value.
     */
    public News(String id, String title, String text, String date, boolean unread) {
        this.id = id == null ? "" : id;
        this.title = title == null ? "" : title;
        this.text = text == null ? "" : text;
        this.date = date == null ? "" : date;
        this.unread = unread;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }

    /**
     * Reformats the date only when DateFormatter accepts it; otherwise it returns the raw text
     * unchanged, which may be empty.
     */
    public String getFormattedDate() {
        if (DateFormatter.isParsable(date)) {
            return DateFormatter.formatDate(date);
        }

        return date;
    }

    public boolean getUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
