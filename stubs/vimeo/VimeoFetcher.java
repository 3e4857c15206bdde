/* Replacement for the Vimeo stream reader, which no registry serves. */
package vimeo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a video's progressive streams from the player's config, off the calling thread. The
 * player's address is the system property "vimeo.player".
 */
public class VimeoFetcher {
    private static final VimeoFetcher instance = new VimeoFetcher();
    private static final Pattern VIDEO_ID = Pattern.compile("vimeo\\.com/(?:.*/)?(\\d+)");

    public static VimeoFetcher getInstance() {
        return instance;
    }

    public void fetch(final String url, final String referrer, final FetchListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onSuccess(new VideoInfo(readStreams(url, referrer)));
                } catch (Exception e) {
                    listener.onFailure(e);
                }
            }
        }).start();
    }

    private Map<String, String> readStreams(String url, String referrer) throws Exception {
        Matcher matcher = VIDEO_ID.matcher(url);
        if (!matcher.find()) throw new IllegalArgumentException("No video id in " + url);
        String player = System.getProperty("vimeo.player", "https://player.vimeo.com");
        HttpURLConnection connection = (HttpURLConnection) new URL(player + "/video/" + matcher.group(1) + "/config").openConnection();
        if (referrer != null) connection.setRequestProperty("Referer", referrer);
        if (connection.getResponseCode() != 200) throw new IOException("HTTP " + connection.getResponseCode());
        JSONArray progressive = new JSONObject(read(connection.getInputStream()))
                .getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
        Map<String, String> streams = new HashMap<>();
        for (int i = 0; i < progressive.length(); i++) {
            JSONObject stream = progressive.getJSONObject(i);
            streams.put(stream.getString("quality"), stream.getString("url"));
        }
        return streams;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
