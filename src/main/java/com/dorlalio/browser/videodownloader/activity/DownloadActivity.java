/*
 * Lists downloaded MP4 files with their durations and dates under a banner ad, sorted by
 * modification time with the newest first. Each time the activity reaches onPostResume, it starts
 * a LoadVideosTask. onPreExecute shows a progress dialog. doInBackground sorts and filters the
 * files returned by VideoFileManager.listDownloads into videoList off the main thread.
 * onPostExecute dismisses the dialog and then either shows a toast or binds a new adapter. The
 * task returns a non-null status string only for the empty or failed case.
 */
package com.dorlalio.browser.videodownloader.activity;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.adapter.DownloadedVideoAdapter;
import app.model.DownloadedVideo;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dorlalio.browser.videodownloader.R;
import com.dorlalio.browser.videodownloader.util.MediaUtils;
import com.dorlalio.browser.videodownloader.util.VideoFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class DownloadActivity extends AppCompatActivity {

    /**
     * Replaced with a new list on each non-empty scan and then handed to a fresh adapter. It is
     * left as it was when the scan finds no files.
     */
    public ArrayList<DownloadedVideo> videoList;
    public ListView listView;
    public DownloadedVideoAdapter adapter;
    private AdView adView;

    private void setupActionBar() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);

        setupActionBar();

        listView = findViewById(R.id.listView);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadVideos() {
        new LoadVideosTask().execute();
    }

    /**
     * Because the load runs in onPostResume, the list is rebuilt every time the screen returns to
     * the foreground, not only on first creation.
     */
    @Override
    public void onPostResume() {
        super.onPostResume();

        loadVideos();
    }

    private class LoadVideosTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog;

        @Override
        public String doInBackground(Void... voids) {
            // Stays null unless there are no files at all or listing fails. onPostExecute treats
            // non-null as the empty case.
            String status = null;
            VideoFileManager videoFileManager = VideoFileManager.getInstance(DownloadActivity.this);
            File[] files = videoFileManager.listDownloads();

            try {

                // Orders files by lastModified, descending, so a file stamped 2000 ms sorts before
                // one stamped 1000 ms. Ties keep their relative order because Arrays.sort on
                // objects is stable.
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        if (f1.lastModified() > f2.lastModified()) {
                            return -1;
                        } else if (f1.lastModified() < f2.lastModified()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });

                // An empty array is reported through the status string, so onPostExecute shows the
                // toast instead of binding an adapter. If files exist but none are mp4, status
                // stays null and an empty list is bound without a toast.
                if (files.length <= 0) {
                    status = "OK"; // any message, just for check
                } else {

                    videoList = new ArrayList<>();

                    for (File file : files) {
                        // Skips directories and keeps only files whose extension lowercases to
                        // mp4; for example, an extension of MP4 passes and mkv does not.
                        if (!file.isDirectory()) {
                            String fileName = file.getName();
                            String extension = VideoFileManager.getExtension(fileName);

                            if (extension.toLowerCase().equals("mp4")) {

                                String filenameWithoutExtension = VideoFileManager.removeExtension(fileName);
                                String filePath = file.getPath();
                                Uri uri = Uri.fromFile(new File(filePath));

                                // Reads the duration in milliseconds from the media file. This
                                // runs once for each kept file, off the main thread.
                                long timeInMilliseconds = MediaUtils.getVideoDuration(DownloadActivity.this, uri);
                                Date date = VideoFileManager.getFileDate(filePath);

                                videoList.add(new DownloadedVideo(filenameWithoutExtension, extension, filePath, timeInMilliseconds, date));
                            }
                        }
                    }

                }

            } catch (Exception e) {
                // Any exception here is treated like the empty case. If listDownloads returned
                // null, Arrays.sort would throw and also land here.
                e.printStackTrace();
                status = "OK";
            }

            return status;
        }

        @Override
        public void onPostExecute(String status) {
            super.onPostExecute(status);

            try {

                // The dialog is dismissed before either outcome so that it does not stay up behind
                // the toast or over the list.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (status != null) { // for empty list
                    Toast.makeText(DownloadActivity.this, "No downloaded videos", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A new adapter is built on each run because videoList now refers to a new
                // ArrayList that the old adapter does not hold.
                adapter = new DownloadedVideoAdapter(DownloadActivity.this, videoList);
                listView.setAdapter(adapter);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Created on the main thread before the background work starts. Its reference is kept
            // so onPostExecute can dismiss it.
            progressDialog = new ProgressDialog(DownloadActivity.this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
        }

    }

}
