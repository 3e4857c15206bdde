/*
 * Shows history or bookmark entries in a list and lets the user open or delete them. getView binds
 * each row's title and URL and wires taps to two methods. openItem returns the URL to the calling
 * activity as its result and closes the screen. deleteItem removes the entry from the database
 * singleton before it touches the list. The held activity serves as inflater source, result target
 * and toast context.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.database.HistoryDatabase;
import app.model.HistoryItem;

import com.dorlalio.browser.videodownloader.R;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {
    private ArrayList<HistoryItem> items;
    private LayoutInflater inflater;
    private Activity activity;

    public HistoryAdapter(Activity activity, ArrayList<HistoryItem> items) {
        this.activity = activity;
        this.items = items;

        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The row leaves the list only when the database reports a removed row, which keeps list and
     * table in step; a failed delete only shows a toast.
     */
    public void deleteItem(HistoryItem item) {
        if (HistoryDatabase.getInstance(activity).removeEntry(item)) {
            // HistoryItem does not override equals, so this removes by identity. That works
            // because item is the object taken from this same list in getView.
            items.remove(item);
            this.notifyDataSetChanged();

            Toast.makeText(activity, activity.getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.cannot_delete), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The extra key tells the receiver whether the URL came from the bookmarks list or the history
     * list; both carry the plain URL. finish ends this screen so the result is returned.
     */
    public void openItem(HistoryItem item) {
        String identifier;
        if (item.isBookmark())
            identifier = "resultUrlBookmarks";
        else
            identifier = "resultUrlHistory";

        Intent intent = new Intent();
        intent.putExtra(identifier, item.getUrl());

        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;
        // Row views are inflated once and cached in a holder on the tag. Listeners are rebound on
        // every call so that they refer to the current item.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_hisbook, null);

            holder = new HistoryViewHolder();
            holder.detailsLayout = convertView.findViewById(R.id.linear_details);
            holder.titleText = convertView.findViewById(R.id.txt_title);
            holder.urlText = convertView.findViewById(R.id.txt_url);
            holder.deleteLayout = convertView.findViewById(R.id.relative_delete);

            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }

        final HistoryItem item = items.get(position);

        holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItem(item);
            }
        });

        holder.titleText.setText(item.getTitle());
        holder.urlText.setText(item.getUrl());

        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem(item);
            }
        });

        return convertView;
    }

    private static class HistoryViewHolder {
        LinearLayout detailsLayout;
        RelativeLayout deleteLayout;
        TextView titleText, urlText;
    }
}
