package com.dorlalio.browser.videodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * What the tests share: app singletons reset between tests, waiting on background work, and an
 * HTTP server on this machine.
 */
final class Support {
    static final int VIDEO_BYTES = 300 * 1024;

    private Support() {
    }

    /** The app keeps singletons in statics, which outlive one test's application. */
    static void resetSingletons() throws Exception {
        set(app.database.HistoryDatabase.class, null, "instance", null);
        set(com.dorlalio.browser.videodownloader.util.VideoFileManager.class, null, "instance", null);
        com.dorlalio.browser.videodownloader.activity.MainActivity.activeTasks.clear();
    }

    static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Serves /page (HTML), /video.mp4 (video over 0.1 MB), /small.mp4 (video under it) and a
     * player config for video 123; anything else is 404.
     */
    static HttpServer startServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            if (path.equals("/page")) {
                body = "<html><title>Page</title></html>".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "text/html");
            } else if (path.endsWith(".mp4")) {
                body = new byte[path.equals("/video.mp4") ? VIDEO_BYTES : 50 * 1024];
                exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            } else if (path.equals("/video/123/config")) {
                body = ("{\"request\":{\"files\":{\"progressive\":["
                        + "{\"quality\":\"720p\",\"url\":\"http://cdn/720.mp4\"},"
                        + "{\"quality\":\"360p\",\"url\":\"http://cdn/360.mp4\"}]}}}").getBytes(StandardCharsets.UTF_8);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
