/*
 * Manages the VideoDownloader folder that downloads are saved in, plus static path helpers.
 * getInstance creates a single instance and keeps an application context. On versions after P,
 * getBaseDirectory uses that context to place the folder under the app's external files directory;
 * older versions use the external storage root. Creating the instance also creates the folder.
 */
package com.dorlalio.browser.videodownloader.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class VideoFileManager {

    private static Context appContext;

    private static VideoFileManager instance;

    private VideoFileManager() {
        getDirectory("VideoDownloader");
    }

    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        return file.delete();
    }

    public static Date getFileDate(String filePath) {
        File file = new File(filePath);
        return new Date(file.lastModified());
    }

    public static String removeExtension(String filePath) {
        // The path must contain a dot, because otherwise lastIndexOf returns -1 and substring
        // throws. For example, "a/clip.mp4" gives "a/clip", and getExtension gives "mp4".
        return filePath.substring(0, filePath.lastIndexOf("."));
    }

    public static String getExtension(String filePath) {
        return filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
    }

    public static VideoFileManager getInstance(Context context) {

        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating one.
        if (instance == null) {
            synchronized (VideoFileManager.class) {
                if (instance == null) {
                    // Only the first caller's application context is kept. Later calls ignore the
                    // context they pass.
                    appContext = context.getApplicationContext();
                    instance = new VideoFileManager();
                }
            }
        }

        return instance;
    }

    private static String getBaseDirectory() {
        StringBuilder sb = new StringBuilder();
        // Versions newer than P are Android 10 and later, where the app-specific external
        // directory is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            sb.append(appContext.getExternalFilesDir(null).getAbsolutePath());
        } else {
            sb.append(Environment.getExternalStorageDirectory());
        }
        return sb.append("/").toString();
    }

    public File getDirectory(String directoryName) {
        File file = new File(getBaseDirectory() + directoryName);
        file.mkdirs();
        return file;
    }

    public File createUniqueFile(String fileName, String extension) throws IOException {
        // Remove invalid characters
        fileName = fileName.trim().replaceAll("  ", " ").replaceAll("[-+.^:,/]", "");
        // For example, " my-clip.v2 " becomes "myclipv2". If that file already exists, a
        // millisecond timestamp is added to the name, and that new File is returned without being
        // created on disk.
        File f = new File(getAppDirectory() + "/" + fileName + extension);
        if (f.exists()) {
            f = new File(getAppDirectory() + "/" + fileName + "_" + System.currentTimeMillis() + extension);
        } else {
            f.createNewFile();
        }
        return f;
    }

    public String getAppDirectory() {
        return getBaseDirectory() == null ? null : getBaseDirectory() + "VideoDownloader" + "/";
    }

    public File[] listDownloads() {
        StringBuilder sb = new StringBuilder();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            sb.append(appContext.getExternalFilesDir(null).getAbsolutePath());
        } else {
            sb.append(Environment.getExternalStorageDirectory());
        }
        sb.append(File.separator).append("VideoDownloader");
        File file = new File(sb.toString());
        return file.listFiles();
    }
}
