/*
 * Shows the browsing history in a list under a banner ad, in the reverse of the order the store
 * returns, and offers a menu action that wipes it. The list and the store come from the shared
 * HistoryDatabase in onCreate. clearHistory empties both the store and the in-memory list the
 * adapter wraps, so the visible list updates without a reload.
 */
package com.dorlalio.browser.videodownloader.activity;

import android.os.Bundle;
import android.view.Menu;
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

public class HistoryActivity extends AppCompatActivity {

    private ListView listView;
    private ArrayList<HistoryItem> historyItems;
    private HistoryAdapter adapter;
    private HistoryDatabase historyStore;

    private AdView adView;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history, menu);
        // Returning true makes the items inflated from menu_history appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_clear) {
            clearHistory();
        }

        return super.onOptionsItemSelected(item);
    }

    private void clearHistory() {

        // Clears the store first, then the same list object the adapter holds, then notifies the
        // adapter. Assigning a new list instead of clearing this one would leave the adapter
        // showing the old rows.
        historyStore.clearHistory();

        historyItems.clear();
        adapter.notifyDataSetChanged();
    }

    private void setupActionBar() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setupHistoryList() {
        listView = findViewById(R.id.listView);
        historyStore = HistoryDatabase.getInstance(this);
        historyItems = historyStore.getHistory();
        // Reversed in place, so the adapter receives the store's order flipped, for example [a, b,
        // c] shown as c, b, a.
        Collections.reverse(historyItems);
        adapter = new HistoryAdapter(this, historyItems);
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);

        setupActionBar();
        setupHistoryList();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list is only read in onCreate. The toast therefore shows on resume when the history
        // was empty at creation or has since been emptied by clearHistory.
        if (historyItems.isEmpty()) {
            Toast.makeText(this, "No history items", Toast.LENGTH_SHORT).show();
        }
    }

}
