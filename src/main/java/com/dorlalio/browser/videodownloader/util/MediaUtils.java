/*
 * Reads a video's length in milliseconds through MediaMetadataRetriever, and formats milliseconds
 * as zero-padded hours:minutes:seconds text.
 */
package com.dorlalio.browser.videodownloader.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

public class MediaUtils {

    public static long getVideoDuration(Context context, Uri uri) {
        // Stays 0 when the source can't be opened or the duration is missing or not a number,
        // because those exceptions are caught and only printed.
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Long.parseLong(time);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Release runs in finally, so the retriever is freed on both success and failure.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    public static String formatDuration(long duration) {
        // Integer division truncates: 3725999 ms gives s=3725, m=62, h=1, then m=2 and s=5,
        // printed as 01:02:05. Hours are not capped, so 100 hours prints as 100:00:00.
        long s = duration / 1000;
        long m = s / 60;
        long h = (m / 60);
        m = m % 60;
        s = s % 60;

        StringBuilder durationBuilder = new StringBuilder();
        String minutes = (m < 10) ? "0" + Long.toString(m) : Long.toString(m);
        String seconds = (s < 10) ? "0" + Long.toString(s) : Long.toString(s);
        String hours = (h < 10) ? "0" + Long.toString(h) : Long.toString(h);

        durationBuilder.append(hours);
        durationBuilder.append(":");
        durationBuilder.append(minutes);
        durationBuilder.append(":");
        durationBuilder.append(seconds);

        return durationBuilder.toString();
    }
}
