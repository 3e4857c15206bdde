package app.model;

import com.dorlalio.browser.videodownloader.service.DownloadTask;

/**
 * Pairs a download task with the list position it is shown at.
 */
public class ServiceItem {
    private DownloadTask service;
    private int position;

    public ServiceItem(DownloadTask service, int position) {
        this.service = service;
        this.position = position;
    }

    public DownloadTask getService() {
        return service;
    }

    public int getPosition() {
        return position;
    }
}
