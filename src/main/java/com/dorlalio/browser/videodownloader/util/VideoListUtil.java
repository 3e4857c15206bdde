package com.dorlalio.browser.videodownloader.util;

import app.model.NamedValue;

import java.util.ArrayList;

public class VideoListUtil {

    /**
     * A candidate's URL is its value, so one with the same value is the same video.
     */
    public static boolean contains(ArrayList<NamedValue> list, NamedValue candidate) {
        for (NamedValue item : list) {
            if (item.getValue().equals(candidate.getValue())) return true;
        }
        return false;
    }
}
