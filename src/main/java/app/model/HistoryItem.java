/*
 * Holds one history or bookmark entry as read from or written to the database.
 */
package app.model;

public class HistoryItem {
    private String title;
    private String url;
    private boolean bookmark;

    public HistoryItem(String title, String url, int bookmark) {
        // A null or empty title falls back to the URL, so the row shows the URL instead; any
        // nonzero flag counts as a bookmark.
        if (title == null || title.equals(""))
            this.title = url;
        else
            this.title = title;

        this.url = url;
        this.bookmark = bookmark != 0;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isBookmark() {
        return bookmark;
    }
}
