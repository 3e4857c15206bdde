/* Replacement for the Vimeo stream reader, which no registry serves. */
package vimeo;

import java.util.Map;

public class VideoInfo {
    private final Map<String, String> streams;

    VideoInfo(Map<String, String> streams) {
        this.streams = streams;
    }

    /**
     * Stream URLs by quality, such as "720p".
     */
    public Map<String, String> getStreams() {
        return streams;
    }
}
