/*
 * Shows saved bookmarks from HistoryDatabase in a list, newest first, with a banner ad.
 * onCreateView inflates the layout and runs loadBookmarks, which must happen before onResume reads
 * bookmarks to warn when there are none.
 */
package com.dorlalio.browser.videodownloader.tabbed;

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

import app.adapter.HistoryAdapter;
import app.database.HistoryDatabase;
import app.model.HistoryItem;

import java.util.ArrayList;
import java.util.Collections;

public class BookmarkFragment extends Fragment {
    View rootView;

    private ArrayList<HistoryItem> bookmarks;
    private ListView listView;
    private HistoryAdapter bookmarkAdapter;
    private HistoryDatabase bookmarkDatabase;

    private AdView adView;

    private void loadBookmarks() {


        // Needs rootView, so it can only run after inflation in onCreateView.
        listView = rootView.findViewById(R.id.listView);
        bookmarkDatabase = HistoryDatabase.getInstance(getContext());
        // Read once when the view is created. Later onResume calls do not reload the list.
        bookmarks = bookmarkDatabase.getBookmarks();
        // Newest bookmarks first
        Collections.reverse(bookmarks);
        // The adapter is given the reversed list, so rows show newest first.
        bookmarkAdapter = new HistoryAdapter(getActivity(), bookmarks);
        listView.setAdapter(bookmarkAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // An empty list shows the toast again on each resume, since the list is not reread.
        if (bookmarks.isEmpty()) {
            Toast.makeText(getContext(), "No bookmark items", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ftab1, container, false);
        loadBookmarks();
        adView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        return rootView;
    }
}
