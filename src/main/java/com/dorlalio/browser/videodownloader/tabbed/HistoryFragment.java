/*
 * Shows the saved browsing history in a list, with a banner ad and a menu action that wipes it.
 * onCreateView inflates the layout and calls setupList, which loads items from the HistoryDatabase
 * singleton, reverses them and hands that same list to the adapter. clearHistory later empties the
 * store and that list, then refreshes the adapter. The fragment and adapter must therefore keep
 * sharing one list object. onResume warns when the list is empty.
 */
package com.dorlalio.browser.videodownloader.tabbed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

public class HistoryFragment extends Fragment {

    View rootView;

    private AdView adView;

    private ListView listView;

    private HistoryAdapter historyAdapter;

    private HistoryDatabase historyStore;

    private ArrayList<HistoryItem> historyItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called, so the clear action would never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_history, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

        } else if (item.getItemId() == R.id.action_clear) {
            clearHistory();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ftab1, container, false);

        setupList();

        adView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // historyItems is set by setupList during onCreateView, which the fragment lifecycle runs
        // before onResume.
        if (historyItems.isEmpty()) {
            Toast.makeText(getContext(), "No history items", Toast.LENGTH_SHORT).show();
        }
    }

    private void clearHistory() {
        historyStore.clearHistory();
        // The adapter holds this same list, so it is cleared in place rather than replaced; that
        // lets notifyDataSetChanged show the empty result.
        historyItems.clear();
        historyAdapter.notifyDataSetChanged();
    }

    private void setupList() {
        listView = rootView.findViewById(R.id.listView);
        historyStore = HistoryDatabase.getInstance(getContext());
        historyItems = historyStore.getHistory();
        // Reverses in place, so rows appear in the opposite order to the one getHistory returns.
        Collections.reverse(historyItems);

        historyAdapter = new HistoryAdapter(getActivity(), historyItems);
        listView.setAdapter(historyAdapter);
    }
}
