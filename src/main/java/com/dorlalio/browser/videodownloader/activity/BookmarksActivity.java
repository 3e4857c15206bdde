/*
 * Shows the saved bookmarks in a list under a banner ad, with an up button that closes the screen.
 * The list is read once in onCreate from the shared HistoryDatabase instance and shown in the
 * reverse of the order getBookmarks returns. onResume only shows a toast when the list is empty.
 */
package com.dorlalio.browser.videodownloader.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.adapter.HistoryAdapter;
import app.database.HistoryDatabase;
import app.model.HistoryItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dorlalio.browser.videodownloader.R;

import java.util.ArrayList;
import java.util.Collections;

public class BookmarksActivity extends AppCompatActivity {

    private ListView listView;
    private ArrayList<HistoryItem> bookmarks;
    private HistoryAdapter adapter;
    private HistoryDatabase bookmarkStore;
    private AdView adView;

    private void setupActionBar() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setupBookmarkList() {
        listView = findViewById(R.id.listView);
        bookmarkStore = HistoryDatabase.getInstance(this);
        bookmarks = bookmarkStore.getBookmarks();
        // Reverses the list in place before the adapter wraps it, so [a, b, c] from the store is
        // shown as c, b, a.
        Collections.reverse(bookmarks);
        adapter = new HistoryAdapter(this, bookmarks);
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);

        setupActionBar();
        setupBookmarkList();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow finishes the activity, returning to whichever screen launched it; the item
        // still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onCreate has already loaded bookmarks by the time onResume runs. The list is not
        // reloaded on resume, so the toast reflects its contents when the screen was created.
        if (bookmarks.isEmpty()) {
            Toast.makeText(this, "No bookmark items", Toast.LENGTH_SHORT).show();
        }
    }
}
