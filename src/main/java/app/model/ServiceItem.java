package app.model;

import com.dorlalio.browser.videodownloader.service.DownloadTask;

/**
 * Pairs a download task with the id of its notification.
 */
public class ServiceItem {
    private DownloadTask task;
    private int notificationId;

    public ServiceItem(DownloadTask task, int notificationId) {
        this.task = task;
        this.notificationId = notificationId;
    }

    public DownloadTask getTask() {
        return task;
    }

    public int getNotificationId() {
        return notificationId;
    }
}
