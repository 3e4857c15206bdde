/*
 * Turns typed input into a web search URL or a loadable address.
 */
package com.dorlalio.browser.videodownloader.util;

import android.net.Uri;

public class UrlUtils {

    public static String buildSearchUrl(String query) {
        String result = "https://google.com" + "/search?q=";
        query = query.trim();
        query = query.replaceAll("   ", " ");
        query = query.replaceAll("  ", " ");
        // Encodes everything except spaces, which then become plus signs, so "cats  and dogs" ends
        // as q=cats+and+dogs.
        query = Uri.encode(query, " ");
        query = query.replaceAll(" ", "+");
        result = result + query;
        return result;
    }

    public static String normalizeUrl(String url) {
        url = url.trim();
        url = url.replaceAll(" ", "");
        if (!url.contains("http")) url = "http://" + url;
        return url;
    }

}
