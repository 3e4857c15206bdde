/*
 * Feeds a list of downloaded video files to a list view and handles each row's play, share and
 * delete actions. getView inflates or reuses a row, fills it from the video at that position, and
 * wires its clicks to playVideo, shareVideo and deleteVideo. Play and share hand the file to other
 * apps as content URIs from the app's FileProvider. Delete removes the file from storage and then
 * from the list, so the view redraws. The constructor keeps the list it is given rather than a
 * copy, so its owner sees the removals.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import app.model.DownloadedVideo;

import com.bumptech.glide.Glide;
import com.dorlalio.browser.videodownloader.R;
import com.dorlalio.browser.videodownloader.util.MediaUtils;
import com.dorlalio.browser.videodownloader.util.RoundRectCornerImageView;
import com.dorlalio.browser.videodownloader.util.VideoFileManager;

import java.io.File;
import java.util.ArrayList;

public class DownloadedVideoAdapter extends BaseAdapter {
    /**
     * Backing list shared with the caller; its indexes are the row positions used by getView and
     * deleteVideo.
     */
    private ArrayList<DownloadedVideo> videos;
    public Context context;

    public DownloadedVideoAdapter(Context context, ArrayList<DownloadedVideo> videos) {
        this.videos = videos;
        this.context = context;
    }

    /**
     * Deletes the file at the row's path. Only if that succeeds does it ask the media scanner to
     * rescan the path, remove the row and refresh the view; on failure the list is left unchanged.
     */
    public void deleteVideo(int position) {
        String title = videos.get(position).getTitle();
        String path = videos.get(position).getPath();

        // Result text is built but not shown
        String message;
        if (VideoFileManager.deleteFile(path)) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
            videos.remove(position);

            // Without this call the list view keeps showing the removed row, and its row count no
            // longer matches getCount.
            notifyDataSetChanged();

            message = context.getResources().getString(R.string.delete) + " " + title;
        } else
            message = context.getResources().getString(R.string.cannot_delete) + title;
    }

    public void playVideo(DownloadedVideo item) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The file goes out as a content URI of the app's FileProvider with read access granted,
        // and the generic video type lets the system pick a player.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(item.getPath())), "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // startActivity throws when no installed app handles the intent; the catch turns that into
        // a short toast instead of a crash.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.cannot_open), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers the file through the system chooser under the same provider authority as playVideo.
     * The path must lie under a location that provider exposes, or getUriForFile throws, and
     * nothing here catches it.
     */
    public void shareVideo(String videopath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");

        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(videopath)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(Intent.createChooser(intent, "Share using..."));
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift whenever a row before them is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DownloadViewHolder holder;
        // A null convertView means there is no row to recycle. A new row is inflated, its child
        // views are looked up once and cached in a holder on the tag, and recycled rows reuse that
        // holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_downloaded, parent, false);

            holder = new DownloadViewHolder();
            holder.thumbnail = convertView.findViewById(R.id.roundimage_thumb);
            holder.detailsLayout = convertView.findViewById(R.id.linear_details);
            holder.nameText = convertView.findViewById(R.id.txt_name);
            holder.dateText = convertView.findViewById(R.id.txt_date);
            holder.durationText = convertView.findViewById(R.id.txt_duration);
            holder.shareButton = convertView.findViewById(R.id.image_share);
            holder.deleteButton = convertView.findViewById(R.id.image_delete);

            convertView.setTag(holder);
        } else {
            holder = (DownloadViewHolder) convertView.getTag();
        }

        final DownloadedVideo item = videos.get(position);

        // The context is cast to FragmentActivity, so the adapter must be built with a
        // FragmentActivity or this line throws ClassCastException. Glide loads the thumbnail from
        // the local file path.
        Glide.with((FragmentActivity) context).load(item.getPath()).into(holder.thumbnail);

        // Titles longer than 30 characters are cut short; getShortTitle holds the exact rule.
        holder.nameText.setText(item.getShortTitle(30));
        holder.dateText.setText(item.getDateText());
        holder.durationText.setText(MediaUtils.formatDuration(item.getDuration()));

        // Listeners are set on every bind, not only on inflation, because a recycled row must act
        // on its new item.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(item);
            }
        });

        holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(item);
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareVideo(item.getPath());
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. After a deletion, notifyDataSetChanged
                // rebinds the visible rows, which renews these captured positions.
                deleteVideo(position);
            }
        });

        return convertView;
    }

    /**
     * Caches one row's child views, so findViewById runs only when a row is first inflated.
     */
    private static class DownloadViewHolder {
        RoundRectCornerImageView thumbnail;
        TextView nameText, dateText, durationText;
        LinearLayout detailsLayout;
        ImageView shareButton;
        ImageView deleteButton;
    }
}
