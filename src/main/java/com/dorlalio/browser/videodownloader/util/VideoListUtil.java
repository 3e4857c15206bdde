package com.dorlalio.browser.videodownloader.util;

import app.model.NamedValue;

import java.util.ArrayList;

public class VideoListUtil {

    /**
     * A candidate's URL is its label, so one with the same label is the same video.
     */
    public static boolean contains(ArrayList<NamedValue> list, NamedValue candidate) {
        for (NamedValue item : list) {
            if (item.getLabel().equals(candidate.getLabel())) return true;
        }
        return false;
    }
}
