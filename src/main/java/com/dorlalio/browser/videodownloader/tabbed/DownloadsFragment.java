/*
 * Builds the list of downloaded videos on a background task and binds it to the ListView.
 * onCreateView sets up the list view and the banner ad, and each onResume starts a ListFilesTask.
 * The task shows a progress dialog, reads the downloads folder, and collects the title, path,
 * duration and date of each .mp4 file. A non-null result shows a "No downloaded videos" toast,
 * while null puts a new adapter on the fresh list.
 */
package com.dorlalio.browser.videodownloader.tabbed;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dorlalio.browser.videodownloader.R;

import app.adapter.DownloadedVideoAdapter;
import app.model.DownloadedVideo;
import com.dorlalio.browser.videodownloader.util.MediaUtils;
import com.dorlalio.browser.videodownloader.util.VideoFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * Lists downloaded .mp4 files, newest first. The list is rebuilt on every onResume call.
 */
public class DownloadsFragment extends Fragment {
    public DownloadedVideoAdapter adapter;
    public ListView listView;
    /**
     * Replaced by a new list on each run; the adapter made in onPostExecute reads it only after
     * filling ends.
     */
    public ArrayList<DownloadedVideo> videoList;
    private AdView adView;
    View rootView;
    private void loadVideos()
    {
        // A new task is made each time, since an AsyncTask instance can execute only once.
        new ListFilesTask().execute();
    }
    @Override
    public void onResume() {
        super.onResume();

        loadVideos();
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                                ViewGroup container,
                                Bundle savedInstanceState)  {
        rootView = inflater.inflate(R.layout.fragment_ftab1, container, false);
        listView = rootView.findViewById(R.id.listView);
        adView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        return rootView;
    }
    private class ListFilesTask  extends AsyncTask<Void,Void,String> {
        private ProgressDialog progressDialog;
        // Returns "OK" when there is nothing to list or listing fails, null otherwise
        @Override
        public String doInBackground( Void... voids) {
            File[] files= VideoFileManager.getInstance(getActivity()).listDownloads();
            try
            {
                // Newest files first
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare( File o1, File o2) {
                        // Timestamps are compared, not subtracted, so large differences cannot
                        // overflow an int.
                        if (o1.lastModified() > o2.lastModified()) {
                            return -1;
                        } else if (o1.lastModified() < o2.lastModified()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                // An empty folder returns before the list is rebuilt, leaving videoList as it was.
                if(files.length<=0)
                {
                    return "OK";
                }
                videoList=new ArrayList<>();
                for( File file : files)
                {
                    if(file.isDirectory()) continue;
                    String fileName=file.getName();
                    String extension= VideoFileManager.getExtension(fileName);
                    // The match ignores case: "clip.MP4" yields "MP4", which lowercases to "mp4"
                    // and is listed.
                    if(extension.toLowerCase().equals("mp4")){
                        String title=VideoFileManager.removeExtension(fileName);
                        String path=file.getPath();
                        // Duration and date are looked up for each file here, on the background
                        // thread.
                        long duration= MediaUtils.getVideoDuration(getActivity(), Uri.fromFile(new File(path)));
                        Date date = VideoFileManager.getFileDate(path);
                        videoList.add(new DownloadedVideo(title,extension,path,duration,date));
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // A failed listing (such as a missing folder) shows the empty notice, not a broken list.
                return "OK";
            }
            return null;
        }
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                // When nothing is listed the previous adapter stays in place and only the toast
                // appears.
                if (result != null) {
                    Toast.makeText(getActivity(), "No downloaded videos", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new adapter is made each time instead of updating the old one.
                adapter=new DownloadedVideoAdapter(getContext(),videoList);
                listView.setAdapter(adapter);

            }
            catch ( Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
        }
    }

}
