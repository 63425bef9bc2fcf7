/*
 * News entry built from strings that may be null. The constructor turns each null into an empty
 * string, and there are no setters for these fields, so every text getter returns non-null.
 */
package de.valvirel.mehr_tanken.models;

import de.valvirel.mehr_tanken_common.utils.DateFormatter;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;

public class News extends ApiResponse {

    private String id = "";
    private String title = "";
    private String text = "";
    private String date = "";
    private boolean unread;

    public News(String id, String title, String text, String date, boolean unread) {
        this.id = (id != null) ? id : "";
        this.title = (title != null) ? title : "";
        this.text = (text != null) ? text : "";
        this.date = (date != null) ? date : "";
        this.unread = unread;
    }

    public String getDate() {
        return date;
    }

    public String getFormattedDate() {
        // Falls back to the raw string when DateFormatter.isValid rejects it, so a date it cannot
        // handle is shown unchanged instead of causing a failure.
        return (DateFormatter.isValid(date)) ? DateFormatter.format(date) : date;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public boolean getUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
