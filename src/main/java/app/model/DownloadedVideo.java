/*
 * Holds the metadata of one downloaded video file and formats it for display as a date string and
 * a title cut to a maximum length.
 */
package app.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadedVideo {
    private String title;
    private String extension;
    private String path;
    private long duration;
    private Date date;

    public DownloadedVideo(String title, String extension, String path, long duration, Date date) {
        this.title = title;
        this.extension = extension;
        this.path = path;
        this.duration = duration;
        this.date = date;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Builds a new formatter on each call with the default locale, giving year/month/day and
     * 24-hour time; a null date makes format throw.
     */
    public String getDateText() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");

        return sdf.format(date);
    }

    public String getTitle() {
        return title;
    }

    /**
     * With maxLength 30, a 35-character title returns its first 29 characters, while a title of 30
     * characters comes back whole.
     */
    public String getShortTitle(int maxLength) {
        String shortTitle;
        if (title.length() > maxLength)
            shortTitle = title.substring(0, maxLength - 1);
        else shortTitle = title;

        return shortTitle;
    }

    public String getPath() {
        return path;
    }
}
